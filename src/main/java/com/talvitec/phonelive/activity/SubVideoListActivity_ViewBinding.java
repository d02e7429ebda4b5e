/*
 * Fills the two view fields of a SubVideoListActivity from a root view and nulls them on unbind.
 * The fields are set in the constructor, so it must run after the activity's layout is inflated.
 */
package com.talvitec.phonelive.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

public class SubVideoListActivity_ViewBinding implements Unbinder {

    private SubVideoListActivity target;

    /**
     * Uses the window's decor view as the root, so both ids must already be inflated into the
     * window.
     */
    public SubVideoListActivity_ViewBinding(SubVideoListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SubVideoListActivity_ViewBinding(SubVideoListActivity target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sub_video_list_refreshLayout, "field 'mRefreshLayout'", MagicRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.sub_video_list_recyclerView, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
    }

    @Override
    public void unbind() {
        SubVideoListActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
