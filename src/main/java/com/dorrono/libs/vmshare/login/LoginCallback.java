/*
 * Receives one login outcome; NSLoginImpl passes data only with STATUS_SUCCESS and null otherwise.
 */
package com.dorrono.libs.vmshare.login;

import androidx.annotation.Nullable;

import com.dorrono.libs.vmshare.PlatformConstant;

public interface LoginCallback {
    int STATUS_SUCCESS = 0x0;
    int STATUS_FAILURE = 0x1;
    int STATUS_CANCEL = 0x2;

    void callback(PlatformConstant platform, int status, String message, @Nullable LoginData data);
}
