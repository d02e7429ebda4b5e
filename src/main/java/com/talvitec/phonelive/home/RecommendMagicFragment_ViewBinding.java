/*
 * Connects RecommendMagicFragment to its layout by finding its refresh layout and recycler view
 * under source and storing them in the fragment. unbind nulls both fields and throws on a second
 * call.
 */
package com.talvitec.phonelive.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

public class RecommendMagicFragment_ViewBinding implements Unbinder {
  private RecommendMagicFragment target;

  public RecommendMagicFragment_ViewBinding(RecommendMagicFragment target, View source) {
    this.target = target;

    // The layout must contain views with exactly these order_list ids and of these classes, or the
    // lookup throws.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.order_list_refreshLayout, "field 'mRefreshLayout'", MagicRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.order_list_recyclerView, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
  }

  @Override
  public void unbind() {
    RecommendMagicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
