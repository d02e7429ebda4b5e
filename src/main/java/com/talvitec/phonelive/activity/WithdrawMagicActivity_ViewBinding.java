/*
 * Binds WithdrawMagicActivity's amount field and submit click, the way ButterKnife.bind does for
 * its annotations. unbind clears the field and the listener, and it throws if called a second
 * time.
 */
package com.talvitec.phonelive.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class WithdrawMagicActivity_ViewBinding implements Unbinder {
    private WithdrawMagicActivity target;

    private View submitClickView;

    public WithdrawMagicActivity_ViewBinding(WithdrawMagicActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WithdrawMagicActivity_ViewBinding(WithdrawMagicActivity target, View source) {
        this.target = target;

        // Throws if withdraw_monkey is absent or is not an EditText.
        target.mMonkeyView = Utils.findRequiredViewAsType(source, R.id.withdraw_monkey, "field 'mMonkeyView'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.withdraw_submit, "method 'onSubmitClick'");
        submitClickView = view;
        // The debouncing listener drops rapid repeated taps, so one tap sends one withdrawal
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClick();
            }
        });
    }

    @Override
    public void unbind() {
        WithdrawMagicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMonkeyView = null;

        // Removing the listener drops its reference to the activity.
        submitClickView.setOnClickListener(null);
        submitClickView = null;
    }
}
