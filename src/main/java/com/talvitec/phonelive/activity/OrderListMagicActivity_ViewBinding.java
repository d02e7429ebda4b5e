/*
 * Fills the activity's two view fields, the refresh layout and the recycler view, by looking each
 * one up by id in a source view and checking its type; the one-argument constructor uses the
 * window's decor view as the source. unbind nulls both fields and the stored target, so a second
 * unbind throws IllegalStateException.
 */
package com.talvitec.phonelive.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

public class OrderListMagicActivity_ViewBinding implements Unbinder {
  private OrderListMagicActivity target;

  public OrderListMagicActivity_ViewBinding(OrderListMagicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderListMagicActivity_ViewBinding(OrderListMagicActivity target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.order_list_refreshLayout, "field 'mRefreshLayout'", MagicRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.order_list_recyclerView, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
  }

  @Override
  public void unbind() {
    OrderListMagicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
