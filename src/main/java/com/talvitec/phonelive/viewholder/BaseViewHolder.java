package com.talvitec.phonelive.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * Base holder: binds the subclass's ButterKnife fields and clicks against the item view as soon as
 * it is constructed, so subclass constructors can use them after super().
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
