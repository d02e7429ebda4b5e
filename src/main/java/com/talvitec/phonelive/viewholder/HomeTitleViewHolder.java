/*
 * A title row whose bind does nothing, so the view shows only what its layout holds.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;

public class HomeTitleViewHolder extends BaseViewHolder implements OnHolderBindDataListener<String> {
    public HomeTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(int position, String s) {
    }
}
