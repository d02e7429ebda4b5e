/*
 * Declares one string constant whose value equals its own name.
 */
package com.talvitec.phonelive.http;

public class HttpCode {

    public static final String NO_MORE_VIDEO = "NO_MORE_VIDEO";

}
