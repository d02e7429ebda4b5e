/*
 * Binds the BannerView by id into the holder and nulls it on unbind, which may be called only
 * once.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;
import com.dorrono.libs.banner.BannerView;

public class HomeBannerViewHolder_ViewBinding implements Unbinder {
  private HomeBannerViewHolder target;

  public HomeBannerViewHolder_ViewBinding(HomeBannerViewHolder target, View source) {
    this.target = target;

    target.bannerView = Utils.findRequiredViewAsType(source, R.id.item_home_banner, "field 'bannerView'", BannerView.class);
  }

  @Override
  public void unbind() {
    HomeBannerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, start and stop on the holder do nothing because of their null checks.
    target.bannerView = null;
  }
}
