// Stand-in for the Alibaba crash reporting SDK's plugin names (the SDK can't be had here).
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter
}
