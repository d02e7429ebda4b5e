/*
 * Connects the four VideoCard2ViewHolder view fields to the card layout; each lookup fails at once
 * if its id is missing or has the wrong type. unbind nulls those fields and throws if the bindings
 * were already cleared.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class VideoCard2ViewHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by the first unbind, which is how a second call is detected.
   */
  private VideoCard2ViewHolder target;

  public VideoCard2ViewHolder_ViewBinding(VideoCard2ViewHolder target, View source) {
    this.target = target;

    target.coverView = Utils.findRequiredViewAsType(source, R.id.item_video_card2_cover, "field 'coverView'", ImageView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.item_video_card2_user_avatar, "field 'avatarView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.item_video_card2_user_name, "field 'nameView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_video_card2_title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoCard2ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;
    target.avatarView = null;
    target.nameView = null;
    target.titleView = null;
  }
}
