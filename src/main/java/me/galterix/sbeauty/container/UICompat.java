/*
 * Gathers callback interfaces that mirror Activity and Fragment methods for starting activities,
 * requesting permissions, and receiving results, configuration changes and state saves. The class
 * only holds these types, so it has no instances. BaseActivity and BaseFragment take the same
 * callbacks and pass them on to UIHelper.
 */
package me.galterix.sbeauty.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

public class UICompat {

    /**
     * Private so the holder cannot be instantiated.
     */
    private UICompat() {
    }

    /**
     * Same signatures as the Activity methods, so an Activity or Fragment wrapper can implement it
     * by direct delegation.
     */
    public interface StartActivityCallback {
        void startActivity(@NonNull Intent intent);

        void startActivity(@NonNull Intent intent, @Nullable Bundle options);

        void startActivityForResult(@NonNull Intent intent, int requestCode);

        void startActivityForResult(@NonNull Intent intent, int requestCode, @Nullable Bundle options);

        void requestPermissions(@NonNull String[] permissions, int requestCode);
    }

    /**
     * Extends the ActivityCompat callback, so the same object fits wherever that callback type is
     * expected.
     */
    public interface OnRequestPermissionsResultCallback extends ActivityCompat.OnRequestPermissionsResultCallback {
    }

    public interface OnRequestActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface OnConfigurationChangedCallback {
        void onConfigurationChanged(Configuration newConfig);
    }

    public interface OnSaveInstanceStateCallback {
        void onSaveInstanceState(Bundle outState);
    }

    public interface OnRestoreInstanceStateCallback {
        void onRestoreInstanceState(Bundle savedInstanceState);
    }
}
