/*
 * Looks up LikeListMagicActivity's refresh layout and recycler view by id in a view tree, assigns
 * them to the activity's fields, and clears those fields on unbind. The one-argument constructor
 * uses the window's decor view as the root. A view that is missing or of another type makes the
 * lookup throw at bind time.
 */
package com.talvitec.phonelive.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

public class LikeListMagicActivity_ViewBinding implements Unbinder {
  private LikeListMagicActivity target;

  public LikeListMagicActivity_ViewBinding(LikeListMagicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LikeListMagicActivity_ViewBinding(LikeListMagicActivity target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.like_list_refreshLayout, "field 'mRefreshLayout'", MagicRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.like_list_recyclerView, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
  }

  @Override
  public void unbind() {
    LikeListMagicActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
