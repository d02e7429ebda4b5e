/*
 * Binds the header's five views into the holder and wires the background and edit views to
 * onBgClick and onEditClick. Those two views are kept in fields so that unbind, after nulling
 * every holder field, can detach their click listeners. unbind may run only once.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class ItemMeTopViewHolder_ViewBinding implements Unbinder {
  private ItemMeTopViewHolder target;

  private View backgroundClickView;
  private View editClickView;

  public ItemMeTopViewHolder_ViewBinding(final ItemMeTopViewHolder target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click, with castView checking that the view is an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.me_background, "field 'mBackgroundView' and method 'onBgClick'");
    target.mBackgroundView = Utils.castView(view, R.id.me_background, "field 'mBackgroundView'", ImageView.class);
    backgroundClickView = view;
    // The debouncing listener ignores a tap that arrives right after another, so a quick double
    // tap reaches onBgClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBgClick();
      }
    });
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.me_avatar, "field 'mAvatarView'", ImageView.class);
    target.mNickNameView = Utils.findRequiredViewAsType(source, R.id.me_nickname, "field 'mNickNameView'", TextView.class);
    target.mIntroView = Utils.findRequiredViewAsType(source, R.id.me_intro, "field 'mIntroView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.me_edit, "field 'mEditView' and method 'onEditClick'");
    // mEditView is a plain View, so no cast is needed.
    target.mEditView = view;
    editClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
  }

  @Override
  public void unbind() {
    ItemMeTopViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundView = null;
    target.mAvatarView = null;
    target.mNickNameView = null;
    target.mIntroView = null;
    target.mEditView = null;

    // Detaching the listeners releases the references they hold to target.
    backgroundClickView.setOnClickListener(null);
    backgroundClickView = null;
    editClickView.setOnClickListener(null);
    editClickView = null;
  }
}
