/*
 * Looks up test_recyclerView under a root view and assigns it to TestActivity's mRecyclerView. On
 * unbind it nulls that field, so the activity no longer refers to the view.
 */
package com.talvitec.phonelive.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;

public class TestActivity_ViewBinding implements Unbinder {

    private TestActivity target;

    public TestActivity_ViewBinding(TestActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TestActivity_ViewBinding(TestActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.test_recyclerView, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
    }

    @Override
    public void unbind() {
        TestActivity target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
