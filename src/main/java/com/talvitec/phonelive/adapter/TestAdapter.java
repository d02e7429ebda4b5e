/*
 * Renders video items as TestItemViewHolder rows. Each AdapterData item names its view type and
 * payload, only VIDEO_TYPE is built, and binding hands the payload to the holder through
 * OnHolderBindDataListener. The holder reports events such as like, share, pay and login through
 * OnDetailAdapterListener.
 */
package com.talvitec.phonelive.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.viewholder.OnHolderBindDataListener;
import com.talvitec.phonelive.viewholder.TestItemViewHolder;

public class TestAdapter extends AbstractRecyclerAdapter<AdapterData<?>> {

    public static final int BASE_TYPE = 101;
    public static final int VIDEO_TYPE = 102;

    private OnDetailAdapterListener mOnDetailAdapterListener;

    public void setOnDetailAdapterListener(OnDetailAdapterListener onDetailAdapterListener) {
        mOnDetailAdapterListener = onDetailAdapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only 102 leads to a holder; 101 and every other value reach the exception.
        if (viewType == VIDEO_TYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_test_layout, parent, false);
            // The holder receives the listener that is current at creation; a later setter call
            // does not reach it.
            holder = new TestItemViewHolder(view, mOnDetailAdapterListener);
        }
        if (holder == null) {
            throw new IllegalArgumentException("没有找到对应的holder type，请检查type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Items with a null payload are skipped, leaving the recycled holder's earlier content in
        // place.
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
        // This value feeds onCreateViewHolder, so each item's type must be 102.
        return mData.get(position).getType();
    }

    public interface OnDetailAdapterListener {

        void onLikeClick(VideoBean videoBean);

        void onShareClick(VideoBean videoBean);

        void onPayClick(VideoBean videoBean);

        void onAvatarClick(VideoBean videoBean);

        void onVideoReady();

        void onLogin();
    }
}
