/*
 * Binds the single cover ImageView by id into the holder and clears it on unbind. unbind works
 * once, then throws.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class AdMatchViewHolder_ViewBinding implements Unbinder {
  private AdMatchViewHolder target;

  public AdMatchViewHolder_ViewBinding(AdMatchViewHolder target, View source) {
    this.target = target;

    target.coverView = Utils.findRequiredViewAsType(source, R.id.item_home_ad_match_item_cover, "field 'coverView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdMatchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call hits the check above.
    this.target = null;

    target.coverView = null;
  }
}
