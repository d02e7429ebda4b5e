/*
 * Extends the home list with a sub-category row, SUB_CATE_TYPE, built from the banner layout and
 * HomeBannerViewHolder; every other type goes to HomeAdapter. Because this row is a
 * HomeBannerViewHolder, HomeAdapter's attach and detach handling applies to it as well.
 */
package com.talvitec.phonelive.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.bean.AdBean;
import com.talvitec.phonelive.viewholder.HomeBannerViewHolder;

public class SubVideoListAdapter extends HomeAdapter {

    /**
     * 232 stays apart from the parent's 101, 102 and 202 to 206.
     */
    public static final int SUB_CATE_TYPE = 232;//子类合集
    /**
     * This field hides the parent's private listener; the setter below fills both.
     */
    private OnHomeAdapterListener mOnHomeAdapterListener;

    @Override
    public void setOnHomeAdapterListener(OnHomeAdapterListener onHomeAdapterListener) {
        // Calling super keeps the parent's copy set, which the parent's own holders read.
        super.setOnHomeAdapterListener(onHomeAdapterListener);
        mOnHomeAdapterListener = onHomeAdapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SUB_CATE_TYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_home_banner, parent, false);
            HomeBannerViewHolder holder = new HomeBannerViewHolder(view, mOnHomeAdapterListener);
            return holder;
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public interface OnSubVideoListAdapterListener extends OnHomeAdapterListener {
        void oSubCateClick(AdBean adBean);
    }
}
