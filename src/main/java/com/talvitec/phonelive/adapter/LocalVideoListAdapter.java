/*
 * Lists local videos. Each AdapterData item gives its view type and payload; VIDEO_TYPE items are
 * inflated into a LocalVideoViewHolder, and binding passes the payload on through
 * OnHolderBindDataListener. Item taps are reported to the OnLocalVideoItemClickListener held here.
 */
package com.talvitec.phonelive.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.bean.LocalVideo;
import com.talvitec.phonelive.viewholder.LocalVideoViewHolder;
import com.talvitec.phonelive.viewholder.OnHolderBindDataListener;

public class LocalVideoListAdapter extends AbstractRecyclerAdapter<AdapterData<?>> {

    public static final int BASE_TYPE = 101;
    public static final int VIDEO_TYPE = 102;

    private OnLocalVideoItemClickListener mOnLocalVideoItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any type other than 102, BASE_TYPE included, reaches the throw below, so every item in
        // the list must carry VIDEO_TYPE.
        if (viewType == VIDEO_TYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_local_video, parent, false);
            // The holder keeps the listener it gets here; setting a new one later reaches only
            // holders created afterwards.
            holder = new LocalVideoViewHolder(view, mOnLocalVideoItemClickListener);
        }
        if (holder == null) throw new IllegalArgumentException("没有找到对应的holder type，请检查type");
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Runs only while the list has items, because getItemCount reports 0 for a null list; a
        // null payload is skipped rather than bound.
        AdapterData<?> adapterData = mData.get(position);
        if (holder instanceof OnHolderBindDataListener) {
            OnHolderBindDataListener bindDataListener = ((OnHolderBindDataListener) holder);
            if (adapterData.getData() != null) {
                bindDataListener.onBindData(position, adapterData.getData());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    public void setOnLocalVideoItemClickListener(OnLocalVideoItemClickListener onLocalVideoItemClickListener) {
        mOnLocalVideoItemClickListener = onLocalVideoItemClickListener;
    }

    public interface OnLocalVideoItemClickListener {

        /**
         * The selection state the tap asks for is passed along with the clicked item.
         */
        void onItemClick(int position, LocalVideo localVideo, boolean selected);

    }
}
