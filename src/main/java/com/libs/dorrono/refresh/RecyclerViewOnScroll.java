package com.libs.dorrono.refresh;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Starts a load once the last visible item comes within the threshold of the end of the list.
 */
public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {

  private final LoadMoreRecyclerView mRecyclerView;
  private int mVisibleThreshold = 2;

  public RecyclerViewOnScroll(LoadMoreRecyclerView recyclerView) {
    mRecyclerView = recyclerView;
  }

  public void setVisibleThreshold(int threshold) {
    mVisibleThreshold = threshold;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    if (dy > 0 || dx > 0) {
      tryDetectNeedLoadMore(false);
    }
  }

  /**
   * A scroll only counts once the content says its data changed since the last load; force skips
   * that check.
   */
  public void tryDetectNeedLoadMore(boolean force) {
    if (mRecyclerView.isLoading()) return;
    if (!force && !mRecyclerView.isDataValidSinceLastCalled()) return;
    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
    if (layoutManager == null) return;
    int lastVisible = RecyclerView.NO_POSITION;
    if (layoutManager instanceof LinearLayoutManager) {
      lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
        lastVisible = Math.max(lastVisible, position);
      }
    }
    int itemCount = layoutManager.getItemCount();
    if (lastVisible != RecyclerView.NO_POSITION && lastVisible >= itemCount - 1 - mVisibleThreshold) {
      mRecyclerView.performLoadMore();
    }
  }
}
