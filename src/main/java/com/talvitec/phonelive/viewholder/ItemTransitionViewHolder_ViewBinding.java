/*
 * Assigns the five text views of a ledger row by id, each of which must exist and be a TextView.
 * unbind nulls them so the holder keeps no references to views after release.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class ItemTransitionViewHolder_ViewBinding implements Unbinder {
  private ItemTransitionViewHolder target;

  public ItemTransitionViewHolder_ViewBinding(ItemTransitionViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws with the quoted field name, so a layout that lacks any
    // of these ids fails here rather than on the first setText.
    target.actionView = Utils.findRequiredViewAsType(source, R.id.item_transition_action, "field 'actionView'", TextView.class);
    target.targetView = Utils.findRequiredViewAsType(source, R.id.item_transition_target, "field 'targetView'", TextView.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.item_transition_number, "field 'numberView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.item_transition_time, "field 'timeView'", TextView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.item_transition_status, "field 'statusView'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemTransitionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind hit the exception above.
    this.target = null;

    target.actionView = null;
    target.targetView = null;
    target.numberView = null;
    target.timeView = null;
    target.statusView = null;
  }
}
