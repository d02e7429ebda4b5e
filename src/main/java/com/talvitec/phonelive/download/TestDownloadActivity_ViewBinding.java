/*
 * Connects TestDownloadActivity to its layout. The constructor looks up the download_text TextView
 * and the add_download view and routes clicks on add_download to download(). unbind undoes both
 * steps and may be called only once.
 */
package com.talvitec.phonelive.download;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class TestDownloadActivity_ViewBinding implements Unbinder {
  private TestDownloadActivity target;

  private View addDownloadView;

  public TestDownloadActivity_ViewBinding(TestDownloadActivity target) {
    // When no source view is given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TestDownloadActivity_ViewBinding(TestDownloadActivity target, View source) {
    this.target = target;

    target.mProgress = Utils.findRequiredViewAsType(source, R.id.download_text, "field 'mProgress'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_download, "method 'download'");
    addDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
  }

  @Override
  public void unbind() {
    TestDownloadActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;

    addDownloadView.setOnClickListener(null);
    addDownloadView = null;
  }
}
