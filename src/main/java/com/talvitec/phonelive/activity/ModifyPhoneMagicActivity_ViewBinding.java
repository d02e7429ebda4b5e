/*
 * Connects ModifyPhoneMagicActivity to its layout. The constructor finds the phone EditText and
 * sends clicks on the toolbar's right text view to onSubmitClick. unbind detaches that listener
 * and nulls the activity's field.
 */
package com.talvitec.phonelive.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class ModifyPhoneMagicActivity_ViewBinding implements Unbinder {
  private ModifyPhoneMagicActivity target;

  private View titleRightTextView;

  public ModifyPhoneMagicActivity_ViewBinding(ModifyPhoneMagicActivity target) {
    // The decor view is used as the search root for both ids.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPhoneMagicActivity_ViewBinding(final ModifyPhoneMagicActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception when the id is absent or the view is not an EditText.
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_edittext, "field 'mPhoneEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_right_text, "method 'onSubmitClick'");
    titleRightTextView = view;
    // Rapid repeat clicks are filtered, so a double tap does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPhoneMagicActivity target = this.target;
    // Guards against unbinding the same activity twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneEditText = null;

    titleRightTextView.setOnClickListener(null);
    titleRightTextView = null;
  }
}
