/*
 * A listener that does nothing but remember where the lifecycle stands, so subclasses and
 * late-joining listeners can ask for the current state.
 */
package me.galterix.sbeauty.lifecycle;

public class SimpleLifeCycleListener implements FragmentLifeCycleListener {
    private boolean mViewCreated;
    private boolean mStarted;
    private boolean mResumed;
    private boolean mDestroyed;

    @Override
    public void onViewCreated() {
        mViewCreated = true;
    }

    @Override
    public void onStart() {
        mStarted = true;
    }

    @Override
    public void onResume() {
        mResumed = true;
    }

    @Override
    public void onPause() {
        mResumed = false;
    }

    @Override
    public void onStop() {
        mStarted = false;
    }

    @Override
    public void onViewDestroyed() {
        mViewCreated = false;
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
    }

    public boolean isViewCreated() {
        return mViewCreated;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public boolean isResumed() {
        return mResumed;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
