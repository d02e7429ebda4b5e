/*
 * Gives a BaseActivity or BaseFragment, looked up through ModuleLoader, one lifecycle module for
 * its screen work: ButterKnife view binding, fragment lookups, soft keyboard control, window
 * brightness, status bar and immersive mode, permission requests and network monitoring.
 * Brightness, status bar color, icon style and immersive state are written to the window and also
 * stored in fields on the owning BaseActivity, so the reset methods can reapply them each time the
 * window regains focus. The helper also dispatches the host's activity result, permission result,
 * save/restore and configuration callbacks to every other module registered on the same fragment
 * manager. Many methods start with assertLifeCycle, so those calls throw once the module is
 * destroyed.
 */
package me.galterix.sbeauty.container;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Set;

import me.galterix.sbeauty.connectivity.ConnectivityMonitor;
import me.galterix.sbeauty.lifecycle.FragmentManagerHelper;
import me.galterix.sbeauty.lifecycle.LifeCycleLogMonitor;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;
import me.galterix.sbeauty.permissions.PermissionModule;
import me.galterix.sbeauty.utils.ConnectivityListener;
import me.galterix.sbeauty.utils.StatusbarProxy;
import me.galterix.sbeauty.utils.Util;
import me.galterix.utils.async.Promise;

/**
 * Helper for ui : Activity or Fragment
 * assign for help to solve complicated work (监听Activity生命周期)
 */
