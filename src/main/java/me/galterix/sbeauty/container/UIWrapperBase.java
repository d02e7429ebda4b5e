/*
 * Contract that lets UIHelper work through either host, giving access to its helper and its view.
 */
package me.galterix.sbeauty.container;

import android.content.ComponentCallbacks;
import android.view.View;

public interface UIWrapperBase extends UICompat.OnRequestActivityResultCallback, UICompat.OnRequestPermissionsResultCallback,
        UICompat.OnSaveInstanceStateCallback, UICompat.StartActivityCallback, ComponentCallbacks {

    UIHelper getUIHelper();

    View getView();
}
