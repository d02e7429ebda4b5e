/*
 * Links DownloadDialog's three view fields to views found by id in a source view, and unbind
 * clears them again. Every lookup is required, so a missing view, or one of another type, makes
 * construction fail.
 */
package com.talvitec.phonelive.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class DownloadDialog_ViewBinding implements Unbinder {
  private DownloadDialog target;

  @UiThread
  public DownloadDialog_ViewBinding(DownloadDialog target) {
    // With no source given, the dialog window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadDialog_ViewBinding(DownloadDialog target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.dialog_download_progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mPercent = Utils.findRequiredViewAsType(source, R.id.dialog_download_percent, "field 'mPercent'", TextView.class);
    target.mCur = Utils.findRequiredViewAsType(source, R.id.dialog_download_cur, "field 'mCur'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadDialog target = this.target;
    // A second unbind throws, because clearing target the first time marks this binder as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mPercent = null;
    target.mCur = null;
  }
}
