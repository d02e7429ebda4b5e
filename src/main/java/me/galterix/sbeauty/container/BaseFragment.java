/*
 * Fragment base that inflates a layout id given through setContentView and hands state,
 * configuration, permission and activity-result callbacks to a UIHelper. setContentView must be
 * called before onCreateView, such as in onCreate, because the final onCreateView inflates
 * whatever id is stored, and mLayoutId is 0 until then. UIHelper state is restored in
 * onCreateView, not onCreate.
 */
package me.galterix.sbeauty.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment implements UIWrapperBase {
    protected UIHelper ui;

    private int mLayoutId;

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ui = UIHelper.get(this);
    }

    /**
     * The cast to BaseActivity is left to UIHelper; this only delegates.
     */
    public BaseActivity getBaseActivity(){
        return ui.getActivity();
    }

    @Override
    public UIHelper getUIHelper() {
        return ui;
    }

    public void setContentView(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring here means UIHelper gets its saved state each time the view is recreated,
        // before inflation.
        ui.onRestoreInstanceState(savedInstanceState);

        return inflater.inflate(mLayoutId, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only ui writes to the Bundle here.
        ui.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ui.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ui.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ui.onActivityResult(requestCode, resultCode, data);
    }
}
