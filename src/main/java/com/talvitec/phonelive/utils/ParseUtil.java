/*
 * Gives a new Gson instance with default settings on each call.
 */
package com.talvitec.phonelive.utils;

import com.google.gson.Gson;

public class ParseUtil {
    public static Gson buildGson() {
        return new Gson();
    }
}
