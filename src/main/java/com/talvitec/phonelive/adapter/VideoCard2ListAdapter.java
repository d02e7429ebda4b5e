/*
 * Shows video cards from a list of AdapterData items: the item's type picks the holder, VIDEO_CARD
 * becomes a VideoCard2ViewHolder, and the payload is bound through OnHolderBindDataListener.
 * Subclasses such as HomeAdapter add their own types and hand unknown ones back to
 * onCreateViewHolder here, which throws for anything but VIDEO_CARD.
 */
package com.talvitec.phonelive.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.viewholder.OnHolderBindDataListener;
import com.talvitec.phonelive.viewholder.OnVideoItemClickListener;
import com.talvitec.phonelive.viewholder.VideoCard2ViewHolder;

public class VideoCard2ListAdapter extends AbstractRecyclerAdapter<AdapterData<?>> {

    public static final int BASE_TYPE = 101;
    public static final int VIDEO_CARD = 102;

    private OnVideoItemClickListener mOnVideoItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIDEO_CARD) {
            View view = mLayoutInflater.inflate(R.layout.item_video_card2, parent, false);
            // Each card keeps the click listener present at creation, so call
            // setOnVideoItemClickListener before the list lays out.
            holder = new VideoCard2ViewHolder(view, mOnVideoItemClickListener);
        }
        if (holder == null) throw new IllegalArgumentException("没有找到对应的holder type，请检查type");
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Subclasses share this binding: any holder implementing OnHolderBindDataListener gets its
        // item's payload unless that payload is null.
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

    public void setOnVideoItemClickListener(OnVideoItemClickListener onVideoItemClickListener) {
        mOnVideoItemClickListener = onVideoItemClickListener;
    }
}
