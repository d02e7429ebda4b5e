/*
 * A fragment without a view, added to a fragment manager by LifeCycleFactory, that passes its own
 * lifecycle on to a LifeCycle. It sits in the host's (activity or fragment) manager, so its view
 * events follow the host: activity created stands for the host's view being made, and its
 * destroy-view comes when the host's view goes.
 */
package me.galterix.sbeauty.lifecycle;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class LifeCycleFragment extends Fragment {
    private final ActivityFragmentLifeCycle mLifeCycle = new ActivityFragmentLifeCycle();

    public LifeCycle getLifeCycle() {
        return mLifeCycle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLifeCycle.onViewCreated();
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifeCycle.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifeCycle.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLifeCycle.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLifeCycle.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLifeCycle.onViewDestroyed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLifeCycle.onDestroy();
    }
}
