/*
 * Base screen for the app's activities. It styles the window and status bar on creation, and once
 * a layout is set it wires the shared toolbar views. setToolbarStyle then configures those views
 * from a ToolbarHelper code, so setContentView must come first or the toolbar fields are still
 * null. It also keeps a double-press-to-exit guard for the main screen, a lazily created progress
 * dialog, toast and soft-keyboard helpers, and forwards activity results to ShareManager.
 */
package com.talvitec.phonelive.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dorrono.libs.vmshare.ShareManager;
import com.talvitec.phonelive.R;
import com.talvitec.phonelive.home.MainMagicActivity;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.StatusBarUtil;
import com.talvitec.phonelive.view.SimpleProgressDialog;

import me.galterix.sbeauty.container.BaseActivity;

public class BaseMagicActivity extends BaseActivity {

    protected ViewGroup mTabBar;

    protected Toolbar mToolbar;
    protected ImageView mToolbarLeftIcon;
    protected ImageView mToolbarRightIcon;
    public TextView mToolbarRightTextView;
    protected TextView mToolbarTitle;
    /**
     * True for up to two seconds after a first back press on the root main screen;
     * mClearPressedBackState or the second press clears it.
     */
    private boolean mAlreadyPressedBack;
    private Runnable mClearPressedBackState = () -> mAlreadyPressedBack = false;
    protected int mToolbarStyle;
    /**
     * Bound to the thread that builds the activity, so the delayed clear of the back-press flag
     * runs on that thread's looper.
     */
    protected Handler mHandler = new Handler();
    private SimpleProgressDialog mProgressDialog;

