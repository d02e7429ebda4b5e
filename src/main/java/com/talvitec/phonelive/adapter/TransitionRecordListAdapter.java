/*
 * Lists money records of two kinds, transition and withdraw, each with its own layout and holder
 * chosen by the item's view type. Binding hands each AdapterData payload to the holder through
 * OnHolderBindDataListener. No listener is wired, so these rows report no taps here.
 */
package com.talvitec.phonelive.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.viewholder.ItemTransitionViewHolder;
import com.talvitec.phonelive.viewholder.ItemWithdrawViewHolder;
import com.talvitec.phonelive.viewholder.OnHolderBindDataListener;

public class TransitionRecordListAdapter extends AbstractRecyclerAdapter<AdapterData<?>> {

    public static final int BASE_TYPE = 101;
    public static final int TRANSITION_TYPE = 102;
    public static final int WITHDRAW_TYPE = 103;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Switch cases share one scope, hence the two view locals; 102 builds a transition row,
        // 103 a withdraw row, and BASE_TYPE (101) matches no case and throws below.
        switch (viewType) {
            case TRANSITION_TYPE:
                View view = mLayoutInflater.inflate(R.layout.item_money_transition, parent, false);
                holder = new ItemTransitionViewHolder(view);
                break;
            case WITHDRAW_TYPE:
                View view1 = mLayoutInflater
                    .inflate(R.layout.item_money_withdraw, parent, false);
                holder = new ItemWithdrawViewHolder(view1);
                break;
        }
        if (holder == null) {
            throw new IllegalArgumentException("没有找到对应的holder type，请检查type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null payloads are skipped, and holders not implementing OnHolderBindDataListener get no
        // data.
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
        // The item type decides which of the two holders onCreateViewHolder returns.
        return mData.get(position).getType();
    }

}
