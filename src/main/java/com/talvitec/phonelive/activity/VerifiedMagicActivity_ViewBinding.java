/*
 * Binds VerifiedMagicActivity's views and click handlers, the work ButterKnife.bind does for its
 * @BindView and @OnClick annotations. The constructor finds each required view under the source
 * view, writes it into the activity's field, and attaches a DebouncingOnClickListener that calls
 * the matching handler. unbind clears those fields and detaches every listener. It can run only
 * once: a second call throws because target is already null.
 */
package com.talvitec.phonelive.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class VerifiedMagicActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a repeated unbind is detected.
     */
    private VerifiedMagicActivity target;

    /**
     * Each clickable view is kept here only so unbind can remove the listener set on it.
     */
    private View agreeIconClickView;
    private View frontClickView;
    private View backClickView;
    private View frontProgressClickView;
    private View backProgressClickView;
    private View agreeTextClickView;
    private View getSmsClickView;
    private View submitClickView;

    /**
     * Uses the window's decor view as the root, so any view in the activity's layout can be found.
     */
    public VerifiedMagicActivity_ViewBinding(VerifiedMagicActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VerifiedMagicActivity_ViewBinding(VerifiedMagicActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given type;
        // the quoted text names the field in that error.
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.verify_name, "field 'mNameView'", EditText.class);
        target.mIdView = Utils.findRequiredViewAsType(source, R.id.verify_name_id, "field 'mIdView'", EditText.class);
        target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.verify_phone, "field 'mPhoneView'", EditText.class);
        target.mSmsView = Utils.findRequiredViewAsType(source, R.id.verify_sms, "field 'mSmsView'", EditText.class);
        View view;
        // A view that is both a field and a click target is looked up once, cast for the field,
        // and saved for unbind.
        view = Utils.findRequiredView(source, R.id.verify_agree_icon, "field 'mAgreeIcon' and method 'onAgreeClick'");
        target.mAgreeIcon = Utils.castView(view, R.id.verify_agree_icon, "field 'mAgreeIcon'", ImageView.class);
        agreeIconClickView = view;
        // The debouncing listener drops rapid repeated clicks before calling doClick, so a double
        // tap does not open two dialogs or send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.verify_front, "field 'mFrontView' and method 'onFrontClick'");
        target.mFrontView = Utils.castView(view, R.id.verify_front, "field 'mFrontView'", ImageView.class);
        frontClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFrontClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.verify_back, "field 'mBackView' and method 'onBackClick'");
        target.mBackView = Utils.castView(view, R.id.verify_back, "field 'mBackView'", ImageView.class);
        backClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.verify_front_progress, "field 'mFrontProgress' and method 'onFrontRetryClick'");
        target.mFrontProgress = Utils.castView(view, R.id.verify_front_progress, "field 'mFrontProgress'", TextView.class);
        frontProgressClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked view to TextView for the handler's parameter and
                // throws, naming the methods given, if it is not one.
                target.onFrontRetryClick(Utils.<TextView>castParam(p0, "doClick", 0, "onFrontRetryClick", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.verify_back_progress, "field 'mBackProgress' and method 'onBackRetryClick'");
        target.mBackProgress = Utils.castView(view, R.id.verify_back_progress, "field 'mBackProgress'", TextView.class);
        backProgressClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackRetryClick(Utils.<TextView>castParam(p0, "doClick", 0, "onBackRetryClick", 0, TextView.class));
            }
        });
        // Views bound only for clicks get no activity field, only a saved reference for unbind.
        view = Utils.findRequiredView(source, R.id.verify_agree_text, "method 'onAgreeClickText'");
        agreeTextClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreeClickText();
            }
        });
        view = Utils.findRequiredView(source, R.id.verify_get_sms, "method 'getSms'");
        getSmsClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getSms();
            }
        });
        view = Utils.findRequiredView(source, R.id.verify_submit, "method 'onSubmit'");
        submitClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmit();
            }
        });
    }

    /**
     * Reads target into a local before nulling it, so the check and the cleanup below use the same
     * activity.
     */
    @Override
    public void unbind() {
        VerifiedMagicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNameView = null;
        target.mIdView = null;
        target.mPhoneView = null;
        target.mSmsView = null;
        target.mAgreeIcon = null;
        target.mFrontView = null;
        target.mBackView = null;
        target.mFrontProgress = null;
        target.mBackProgress = null;

        // Removing the listeners drops their references to the activity, so the views no longer
        // keep it alive.
        agreeIconClickView.setOnClickListener(null);
        agreeIconClickView = null;
        frontClickView.setOnClickListener(null);
        frontClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
        frontProgressClickView.setOnClickListener(null);
        frontProgressClickView = null;
        backProgressClickView.setOnClickListener(null);
        backProgressClickView = null;
        agreeTextClickView.setOnClickListener(null);
        agreeTextClickView = null;
        getSmsClickView.setOnClickListener(null);
        getSmsClickView = null;
        submitClickView.setOnClickListener(null);
        submitClickView = null;
    }
}
