/*
 * Looks up the two ad ImageViews in the source view and stores them on the holder. unbind nulls
 * them and may run only once.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class AdHalfViewHolder_ViewBinding implements Unbinder {
  private AdHalfViewHolder target;

  public AdHalfViewHolder_ViewBinding(AdHalfViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not an ImageView.
    target.leftView = Utils.findRequiredViewAsType(source, R.id.item_home_half_ad_left, "field 'leftView'", ImageView.class);
    target.rightView = Utils.findRequiredViewAsType(source, R.id.item_home_half_ad_right, "field 'rightView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdHalfViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftView = null;
    target.rightView = null;
  }
}
