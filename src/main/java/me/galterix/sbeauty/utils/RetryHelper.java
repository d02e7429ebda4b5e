/*
 * Runs a promise-producing task and, on failure, retries it under a FailoverPolicy until it
 * succeeds, the policy gives up or the caller settles the outer deferred. Each attempt gets its
 * own internal deferred; a failure bumps retryCount, asks the policy whether and after how long to
 * retry, and either reruns at once or posts to a Handler. When the network is down and the policy
 * wants to wait, the connectivity observer is registered and onConnectivityChanged restarts the
 * attempt. Settling the outer deferred clears this state so the helper can be executed again.
 */
package me.galterix.sbeauty.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.PromiseFactory;
import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.DoneResolver;
import me.galterix.utils.async.resolver.PromiseDeferred;

/**
 * 用于处理异步任务重试的辅助类。
 */
// todo: 是否需要记录上一次任务执行的结果，以避免重复调用同一任务？
public class RetryHelper<T> implements ConnectivityListener {
    private final static String TAG = RetryHelper.class.getSimpleName();

    /**
     * All three methods receive retryCount starting at 1 for the first failure.
     */
    public interface FailoverPolicy {
        // 获取本次重试操作的时间间隔
        long interval(int retryCount);

        // 决定是否重试
        boolean failover(int retryCount, Exception exception, boolean isNetworkConnected);

        boolean waitNetwork(int retryCount); // 决定本次重试操作的接口调用之前等待网络

        /**
         * Retries every failure, 3 s apart, and waits for the network before each retry.
         */
        FailoverPolicy FOREVER_3_SECONDS = new FailoverPolicy() {
            @Override
            public long interval(int retryCount) {
                return 3000;
            }

            @Override
            public boolean failover(int retryCount, Exception exception, boolean isNetworkConnected) {
                return true;
            }

            @Override
            public boolean waitNetwork(int retryCount) {
                return true;
            }
        };

        FailoverPolicy FOREVER_5_SECONDS = new FailoverPolicy() {
            @Override
            public long interval(int retryCount) {
                return 5000;
            }

            @Override
            public boolean failover(int retryCount, Exception exception, boolean isNetworkConnected) {
                return true;
            }

            @Override
            public boolean waitNetwork(int retryCount) {
                return true;
            }
        };

        // 最多执行 3 次，第 n 次重试前间隔 n * 2s。
        FailoverPolicy BASIC_RETRY = new FailoverPolicy() {
            @Override
            public long interval(int retryCount) {
                return retryCount * 2000;
            }

            @Override
            public boolean failover(int retryCount, Exception exception, boolean isNetworkConnected) {
                // Failures 1 and 2 retry after 2000 and 4000 ms; the third failure rejects the
                // outer deferred.
                return retryCount < 3;
            }

            @Override
            public boolean waitNetwork(int retryCount) {
                return true;
            }
        };
    }

    private final PromiseFactory<T> promiseFactory;
    private final FailoverPolicy policy;

    private Handler handler = null;
    private Runnable retryRunnable = null;

    /**
     * deferred is the caller's run, non-null only while a run is active; internalDeferred is the
     * current attempt.
     */
    private PromiseDeferred<T> deferred = null;
    private PromiseDeferred<T> internalDeferred = null;

    private final ConnectivityObserver connectivityObserver;

    /**
     * -1 while idle, reset to 0 when a run starts and incremented before each policy call.
     */
    private int retryCount = -1;

    public RetryHelper(Context context, PromiseFactory<T> factory, FailoverPolicy policy) {
        this.promiseFactory = factory;
        this.policy = policy;

        this.connectivityObserver = new ConnectivityObserver(context, this);
    }

    public Promise<T> execute() {
        PromiseDeferred<T> deferred = PromiseDeferred.make();
        return execute(deferred);
    }

    public Promise<T> execute(PromiseDeferred<T> deferred) {
        // Only one run at a time: a second execute while busy logs a warning and leaves the passed
        // deferred unstarted.
        if (this.deferred == null) {
            retryCount = 0;

            this.deferred = deferred;

            internalExecute(deferred);
        } else {
            logw("This RetryModule has been executed!");
        }

        Promise<T> p = deferred.promise();
        // Any settle of the running deferred, from success, a final failure or the caller, tears
        // down pending retries, network waits and the current attempt; a deferred that was not
        // started leaves the run alone.
        p.done(new DoneResolver<T>() {
            @Override
            public void callback(Exception e, T t) {
                if (RetryHelper.this.deferred != deferred) {
                    return;
                }
                connectivityObserver.unregister();

                if (handler != null && retryRunnable != null) {
                    handler.removeCallbacks(retryRunnable);
                }

                // Rejecting the in-flight attempt lets its reject handler see the settled outer
                // deferred and stop.
                if (internalDeferred != null) {
                    internalDeferred.reject(new InterruptedException("Retry is done"));
                }
                handler = null;

                RetryHelper.this.deferred = null;
                retryCount = -1;
                internalDeferred = null;

                retryRunnable = null;
            }
        });
        return p;
    }

    private void internalExecute(final PromiseDeferred<T> deferred) {
        logd("execute retryCount = " + retryCount);
        if (deferred.done()) {
            return;
        }

        // Stored so the teardown in execute can reject this attempt.
        final PromiseDeferred<T> dd = internalDeferred = PromiseDeferred.make();
        promiseFactory.make(dd).then(new DirectResolver<T, Void>() {
            @Override
            public Void resolve(T t) {
                logd("task done");
                // Success settles the outer deferred, which fires the teardown registered in
                // execute.
                return deferred.resolve(t);
            }

            @Override
            public Void reject(final Exception e) {
                // The caller may have settled the outer deferred while this attempt ran; then no
                // retry is scheduled.
                if (deferred.done()) {
                    return null;
                }

                ++retryCount;
                boolean isNeedFailover = policy.failover(retryCount, e, connectivityObserver.isConnected());
                if (!isNeedFailover) {
                    logd("terminate the retry process");
                    return deferred.reject(e);
                }

                final long delay = policy.interval(retryCount);
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (deferred.done()) {
                            return;
                        }

                        boolean isConnected = connectivityObserver.isConnected();
                        // Without network and with waitNetwork true, the retry is parked until
                        // onConnectivityChanged reports a connection.
                        if (!isConnected && policy.waitNetwork(retryCount)) {
                            connectivityObserver.register();
                        } else {
                            internalExecute(deferred);
                        }
                    }
                };

                if (handler == null) {
                    // The no-argument Handler binds to the Looper of the thread running this
                    // callback, which must have one.
                    handler = new Handler();
                }
                if (delay > 0) {
                    handler.postDelayed(retryRunnable, delay);
                } else {
                    // A zero or negative interval retries synchronously inside this reject
                    // callback.
                    retryRunnable.run();
                }

                return null;
            }
        });
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Unregistering first means one reconnection restarts the attempt once; a null deferred
        // means the run already settled.
        if (isConnected) {
            connectivityObserver.unregister();
            if (deferred != null) {
                internalExecute(deferred);
            }
        }
    }

    private static void logd(String str) {
        Log.d(TAG, str);
    }

    private static void logw(String str) {
        Log.w(TAG, str);
    }
}
