/*
 * Base for the list adapters here: it holds the item list and, while attached to a RecyclerView, a
 * Context and LayoutInflater taken from it, which subclasses use when they create holders.
 */
package com.talvitec.phonelive.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class AbstractRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    /**
     * Only the reference is stored and no change is signalled, so the caller must notify the
     * adapter after replacing the list.
     */
    public void setData(List<T> data) {
        mData = data;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mContext = recyclerView.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mContext = null;
        mLayoutInflater = null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setData is called.
        return mData != null ? mData.size() : 0;
    }


}
