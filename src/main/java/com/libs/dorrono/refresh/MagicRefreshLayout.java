/*
 * A SwipeRefreshLayout that pairs pull-to-refresh with the load-more of the first
 * LoadMoreRecyclerView found among its descendants. After inflation it searches depth-first for
 * that view and registers itself as the view's load-more listener and content checker, and as its
 * own refresh listener. Callers give one OnLoadingListener for both events, plus an optional
 * checker that this layout forwards while refusing load-more during a refresh. A refresh can be
 * started only through startRefresh, because setRefreshing and setOnRefreshListener throw. A
 * request made before the first global layout is held in isRefreshPending and carried out once
 * layout finishes; stopLoading ends whichever load is running.
 */
package com.libs.dorrono.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.MainThread;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 特点:
 * 1.既是下拉刷新，又可上拉加载.
 * 2.很容易自动触发刷新事件.
 * <p/>
 * 备注:
 * 不能设置OnRefreshListener.
 */
public class MagicRefreshLayout extends SwipeRefreshLayout implements LoadMoreRecyclerView.OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnCheckMoreContentListener {

  private static final String TAG = "MagicRefreshLayout";

  /**
   * Set once, by the one-shot layout listener registered in init.
   */
  private boolean isLayoutFinished = false;
  private boolean isRefreshPending = false;

  /**
   * initRecyclerView sets this to true; while it is true, isEnabled returns false during any load,
   * so the swipe gesture is off then.
   */
  private boolean canOnlyRefreshOrLoading;

  private LoadMoreRecyclerView recyclerView;
  private OnLoadingListener onLoadingListener;
  private LoadMoreRecyclerView.OnCheckMoreContentListener onCheckMoreContentListener;

  public MagicRefreshLayout(Context context) {
    this(context, null);
    init();
  }

