/*
 * Adds a profile header row, TOP_TYPE, to the rows handled by VideoCard3ListAdapter; every other
 * view type is passed on to that parent. The header holder reports background and edit taps to the
 * listener set here.
 */
package com.talvitec.phonelive.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.viewholder.ItemMeTopViewHolder;

public class MeAdapter extends VideoCard3ListAdapter {

    public static final int TOP_TYPE = 202;//顶部信息

    private OnMeAdapterItemClickListener listener;

    public void setOnMeAdapterItemClickListener(OnMeAdapterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TOP_TYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_me_top_layout, parent, false);
            // The listener is captured when the header holder is built, so it must be set first.
            ItemMeTopViewHolder holder = new ItemMeTopViewHolder(view, listener);
            return holder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public interface OnMeAdapterItemClickListener {
        void onBgClick();

        void onEditClick();
    }
}
