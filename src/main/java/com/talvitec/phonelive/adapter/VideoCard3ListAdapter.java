/*
 * Turns a list of AdapterData entries into video-card rows. Each entry's type becomes the view
 * type, and only VIDEO_CARD gets a VideoCard3ViewHolder. Binding passes the entry's payload to any
 * holder that implements OnHolderBindDataListener.
 */
package com.talvitec.phonelive.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.viewholder.OnHolderBindDataListener;
import com.talvitec.phonelive.viewholder.OnVideoItemClickListener;
import com.talvitec.phonelive.viewholder.VideoCard3ViewHolder;

public class VideoCard3ListAdapter extends AbstractRecyclerAdapter<AdapterData<?>> {

    protected static final int BASE_TYPE = 101;
    /**
     * Equals 104, and it is the only type onCreateViewHolder accepts, so every entry in mData must
     * report it or creation throws.
     */
    public static final int VIDEO_CARD = BASE_TYPE + 3;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIDEO_CARD) {
            View view = mLayoutInflater.inflate(R.layout.item_video_card3, parent, false);
            // The holder gets the listener as it stands now, so setOnVideoItemClickListener must
            // run before holders are created to reach them.
            holder = new VideoCard3ViewHolder(view, mOnVideoItemClickListener);
        }

        if (holder == null) {
            throw new IllegalArgumentException("没有找到对应的holder type，请检查type");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdapterData<?> adapterData = mData.get(position);

        if (holder instanceof OnHolderBindDataListener) {
            OnHolderBindDataListener bindDataListener = (OnHolderBindDataListener) holder;
            // Entries with null data are skipped, which leaves a recycled holder showing its
            // previous content.
            if (adapterData.getData() != null) {
                bindDataListener.onBindData(position, adapterData.getData());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener listener) {
        mOnVideoItemClickListener = listener;
    }

}
