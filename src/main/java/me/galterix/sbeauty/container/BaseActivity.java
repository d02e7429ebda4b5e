/*
 * Activity base that records the window's status bar look, brightness and immersive state, keeps
 * them across recreation, and hands lifecycle, permission and result callbacks to a UIHelper.
 * onCreate reads the starting values from the window. onSaveInstanceState writes them to the
 * Bundle under prefixed keys, and onRestoreInstanceState reads them back and then lets the
 * UIHelper restore its own state. ImmersiveState keeps the window flags from before immersive mode
 * so they can be put back on exit, and it is Parcelable so it survives in the same Bundle.
 */
package me.galterix.sbeauty.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;

import me.galterix.sbeauty.utils.StatusbarProxy;

public class BaseActivity extends AppCompatActivity implements UIWrapperBase {
    /**
     * The prefix keeps these keys apart from keys the subclass or UIHelper may write to the same
     * Bundle.
     */
    private static final String STATE_STATUSBAR_DARK_ICON = ":sbeauty:statusbar_dark_icon";
    private static final String STATE_STATUSBAR_COLOR = ":sbeauty:statusbar_color";
    private static final String STATE_BRIGHTNESS = ":sbeauty:brightness";
    private static final String STATE_IMMERSIVE_MODE = ":sbeauty:immersive_state";

    protected UIHelper ui;

    boolean mStatusBarDarkIcon;
    int mStatusBarColor;
    float mBrightness;
    /**
     * Null means no immersive snapshot has been taken.
     */
    ImmersiveState mImmersiveState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ui must be set here, before the state and callback methods below run, since they all
        // dereference it.
        ui = UIHelper.get(this);

