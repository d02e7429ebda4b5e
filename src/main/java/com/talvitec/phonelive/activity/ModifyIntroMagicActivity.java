/*
 * Edits the user's intro. The screen opens with the text from the intro extra and shows the
 * keyboard 50 ms after creation. The toolbar save button is enabled only while the trimmed text is
 * non-empty. Saving sends the trimmed text through EditUserUtil.editIntro. On success it updates
 * the locally stored user, returns the text in the edit_input extra with RESULT_OK, and finishes.
 * The start and end callbacks show and hide a non-cancelable progress dialog.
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
import com.talvitec.phonelive.utils.ResUtil;

public class ModifyIntroMagicActivity extends BaseMagicActivity {

    public static final String INTRO_DATA = "intro";
    @BindView(R.id.intro_edittext)
    EditText mIntroEditText;


    /**
     * Kept in a field so onDestroy can remove the delayed call.
     */
    private Runnable mShowInputMethodRunnable = () -> showInputMethod(mIntroEditText);

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rechecked after every edit, so text of spaces alone disables saving.
            mToolbarRightTextView.setEnabled(isSaveBtnEnable());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_intro);
        ButterKnife.bind(this);
        setToolbarStyle(ToolbarHelper.MODIFY_INTRO);
        String intro = getIntent().getStringExtra(INTRO_DATA);
        if (!TextUtils.isEmpty(intro)) {
            mIntroEditText.setText(intro);
            // Puts the cursor after the existing text.
            mIntroEditText.setSelection(intro.length());
        }
        mIntroEditText.addTextChangedListener(mTextWatcher);
        // Applied once at opening too, so an empty field opens with save disabled.
        mToolbarRightTextView.setEnabled(isSaveBtnEnable());
        mIntroEditText.postDelayed(mShowInputMethodRunnable, 50);
    }

    @Override
    protected void onDestroy() {
        // A screen closed within the 50 ms delay never asks for the keyboard.
        mIntroEditText.removeCallbacks(mShowInputMethodRunnable);
        mIntroEditText.removeTextChangedListener(mTextWatcher);
        super.onDestroy();
    }

    @OnClick(R.id.title_right_text)
    void onSubmitClick() {
        String intro = mIntroEditText.getText().toString().trim();
        EditUserUtil.editIntro(intro, response -> {
            // Without a stored user only the local update is skipped; the result is still
            // returned.
            UserBean userBean = LocalUserManager.get().getUser();
            if (userBean != null) {
                userBean.setIntro(intro);
                LocalUserManager.get().updateUser(userBean);
            }
            Intent data = new Intent();
            data.putExtra("edit_input", intro);
            setResult(RESULT_OK, data);
            toast(ResUtil.getStringByResId(R.string.modify_success));
            finish();
        }, (code, msg) -> {
            // The dialog is hidden here too, so a failed save leaves the screen usable for another
            // try.
            dismissProgressDialog();
            toast(msg);
        }, () -> {
            showProgressDialog().setCancelable(false);
        }, () -> {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving with back reports a cancel, so the caller keeps its old intro.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private boolean isSaveBtnEnable() {
        // Trims before checking, so "  " counts as empty.
        return !TextUtils.isEmpty(mIntroEditText.getText().toString().trim());
    }
}
