/*
 * Requests a single Android permission and hands back a Promise of a Result. Already granted
 * permissions, and all permissions below API 23, resolve at once. A missing runtime permission
 * either goes to the system request, or first to a caller-supplied rationale step and then to the
 * system request. Pending system requests are kept as deferreds in a map keyed by permission name.
 * onRequestPermissionsResult resolves them, matching each entry by a request code derived from the
 * permission's hash. onDestroy rejects every deferred that is still pending.
 */
package me.galterix.sbeauty.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import me.galterix.sbeauty.container.BaseActivity;
import me.galterix.sbeauty.container.BaseFragment;
import me.galterix.sbeauty.container.UICompat;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;
import me.galterix.sbeauty.utils.Util;
import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.PromiseDeferred;
import me.galterix.utils.async.resolver.SimplePromiseResolver;

public class PermissionModule extends LifeCycleModule implements UICompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "PermissionModule";

    /**
     * One pending deferred per permission name. createDeferred adds an entry, and a matching
     * system result removes it before resolving it, so repeat requests made while one is pending
     * share that entry.
     */
    private Map<String, PromiseDeferred<Result>> mDeferredMap = new HashMap<>();

    protected PermissionModule(FragmentManager m) {
        super(m);
    }

    /**
     * Both accepted host types go through the same loader call. Any other object, null included,
     * throws IllegalArgumentException.
     */
    public static PermissionModule get(Object object) {
        if (object instanceof BaseActivity) {
            return ModuleLoader.get(object, PermissionModule.class);
        } else if (object instanceof BaseFragment) {
            return ModuleLoader.get(object, PermissionModule.class);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public Promise<Result> requestPermission(
            String permission) {
        return requestPermission(permission, null);
    }

    public Promise<Result> requestPermission(
            String permission,
            OnShouldShowRationaleListener showRationaleListener) {
        Activity activity;
        boolean hasGranted = hasPermission(permission);
        // Runtime permissions exist only above LOLLIPOP_MR1. There, a missing grant goes to the
        // system request. Older versions and granted permissions fall through to an immediate
        // answer carrying hasGranted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d(TAG, (hasGranted ? "I have been granted " : "I haven't been granted ") + permission);
            if (!hasGranted) {
                return requestRuntimePermission(permission, showRationaleListener);
            }
        }

        activity = getActivity();
        // Result needs a live activity to read the rationale state, so a missing, finishing or
        // destroyed host rejects with InterruptedException instead.
        if (activity == null || isDestroyed() || activity.isFinishing()) {
            return Promise.reject(new InterruptedException());
        }

        return Promise.resolve(
                new Result(permission, hasGranted, activity));
    }

    public boolean hasPermission(String permission) {
        return Util.hasPermission(getApplicationContext(), permission);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (permissions.length == 0) {
            return;
        }

        // permissions and grantResults are parallel arrays. Each entry whose own derived code
        // equals requestCode resolves its pending deferred with granted set from grantResults[i].
        // Entries with no pending deferred are ignored.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result;
            if (requestCode == generatePermissionRequestCode(permission)) {
                result = grantResults[i];
                PromiseDeferred<Result> deferred = removeDeferred(permission);
                if (deferred != null) {
                    deferred.resolve(
                            new Result(permission, result == PackageManager.PERMISSION_GRANTED, activity));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Every caller still waiting for a system answer is rejected with InterruptedException
        // once the module is destroyed.
        for (PromiseDeferred<Result> deferred : mDeferredMap.values()) {
            deferred.reject(new InterruptedException());
        }
    }

    private int generatePermissionRequestCode(String permission) {
        // In Java, hashCode % 128 lies in -127..127, so the code lies in 1..255. For example, a
        // hash of -5 gives -5 + 128 = 123, and a hash of 260 gives 4 + 128 = 132. Different
        // permissions can map to the same code.
        return (permission.hashCode() % 128) + 128;
    }

    private Promise<Result> requestRuntimePermission(
            final String permission,
            OnShouldShowRationaleListener showRationaleListener) {
        Activity activity;
        activity = getActivity();
        if (activity == null || isDestroyed() || activity.isFinishing()) {
            return Promise.reject(new InterruptedException());
        }

        // A rationale step runs only when a listener is given and the platform says one is due.
        // This branch returns before any deferred is registered.
        if (showRationaleListener != null
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            PromiseDeferred<Void> deferred = PromiseDeferred.make();
            showRationaleListener.onShowRationale(
                    deferred,
                    permission);

            return deferred.promise()
                    .then(new SimplePromiseResolver<Void, Result>() {
                        @Override
                        public Promise<Result> resolve(Void newValue) {
                            // The retry passes a null listener, so the rationale is not shown a
                            // second time and the system request follows.
                            return requestRuntimePermission(permission, null);
                        }
                    });
        } else {
            requestPermissions(
                    new String[]{permission},
                    generatePermissionRequestCode(permission));
        }

        // The deferred is registered after requestPermissions is called. This relies on the result
        // arriving later, through a separate callback. A second request for the same permission
        // shares the earlier deferred, so both callers get the first result.
        PromiseDeferred<Result> deferred = createDeferred(permission);
        return deferred.promise();
    }

    private PromiseDeferred<Result> createDeferred(String permission) {
        PromiseDeferred<Result> deferred = mDeferredMap.get(permission);
        if (deferred == null) {
            deferred = PromiseDeferred.make();
            mDeferredMap.put(permission, deferred);
        }
        return deferred;
    }

    private PromiseDeferred<Result> removeDeferred(String permission) {
        return mDeferredMap.remove(permission);
    }

    public static class Result {

        public final String permission;
        public final boolean granted;
        public final boolean neverAskAgain;

        private Result(String permission, boolean granted, Activity activity) {
            this.permission = permission;
            this.granted = granted;
            // True whenever the platform reports that no rationale is due for this permission, not
            // only after a permanent denial.
            this.neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    permission);

        }

        @Override
        public String toString() {
            return permission + " is "
                    + (granted ? "GRANTED" : "DENIED, 'Never Asked' is" + (neverAskAgain ? "": "n't") + " Chosen");
        }
    }

    /**
     * The listener receives the deferred as a locker. Resolving it continues with the system
     * permission request.
     */
    public interface OnShouldShowRationaleListener {

        void onShowRationale(Promise.Locker<Void> locker, String permission);
    }
}
