/*
 * Connects LoginDialogFragment's WEIXIN and close buttons, found by id in the supplied view, to
 * loginWX and close. It uses debouncing click listeners, which ignore rapid repeat taps. Both
 * buttons are kept in fields so unbind can remove their listeners.
 */
package com.talvitec.phonelive.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class LoginDialogFragment_ViewBinding implements Unbinder {
  private LoginDialogFragment target;

  private View weixinClickView;

  private View closeClickView;

  @UiThread
  public LoginDialogFragment_ViewBinding(LoginDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_weixin, "method 'loginWX'");
    weixinClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWX();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_close, "method 'close'");
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. After the first one, both listeners are removed, so the buttons no
    // longer call into the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    weixinClickView.setOnClickListener(null);
    weixinClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
