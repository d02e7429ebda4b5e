/*
 * Shows liked videos as one row type. Each AdapterData item supplies its view type and a payload;
 * VIDEO_TYPE items get an ItemLikeListViewHolder, and binding hands the payload to that holder.
 * Taps and long taps travel from the holder to the OnLikeListItemClickListener set here.
 */
package com.talvitec.phonelive.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.viewholder.ItemLikeListViewHolder;
import com.talvitec.phonelive.viewholder.OnHolderBindDataListener;

public class LikeListAdapter extends AbstractRecyclerAdapter<AdapterData<?>> {

    public static final int BASE_TYPE = 101;
    public static final int VIDEO_TYPE = 102;

    private OnLikeListItemClickListener mOnLikeListItemClickListener;

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only VIDEO_TYPE (102) is built; BASE_TYPE (101) or any other value leaves holder null
        // and ends in the exception below.
        if (viewType == VIDEO_TYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_like_list, parent, false);
            // The listener is passed at creation, so set it before the list is shown.
            holder = new ItemLikeListViewHolder(view, mOnLikeListItemClickListener);
        }

        if (holder == null) {
            throw new IllegalArgumentException("没有找到对应的holder type，请检查type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding goes through OnHolderBindDataListener; an item whose payload is null is skipped,
        // so the holder keeps whatever it last showed.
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

    public void setOnLikeListItemClickListener(OnLikeListItemClickListener onLikeListItemClickListener) {
        mOnLikeListItemClickListener = onLikeListItemClickListener;
    }

    public interface OnLikeListItemClickListener {

        void onLikeItemClick(String videoId, VideoBean videoBean, ImageView imageView);

        void onLikeItemLongClick(int position, String videoId);
    }
}
