/*
 * Connects SettingMagicActivity to its layout: it looks up six display views and assigns them to
 * the activity's fields, and it gives six row layouts click listeners that call the matching
 * handlers. The one-argument constructor searches from the window's decor view. unbind undoes all
 * of this and works once only; a second call throws.
 */
package com.talvitec.phonelive.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class SettingMagicActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, where setting it to null marks the bindings as cleared.
     */
    private SettingMagicActivity target;

    /**
     * The row views are kept only so that unbind can remove their listeners.
     */
    private View avatarLayoutView;
    private View nameLayoutView;
    private View phoneLayoutView;
    private View genderLayoutView;

    private View verifiedLayoutView;
    private View introLayoutView;

    public SettingMagicActivity_ViewBinding(SettingMagicActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingMagicActivity_ViewBinding(SettingMagicActivity target, View source) {
        this.target = target;

        // When the view is missing or has another type, the description string names the field in
        // the error that is thrown.
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.setting_avatar, "field 'mAvatarView'", ImageView.class);
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.setting_name, "field 'mNameView'", TextView.class);
        target.mGenderView = Utils.findRequiredViewAsType(source, R.id.setting_gender, "field 'mGenderView'", TextView.class);
        target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.setting_phone, "field 'mPhoneView'", TextView.class);
        target.mVerifiedView = Utils.findRequiredViewAsType(source, R.id.setting_verified, "field 'mVerifiedView'", TextView.class);
        target.mIntroView = Utils.findRequiredViewAsType(source, R.id.setting_intro, "field 'mIntroView'", TextView.class);

        View view = Utils.findRequiredView(source, R.id.setting_avatar_layout, "method 'onAvatarClick'");
        avatarLayoutView = view;
        // The debouncing listener filters out rapid repeat clicks, so a quick double tap on a row
        // opens its dialog or screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAvatarClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_name_layout, "method 'onNameClick'");
        nameLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNameClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_phone_layout, "method 'onPhoneClick'");
        phoneLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPhoneClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_gender_layout, "method 'onGenderClick'");
        genderLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onGenderClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_verified_layout, "method 'onVerifiedClick'");
        verifiedLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onVerifiedClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_name_intro_layout, "method 'onIntroClick'");
        introLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onIntroClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The field is read into a local and cleared before anything else, so a repeated call hits
        // the check and throws.
        SettingMagicActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Once these fields are null, the mNameView != null check in onActivityResult skips
        // rebinding.
        target.mAvatarView = null;
        target.mNameView = null;
        target.mGenderView = null;
        target.mPhoneView = null;
        target.mVerifiedView = null;
        target.mIntroView = null;

        avatarLayoutView.setOnClickListener(null);
        avatarLayoutView = null;
        nameLayoutView.setOnClickListener(null);
        nameLayoutView = null;
        phoneLayoutView.setOnClickListener(null);
        phoneLayoutView = null;
        genderLayoutView.setOnClickListener(null);
        genderLayoutView = null;
        verifiedLayoutView.setOnClickListener(null);
        verifiedLayoutView = null;
        introLayoutView.setOnClickListener(null);
        introLayoutView = null;
    }
}
