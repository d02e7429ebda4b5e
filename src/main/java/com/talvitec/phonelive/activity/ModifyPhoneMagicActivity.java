/*
 * Edits the user's phone number. The field is prefilled from the PHONE_DATA extra, and the toolbar
 * save button is enabled only while the trimmed text is non-empty. A successful save writes the
 * number into the cached user and returns it under RequestCode.EDIT_INPUT_RESULT with RESULT_OK
 * before closing, while back returns RESULT_CANCELED. The keyboard is opened by a runnable posted
 * 50 ms after creation; onDestroy cancels it and removes the text watcher.
 */
package com.talvitec.phonelive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.utils.EditUserUtil;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.utils.RequestCode;
import com.talvitec.phonelive.utils.ResUtil;

public class ModifyPhoneMagicActivity extends BaseMagicActivity {

    @BindView(R.id.phone_edittext)
    EditText mPhoneEditText;

    /**
     * Intent extra key the caller uses to pass the current phone number for prefilling.
     */
    public static final String PHONE_DATA = "phone";

    /**
     * Held in a field so onDestroy can remove exactly the runnable posted in onCreate.
     */
    private Runnable mShowInputMethodRunnable = () -> showInputMethod(mPhoneEditText);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        ButterKnife.bind(this);
        setToolbarStyle(ToolbarHelper.MODIFY_PHONE);
        Intent intent = getIntent();
        String phone = intent.getStringExtra(PHONE_DATA);
        if (!TextUtils.isEmpty(phone)) {
            mPhoneEditText.setText(phone);
            // Moves the cursor to the end, e.g. a 10-digit number puts it at index 10.
            mPhoneEditText.setSelection(phone.length());
        }
        mPhoneEditText.addTextChangedListener(mTextWatcher);
        // Applied once at opening too, so an empty field opens with save disabled.
        mToolbarRightTextView.setEnabled(isSaveBtnEnable());
        mPhoneEditText.postDelayed(mShowInputMethodRunnable, 50);
    }

    @Override
    protected void onDestroy() {
        // A pending keyboard request is dropped if the screen closes within the 50 ms delay.
        mPhoneEditText.removeCallbacks(mShowInputMethodRunnable);
        mPhoneEditText.removeTextChangedListener(mTextWatcher);
        super.onDestroy();
    }

    @OnClick(R.id.title_right_text)
    void onSubmitClick() {
        // The trimmed number is saved through EditUserUtil; the non-cancelable progress dialog
        // closes when the request ends.
        String phone = mPhoneEditText.getText().toString().trim();
        // Only the fourth argument of editUser is set, so the request carries the phone number
        // alone.
        EditUserUtil.editUser(null, null, null, phone, null, null, response -> {
            UserBean user = LocalUserManager.get().getUser();
            // With no cached user, the local copy is left alone but the result and finish still
            // happen.
            if (user != null) {
                user.setPhone(phone);
                LocalUserManager.get().updateUser(user);
            }
            Intent intent = new Intent();
            intent.putExtra(RequestCode.EDIT_INPUT_RESULT, phone);
            setResult(RESULT_OK, intent);
            toast(ResUtil.getStringByResId(R.string.modify_success));
            finish();
        }, (code, msg) -> {
            // A failed request leaves the screen open with the typed number, so the user can
            // retry.
            dismissProgressDialog();
            toast(msg);
        }, () -> showProgressDialog().setCancelable(false), () -> {
            // Once finish() has run in the success path, the dialog is not dismissed here.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
        });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputed after every change so clearing the field disables save at once.
            mToolbarRightTextView.setEnabled(isSaveBtnEnable());
        }
    };

    @Override
    public void onBackPressed() {
        // Must precede super, which finishes the activity and delivers this result.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private boolean isSaveBtnEnable() {
        // A field holding only spaces counts as empty.
        return !TextUtils.isEmpty(mPhoneEditText.getText().toString().trim());
    }
}
