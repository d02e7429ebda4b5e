/*
 * The constructor searches the given root view and throws at once if a required view is missing.
 * The instance keeps the target and the button view, so unbind can clear them, and unbind can run
 * only once.
 */
package com.talvitec.phonelive.upload;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

/**
 * Wires mProgress and the upload_btn click to TestUploadActivity; unbind undoes both.
 */
public class TestUploadActivity_ViewBinding implements Unbinder {
  private TestUploadActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View uploadBtnView;

  public TestUploadActivity_ViewBinding(TestUploadActivity target) {
    // With no root given, the window's decor view is searched, so any view in the activity's
    // window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public TestUploadActivity_ViewBinding(TestUploadActivity target, View source) {
    this.target = target;

    target.mProgress = Utils.findRequiredViewAsType(source, R.id.upload_text, "field 'mProgress'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.upload_btn, "method 'upload'");
    uploadBtnView = view;
    // DebouncingOnClickListener drops a click that comes before the previous one has been handled,
    // so a double tap does not call upload() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upload();
      }
    });
  }

  @Override
  public void unbind() {
    TestUploadActivity target = this.target;
    // The first unbind nulls target, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;

    uploadBtnView.setOnClickListener(null);
    uploadBtnView = null;
  }
}
