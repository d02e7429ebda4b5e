/*
 * Connects MessageMagicFragment to its layout by finding the refresh layout and the recycler view
 * under source and storing them in the fragment. unbind nulls both fields and throws if called a
 * second time.
 */
package com.talvitec.phonelive.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

public class MessageMagicFragment_ViewBinding implements Unbinder {
  private MessageMagicFragment target;

  public MessageMagicFragment_ViewBinding(MessageMagicFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.message_list_refreshLayout, "field 'mRefreshLayout'", MagicRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_list_recyclerView, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
  }

  @Override
  public void unbind() {
    MessageMagicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