    /**
     * Ignores the code and message and only sends a PUT to the token-update endpoint, with every
     * other argument null.
     */
    public HttpUtil.OnInvalidResponseCodeListener mOnInvalidTokenListener = (code, msg) -> {

        HttpUtil.getInstance().request(HttpUtil.RequestType.PUT, HttpUrlConfig.UPDATE_TOKEN,
                null, null, null, null, null);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.colorWindowBackground);
        // Clearing the fullscreen flag keeps the status bar shown, so the colour and icon settings
        // below are visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatusBarDarkIcon(false);
        setStatusBarColor(getResources().getColor(R.color.colorToolbar));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after every setContentView, so each layout a subclass sets must contain these ids.
        // A missing one leaves the matching field null, and this line or a call below then throws.
        findViewById(R.id.main_splash_content).setVisibility(View.VISIBLE);
        mToolbar = findViewById(R.id.navigation_toolbar);
        mTabBar = findViewById(R.id.navigation_tab_bar);
        mToolbarTitle = findViewById(R.id.title_text);
        mToolbarLeftIcon = findViewById(R.id.title_left_image_view);
        mToolbarRightIcon = findViewById(R.id.title_right_image_view);
        mToolbarRightTextView = findViewById(R.id.title_right_text);
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorToolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is drawn by mToolbarTitle instead of the action bar, and the left icon
            // stands in for the up arrow.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The left icon goes through back(), so a subclass changes its action by overriding that
        // one method.
        mToolbarLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ and Weibo answer share and login requests with an activity result.
        ShareManager.onActivityResult(requestCode, resultCode, data);
    }

    // override this method to change the back action
    protected void back() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void animTransition() {
        // As with overridePendingTransition generally, this must be called right after
        // startActivity or finish to take effect.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        // press back twice to quit app
        if (isTaskRoot() && this instanceof MainMagicActivity) {

            if (!mAlreadyPressedBack) {
                toast("再按一次退出");
                mAlreadyPressedBack = true;
                // Removing before posting keeps a single pending clear, so the window counts from
                // the latest first press. Example: presses at 0 ms and 1500 ms exit, but a second
                // press at 2500 ms finds the flag cleared and shows the prompt again.
                mHandler.removeCallbacks(mClearPressedBackState);
                mHandler.postDelayed(mClearPressedBackState, 2000);
                return;
            } else {
                // Second press inside the window: cancel the pending clear and reset the flag
                // before falling through to the default back handling.
                mHandler.removeCallbacks(mClearPressedBackState);
                mAlreadyPressedBack = false;
            }
        }

        super.onBackPressed();
    }

    public void toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
                .show();
    }

    protected void toast(int resId) {
        Toast.makeText(getApplicationContext(), resId,
                Toast.LENGTH_SHORT).show();
    }

    protected void toast(Exception e) {
    }

    protected void setToolbarStyle(int style) {
        // Each style starts from a visible toolbar, but a case only sets the views it names.
        // Titles, icons and right-hand text changed by an earlier style stay as they were.
        mToolbar.setVisibility(View.VISIBLE);
        mToolbarStyle = style;
        switch (style) {
            // MAIN_HOME and MAIN_ME hide the toolbar and set its elevation to 0, which the two tab
            // styles below restore.
            case ToolbarHelper.MAIN_HOME: {
                mToolbar.setVisibility(View.GONE);
                mToolbar.setElevation(0);
            }
            break;
            case ToolbarHelper.MAIN_RECOMMEND: {
                // These tab styles put back the colour and elevation that the hidden-toolbar
                // styles may have cleared, and hide the left icon.
                mToolbar.setBackgroundColor(getResources().getColor(R.color.colorToolbar));
                mToolbar.setElevation(getResources().getDimension(R.dimen.tool_bar_elevation));
                mToolbarLeftIcon.setVisibility(View.GONE);
                mToolbarTitle.setVisibility(View.VISIBLE);
                mToolbarTitle.setText("推荐");
            }
            break;
            case ToolbarHelper.MAIN_MESSAGE: {
                mToolbar.setBackgroundColor(getResources().getColor(R.color.colorToolbar));
                mToolbar.setElevation(getResources().getDimension(R.dimen.tool_bar_elevation));
                mToolbarLeftIcon.setVisibility(View.GONE);
                mToolbarTitle.setVisibility(View.VISIBLE);
                mToolbarTitle.setText("消息");
            }
            break;
            case ToolbarHelper.MAIN_ME: {
                mToolbar.setVisibility(View.GONE);
                mToolbar.setElevation(0);
            }
            break;
            case ToolbarHelper.SETTING: {
                mToolbarTitle.setText("编辑资料");
            }
            break;
            case ToolbarHelper.MODIFY_NICKNAME: {
                mToolbarTitle.setText("修改姓名");
                mToolbarRightTextView.setVisibility(View.VISIBLE);
                mToolbarRightTextView.setText("保存");
            }
            break;
            case ToolbarHelper.MODIFY_PHONE: {
                mToolbarTitle.setText("修改手机号");
                mToolbarRightTextView.setVisibility(View.VISIBLE);
                mToolbarRightTextView.setText("保存");
            }
            break;
            case ToolbarHelper.VERIFIED: {
                mToolbarTitle.setText("实名认证");
            }
            break;
            case ToolbarHelper.ORDER_CONFIRM: {
                mToolbarTitle.setText("确认订单");
            }
            break;
            case ToolbarHelper.UPLOAD_FORM: {
                mToolbarTitle.setText("上传");
                mToolbarRightTextView.setVisibility(View.VISIBLE);
                mToolbarRightTextView.setText("完成");
                // The left icon becomes a close image here, and no other case sets it back.
                mToolbarLeftIcon.setImageResource(R.mipmap.dialog_cover_close);
            }
            break;
            case ToolbarHelper.ORDER_LIST: {
                mToolbarTitle.setText("我的订单");
            }
            break;
            case ToolbarHelper.VIDEO_DETAIL: {
                mToolbar.setVisibility(View.GONE);
            }
            break;
            case ToolbarHelper.LIKE_LIST: {
                mToolbarTitle.setText("我的收藏");
            }
            break;
            case ToolbarHelper.MONEY: {
                mToolbarTitle.setText("钱包");
            }
            break;
            case ToolbarHelper.WITHDRAW: {
                mToolbarTitle.setText("提现");
            }
            break;
            case ToolbarHelper.LOCAL_VIDEO_LIST: {
                mToolbarTitle.setText("上传作品");
                mToolbarRightTextView.setVisibility(View.VISIBLE);
                mToolbarRightTextView.setText("完成");
            }
            break;
            // SUB_VIDEO_LIST and WEBVIEW leave the toolbar visible with whatever title and icons
            // it already had.
            case ToolbarHelper.SUB_VIDEO_LIST: {

            }
            break;
            case ToolbarHelper.MODIFY_INTRO: {
                mToolbarTitle.setText("个人简介");
                mToolbarRightTextView.setVisibility(View.VISIBLE);
                mToolbarRightTextView.setText("保存");
            }
            break;
            case ToolbarHelper.WEBVIEW: {

            }
            break;
            case ToolbarHelper.PRIVATE_WEBVIEW: {
                mToolbarLeftIcon.setVisibility(View.GONE);
                mToolbarTitle.setText("隐私政策");
            }
            break;
            // Styles with no case here, such as USER_INFO, hide the toolbar.
            default: {
                mToolbar.setVisibility(View.GONE);
            }
            break;
        }
    }

    protected void setStatusBarDarkIcon(boolean dark) {
        Window window = getWindow();
        StatusBarUtil.setStatusBarDarkIcon(window, dark);
    }

    protected void setStatusBarColor(int color) {
        Window window = getWindow();
        StatusBarUtil.setStatusBarColor(window, color);
    }

    public SimpleProgressDialog showProgressDialog() {
        // One dialog is made on first use and reused by later calls, so show and dismiss always
        // act on the same instance.
        if (mProgressDialog == null) {
            mProgressDialog = new SimpleProgressDialog(this);
        }
        mProgressDialog.show();

        return mProgressDialog;
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog exists yet or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected boolean isShowProgressDialog() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    protected void hideInputMethod() {
        View view = getCurrentFocus();
        // Needs a focused view attached to a window for its token; with nothing focused, the
        // keyboard is left as it is.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showInputMethod(View view) {
        if (view != null && view.isFocusable()) {
            InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is toggled without naming a view, then focus moves to the given view so
            // typed input lands there.
            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            view.requestFocus();
        }
    }
}
