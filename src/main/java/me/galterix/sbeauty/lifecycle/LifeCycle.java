/*
 * Registration API for lifecycle listeners; the two methods differ in how long the listener is
 * retained.
 */
package me.galterix.sbeauty.lifecycle;

public interface LifeCycle {
    /**
     * 添加强引用的监听器，在生命周期销毁后被清除
     *
     * @param lifeCycleListener 用户监听器
     */
    void addListener(LifeCycleListener lifeCycleListener);

    /**
     * 添加弱引用的监听器，在没有外部强引用时，将被自动回收
     *
     * @param lifeCycleListener 用户弱监听器
     */
    void addWeakListener(LifeCycleListener lifeCycleListener);
}