        // True only on API 23 and higher when the window already has the light status bar flag;
        // older versions always start with false.
        mStatusBarDarkIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && StatusbarProxy.hasSystemUiVisibility(getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        mBrightness = getWindow().getAttributes().screenBrightness;

        // Before API 21 there is no getStatusBarColor, so a color is inferred: 0x7f000000 (black
        // with alpha 0x7f) when the status bar is translucent, opaque black 0xff000000 otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBarColor = getWindow().getStatusBarColor();
        } else {
            if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                mStatusBarColor = 0x7f000000;
            } else {
                mStatusBarColor = 0xff000000;
            }
        }

        mImmersiveState = null;
    }

    @CallSuper
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Each stored value falls back to the one read in onCreate when its key is missing.
            mStatusBarDarkIcon = savedInstanceState.getBoolean(STATE_STATUSBAR_DARK_ICON, mStatusBarDarkIcon);
            mStatusBarColor = savedInstanceState.getInt(STATE_STATUSBAR_COLOR, mStatusBarColor);
            mBrightness = savedInstanceState.getFloat(STATE_BRIGHTNESS, mBrightness);

            // Gives null when the key is absent or was saved as null.
            mImmersiveState = savedInstanceState.getParcelable(STATE_IMMERSIVE_MODE);
        }

        // ui is called even when the Bundle is null.
        ui.onRestoreInstanceState(savedInstanceState);
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_STATUSBAR_DARK_ICON, mStatusBarDarkIcon);
        outState.putInt(STATE_STATUSBAR_COLOR, mStatusBarColor);
        outState.putFloat(STATE_BRIGHTNESS, mBrightness);
        outState.putParcelable(STATE_IMMERSIVE_MODE, mImmersiveState);

        ui.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        ui.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ui.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes go only to ui.
        ui.onWindowFocusChanged(hasFocus);
    }

    @Override
    public UIHelper getUIHelper() {
        return ui;
    }

    @Override
    public View getView() {
        // Returns the root view the content was set to, or null before setContentView has added
        // one.
        ViewGroup viewParent = findViewById(android.R.id.content);
        if (viewParent != null && viewParent.getChildCount() > 0) {
            return viewParent.getChildAt(0);
        } else {
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Shift binds tighter than &, so this takes the upper 16 bits; for example 0x00020005
        // gives 2 and goes to super, while 5 gives 0 and goes to ui.
        int permissionsRequestId = requestCode >> 16 & 0xFFFF;
        if (permissionsRequestId != 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            ui.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No mask here, so a negative code such as -1 gives -1 and also goes to super.
        int activityRequestId = requestCode >> 16;
        if (activityRequestId != 0) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            ui.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Snapshot of the window and root view before immersive mode. The three final fields are fixed
     * at capture. currUiVisibilityFlag follows the latest immersive flags so entering again
     * reapplies them.
     */
    static class ImmersiveState implements Parcelable {
        final int uiVisibilityFlagBeforeImmersive;
        final int translucentNavFlagBeforeImmersive;
        final boolean rootViewFitSystemWindowBeforeImmersive;
        int currUiVisibilityFlag;

        ImmersiveState(BaseActivity activity) {
            Window window = activity.getWindow();
            uiVisibilityFlagBeforeImmersive = StatusbarProxy.getSystemUiVisibility(window);
            translucentNavFlagBeforeImmersive = window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            // getView must not be null here, so the content view has to be set before the snapshot
            // is taken.
            rootViewFitSystemWindowBeforeImmersive = activity.getView().getFitsSystemWindows();
        }

        void enterImmersive(BaseActivity activity) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getView().setFitsSystemWindows(false);
            // Zero means no flags were recorded yet, so the default immersive mode is applied once
            // and its resulting flags are stored for later entries.
            if (currUiVisibilityFlag != 0) {
                StatusbarProxy.setSystemUiVisibility(window, currUiVisibilityFlag);
            } else {
                StatusbarProxy.setImmersiveMode(window);
                currUiVisibilityFlag = StatusbarProxy.getSystemUiVisibility(window);
            }
        }

        void exitImmersive(BaseActivity activity) {
            Window window = activity.getWindow();
            StatusbarProxy.setSystemUiVisibility(window, uiVisibilityFlagBeforeImmersive);
            // The mask limits the change to the translucent-navigation bit; the stored value is
            // either 0 or that flag, so it is restored exactly.
            window.setFlags(translucentNavFlagBeforeImmersive, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getView().setFitsSystemWindows(rootViewFitSystemWindowBeforeImmersive);
        }

        boolean isInImmersive(BaseActivity activity) {
            return StatusbarProxy.hasSystemUiVisibility(activity.getWindow(), View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        /**
         * Sets or clears only the fullscreen and hide-navigation bits and leaves other visibility
         * flags as they are. The result is stored so a later enterImmersive brings it back.
         */
        void changeImmersiveState(BaseActivity activity, boolean hideStatusbar, boolean hideNavigationbar) {
            Window window = activity.getWindow();
            int uiFlag = StatusbarProxy.getSystemUiVisibility(window);
            if (hideStatusbar) {
                uiFlag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                uiFlag &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            if (hideNavigationbar) {
                uiFlag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
               uiFlag &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            currUiVisibilityFlag = uiFlag;

            StatusbarProxy.setSystemUiVisibility(window, uiFlag);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(uiVisibilityFlagBeforeImmersive);
            dest.writeInt(translucentNavFlagBeforeImmersive);
            dest.writeByte((byte) (rootViewFitSystemWindowBeforeImmersive ? 1 : 0));
            dest.writeInt(currUiVisibilityFlag);
        }

        /**
         * Reads fields in the same order writeToParcel writes them; changing one order without the
         * other mixes up the fields.
         */
        private ImmersiveState(Parcel in) {
            uiVisibilityFlagBeforeImmersive = in.readInt();
            translucentNavFlagBeforeImmersive = in.readInt();
            rootViewFitSystemWindowBeforeImmersive = in.readByte() != 0;
            currUiVisibilityFlag = in.readInt();
        }

        public static final Creator<ImmersiveState> CREATOR = new Creator<ImmersiveState>() {
            @Override
            public ImmersiveState createFromParcel(Parcel in) {
                return new ImmersiveState(in);
            }

            @Override
            public ImmersiveState[] newArray(int size) {
                return new ImmersiveState[size];
            }
        };
    }
}
