/*
 * Shows orders as ItemOrderListHolder rows. Each AdapterData item gives a view type and payload,
 * only ORDER_TYPE is accepted, and the payload reaches the holder through
 * OnHolderBindDataListener. Row actions such as pay, download, delete and cancel go to the
 * OnOrderItemClickListener set here.
 */
package com.talvitec.phonelive.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.viewholder.ItemOrderListHolder;
import com.talvitec.phonelive.viewholder.OnHolderBindDataListener;

public class OrderListAdapter extends AbstractRecyclerAdapter<AdapterData<?>> {

    public static final int BASE_TYPE = 101;
    public static final int ORDER_TYPE = 102;

    private OnOrderItemClickListener mOnOrderItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // ORDER_TYPE (102) is the only type built; BASE_TYPE (101) or any other value throws
        // below.
        if (viewType == ORDER_TYPE) {
            View view = mLayoutInflater.inflate(R.layout.item_order_list, parent, false);
            // Set the listener before the list is shown, since each holder keeps the one passed
            // here.
            holder = new ItemOrderListHolder(view, mOnOrderItemClickListener);
        }
        if (holder == null) throw new IllegalArgumentException("没有找到对应的holder type，请检查type");
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Items whose payload is null are not bound.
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

    public void setOnOrderItemClickListener(OnOrderItemClickListener onOrderItemClickListener) {
        mOnOrderItemClickListener = onOrderItemClickListener;
    }

    /**
     * Every callback except onOrderItemClick carries the row position, identifying the row the
     * action concerns.
     */
    public interface OnOrderItemClickListener {

        void onOrderItemClick();

        void onOrderPay(int position, String videoId, String orderId);

        void onVideoDownload(int position, String videoId, String url);

        void onOrderDelete(int position, String orderId);

        void onOrderCancel(int position, String orderId);
    }
}
