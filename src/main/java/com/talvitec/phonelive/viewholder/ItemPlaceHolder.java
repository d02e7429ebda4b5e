/*
 * A view holder that binds no data and only wraps its item view.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;

/**
 * 占位
 *
 */

public class ItemPlaceHolder extends BaseViewHolder {

    public ItemPlaceHolder(View itemView) {
        super(itemView);
    }
}
