/*
 * Connects ModifyNickNameMagicActivity to its layout. The constructor looks up the nickname
 * EditText and the toolbar's right text view, routing clicks on the latter to onSubmitClick.
 * unbind clears both so the activity no longer holds them.
 */
package com.talvitec.phonelive.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class ModifyNickNameMagicActivity_ViewBinding implements Unbinder {
  private ModifyNickNameMagicActivity target;

  private View titleRightTextView;

  public ModifyNickNameMagicActivity_ViewBinding(ModifyNickNameMagicActivity target) {
    // Uses the window's decor view as the root, so both ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyNickNameMagicActivity_ViewBinding(final ModifyNickNameMagicActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not an EditText.
    target.mNickEditText = Utils.findRequiredViewAsType(source, R.id.nick_edittext, "field 'mNickEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_right_text, "method 'onSubmitClick'");
    titleRightTextView = view;
    // A debouncing listener drops clicks that follow each other too quickly, so one tap cannot
    // submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    ModifyNickNameMagicActivity target = this.target;
    // A second unbind call fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNickEditText = null;

    titleRightTextView.setOnClickListener(null);
    titleRightTextView = null;
  }
}
