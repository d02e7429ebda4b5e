package com.dorrono.libs.banner;

import android.content.Context;
import android.view.View;

/**
 * any view holder should implement this interface
 */

public interface IBannerViewHolder<T> {

    /**
     * should return an universal banner.libs view
     *
     * @param context
     * @return return an universal banner.libs view
     */
    View createView(Context context);

    /**
     * Binds the item at the given data position to the view returned by createView.
     */
    void onBind(Context context, int position, T data);
}
