/*
 * A list footer row that shows one of three load-more states (no more data, click to load,
 * loading) by switching a progress bar and a message text. Callers set the state with
 * setFooterState, which stores it and redraws through updateFooterView. A click on the root row is
 * passed to the load-more listener only while the state is click-to-load, and the row is clickable
 * only in that state. When an empty detector is given, the row is hidden while the detector
 * reports no content; without one it is always shown.
 */
package com.libs.dorrono.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.libs.vmover.refresh.R;

/*
 *    点击加载更多
 * |
 * |-最下面→正在加载...
 * |
 * |-滑到最后一条完成→没有更多
 * |
 */
public class FooterView extends LinearLayout {
  /**
   * These three values are the only ones the switch in updateFooterView handles; any other state
   * leaves the child views as they were.
   */
  public static final int FOOTER_STATE_NO_MORE_DATA = 10;
  public static final int FOOTER_STATE_CLICK_TO_LOAD = 11;
  public static final int FOOTER_STATE_LOADING = 12;

  private View mRootView;
  private ProgressBar mProgressBar;
  public TextView mTextView;
  private View mEndView;
  /**
   * Every constructor starts at NO_MORE_DATA, but nothing is drawn for it until setFooterState or
   * updateFooterView runs.
   */
  private int mFooterState;

  private OnClickLoadMoreListener mOnClickLoadMoreListener;
  /**
   * Stays null with the XML constructors, so updateFooterView then always shows the row.
   */
  private EmptyDetector mEmptyDetector;

  public FooterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mFooterState = FOOTER_STATE_NO_MORE_DATA;
    initView(context);
  }

  public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mFooterState = FOOTER_STATE_NO_MORE_DATA;
    initView(context);
  }

  public FooterView(Context context, EmptyDetector detector) {
    super(context);
    mFooterState = FOOTER_STATE_NO_MORE_DATA;
    mEmptyDetector = detector;
    initView(context);
  }

  public void initView(Context context) {
    // Inflating with this as parent attaches the layout as a child of this view, so the lookups
    // below search that attached tree.
    View root = inflate(context, R.layout.footerview_layout, this);
    mRootView = root.findViewById(R.id.footerview_root_loadmore);
    mProgressBar = root.findViewById(R.id.footerview_pb);
    mTextView = root.findViewById(R.id.footerview_more_tv);
    mEndView = root.findViewById(R.id.footerview_end_layout);

    // The state is checked again at click time, so a click that arrives after the state has left
    // click-to-load does nothing.
    mRootView.setOnClickListener(view -> {
      if (mFooterState == FOOTER_STATE_CLICK_TO_LOAD
          && mOnClickLoadMoreListener != null) {
        mOnClickLoadMoreListener.onClickLoadMore();
      }
    });
    // Starts unclickable to match the initial NO_MORE_DATA state.
    mRootView.setClickable(false);
    // Replaces any layout params from attributes with full width and wrap height, so the footer
    // spans a list row.
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Visibility is set first, on the root row only; the state texts are still updated while it is
   * hidden, so showing it again reveals the current state.
   */
  public void updateFooterView() {
    if (mEmptyDetector != null) {
      if (mEmptyDetector.isEmpty()) {
        hideFooter();
      } else {
        showFooter();
      }
    } else {
      showFooter();
    }
    switch (mFooterState) {
      case FOOTER_STATE_NO_MORE_DATA:
        mTextView.setVisibility(VISIBLE);
        mEndView.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
        mTextView.setText("木有更多了");
        mRootView.setClickable(false);
        break;

      case FOOTER_STATE_CLICK_TO_LOAD:
        mTextView.setVisibility(VISIBLE);
        mEndView.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
        mTextView.setText("点击加载更多");
        mRootView.setClickable(true);
        break;

      case FOOTER_STATE_LOADING:
        mTextView.setVisibility(VISIBLE);
        mEndView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setText("正在加载...");
        mRootView.setClickable(false);
        break;
    }
  }

  /**
   * No comparison with the old state, so each call redraws.
   */
  public void setFooterState(int state) {
    mFooterState = state;
    updateFooterView();
  }

  public void hideFooter() {
    mRootView.setVisibility(View.GONE);
  }

  public void showFooter() {
    mRootView.setVisibility(View.VISIBLE);
  }

  public void setOnClickLoadMoreListener(OnClickLoadMoreListener listener) {
    mOnClickLoadMoreListener = listener;
  }

  public interface OnClickLoadMoreListener {
    void onClickLoadMore();
  }

  public interface EmptyDetector {
    boolean isEmpty();
  }
}
