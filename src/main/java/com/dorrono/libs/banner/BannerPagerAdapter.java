/*
 * Supplies BannerView's pager with one freshly built view per page, made through a holder from the
 * creator and bound to the data item that the page maps to. getCount adds two wrap-around pages
 * once there are at least two items, and toRealPosition folds each pager position back onto a data
 * index. setData swaps the list and asks the pager to rebuild its pages.
 */
package com.dorrono.libs.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages for BannerView. With more than one item a copy of the last item leads and a copy of the
 * first item trails, so the pager can loop: 3 items give 5 pages showing 2,0,1,2,0.
 */
public class BannerPagerAdapter<T> extends PagerAdapter {

    private final BannerViewHolderCreator<T> mCreator;
    private List<T> mData = new ArrayList<>();

    public BannerPagerAdapter(BannerViewHolderCreator<T> creator) {
        mCreator = creator;
    }

    public void setData(List<T> data) {
        // The given list is held as is, so later edits to it reach the pager only after another
        // notifyDataSetChanged.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size() > 1 ? mData.size() + 2 : mData.size();
    }

    private int toRealPosition(int position) {
        if (mData.size() <= 1) {
            return position;
        }
        // Shifts by one for the leading copy and wraps at both ends: with 3 items, position 0
        // gives (0-1+3)%3 = 2 and position 4 gives (4-1+3)%3 = 0.
        return (position - 1 + mData.size()) % mData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        // A new holder and view are made for every page; nothing is recycled, and destroyItem
        // simply removes the view.
        IBannerViewHolder<T> holder = mCreator.createBannerViewHolder();
        View view = holder.createView(container.getContext());
        holder.onBind(container.getContext(), realPosition, mData.get(realPosition));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
