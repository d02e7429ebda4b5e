/*
 * Binds LocalVideoListActivity's recycler view by id and wires the toolbar's right text to
 * onSubmitClick. The right text view is kept in a field so unbind can remove its listener. Lookups
 * throw if a view is missing or of the wrong type, and the one-argument constructor searches the
 * window's decor view.
 */
package com.talvitec.phonelive.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class LocalVideoListActivity_ViewBinding implements Unbinder {
  private LocalVideoListActivity target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private View titleRightTextView;

  public LocalVideoListActivity_ViewBinding(LocalVideoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocalVideoListActivity_ViewBinding(final LocalVideoListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.local_video_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.title_right_text, "method 'onSubmitClick'");
    titleRightTextView = view;
    // The debouncing listener filters rapid repeated clicks before calling onSubmitClick, so one
    // tap cannot set the result twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    LocalVideoListActivity target = this.target;
    // A second unbind throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Detaching the listener stops later clicks from reaching the unbound activity.
    titleRightTextView.setOnClickListener(null);
    titleRightTextView = null;
  }
}
