/*
 * Adds view creation and destruction callbacks on top of resume and pause.
 */
package me.galterix.sbeauty.lifecycle;

public interface FragmentLifeCycleListener extends StandardLifeCycleListener {
    void onViewCreated();

    void onViewDestroyed();
}
