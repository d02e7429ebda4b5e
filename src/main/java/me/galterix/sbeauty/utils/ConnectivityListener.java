/*
 * Callback that receives the new connected state whenever it changes.
 */
package me.galterix.sbeauty.utils;

public interface ConnectivityListener {
    public void onConnectivityChanged(boolean connected);
}
