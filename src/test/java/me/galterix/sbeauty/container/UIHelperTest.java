/*
 * Drives UIHelper and LifeCycleModule through HostActivity instances built by Robolectric.
 * Permission requests from an activity and from a fragment are answered by feeding the shadow's
 * recorded request back into onRequestPermissionsResult, and each outcome is appended to the
 * shared results list. The other tests check three things: the status bar colour and light-icon
 * flag are restored when focus returns, ModuleLoader refuses a module whose onCreate skips super,
 * and destroying the host fails pending requests and refuses new ones.
 */
package me.galterix.sbeauty.container;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import me.galterix.sbeauty.HostActivity;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;
import me.galterix.sbeauty.permissions.PermissionModule;
import me.galterix.sbeauty.utils.StatusbarProxy;
import me.galterix.utils.async.resolver.DoneResolver;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIHelperTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Turns each outcome into its toString, or "error" on failure, so one string comparison at the
     * end checks the whole sequence.
     */
    private final DoneResolver<PermissionModule.Result> record = (e, r) -> results.add(e != null ? "error" : r.toString());

    @Test
    public void requestPermissionResolvesForActivityAndFragment() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // CAMERA is granted before it is asked for, so it is expected to come back GRANTED with no
        // answer fed in.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.getUIHelper().requestPermission(Manifest.permission.CAMERA).done(record);

        activity.getUIHelper().requestPermission(Manifest.permission.RECORD_AUDIO).done(record);
        // RECORD_AUDIO is not granted, so the request reaches the shadow, whose request code is
        // needed to route the answer back.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // This denial is expected to give the second entry: DENIED, with 'Never Asked' chosen.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED});

        // one request at a time per activity: the fragment asks in a new one
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        HostActivity.HostFragment fragment = new HostActivity.HostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getUIHelper().requestPermission(Manifest.permission.READ_CONTACTS).done(record);
        asked = shadowOf(activity).getLastRequestedPermission();
        // A request started from the fragment must carry something in the bits above the low 16.
        // For example, a code of 0x10001 shifts to 1, while an activity code below 65536 shifts to
        // 0.
        assertNotEquals(0, asked.requestCode >> 16);
        // The answer goes to the activity, which has to pass it on to the fragment's helper for
        // READ_CONTACTS to be recorded as GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED});

        assertEquals("[android.permission.CAMERA is GRANTED,"
                + " android.permission.RECORD_AUDIO is DENIED, 'Never Asked' is Chosen,"
                + " android.permission.READ_CONTACTS is GRANTED]", results.toString());
    }

    @Test
    public void statusBarSettingsAreKeptAndReappliedOnFocus() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        UIHelper ui = activity.getUIHelper();
        Window window = activity.getWindow();
        // Setting the colour through UIHelper both applies it to the window and keeps it, so it
        // can be applied again later.
        ui.setStatusBarColor(0xff336699);
        ui.setStatusBarDarkIcon(true);
        assertEquals(0xff336699, window.getStatusBarColor());
        assertTrue(StatusbarProxy.hasSystemUiVisibility(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));

        // These two lines undo the settings without going through UIHelper, so the focus callback
        // has something to restore.
        window.setStatusBarColor(0xff000000);
        StatusbarProxy.setSystemUiVisibility(window, 0);
        // Regaining focus is expected to reapply both the kept colour and the light-icon flag.
        activity.onWindowFocusChanged(true);
        assertEquals(0xff336699, window.getStatusBarColor());
        assertTrue(ui.isStatusBarDarkIcon());
        assertTrue(StatusbarProxy.hasSystemUiVisibility(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
    }

    /** A module whose onCreate leaves out super.onCreate. */
    static class NoSuperModule extends LifeCycleModule {
        NoSuperModule(FragmentManager fm) {
            super(fm);
        }

        /**
         * The empty body is what the test relies on: the base onCreate never runs.
         */
        @Override
        protected void onCreate(Bundle savedState) {
        }
    }

    @Test
    public void aModuleThatSkipsSuperOnCreateIsNotHandedOut() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // ModuleLoader is expected to return null rather than a module whose base setup was
        // skipped.
        assertNull(ModuleLoader.get(activity, NoSuperModule.class));
    }

    @Test
    public void pendingRequestsFailWhenTheHostIsDestroyedAndLaterOnesAreRefused() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        UIHelper ui = controller.get().getUIHelper();
        // e is read without a null check because this test allows only one outcome, a failure.
        ui.requestPermission(Manifest.permission.CAMERA).done((e, r) -> results.add(e.getClass().getSimpleName()));
        // Nothing granted CAMERA in this test, so the request is still waiting when the host is
        // destroyed, and it is expected to fail with InterruptedException.
        controller.pause().stop().destroy();
        assertEquals("[InterruptedException]", results.toString());
        // Once the host is gone, the same helper throws instead of starting another request.
        assertThrows(IllegalStateException.class, () -> ui.requestPermission(Manifest.permission.CAMERA));
    }
}
