/*
 * Looks up the category container LinearLayout by id for the holder and nulls it on unbind. A
 * second unbind throws.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class HomeCateViewHolder_ViewBinding implements Unbinder {
  private HomeCateViewHolder target;

  public HomeCateViewHolder_ViewBinding(HomeCateViewHolder target, View source) {
    this.target = target;

    // Fails at bind time if the id is absent or the view is not a LinearLayout.
    target.container = Utils.findRequiredViewAsType(source, R.id.item_home_cate_container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeCateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
