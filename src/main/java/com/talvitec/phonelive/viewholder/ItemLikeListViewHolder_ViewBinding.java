/*
 * Finds the five views of a liked-video row by id and assigns them to the holder's fields. unbind
 * nulls all five and may run only once, throwing on a second call.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class ItemLikeListViewHolder_ViewBinding implements Unbinder {
  private ItemLikeListViewHolder target;

  public ItemLikeListViewHolder_ViewBinding(ItemLikeListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row or the view has another type. A layout
    // change therefore surfaces as soon as binding runs.
    target.coverView = Utils.findRequiredViewAsType(source, R.id.item_like_cover, "field 'coverView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_like_title, "field 'titleView'", TextView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.item_like_avatar, "field 'avatarView'", ImageView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.item_like_time, "field 'timeView'", TextView.class);
    target.countView = Utils.findRequiredViewAsType(source, R.id.item_like_count, "field 'countView'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemLikeListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the check above fire on repeat calls.
    this.target = null;

    target.coverView = null;
    target.titleView = null;
    target.avatarView = null;
    target.timeView = null;
    target.countView = null;
  }
}
