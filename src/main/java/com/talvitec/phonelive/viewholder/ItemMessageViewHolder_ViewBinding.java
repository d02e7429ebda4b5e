/*
 * Looks up the three text views of a message row by id and assigns them to the holder's fields.
 * unbind later clears them so the holder keeps no views.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class ItemMessageViewHolder_ViewBinding implements Unbinder {
  private ItemMessageViewHolder target;

  public ItemMessageViewHolder_ViewBinding(ItemMessageViewHolder target, View source) {
    this.target = target;

    // Throws with the quoted field name if the id is absent or the view is not a TextView.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_message_title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.item_message_message, "field 'messageView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.item_message_time, "field 'timeView'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the exception above.
    this.target = null;

    target.titleView = null;
    target.messageView = null;
    target.timeView = null;
  }
}
