/*
 * Binds ModifyIntroMagicActivity's intro edit text by id and wires the toolbar's right text to
 * onSubmitClick through a debouncing click listener. The right text view is kept so unbind can
 * detach that listener. Lookups throw if a view is missing or of the wrong type, and the
 * one-argument constructor searches the window's decor view.
 */
package com.talvitec.phonelive.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class ModifyIntroMagicActivity_ViewBinding implements Unbinder {
  private ModifyIntroMagicActivity target;

  /**
   * Held only so unbind can remove the click listener.
   */
  private View titleRightTextView;

  public ModifyIntroMagicActivity_ViewBinding(ModifyIntroMagicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyIntroMagicActivity_ViewBinding(final ModifyIntroMagicActivity target,
      View source) {
    this.target = target;

    target.mIntroEditText = Utils.findRequiredViewAsType(source, R.id.intro_edittext, "field 'mIntroEditText'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.title_right_text, "method 'onSubmitClick'");
    titleRightTextView = view;
    // Rapid repeated taps are filtered before reaching onSubmitClick, so one save is not sent
    // twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    ModifyIntroMagicActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIntroEditText = null;

    // Removing the listener stops clicks from reaching the activity after unbinding.
    titleRightTextView.setOnClickListener(null);
    titleRightTextView = null;
  }
}
