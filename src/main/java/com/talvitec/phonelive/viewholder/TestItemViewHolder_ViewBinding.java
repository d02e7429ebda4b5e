/*
 * Connects TestItemViewHolder's view fields and click handlers to the views in the item layout,
 * and unbind undoes it. The constructor looks up each id in the source view; a missing view or a
 * wrong type fails there, naming the field or method it was for. Six views get a
 * DebouncingOnClickListener that forwards to the matching holder method: player view, play button,
 * avatar, like, pay and share. unbind nulls every field and removes those listeners, and a second
 * call throws.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.talvitec.phonelive.R;

public class TestItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; unbind uses that null to detect a repeated
   * call.
   */
  private TestItemViewHolder target;

  /**
   * The clickable views are kept here because the share view has no holder field, yet unbind must
   * still clear its listener.
   */
  private View playerViewClick;
  private View playButtonClick;
  private View avatarClick;
  private View likeClick;
  private View payClick;
  private View shareClick;

  public TestItemViewHolder_ViewBinding(final TestItemViewHolder target, View source) {
    this.target = target;

    target.coverView = Utils.findRequiredViewAsType(source, R.id.item_detail_cover, "field 'coverView'", ImageView.class);
    View view;
    // One lookup serves both the field and the click handler, and the description string names
    // both for the failure message.
    view = Utils.findRequiredView(source, R.id.detail_player_view, "field 'mPlayerView' and method 'onPlayerViewClick'");
    target.mPlayerView = Utils.castView(view, R.id.detail_player_view, "field 'mPlayerView'", PlayerView.class);
    playerViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayerViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_control_play, "field 'mPlayButton' and method 'onClickPlayButton'");
    target.mPlayButton = Utils.castView(view, R.id.player_control_play, "field 'mPlayButton'", ImageView.class);
    playButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayButton();
      }
    });
    // Bound as a plain View with no cast, since the holder only toggles its visibility.
    target.mLoadingView = Utils.findRequiredView(source, R.id.detail_loading, "field 'mLoadingView'");
    target.mLikeCountView = Utils.findRequiredViewAsType(source, R.id.detail_like_count, "field 'mLikeCountView'", TextView.class);
    target.mShareCountView = Utils.findRequiredViewAsType(source, R.id.detail_share_count, "field 'mShareCountView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.detail_user_avatar, "field 'mAvatarView' and method 'onAvatarClick'");
    target.mAvatarView = Utils.castView(view, R.id.detail_user_avatar, "field 'mAvatarView'", ImageView.class);
    avatarClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.detail_user_name, "field 'mNameView'", TextView.class);
    target.mDiscountPriceView = Utils.findRequiredViewAsType(source, R.id.detail_discount_price, "field 'mDiscountPriceView'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.detail_title, "field 'mTitleView'", TextView.class);
    target.mPlayerContainer = Utils.findRequiredView(source, R.id.detail_player_container, "field 'mPlayerContainer'");
    view = Utils.findRequiredView(source, R.id.detail_like, "field 'mLikedView' and method 'onLikeClick'");
    target.mLikedView = Utils.castView(view, R.id.detail_like, "field 'mLikedView'", ImageView.class);
    likeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    // The pay view is assigned without a cast because the holder's field is a plain View.
    view = Utils.findRequiredView(source, R.id.detail_pay, "field 'payButton' and method 'onPayClick'");
    target.payButton = view;
    payClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClick();
      }
    });
    // Share has a handler but no holder field, so only the listener reference is kept.
    view = Utils.findRequiredView(source, R.id.detail_share, "method 'onShareClick'");
    shareClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    TestItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later unbind hits the guard above.
    this.target = null;

    target.coverView = null;
    target.mPlayerView = null;
    target.mPlayButton = null;
    target.mLoadingView = null;
    target.mLikeCountView = null;
    target.mShareCountView = null;
    target.mAvatarView = null;
    target.mNameView = null;
    target.mDiscountPriceView = null;
    target.mTitleView = null;
    target.mPlayerContainer = null;
    target.mLikedView = null;
    target.payButton = null;

    // Removing the listeners drops each view's reference to the holder captured by its anonymous
    // listener.
    playerViewClick.setOnClickListener(null);
    playerViewClick = null;
    playButtonClick.setOnClickListener(null);
    playButtonClick = null;
    avatarClick.setOnClickListener(null);
    avatarClick = null;
    likeClick.setOnClickListener(null);
    likeClick = null;
    payClick.setOnClickListener(null);
    payClick = null;
    shareClick.setOnClickListener(null);
    shareClick = null;
  }
}
