/*
 * Gives the container and picture tests a real BaseActivity to build with Robolectric. Every
 * result passed to onPictureChosen is collected in the public chosen list, and the nested
 * HostFragment gives tests a BaseFragment with a one-line framework layout to attach.
 */
package me.galterix.sbeauty;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import me.galterix.sbeauty.container.BaseActivity;
import me.galterix.sbeauty.container.BaseFragment;
import me.galterix.sbeauty.picture.SelectPictureModule;

/**
 * A plain host screen for the container tests, with an AppCompat theme.
 */
public class HostActivity extends BaseActivity implements SelectPictureModule.OnPictureChosenCallback {
    /**
     * SelectPictureModuleTest reads this list by index, so results must stay in arrival order.
     */
    public final List<SelectPictureModule.Result> chosen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme comes before super.onCreate so the theme is already in place when the base
        // class sets up the window.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPictureChosen(SelectPictureModule.Result result) {
        chosen.add(result);
    }

    public static class HostFragment extends BaseFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
        }
    }
}
