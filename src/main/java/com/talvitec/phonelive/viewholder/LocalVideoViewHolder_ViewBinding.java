/*
 * Assigns the cover, select and mask views of a local-video cell by id, and unbind nulls them
 * again.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class LocalVideoViewHolder_ViewBinding implements Unbinder {
  private LocalVideoViewHolder target;

  public LocalVideoViewHolder_ViewBinding(LocalVideoViewHolder target, View source) {
    this.target = target;

    target.coverView = Utils.findRequiredViewAsType(source, R.id.item_local_video_cover, "field 'coverView'", ImageView.class);
    target.selectView = Utils.findRequiredViewAsType(source, R.id.item_local_video_select, "field 'selectView'", ImageView.class);
    // maskView is a plain View field, so it is looked up without a type cast.
    target.maskView = Utils.findRequiredView(source, R.id.item_local_video_mask, "field 'maskView'");
  }

  @Override
  public void unbind() {
    LocalVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;
    target.selectView = null;
    target.maskView = null;
  }
}
