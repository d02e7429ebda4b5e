/*
 * Lists messages. Each AdapterData item provides a view type and payload; MESSAGE_TYPE items
 * become ItemMessageViewHolder rows, and the payload is bound through OnHolderBindDataListener. A
 * tapped message reports a url string to OnMessageItemClickListener.
 */
package com.talvitec.phonelive.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.viewholder.ItemMessageViewHolder;
import com.talvitec.phonelive.viewholder.OnHolderBindDataListener;

public class MessageListAdapter extends AbstractRecyclerAdapter<AdapterData<?>> {

    public static final int BASE_TYPE = 101;
    public static final int MESSAGE_TYPE = 102;

    private OnMessageItemClickListener mOnMessageItemClickListener;

    public void setOnMessageItemClickListener(
        OnMessageItemClickListener onMessageItemClickListener) {
        mOnMessageItemClickListener = onMessageItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // MESSAGE_TYPE (102) is the only type built; BASE_TYPE (101) and unknown values throw.
        if (viewType == MESSAGE_TYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_message, parent, false);
            // The row keeps the listener that is set at this moment.
            holder = new ItemMessageViewHolder(view, mOnMessageItemClickListener);
        }

        if (holder == null) {
            throw new IllegalArgumentException("没有找到对应的holder type，请检查type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null payload is skipped, and a holder that does not implement OnHolderBindDataListener
        // is never bound.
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
        // The type stored in the item drives onCreateViewHolder, so an item typed 101 makes
        // creation throw.
        return mData.get(position).getType();
    }

    public interface OnMessageItemClickListener {

        void onMessageItemClick(String url);
    }
}
