/*
 * The three callbacks that every listener receives, whatever richer interface it implements.
 */
package me.galterix.sbeauty.lifecycle;

public interface LifeCycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
