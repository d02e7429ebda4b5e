/*
 * Callback that receives the new auto-rotate value whenever it changes.
 */
package me.galterix.sbeauty.utils;

public interface AccelerometerSettingListener {
    public void onAccelerometerSettingChanged(boolean isAutoRotated);
}