  public MagicRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Removed on its first callback, so the pending-refresh check happens only once.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        isLayoutFinished = true;
        if (isRefreshPending) {
          isRefreshPending = false;
          // Goes to the superclass because this class's own setRefreshing throws.
          MagicRefreshLayout.super.setRefreshing(true);
          onRefresh();
        }
      }
    });
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initRecyclerView();
  }

  /**
   * Returns false when no LoadMoreRecyclerView is found. Calling it again keeps the first view
   * found, since the search returns at once when one is already stored.
   */
  public boolean initRecyclerView() {
    canOnlyRefreshOrLoading = true;
    findLoadMoreListView(this);
    if (recyclerView != null) {
      recyclerView.setOnLoadMoreListener(this);
      recyclerView.setOnCheckMoreContentListener(this);
      super.setOnRefreshListener(this);
      return true;
    }
    return false;
  }

  @Override
  public boolean isEnabled() {
    // For example, with the view enabled, canOnlyRefreshOrLoading true and a load-more running,
    // this returns false.
    return super.isEnabled() && (!canOnlyRefreshOrLoading || !isLoading());
  }

  /**
   * 可以及加载都执行的时候，禁止一种执行
   */
  public void setCanOnlyRefreshOrLoading(boolean only) {
    this.canOnlyRefreshOrLoading = only;
  }

  public boolean getCanOnlyRefreshOrLoading() {
    return canOnlyRefreshOrLoading;
  }

  /**
   * Preorder depth-first search that starts with the given view and stops at the first match.
   */
  private void findLoadMoreListView(View v) {
    if (recyclerView != null) {
      return;
    }
    if (v instanceof LoadMoreRecyclerView) {
      recyclerView = (LoadMoreRecyclerView) v;
      return;
    }
    if (v instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) v;
      int count = vg.getChildCount();
      for (int i = 0; i < count; ++i) {
        if (recyclerView != null) break;
        findLoadMoreListView(vg.getChildAt(i));
      }
    }
  }

  public LoadMoreRecyclerView getLoadMoreRecyclerView() {
    return recyclerView;
  }

  @SuppressLint("ObsoleteSdkInt")
  public boolean canRecyclerViewScrollUp() {
    // Below that SDK level, a positive scrollY also counts as being able to scroll up.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      return ViewCompat.canScrollVertically(recyclerView, -1) || recyclerView.getScrollY() > 0;
    } else {
      return ViewCompat.canScrollVertically(recyclerView, -1);
    }
  }

  @Override
  public boolean canChildScrollUp() {
    boolean canScroll = canRecyclerViewScrollUp();
    // Reporting that the child can scroll up while loading more keeps the swipe gesture from
    // starting a refresh.
    canScroll = canScroll || recyclerView.isLoading();
    return canScroll;
  }

  public boolean isLoading() {
    // A pending refresh counts as loading, so a second startRefresh before layout is ignored.
    return isRefreshing() || recyclerView.isLoading() || isRefreshPending;
  }

  public void setAdapter(RecyclerView.Adapter<?> adapter) {
    if (recyclerView != null) {
      recyclerView.setAdapter(adapter);
    } else {
      Log.w(TAG, "MagicRefreshLayout not inflated");
    }
  }

  public void setLayoutManager(RecyclerView.LayoutManager layout) {
    if (recyclerView != null) {
      recyclerView.setLayoutManager(layout);
    } else {
      Log.w(TAG, "MagicRefreshLayout not inflated");
    }
  }

  @MainThread
  public void startRefresh() {
    // Does nothing without a loading listener, or while any load, pending or running, is in
    // progress.
    if (!isLoading() && onLoadingListener != null) {
      if (isLayoutFinished) {
        super.setRefreshing(true);
        onRefresh();
      } else {
        isRefreshPending = true;
      }
    }
  }

  @MainThread
  public void stopLoading() {
    // Only one load is ended per call, load-more first. After a refresh ends, tryLoadMore checks
    // again, because canContentLoadMore returned false during the refresh.
    if (recyclerView.isLoading()) {
      recyclerView.setLoadingMore(false);
    } else if (isRefreshing()) {
      super.setRefreshing(false);
      recyclerView.tryLoadMore();
    }
    // Drops a refresh requested before layout that has not yet run.
    isRefreshPending = false;
  }

  @Override
  public final void setRefreshing(boolean refreshing) {
    throw new IllegalStateException("Should call #startRefresh");
  }

  public void setOnCheckMoreContentListener(LoadMoreRecyclerView.OnCheckMoreContentListener onCheckMoreContentListener) {
    this.onCheckMoreContentListener = onCheckMoreContentListener;
  }

  public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
    this.onLoadingListener = onLoadingListener;
  }

  @Override
  @Deprecated
  public void setOnRefreshListener(OnRefreshListener listener) {
    throw new IllegalArgumentException("该方法调用已经无效");
  }

  /**
   * False when no checker is set, so load-more stays off until one is given; this differs from
   * LoadMoreRecyclerView's default of true. It is also false while refreshing.
   */
  @Override
  public boolean canContentLoadMore() {
    boolean canLoad = onCheckMoreContentListener != null && onCheckMoreContentListener.canContentLoadMore();
    return canLoad && !isRefreshing();
  }

  @Override
  public boolean isDataValidSinceLastCalled() {
    return onCheckMoreContentListener != null && onCheckMoreContentListener.isDataValidSinceLastCalled();
  }

  @Override
  public void onLoadMore() {
    // During a refresh this returns without notifying the listener or redrawing the footer.
    if (isRefreshing()) {
      return;
    }
    if (onLoadingListener != null) {
      onLoadingListener.onLoadMore();
    }
    recyclerView.updateView();
  }

  @Override
  public void onRefresh() {
    // On the startRefresh path the refreshing flag is already on, so canContentLoadMore is false
    // and updateView shows the no-more-data state while refreshing, unless a load-more is running.
    if (onLoadingListener != null) {
      onLoadingListener.onRefresh();
    }
    recyclerView.updateView();
  }

  /**
   * One listener receives both refresh and load-more events.
   */
  public interface OnLoadingListener extends SwipeRefreshLayout.OnRefreshListener,
      LoadMoreRecyclerView.OnLoadMoreListener {

  }
}
