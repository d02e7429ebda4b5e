/*
 * Connects the activity's annotated fields to views in its layout and sends clicks on four views
 * to the matching handler methods. The one-argument constructor binds against the window's decor
 * view. Each lookup is required, so a view that is missing or of the wrong type fails during
 * binding. Clicks pass through a debouncing listener that drops rapid repeat taps, and unbind()
 * clears the fields and listeners and may run only once.
 */
package com.talvitec.phonelive.home;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class UploadFormMagicActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the bindings as already released.
   */
  private UploadFormMagicActivity target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View viewCate;
  private View viewSellMode;
  private View viewSelectVideo;
  private View viewRightText;

  public UploadFormMagicActivity_ViewBinding(UploadFormMagicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UploadFormMagicActivity_ViewBinding(final UploadFormMagicActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.upload_form_title, "field 'mTitleView'", EditText.class);
    target.mDiscountView = Utils.findRequiredViewAsType(source, R.id.upload_form_discount_price, "field 'mDiscountView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.upload_form_cate_value, "field 'mCateView' and method 'onCateClick'");
    target.mCateView = Utils.castView(view, R.id.upload_form_cate_value, "field 'mCateView'", TextView.class);
    viewCate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_form_sell_mode_value, "field 'mSellModeView' and method 'onSellModeClick'");
    target.mSellModeView = Utils.castView(view, R.id.upload_form_sell_mode_value, "field 'mSellModeView'", TextView.class);
    viewSellMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSellModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_form_select_video_value, "field 'mSelectVideoView' and method 'onSelectVideo'");
    target.mSelectVideoView = Utils.castView(view, R.id.upload_form_select_video_value, "field 'mSelectVideoView'", TextView.class);
    viewSelectVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectVideo();
      }
    });
    // The toolbar action is bound only for its click, since the activity holds no field for this
    // view.
    view = Utils.findRequiredView(source, R.id.title_right_text, "method 'onRightTextClick'");
    viewRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightTextClick();
      }
    });
  }

  @Override
  public void unbind() {
    UploadFormMagicActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mDiscountView = null;
    target.mCateView = null;
    target.mSellModeView = null;
    target.mSelectVideoView = null;

    viewCate.setOnClickListener(null);
    viewCate = null;
    viewSellMode.setOnClickListener(null);
    viewSellMode = null;
    viewSelectVideo.setOnClickListener(null);
    viewSelectVideo = null;
    viewRightText.setOnClickListener(null);
    viewRightText = null;
  }
}
