/*
 * Spaces out runs of asynchronous work by a minimum interval, with one shared counter per string
 * key in a static map. transform() wraps a promise factory so each run waits out whatever is left
 * of the interval since the previous run started, then stamps the time and calls the wrapped
 * factory.
 */
package me.galterix.sbeauty.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.PromiseFactory;

/**
 * 用于控制异步操作执行间隔的辅助类，非线程安全。
 */
public class DelayCounter {
    private static final Map<String, DelayCounter> MAP = new HashMap<>();

    // 上一次执行的时间
    private long mLastExecuteTime;
    private long mInterval;

    private DelayCounter() {
    }

    public static DelayCounter get(String key) {
        return MAP.get(key);
    }

    public static DelayCounter get(String key, long interval) {
        DelayCounter c = MAP.get(key);
        if (c == null) {
            c = new DelayCounter();
            MAP.put(key, c);
        }
        // The interval is overwritten on every lookup, so the latest caller's interval applies to
        // all users of the key.
        c.mInterval = interval;
        return c;
    }

    public long delay() {
        // Example: last run at 10000 ms, interval 3000, now 11500 gives 1500 ms to wait; a
        // negative gap clamps to 0.
        final long delta = mLastExecuteTime + mInterval - SystemClock.elapsedRealtime();
        return delta >= 0 ? delta : 0;
    }

    public void update() {
        mLastExecuteTime = SystemClock.elapsedRealtime();
    }

    public <T> PromiseFactory<T> transform(PromiseFactory<T> factory) {
        return new PromiseFactory<T>() {
            @Override
            public void run(final Promise.Locker<T> deferred) {
                if (deferred.done()) {
                    return;
                }
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        if (deferred.done()) {
                            return;
                        }
                        // Stamping before the factory runs measures the interval from the start of
                        // each run, not its end.
                        update();
                        factory.run(deferred);
                    }
                };
                final long delay = delay();
                if (delay > 0) {
                    deferred.postDelayed(r, delay);
                } else {
                    r.run();
                }
            }
        };
    }
}
