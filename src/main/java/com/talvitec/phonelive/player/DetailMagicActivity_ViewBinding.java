/*
 * Connects DetailMagicActivity's annotated view fields and click handlers to the views found under
 * a root view, and undoes this in unbind. Each lookup is required, so a missing id or a view of
 * the wrong type fails with an exception naming the field or method. The five clickable views are
 * also kept in fields of this class so that unbind can remove their listeners.
 */
package com.talvitec.phonelive.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.talvitec.phonelive.R;

public class DetailMagicActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private DetailMagicActivity target;

  /**
   * Keeps the play button view so unbind can detach its click listener; the four fields below do
   * the same for avatar, like, pay and share.
   */
  private View controlPlayClickView;

  private View userAvatarClickView;

  private View likeClickView;

  private View payClickView;

  private View shareClickView;

  /**
   * Uses the window's decor view as the root, so all ids are looked up across the whole activity
   * layout.
   */
  @UiThread
  public DetailMagicActivity_ViewBinding(DetailMagicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailMagicActivity_ViewBinding(final DetailMagicActivity target, View source) {
    this.target = target;

    View view;
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.detail_player_view, "field 'mPlayerView'", PlayerView.class);
    // The play button is both a field and a click target, so it is found once, cast for the field,
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.player_control_play, "field 'mPlayButton' and method 'onClickPlayButton'");
    target.mPlayButton = Utils.castView(view, R.id.player_control_play, "field 'mPlayButton'", ImageView.class);
    controlPlayClickView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one call of the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayButton();
      }
    });
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.detail_cover, "field 'mCoverView'", ImageView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.detail_loading, "field 'mLoadingView'");
    target.mLikeCountView = Utils.findRequiredViewAsType(source, R.id.detail_like_count, "field 'mLikeCountView'", TextView.class);
    target.mShareCountView = Utils.findRequiredViewAsType(source, R.id.detail_share_count, "field 'mShareCountView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.detail_user_avatar, "field 'mAvatarView' and method 'onAvatarClick'");
    target.mAvatarView = Utils.castView(view, R.id.detail_user_avatar, "field 'mAvatarView'", ImageView.class);
    userAvatarClickView = view;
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
    likeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    // Pay and share bind only a method, so no field on the activity is assigned; the view is kept
    // here just for unbind.
    view = Utils.findRequiredView(source, R.id.detail_pay, "method 'onPayClick'");
    payClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_share, "method 'onShareClick'");
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  /**
   * May be called only once; a second call throws IllegalStateException. It clears the activity's
   * view fields first and then removes each stored click listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    DetailMagicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerView = null;
    target.mPlayButton = null;
    target.mCoverView = null;
    target.mLoadingView = null;
    target.mLikeCountView = null;
    target.mShareCountView = null;
    target.mAvatarView = null;
    target.mNameView = null;
    target.mDiscountPriceView = null;
    target.mTitleView = null;
    target.mPlayerContainer = null;
    target.mLikedView = null;

    controlPlayClickView.setOnClickListener(null);
    controlPlayClickView = null;
    userAvatarClickView.setOnClickListener(null);
    userAvatarClickView = null;
    likeClickView.setOnClickListener(null);
    likeClickView = null;
    payClickView.setOnClickListener(null);
    payClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
  }
}
