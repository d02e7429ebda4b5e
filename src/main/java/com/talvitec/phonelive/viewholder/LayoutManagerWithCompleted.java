/*
 * A LinearLayoutManager that calls an optional listener after each completed layout pass, once the
 * base class has finished its own completion work.
 */
package com.talvitec.phonelive.viewholder;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * onLayoutCompleted回调
 */

public class LayoutManagerWithCompleted extends LinearLayoutManager {

    /**
     * Null until set; while it is null, layouts complete exactly as in the base class.
     */
    private OnLayoutCompleteListener listener;

    public interface OnLayoutCompleteListener {
        void onComplete();
    }

    public LayoutManagerWithCompleted(Context context) {
        super(context);
    }

    public LayoutManagerWithCompleted(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LayoutManagerWithCompleted(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // Super runs first so the listener sees the finished layout.
        super.onLayoutCompleted(state);
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnOnLayoutCompleteListener(OnLayoutCompleteListener listener) {
        this.listener = listener;
    }
}
