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

/**
 * Screen for editing the phone number; the initial value comes from the PHONE_DATA extra.
 */
public class ModifyPhoneMagicActivity extends BaseMagicActivity {

    @BindView(R.id.phone_edittext)
    EditText mPhoneEditText;

    public static final String PHONE_DATA = "phone";

    /**
     * Kept in a field so onDestroy can remove exactly this posted callback.
     */
    private Runnable mShowInputMethodRunnable = () -> showInputMethod(mPhoneEditText);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        ButterKnife.bind(this);
        setToolbarStyle(7);
        Intent intent = getIntent();
        String nickName = intent.getStringExtra(PHONE_DATA);
        if (!TextUtils.isEmpty(nickName)) {
            mPhoneEditText.setText(nickName);
            mPhoneEditText.setSelection(nickName.length());
        }
        mPhoneEditText.addTextChangedListener(mTextWatcher);
        // The keyboard is requested after a 50 ms delay instead of immediately.
        mPhoneEditText.postDelayed(mShowInputMethodRunnable, 50);
    }

    @Override
    protected void onDestroy() {
        // Clears the pending keyboard request and the watcher before the screen is torn down.
        mPhoneEditText.removeCallbacks(mShowInputMethodRunnable);
        mPhoneEditText.removeTextChangedListener(mTextWatcher);
        super.onDestroy();
    }

    @OnClick(R.id.title_right_text)
    void onSubmitClick() {
        // The trimmed text is discarded, and the progress dialog is shown non-cancelable with
        // nothing here that dismisses it.
        mPhoneEditText.getText().toString().trim();
        showProgressDialog().setCancelable(false);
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
            // The save button is enabled only while the trimmed number is non-empty.
            mToolbarRightTextView.setEnabled(isSaveBtnEnable());
        }
    };

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private boolean isSaveBtnEnable() {
        return !TextUtils.isEmpty(mPhoneEditText.getText().toString().trim());
    }
}
