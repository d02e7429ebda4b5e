/*
 * Adds resume and pause to the basic start, stop and destroy callbacks.
 */
package me.galterix.sbeauty.lifecycle;

public interface StandardLifeCycleListener extends LifeCycleListener {
    void onResume();

    void onPause();
}
