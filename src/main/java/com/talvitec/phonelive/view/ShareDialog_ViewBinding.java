/*
 * Binds ShareDialog's views, found by id in a source view. The delete view is stored in
 * mVideoDeleteView and also has a click handler for onVideoDeleteClick, while cancel, intro and
 * the two share buttons get click handlers only. Each handler is a debouncing listener that drops
 * rapid repeat taps. The views are kept in fields so unbind can remove their listeners.
 */
package com.talvitec.phonelive.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  private View videoDeleteClickView;

  private View cancelClickView;

  private View videoIntroClickView;

  private View wxClickView;

  private View wxCircleClickView;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target) {
    // With no source given, the dialog window's decor view is searched, so it must already hold
    // the dialog_share layout that the ShareDialog constructor sets.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing view is reported against
    // both.
    view = Utils.findRequiredView(source, R.id.dialog_video_delete, "field 'mVideoDeleteView' and method 'onVideoDeleteClick'");
    target.mVideoDeleteView = view;
    videoDeleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_share_cancel, "method 'onCancelClick'");
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_video_intro, "method 'onVideoIntroClick'");
    videoIntroClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoIntroClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_share_wx, "method 'wechatShare'");
    wxClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to TextView to match the handler's parameter, and fails
        // with a message naming doClick and wechatShare if the view is another type.
        target.wechatShare(Utils.castParam(p0, "doClick", 0, "wechatShare", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_share_wx_circle, "method 'wecharCircleShare'");
    wxCircleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wecharCircleShare(Utils.castParam(p0, "doClick", 0, "wecharCircleShare", 0, TextView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind throws; the first one clears the field and removes all five listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoDeleteView = null;

    videoDeleteClickView.setOnClickListener(null);
    videoDeleteClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    videoIntroClickView.setOnClickListener(null);
    videoIntroClickView = null;
    wxClickView.setOnClickListener(null);
    wxClickView = null;
    wxCircleClickView.setOnClickListener(null);
    wxCircleClickView = null;
  }
}
