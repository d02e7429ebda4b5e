/*
 * Assigns the three text views of a withdrawal row by id, each of which must exist and be a
 * TextView. unbind nulls them again.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class ItemWithdrawViewHolder_ViewBinding implements Unbinder {
  private ItemWithdrawViewHolder target;

  public ItemWithdrawViewHolder_ViewBinding(ItemWithdrawViewHolder target, View source) {
    this.target = target;

    // The ids are the ledger row's ids, so both holders expect layouts that use the same view ids.
    target.statusView = Utils.findRequiredViewAsType(source, R.id.item_transition_status, "field 'statusView'", TextView.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.item_transition_number, "field 'numberView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.item_transition_time, "field 'timeView'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemWithdrawViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind throw.
    this.target = null;

    target.statusView = null;
    target.numberView = null;
    target.timeView = null;
  }
}
