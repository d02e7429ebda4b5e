/*
 * One WeChat response; msg and wxCode are set only for auth.
 */
package com.dorrono.libs.vmshare;

public class NSWXCallbackData {
    public int status;
    public String msg;
    public String wxCode;
}
