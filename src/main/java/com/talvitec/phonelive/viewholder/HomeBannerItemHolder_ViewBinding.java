/*
 * Binds the cover ImageView and wires its click to coverClick through a single lookup. It keeps
 * that view so unbind can remove the listener.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class HomeBannerItemHolder_ViewBinding implements Unbinder {
  private HomeBannerItemHolder target;

  private View coverClickView;

  public HomeBannerItemHolder_ViewBinding(final HomeBannerItemHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_home_banner_item_cover, "field 'coverView' and method 'coverClick'");
    target.coverView = Utils.castView(view, R.id.item_home_banner_item_cover, "field 'coverView'", ImageView.class);
    coverClickView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so fast repeated
    // taps call coverClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coverClick();
      }
    });
  }

  @Override
  public void unbind() {
    HomeBannerItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;

    // Removing the listener drops the reference to target that the anonymous listener holds.
    coverClickView.setOnClickListener(null);
    coverClickView = null;
  }
}
