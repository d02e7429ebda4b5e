/*
 * Wraps another RecyclerView adapter and appends footer views after its items, so wrapped rows
 * fill positions 0 to n-1 and footers follow from n. Footer rows get view types counting down from
 * TYPE_FOOTER_BASE, which onCreateViewHolder turns back into a footer index; other types, binds
 * and lifecycle calls go to the wrapped adapter. An observer, registered only while attached,
 * relays the wrapped adapter's change events with their positions unchanged, which holds because
 * footers shift none of those positions.
 */
package com.libs.dorrono.refresh;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the wrapped adapter's items followed by the footers, and passes the wrapped adapter's
 * changes on at the same positions.
 */
@SuppressWarnings("unchecked")
public class WrapperBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Footer view types count down from here, far from any type a wrapped adapter uses.
   */
  private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

  private final RecyclerView.Adapter mWrappedAdapter;
  private final List<View> mFooters = new ArrayList<>();

  /**
   * No position offset is needed since footers come after the wrapped items; a move is relayed as
   * a whole-list change rather than as a move.
   */
  private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
    @Override
    public void onChanged() {
      notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
      notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      notifyDataSetChanged();
    }
  };

  public WrapperBaseAdapter(RecyclerView.Adapter adapter) {
    mWrappedAdapter = adapter;
    // Stable ids follow the wrapped adapter, while footer rows report NO_ID from getItemId.
    setHasStableIds(adapter.hasStableIds());
  }

  /**
   * The wrapped adapter is watched only while this wrapper is on a RecyclerView, so a wrapper that
   * was replaced is not kept alive by it.
   */
  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    mWrappedAdapter.registerAdapterDataObserver(mObserver);
    mWrappedAdapter.onAttachedToRecyclerView(recyclerView);
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    mWrappedAdapter.unregisterAdapterDataObserver(mObserver);
    mWrappedAdapter.onDetachedFromRecyclerView(recyclerView);
  }

  public RecyclerView.Adapter getWrappedAdapter() {
    return mWrappedAdapter;
  }

  public void addFooter(View footer) {
    mFooters.add(footer);
    // After the add, getItemCount()-1 is the new footer's position: with 5 wrapped items and no
    // footers, the first footer is inserted at 5.
    notifyItemInserted(getItemCount() - 1);
  }

  private boolean isFooter(int viewType) {
    // With two footers, only TYPE_FOOTER_BASE and TYPE_FOOTER_BASE-1 match; any other type belongs
    // to the wrapped adapter.
    return viewType <= TYPE_FOOTER_BASE && viewType > TYPE_FOOTER_BASE - mFooters.size();
  }

  @Override
  public int getItemCount() {
    return mWrappedAdapter.getItemCount() + mFooters.size();
  }

  @Override
  public int getItemViewType(int position) {
    int count = mWrappedAdapter.getItemCount();
    if (position >= count) {
      // Footer k gets TYPE_FOOTER_BASE - k: with 4 wrapped items, position 5 is footer 1 and gets
      // TYPE_FOOTER_BASE - 1.
      return TYPE_FOOTER_BASE - (position - count);
    }
    return mWrappedAdapter.getItemViewType(position);
  }

  @Override
  public long getItemId(int position) {
    int count = mWrappedAdapter.getItemCount();
    return position < count ? mWrappedAdapter.getItemId(position) : RecyclerView.NO_ID;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (isFooter(viewType)) {
      // TYPE_FOOTER_BASE - viewType undoes the type mapping and gives back the footer index; a
      // footer still inside a parent is detached first, since a view can have only one parent.
      View footer = mFooters.get(TYPE_FOOTER_BASE - viewType);
      if (footer.getParent() != null) {
        ((ViewGroup) footer.getParent()).removeView(footer);
      }
      // The empty anonymous subclass is needed because ViewHolder is abstract.
      return new RecyclerView.ViewHolder(footer) {
      };
    }
    return mWrappedAdapter.onCreateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Footer views are shown as given, so binding stops at the wrapped item count.
    if (position < mWrappedAdapter.getItemCount()) {
      mWrappedAdapter.onBindViewHolder(holder, position);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
    if (position < mWrappedAdapter.getItemCount()) {
      mWrappedAdapter.onBindViewHolder(holder, position, payloads);
    }
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    // Footer holders were not made by the wrapped adapter, so it sees lifecycle callbacks only for
    // its own holders.
    if (!isFooter(holder.getItemViewType())) {
      mWrappedAdapter.onViewAttachedToWindow(holder);
    }
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    if (!isFooter(holder.getItemViewType())) {
      mWrappedAdapter.onViewDetachedFromWindow(holder);
    }
  }

  @Override
  public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    if (!isFooter(holder.getItemViewType())) {
      mWrappedAdapter.onViewRecycled(holder);
    }
  }
}
