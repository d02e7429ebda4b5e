// Stand-in for the Alibaba crash reporting SDK's entry point (the SDK and its report service can't
// be had here): it keeps the plugins and configuration it is given and reports nothing.
package com.alibaba.ha.adapter;

import java.util.EnumSet;

public class AliHaAdapter {

    private static final AliHaAdapter sInstance = new AliHaAdapter();

    private final EnumSet<Plugin> mPlugins = EnumSet.noneOf(Plugin.class);
    private AliHaConfig mConfig;
    private boolean mDebug;

    public static AliHaAdapter getInstance() {
        return sInstance;
    }

    public void addPlugin(Plugin plugin) {
        mPlugins.add(plugin);
    }

    public void start(AliHaConfig config) {
        mConfig = config;
    }

    public void openDebug(boolean debug) {
        mDebug = debug;
    }
}
