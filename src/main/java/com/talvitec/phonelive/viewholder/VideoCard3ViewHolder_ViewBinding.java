/*
 * Connects the three VideoCard3ViewHolder view fields to the card layout. A missing or wrongly
 * typed view fails in the constructor. unbind nulls the fields and throws if called again.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class VideoCard3ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees that null and throws.
   */
  private VideoCard3ViewHolder target;

  public VideoCard3ViewHolder_ViewBinding(VideoCard3ViewHolder target, View source) {
    this.target = target;

    target.coverView = Utils.findRequiredViewAsType(source, R.id.item_video_card3_cover, "field 'coverView'", ImageView.class);
    target.playNumView = Utils.findRequiredViewAsType(source, R.id.item_video_card3_play_num, "field 'playNumView'", TextView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.item_video_card3_status, "field 'statusView'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoCard3ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;
    target.playNumView = null;
    target.statusView = null;
  }
}
