/*
 * Connects a MeMagicFragment to its inflated layout: the constructor finds each required view
 * under the given root, stores some of them in the fragment's fields, and attaches click listeners
 * that call the fragment's handler methods. unbind undoes all of this and may run only once,
 * because a second call throws. Nine views are also kept in this object's own fields only so that
 * unbind can remove their listeners, including the five that the fragment never receives as
 * fields.
 */
package com.talvitec.phonelive.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;

public class MeMagicFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MeMagicFragment target;

  private View backClickView;

  private View moreOptionsClickView;

  private View moreOptionsLayoutClickView;

  private View optionsLogoutClickView;

  private View moreOptionsCloseClickView;

  private View moreOptionsLikeClickView;

  private View moreOptionsMoneyClickView;

  private View moreOptionsOrderClickView;

  private View optionsFeedbackClickView;

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is absent from source, and the
   * string argument names the field or method in the message. A layout missing any of these ids
   * therefore fails here rather than later with a null field.
   */
  public MeMagicFragment_ViewBinding(final MeMagicFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.me_back, "field 'mBackView' and method 'onClickBack'");
    target.mBackView = view;
    backClickView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap calls onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_more_options, "field 'mMoreOptionsView' and method 'onMoreOptionsClick'");
    target.mMoreOptionsView = view;
    moreOptionsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreOptionsClick();
      }
    });
    // The overlay layout and the close button bound further down both call onMoreOptionsViewClose,
    // so a click on either one runs the same handler.
    view = Utils.findRequiredView(source, R.id.me_more_options_layout, "field 'mMoreOptionsLayout' and method 'onMoreOptionsViewClose'");
    target.mMoreOptionsLayout = view;
    moreOptionsLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreOptionsViewClose();
      }
    });
    // These views are for display only: they get a field but no listener, so unbind just nulls
    // them.
    target.mMoreOptionsAvatarView = Utils.findRequiredViewAsType(source, R.id.me_more_options_avatar, "field 'mMoreOptionsAvatarView'", ImageView.class);
    target.mMoreOptionsNickNameView = Utils.findRequiredViewAsType(source, R.id.me_more_options_nickname, "field 'mMoreOptionsNickNameView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.me_recycler_view, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.me_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mVersionView = Utils.findRequiredViewAsType(source, R.id.me_options_version, "field 'mVersionView'", TextView.class);
    target.mPrivacyView = Utils.findRequiredViewAsType(source, R.id.me_options_privacy, "field 'mPrivacyView'", TextView.class);
    // From here on, views are bound only to methods. The fragment gets no reference to them, and
    // only this object's fields keep them for unbind.
    view = Utils.findRequiredView(source, R.id.me_options_logout, "method 'onLogoutClick'");
    optionsLogoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_more_options_close, "method 'onMoreOptionsViewClose'");
    moreOptionsCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreOptionsViewClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_more_options_like, "method 'onMoreOptionsLikeClick'");
    moreOptionsLikeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreOptionsLikeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_more_options_money, "method 'onMoreOptionsMoneyClick'");
    moreOptionsMoneyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreOptionsMoneyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_more_options_order, "method 'onMoreOptionsOrderClick'");
    moreOptionsOrderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreOptionsOrderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_options_feedback, "method 'onMoreOptionsFeedbackClick'");
    optionsFeedbackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreOptionsFeedbackClick();
      }
    });
  }

  @Override
  public void unbind() {
    MeMagicFragment target = this.target;
    // Clearing target before anything else means any later unbind sees null and throws instead of
    // repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the view tree be released while the fragment object lives
    // on.
    target.mBackView = null;
    target.mMoreOptionsView = null;
    target.mMoreOptionsLayout = null;
    target.mMoreOptionsAvatarView = null;
    target.mMoreOptionsNickNameView = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mVersionView = null;
    target.mPrivacyView = null;

    // Removing each listener drops the anonymous listener's reference to the fragment. The field
    // is then cleared so this binder holds no views.
    backClickView.setOnClickListener(null);
    backClickView = null;
    moreOptionsClickView.setOnClickListener(null);
    moreOptionsClickView = null;
    moreOptionsLayoutClickView.setOnClickListener(null);
    moreOptionsLayoutClickView = null;
    optionsLogoutClickView.setOnClickListener(null);
    optionsLogoutClickView = null;
    moreOptionsCloseClickView.setOnClickListener(null);
    moreOptionsCloseClickView = null;
    moreOptionsLikeClickView.setOnClickListener(null);
    moreOptionsLikeClickView = null;
    moreOptionsMoneyClickView.setOnClickListener(null);
    moreOptionsMoneyClickView = null;
    moreOptionsOrderClickView.setOnClickListener(null);
    moreOptionsOrderClickView = null;
    optionsFeedbackClickView.setOnClickListener(null);
    optionsFeedbackClickView = null;
  }
}
