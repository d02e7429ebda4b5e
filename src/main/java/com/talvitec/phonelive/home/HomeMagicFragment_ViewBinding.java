/*
 * Connects HomeMagicFragment's three view fields to views found by id under a given root view,
 * throwing if any view is missing or of the wrong type. It also routes taps on the error layout to
 * onClickErrorView through a listener that ignores rapid repeat taps. unbind clears these fields
 * and the listener.
 */
package com.talvitec.phonelive.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

public class HomeMagicFragment_ViewBinding implements Unbinder {
  private HomeMagicFragment target;

  private View errorLayoutClickView;

  public HomeMagicFragment_ViewBinding(final HomeMagicFragment target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.discovery_refreshLayout, "field 'mRefreshLayout'", MagicRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.discovery_recyclerView, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.error_layout, "field 'mErrorView' and method 'onClickErrorView'");
    target.mErrorView = view;
    // Kept so that unbind can remove the click listener after the fragment's field is cleared.
    errorLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickErrorView();
      }
    });
  }

  @Override
  public void unbind() {
    HomeMagicFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mErrorView = null;

    errorLayoutClickView.setOnClickListener(null);
    errorLayoutClickView = null;
  }
}
