// Stand-in for Telescope's launch info (com.ali.telescope), which is not served: what the host
// tells the tracker about the app launch. Times are System.nanoTime()/1000000 like the tracker's.
package com.ali.telescope.internal.plugins.pageload;

public class LaunchInfo {
    public static boolean isDebug;
    /** Below 0 until the first activity is created. */
    public static long firstCreateTime = -1;
    public static long appStartTime = System.nanoTime() / 1000000;
    public static boolean isSmoothLaunch;
    /** Activity class names of the expected launch path, in order. */
    public static String[] launchPageNames = new String[0];
    public static int launchPageCount;
}
