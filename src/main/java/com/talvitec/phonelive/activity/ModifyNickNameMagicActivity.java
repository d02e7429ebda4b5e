/*
 * Edits the user's nickname. The field is prefilled from the NICK_NAME_DATA extra, and the toolbar
 * save button stays enabled only while the trimmed text is non-empty. On save the trimmed value
 * goes through EditUserUtil. A successful save updates the cached user, returns the nickname under
 * "edit_input" with RESULT_OK and closes the screen, while back returns RESULT_CANCELED. The
 * keyboard is opened by a delayed runnable, and both the runnable and the text watcher are
 * detached in onDestroy.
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

public class ModifyNickNameMagicActivity extends BaseMagicActivity {

    @BindView(R.id.nick_edittext)
    EditText mNickEditText;

    /**
     * Intent extra key the caller uses to pass the current nickname for prefilling.
     */
    public static final String NICK_NAME_DATA = "nick_name";

    /**
     * Kept in a field so onDestroy can cancel the same instance that onCreate posts.
     */
    private Runnable mShowInputMethodRunnable = () -> showInputMethod(mNickEditText);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        ButterKnife.bind(this);
        setToolbarStyle(ToolbarHelper.MODIFY_NICKNAME);
        Intent intent = getIntent();
        String nickName = intent.getStringExtra(NICK_NAME_DATA);
        if (!TextUtils.isEmpty(nickName)) {
            mNickEditText.setText(nickName);
            // Places the cursor after the last character, e.g. "Ann" puts it at index 3.
            mNickEditText.setSelection(nickName.length());
        }
        mNickEditText.addTextChangedListener(mTextWatcher);
        // Applied once at opening too, so an empty field opens with save disabled.
        mToolbarRightTextView.setEnabled(isSaveBtnEnable());
        // Opens the keyboard 50 ms later instead of immediately.
        mNickEditText.postDelayed(mShowInputMethodRunnable, 50);
    }

    @Override
    protected void onDestroy() {
        // Cancels a still-pending keyboard request so it cannot run after the screen is destroyed.
        mNickEditText.removeCallbacks(mShowInputMethodRunnable);
        mNickEditText.removeTextChangedListener(mTextWatcher);
        super.onDestroy();
    }

    @OnClick(R.id.title_right_text)
    void onSubmitClick() {
        // Trimmed before sending, so "  Ann " is saved and returned as "Ann".
        String nickname = mNickEditText.getText().toString().trim();
        EditUserUtil.editNickname(nickname, response -> {
            // The cached user is updated only when one is loaded; the result, toast and finish
            // still happen when it is null.
            UserBean user = LocalUserManager.get().getUser();
            if (user != null) {
                user.setNickname(nickname);
                LocalUserManager.get().updateUser(user);
            }
            Intent intent = new Intent();
            intent.putExtra("edit_input", nickname);
            setResult(RESULT_OK, intent);
            toast(ResUtil.getStringByResId(R.string.modify_success));
            finish();
        }, (code, msg) -> {
            // On failure the dialog is closed and the server message is shown, and the screen
            // stays open for another try.
            dismissProgressDialog();
            toast(msg);
        }, () -> {
            showProgressDialog().setCancelable(false);
        }, () -> {
            // Skips dismissal once the activity is finishing, such as after the success callback
            // has called finish().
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
            // Re-evaluated after every edit so the save button follows the field contents.
            mToolbarRightTextView.setEnabled(isSaveBtnEnable());
        }
    };

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity, so the caller receives the cancel result.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private boolean isSaveBtnEnable() {
        // Whitespace-only input such as "   " trims to empty and disables saving.
        return !TextUtils.isEmpty(mNickEditText.getText().toString().trim());
    }
}
