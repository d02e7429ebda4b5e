/*
 * Builds the home feed by adding banner, full-width ad, category, two-column ad and title rows to
 * the video cards of VideoCard2ListAdapter. Each row's view type comes from the inherited
 * getItemViewType, that is from the AdapterData item's own type, and onCreateViewHolder maps it to
 * a layout and holder. Any unmatched type goes to the parent. Clicks from the holders, and banner
 * rows entering or leaving the window, are reported through one OnHomeAdapterListener.
 */
package com.talvitec.phonelive.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.bean.AdBean;
import com.talvitec.phonelive.viewholder.AdHalfViewHolder;
import com.talvitec.phonelive.viewholder.AdMatchViewHolder;
import com.talvitec.phonelive.viewholder.HomeBannerViewHolder;
import com.talvitec.phonelive.viewholder.HomeCateViewHolder;
import com.talvitec.phonelive.viewholder.HomeTitleViewHolder;

public class HomeAdapter extends VideoCard2ListAdapter {

    /**
     * These types start at 202, so they stay apart from the parent's 101 and 102; for example, an
     * item typed 205 is inflated from item_home_half_ad into an AdHalfViewHolder.
     */
    public static final int BANNER_TYPE = 202;//轮播图
    public static final int AD_MATCH_TYPE = 203;
    public static final int CATE_TYPE = 204;
    public static final int AD_HALF_TYPE = 205;//两栏广告
    public static final int TITLE_TYPE = 206;

    /**
     * Each holder gets this listener when it is created, so it must be set before the list first
     * lays out; holders made earlier keep whatever listener was current then.
     */
    private OnHomeAdapterListener mOnHomeAdapterListener;

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HomeBannerViewHolder) {
            ((HomeBannerViewHolder) holder).setDetached(false);
            if (mOnHomeAdapterListener != null) {
                mOnHomeAdapterListener.onBannerAttached();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HomeBannerViewHolder) {
            ((HomeBannerViewHolder) holder).setDetached(true);
            if (mOnHomeAdapterListener != null) {
                mOnHomeAdapterListener.onBannerDetached();
            }
        }
    }

    public void setOnHomeAdapterListener(OnHomeAdapterListener onHomeAdapterListener) {
        mOnHomeAdapterListener = onHomeAdapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == BANNER_TYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_home_banner, parent, false);
            HomeBannerViewHolder holder = new HomeBannerViewHolder(view, mOnHomeAdapterListener);
            return holder;
        } else if (viewType == AD_MATCH_TYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_home_match_ad, parent, false);
            AdMatchViewHolder holder = new AdMatchViewHolder(view, mOnHomeAdapterListener);
            return holder;
        } else if (viewType == CATE_TYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_home_cate, parent, false);
            HomeCateViewHolder holder = new HomeCateViewHolder(view, mOnHomeAdapterListener);
            return holder;
        } else if (viewType == AD_HALF_TYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_home_half_ad, parent, false);
            AdHalfViewHolder holder = new AdHalfViewHolder(view, mOnHomeAdapterListener);
            return holder;
        } else if (viewType == TITLE_TYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_home_title, parent, false);
            // The title row is the only one created without a listener.
            HomeTitleViewHolder holder = new HomeTitleViewHolder(view);
            return holder;
        } else {
            // Video cards (102) are built by the parent, which throws for any type it does not
            // know.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public interface OnHomeAdapterListener {
        void onBannerClick(AdBean adBean);

        void onMatchAdClick(AdBean adBean);

        void onCateClick(AdBean adBean);

        void onHalfAdClick(AdBean adBean);

        void onBannerAttached();

        void onBannerDetached();
    }
}
