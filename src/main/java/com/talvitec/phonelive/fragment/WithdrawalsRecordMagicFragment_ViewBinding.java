/*
 * Assigns and clears the two bound view fields of WithdrawalsRecordMagicFragment. The constructor
 * finds each required view by id as its expected class and stores it in the fragment. unbind nulls
 * both fields and the target, so calling it twice throws IllegalStateException.
 */
package com.talvitec.phonelive.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

public class WithdrawalsRecordMagicFragment_ViewBinding implements Unbinder {
    private WithdrawalsRecordMagicFragment target;

    public WithdrawalsRecordMagicFragment_ViewBinding(WithdrawalsRecordMagicFragment target
            , View source) {
        this.target = target;
        // The quoted field name appears in the error thrown if the view is absent or of another
        // type.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source
                , R.id.money_list_refreshLayout
                , "field 'mRefreshLayout'"
                , MagicRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source
                , R.id.money_list_recyclerView
                , "field 'mRecyclerView'"
                , LoadMoreRecyclerView.class);
    }

    @Override
    public void unbind() {
        WithdrawalsRecordMagicFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first is what makes a second unbind fail at the check above.
        this.target = null;
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