@SuppressWarnings("unchecked")
public class UIHelper extends LifeCycleModule implements UICompat.OnRequestPermissionsResultCallback,
        UICompat.OnRequestActivityResultCallback, UICompat.OnSaveInstanceStateCallback,
        UICompat.OnRestoreInstanceStateCallback, UICompat.OnConfigurationChangedCallback {

    /**
     * Returns the UIHelper module that ModuleLoader keeps for this activity.
     */
    public static UIHelper get(BaseActivity activity) {
        return ModuleLoader.get(activity, UIHelper.class);
    }

    /**
     * Returns the UIHelper module that ModuleLoader keeps for this fragment.
     */
    public static UIHelper get(BaseFragment fragment) {
        return ModuleLoader.get(fragment, UIHelper.class);
    }

    /**
     * Log tag and module name, such as "UI(MainActivity)". It is fixed once in the constructor
     * from the owner's simple class name.
     */
    private final String TAG;
    /**
     * ButterKnife binding from the last bindView call, or null when nothing is bound.
     */
    private Unbinder unbinder;
    /**
     * Set by bindView. When true, the binding is released by the lifecycle callbacks and not by
     * the caller.
     */
    private boolean autoUnbind;

    @Override
    public String getModuleName() {
        return TAG;
    }

    /**
     * A fragment owner takes precedence over the activity when the tag is built. If neither is
     * available, construction fails with IllegalStateException.
     */
    protected UIHelper(FragmentManager fragmentManager) {
        super(fragmentManager);

        BaseFragment f = getFragment();
        BaseActivity activity = getActivity();
        if (f != null) {
            TAG = "UI(" + f.getClass().getSimpleName() + ")";
        } else {
            if (activity != null) {
                TAG = "UI(" + getActivity().getClass().getSimpleName() + ")";
            } else {
                throw new IllegalStateException("UIHelper constructed failed - " +
                        fragmentManager);
            }
        }
        logv("Constructed " + hashCode());
    }

    /**
     * The owner's view must already exist, because ButterKnife binds its fields against that view.
     * An earlier binding is released first, so calling this twice never leaves two binders alive.
     */
    public void bindView(boolean autoUnbind) {
        if (unbinder != null) unbinder.unbind();
        if (getWrapperBase() == null || getWrapperBase().getView() == null) {
            throw new IllegalStateException(
                    "You should call bindView when 'getView' return non-null value");
        }

        this.autoUnbind = autoUnbind;
        unbinder = ButterKnife.bind(getWrapperBase(), getWrapperBase().getView());
    }

    /**
     * Safe to call repeatedly. After the first call unbinder is null, so later calls do nothing.
     */
    public void unBindView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Reapplies the brightness, status bar color, icon style and immersive state stored on the
     * activity.
     */
    protected void resetAllStateOfActivity() {
        resetBrightness();
        resetStatusBarColor();
        resetStatusBarDarkIcon();
        resetImmersiveState();
    }

    protected void onRestart() {

    }

    /**
     * Each time the window gains focus, the stored window settings are pushed back onto the
     * window.
     */
    protected void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus)
            resetAllStateOfActivity();
    }


    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();

        // Fragment owners release the auto binding here, when their view goes away.
        if (autoUnbind) unBindView();
    }

    @Override
    public void onDestroy() {
        // Activity owners release the auto binding here. Fragments already released it in
        // onViewDestroyed.
        if (autoUnbind && getFragment() == null) unBindView();
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Pairs with the "Constructed" log, so the logs show when this instance is collected.
        logv("Finalized " + hashCode());
    }

    public void startDebugLifeCycle() {
        assertLifeCycle();

        // Logs the owner's lifecycle events under this helper's tag.
        LifeCycleLogMonitor.monitor(getWrapperBase(), TAG);
    }

    /**
     * Returns the fragment found under the tag when it is an instance of cls. Otherwise it makes a
     * new one through the public no-arg constructor and does not add it to the manager. Reflection
     * failures are rethrown wrapped in RuntimeException.
     */
    public <T extends Fragment> T findOrCreateFragment(String tag, Class<T> cls) {
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment == null || !cls.isInstance(fragment)) {
            try {
                fragment = cls.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return (T) fragment;
    }

    /**
     * True only when the owner is a fragment nested inside another fragment. An activity owner
     * gives false.
     */
    public boolean isChildFragment() {
        return getParentFragment() != null;
    }

    public Fragment getParentFragment() {
        assertLifeCycle();

        return FragmentManagerHelper.getParentFragment(getFragment());
    }

    public boolean isFragment() {
        return getFragment() != null;
    }

    /**
     * return the top of the Fragment stack
     *
     * @return the outermost parent Fragment, or null if current UIHelper`s owner is an Activity
     */
    public Fragment getTopParentFragment() {
        // Walks up the parent chain and keeps the last non-null fragment. Example: C inside B
        // inside A returns A. A fragment with no parent returns itself.
        assertLifeCycle();
        Fragment parent = getFragment();
        Fragment top = null;
        while (parent != null) {
            top = parent;
            parent = FragmentManagerHelper.getParentFragment(parent);
        }
        return top;
    }


    /**
     * hide input method
     */
    public void hideInputMethod() {
        assertLifeCycle();
        // Only when some view has focus:
        View view = getActivity().getCurrentFocus();
        // Without a focused view that has a window token, there is no window to hide the keyboard
        // from.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * show input method
     *
     * @param focusView focus view while input method attached
     */
    public void showInputMethod(View focusView) {
        assertLifeCycle();

        // A null or unfocusable view leaves the keyboard unchanged. Otherwise the keyboard is
        // toggled, and then the view asks for focus so that input goes to it.
        if (focusView != null && focusView.isFocusable()) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            focusView.requestFocus();
        }
    }

    /**
     * 重置UI屏幕亮度至初始化时的状态
     */
    public void resetBrightness() {
        assertLifeCycle();

        BaseActivity activity = getActivity();
        // The stored value goes back through setBrightness, so it is clamped and written to the
        // window again.
        setBrightness(activity.mBrightness);
    }

    /**
     * 重置UI状态栏颜色至初始化时的状态态
     */
    public void resetStatusBarColor() {
        assertLifeCycle();

        BaseActivity activity = getActivity();
        setStatusBarColor(activity.mStatusBarColor);
    }

    /**
     * 重置UI状态栏图标颜色至初始化时的状态态
     */
    public void resetStatusBarDarkIcon() {
        assertLifeCycle();

        BaseActivity activity = getActivity();
        setStatusBarDarkIcon(activity.mStatusBarDarkIcon);
    }

    /**
     * 重置沉浸模式
     */
    public void resetImmersiveState() {
        assertLifeCycle();

        BaseActivity activity = getActivity();
        // Immersive mode is reapplied only if enterImmersiveMode created a state and
        // exitImmersiveMode has not cleared it.
        if (activity.mImmersiveState != null) {
            activity.mImmersiveState.enterImmersive(activity);
        }
    }

    /**
     * set brightness for activity
     *
     * @param brightness value from 1.0 to 0, negative to follow system setting
     */
    public void setBrightness(float brightness) {
        assertLifeCycle();

        BaseActivity activity = getActivity();
        // Values above 1 clamp to 1, and any negative value becomes -1, which the window treats as
        // following the system setting. Examples: 1.5 stores 1.0, and -0.3 stores -1.0.
        if (brightness > 1.0f) brightness = 1.0f;
        if (brightness < 0.0f) brightness = -1.0f;
        activity.mBrightness = brightness;
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // The window attributes are set again only when the brightness actually differs.
        if (attributes.screenBrightness != brightness) {
            attributes.screenBrightness = brightness;
            activity.getWindow().setAttributes(attributes);
        }
    }

    /**
     * get screen brightness
     *
     * @return brightness (0 ~ 1)
     */
    public float getBrightness() {
        assertLifeCycle();

        BaseActivity activity = getActivity();
        // A negative stored value means the brightness follows the system, so the current system
        // brightness is read instead. Util.getSystemBrightness is given -1 as its fallback.
        float brightness = activity.mBrightness;
        if (brightness > 1.0f) brightness = 1.0f;
        if (brightness < 0.0f) {
            brightness = Util.getSystemBrightness(activity, -1.0f);
        }
        return brightness;
    }

    /**
     * 设置状态栏图标颜色
     *
     * @param darkIcon true的话是黑色图标，false的话是白色图标
     */
    public void setStatusBarDarkIcon(boolean darkIcon) {
        assertLifeCycle();

        BaseActivity activity = getActivity();
        // Stored before it is applied, so resetStatusBarDarkIcon can restore it later.
        activity.mStatusBarDarkIcon = darkIcon;
        Window window = activity.getWindow();
        StatusbarProxy.setStatusBarDarkIcon(window, darkIcon);
    }

    public boolean isStatusBarDarkIcon() {
        assertLifeCycle();

        BaseActivity activity = getActivity();
        return activity.mStatusBarDarkIcon;
    }

    /**
     * 设置状态栏颜色
     *
     * @param color status bar color
     */
    public void setStatusBarColor(int color) {
        assertLifeCycle();

        BaseActivity activity = getActivity();
        activity.mStatusBarColor = color;
        Window window = activity.getWindow();
        StatusbarProxy.setStatusBarColor(window, color);
        // When the StatusbarProxy check on the window passes, setting the color is followed by
        // reapplying the stored icon style.
        if (StatusbarProxy.isFlyme(window)) {
            resetStatusBarDarkIcon();
        }
    }

    public int getStatusBarColor() {
        assertLifeCycle();

        BaseActivity activity = getActivity();
        return activity.mStatusBarColor;
    }

    public void enterImmersiveMode() {
        BaseActivity activity = getActivity();
        // The immersive state is created lazily and kept on the activity. While it exists,
        // resetImmersiveState reapplies it on focus.
        if (activity.mImmersiveState == null) {
            activity.mImmersiveState = new BaseActivity.ImmersiveState(getActivity());
        }
        activity.mImmersiveState.enterImmersive(activity);
    }

    public void exitImmersiveMode() {
        BaseActivity activity = getActivity();
        // Clearing the state stops focus changes from re-entering immersive mode. The color and
        // icon style are reapplied after leaving it.
        if (activity.mImmersiveState != null) {
            activity.mImmersiveState.exitImmersive(activity);
            activity.mImmersiveState = null;
            resetStatusBarColor();
            resetStatusBarDarkIcon();
        }
    }

    public boolean isInImmersiveMode() {
        BaseActivity activity = getActivity();
        return activity.mImmersiveState != null
                && activity.mImmersiveState.isInImmersive(activity);
    }

    /**
     * configure if need hide systemui
     *
     * @param hideStatusBar    hide statusbar
     * @param hideNavigationBar hide navigationbar
     */
    public void changeImmersiveState(boolean hideStatusBar, boolean hideNavigationBar) {
        BaseActivity activity = getActivity();
        // Does nothing unless immersive mode has been entered.
        if (activity.mImmersiveState != null) {
            activity.mImmersiveState.changeImmersiveState(activity, hideStatusBar, hideNavigationBar);
        }
    }

    /**
     * 判断状态栏是否隐藏
     */
    public boolean isStatusBarHidden() {
        // Reports true only while immersive mode is active and the window has the fullscreen
        // system UI flag.
        return isInImmersiveMode()
                && StatusbarProxy.hasSystemUiVisibility(getActivity().getWindow(), View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * 判断虚拟按键是否隐藏
     */
    public boolean isNavigationBarHidden() {
        // Reports true only while immersive mode is active and the window has the hide-navigation
        // system UI flag.
        return isInImmersiveMode()
                && StatusbarProxy.hasSystemUiVisibility(getActivity().getWindow(), View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Uses the application context's resources, not the activity's.
     */
    public Resources getResources() {
        return getApplicationContext().getResources();
    }

    /** get screen width and height in pixels */
    public int getScreenWidth() {
        // Pixel sizes are taken from the application resources' display metrics.
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 开始监听网络链接
     *
     * @return 如果第一次监听网络成功的话，返回true.
     */
    public boolean startMonitorNetworkConnectivity(ConnectivityListener listener) {
        assertLifeCycle();

        UIWrapperBase uiWrapperBase = getWrapperBase();
        // The monitor is tied to the owner, and its boolean result is returned unchanged.
        return ConnectivityMonitor.monitor(uiWrapperBase, listener);
    }

    public boolean isNetworkConnected() {
        return Util.isConnected(getApplicationContext());
    }

    public Promise<PermissionModule.Result> requestPermission(String permission) {
        // Same as the two-argument form, with no rationale listener.
        return requestPermission(permission, null);
    }

    public Promise<PermissionModule.Result> requestPermission(String permission,
            PermissionModule.OnShouldShowRationaleListener listener) {
        assertLifeCycle();

        // Delegates to the owner's PermissionModule. The returned Promise carries that module's
        // Result.
        return PermissionModule.get(getWrapperBase()).requestPermission(permission, listener);
    }

    /**
     * Guard used at the top of many methods. It throws IllegalStateException once the module is
     * destroyed.
     */
    public void assertLifeCycle() {
        if (isDestroyed()) {
            throw new IllegalStateException("UIHelper already in destroyed state");
        }
    }

    @Override
    public BaseFragment getFragment() {
        return (BaseFragment) super.getFragment();
    }

    @Override
    public BaseActivity getActivity() {
        return (BaseActivity) super.getActivity();
    }

    /**
     * Every logging helper writes under TAG.
     */
    public void logv(String s) {
        Log.v(TAG, s);
    }

    public void logd(String s) {
        Log.d(TAG, s);
    }

    public void logi(String s) {
        Log.i(TAG, s);
    }

    public void logw(String s) {
        Log.w(TAG, s);
    }

    public void logw(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public void logw(String s, Throwable throwable) {
        Log.w(TAG, s, throwable);
    }

    public void loge(String s) {
        Log.e(TAG, s);
    }

    public void loge(String s, Throwable throwable) {
        Log.e(TAG, s, throwable);
    }


    @Override
    protected UIWrapperBase getWrapperBase() {
        // A fragment owner is preferred, and the activity is used only when there is no fragment.
        BaseFragment fragment = getFragment();
        if (fragment != null) return fragment;
        return getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        logd("onSaveInstanceState");
        // This helper is removed from the set before dispatch because it implements the same
        // callbacks. Leaving it in would make it call itself.
        Set<LifeCycleModule> set = ModuleLoader.getModuleSet(mFragmentManager);
        set.remove(this);
        for (LifeCycleModule module : set) {
            if (module instanceof UICompat.OnSaveInstanceStateCallback) {
                ((UICompat.OnSaveInstanceStateCallback) module).onSaveInstanceState(out);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        // Nothing is forwarded when there is no saved state.
        if (state == null) return;
        logd("onRestoreInstanceState state=" + state);
        Set<LifeCycleModule> set = ModuleLoader.getModuleSet(mFragmentManager);
        set.remove(this);
        for (LifeCycleModule module : set) {
            if (module instanceof UICompat.OnRestoreInstanceStateCallback) {
                ((UICompat.OnRestoreInstanceStateCallback) module).onRestoreInstanceState(state);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the permission result to each other module on this fragment manager that
        // implements the callback.
        Set<LifeCycleModule> set = ModuleLoader.getModuleSet(mFragmentManager);
        set.remove(this);
        for (LifeCycleModule module : set) {
            if (module instanceof UICompat.OnRequestPermissionsResultCallback) {
                ((UICompat.OnRequestPermissionsResultCallback) module).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logv("onActivityResult requestCode=" + requestCode);
        // Forwards the activity result to each other module on this fragment manager that
        // implements the callback.
        Set<LifeCycleModule> set = ModuleLoader.getModuleSet(mFragmentManager);
        set.remove(this);
        for (LifeCycleModule module : set) {
            if (module instanceof UICompat.OnRequestActivityResultCallback) {
                ((UICompat.OnRequestActivityResultCallback) module).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logv("onConfigurationChanged newConfig=" + newConfig);
        Set<LifeCycleModule> set = ModuleLoader.getModuleSet(mFragmentManager);
        set.remove(this);
        for (LifeCycleModule module : set) {
            // A module that implements both the UICompat callback and ComponentCallbacks gets one
            // call, through the UICompat interface.
            if (module instanceof UICompat.OnConfigurationChangedCallback) {
                ((UICompat.OnConfigurationChangedCallback) module).onConfigurationChanged(newConfig);
            } else if (module instanceof ComponentCallbacks) {
                ((ComponentCallbacks) module).onConfigurationChanged(newConfig);
            }
        }
    }

}
