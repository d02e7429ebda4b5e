/*
 * The constructor finds three views in the dialog's root and throws if any is missing. It keeps
 * both button views only so that unbind can detach their listeners. Each button's handler calls
 * straight back into the dialog. The target is held until unbind, which may run once.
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

/**
 * Binds UserPrivacyDialog's content text and connects its cancel and OK buttons to onCancelClick
 * and onOKClick; unbind clears the field and both listeners.
 */
public class UserPrivacyDialog_ViewBinding implements Unbinder {
  private UserPrivacyDialog target;

  private View llCancelView;

  private View llOkView;

  /**
   * Runs on the main thread, because it reads views and sets listeners on them.
   */
  @UiThread
  public UserPrivacyDialog_ViewBinding(UserPrivacyDialog target, View source) {
    this.target = target;

    View view;
    // The view is type-checked as a TextView, so a layout mismatch fails here when binding rather
    // than on first use.
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.user_privacy_content, "field 'mContentView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_cancel, "method 'onCancelClick'");
    llCancelView = view;
    // Debounced, so a quick double tap does not trigger cancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ok, "method 'onOKClick'");
    llOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOKClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPrivacyDialog target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;

    llCancelView.setOnClickListener(null);
    llCancelView = null;
    llOkView.setOnClickListener(null);
    llOkView = null;
  }
}
