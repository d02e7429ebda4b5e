/*
 * A RecyclerView that appends a load-more footer and tracks whether a load is running. setAdapter
 * wraps any plain adapter in a WrapperBaseAdapter with the footer added, and the footer asks this
 * view, as its empty detector, whether the wrapped adapter has items. A load starts from a footer
 * click, from setLoadingMore(true), or from the attached RecyclerViewOnScroll that is given this
 * view. Starting sets mIsLoading, redraws the footer and calls the load-more listener. Stopping
 * clears the flag and, if more content may load, posts run() to check again later. An optional
 * checker decides whether more content exists; with none set, loading is always allowed.
 */
package com.libs.dorrono.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreRecyclerView extends RecyclerView implements Runnable, FooterView.EmptyDetector {

  private WrapperBaseAdapter mAdapter;
  private FooterView mFooterView;
  private RecyclerViewOnScroll mOnScrollListener;

  /**
   * Volatile, so a read on another thread sees the latest write.
   */
  private volatile boolean mIsLoading;

  private OnLoadMoreListener mOnLoadMoreListener;
  private OnCheckMoreContentListener mOnCheckMoreContentListener;

  public LoadMoreRecyclerView(Context context) {
    super(context);
    mIsLoading = false;
    init(context);
  }

  public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mIsLoading = false;
    init(context);
  }

  public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mIsLoading = false;
    init(context);
  }

  private void init(Context context) {
    // The footer is given this view as its detector, so its visibility follows the wrapped
    // adapter's item count.
    mFooterView = new FooterView(context, this);
    mFooterView.setOnClickLoadMoreListener(() -> setLoadingMore(true));
    addOnScrollListener(mOnScrollListener = new RecyclerViewOnScroll(this));
  }

  @Override
  public void setAdapter(Adapter adapter) {
    if (adapter != null) {
      // A WrapperBaseAdapter passed in is used as is and gets no footer here, so the footer
      // appears only if the caller added it.
      if (adapter instanceof WrapperBaseAdapter) {
        mAdapter = (WrapperBaseAdapter) adapter;
        super.setAdapter(adapter);
      } else {
        WrapperBaseAdapter wrapperAdapter = new WrapperBaseAdapter(adapter);
        wrapperAdapter.addFooter(mFooterView);
        mAdapter = wrapperAdapter;
        super.setAdapter(wrapperAdapter);
      }
    } else {
      mAdapter = null;
      super.setAdapter(null);
    }
    // Refreshes the footer state for the new adapter, null included.
    updateView();
  }

  /**
   * Returns the wrapper, not the caller's adapter; isEmpty relies on this for its cast.
   */
  @Override
  public RecyclerView.Adapter getAdapter() {
    return mAdapter;
  }

  public boolean isLoading() {
    return mIsLoading;
  }

  /**
   * Repeated calls with the same value are ignored, e.g. a second true while loading does nothing.
   */
  public void setLoadingMore(boolean loading) {
    if (loading) {
      if (mIsLoading) return;
      performLoadMore();
    } else {
      if (!mIsLoading) return;
      performStopLoad();
    }
  }

  /**
   * Returns false when already loading, when there is no listener, or when no more content can
   * load. The flag is set before the listener runs, so a listener that stops loading synchronously
   * still finds mIsLoading true and can clear it.
   */
  boolean performLoadMore() {
    if (!mIsLoading && mOnLoadMoreListener != null) {
      if (!canContentLoadMore()) return false;
      mIsLoading = true;
      updateView();
      mOnLoadMoreListener.onLoadMore();
      return true;
    }
    return false;
  }

  /**
   * When more content may load, the check and redraw are posted to run() on a later pass of the
   * view's message queue instead of being done at once.
   */
  boolean performStopLoad() {
    if (mIsLoading) {
      mIsLoading = false;
      if (canContentLoadMore()) {
        post(this);
      } else {
        updateView();
      }
      return true;
    }
    return false;
  }

  /**
   * Same follow-up as the stop path but leaves mIsLoading untouched.
   */
  void tryLoadMore() {
    if (canContentLoadMore()) {
      post(this);
    } else {
      updateView();
    }
  }

  /**
   * Asks the scroll listener to check whether another load is needed, then redraws so the footer
   * shows any load that check started.
   */
  @Override
  public void run() {
    if (canContentLoadMore()) {
      mOnScrollListener.tryDetectNeedLoadMore(true);
    }
    updateView();
  }

  /**
   * Precedence is loading, then click-to-load, then no more data.
   */
  public void updateView() {
    if (mIsLoading) {
      mFooterView.setFooterState(FooterView.FOOTER_STATE_LOADING);
    } else if (canContentLoadMore()) {
      mFooterView.setFooterState(FooterView.FOOTER_STATE_CLICK_TO_LOAD);
    } else {
      mFooterView.setFooterState(FooterView.FOOTER_STATE_NO_MORE_DATA);
    }
  }

  public FooterView getFooterView() {
    return mFooterView;
  }

  /**
   * Checks again at once so the new threshold applies without waiting for a scroll.
   */
  public void setLoadingThreshold(int threshold) {
    mOnScrollListener.setVisibleThreshold(threshold);
    if (canContentLoadMore()) {
      mOnScrollListener.tryDetectNeedLoadMore(true);
    }
  }

  /**
   * With no checker set this returns true.
   */
  protected boolean canContentLoadMore() {
    return mOnCheckMoreContentListener == null || mOnCheckMoreContentListener.canContentLoadMore();
  }

  /**
   * Unlike canContentLoadMore, this defaults to false when no checker is set.
   */
  protected boolean isDataValidSinceLastCalled() {
    return mOnCheckMoreContentListener != null && mOnCheckMoreContentListener.isDataValidSinceLastCalled();
  }

  public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    mOnLoadMoreListener = listener;
  }

  public void setOnCheckMoreContentListener(OnCheckMoreContentListener onCheckMoreContentListener) {
    mOnCheckMoreContentListener = onCheckMoreContentListener;
  }

  /**
   * Empty means no adapter, no wrapped adapter, or a wrapped adapter with zero items; the footer
   * itself is not counted.
   */
  @Override
  public boolean isEmpty() {
    RecyclerView.Adapter adapter = getAdapter();
    if (adapter == null) return true;
    adapter = ((WrapperBaseAdapter) adapter).getWrappedAdapter();
    if (adapter == null) return true;
    return adapter.getItemCount() == 0;
  }

  public interface OnLoadMoreListener {
    void onLoadMore();
  }

  public interface OnCheckMoreContentListener {

    boolean canContentLoadMore();

    boolean isDataValidSinceLastCalled();
  }
}
