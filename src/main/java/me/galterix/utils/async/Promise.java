/*
 * A value that settles once: the Function passed to the constructor runs at once on the caller's
 * thread with a Locker, and the first resolve or reject on that locker fixes the value or
 * exception for good. Callbacks given to done before settlement are queued and then run, outside
 * the lock, by whichever thread settles. Later ones run at once on the thread that registers them.
 * then builds a new promise whose work registers a done callback on this one, so a chain is linked
 * callback to callback. A rejection always carries a non-null exception, which is how callbacks
 * tell the two outcomes apart.
 */
package me.galterix.utils.async;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import me.galterix.utils.async.resolver.Deferred;
import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.DoneResolver;
import me.galterix.utils.async.resolver.PromiseResolver;

/**
 * @Title: Promise.java
 * @Package me.galterix.utils.async
 * @Description: A value that settles once, resolved or rejected; callbacks added later still run
 */
public class Promise<D> implements Thenable<D> {

    /**
     * Work that settles the locker it is given.
     */
    public interface Function<D> {
        void run(Locker<D> locker);
    }

    /**
     * The settling side of a promise. Only the first resolve or reject counts.
     */
    public interface Locker<D> extends Deferred<D> {
        boolean done();

        void postDelayed(Runnable runnable, long delayMillis);
    }

    /**
     * Guarded by this and emptied on settlement, so each queued callback runs once.
     */
    private final List<DoneResolver<D>> mCallbacks = new ArrayList<>();
    private boolean mDone;
    private D mValue;
    /**
     * Non-null exactly when the promise was rejected, because reject swaps a null argument for a
     * NullPointerException.
     */
    private Exception mException;
    /**
     * Created lazily by postDelayed and reused for every later post from this promise.
     */
    private Handler mHandler;

    public Promise(Function<D> function) {
        Locker<D> locker = new PromiseLocker();
        // Runs synchronously, so work that settles at once leaves the promise done before the
        // constructor returns.
        try {
            function.run(locker);
        } catch (RuntimeException e) {
            // A throw after the work has already settled the promise is ignored, since settle
            // keeps only the first outcome.
            locker.reject(e);
        }
    }

    public static <D> Promise<D> resolve(final D value) {
        return new Promise<>(new Function<D>() {
            @Override
            public void run(Locker<D> locker) {
                locker.resolve(value);
            }
        });
    }

    public static <D> Promise<D> reject(final Exception exception) {
        return new Promise<>(new Function<D>() {
            @Override
            public void run(Locker<D> locker) {
                locker.reject(exception);
            }
        });
    }

    public synchronized boolean isDone() {
        return mDone;
    }

    /**
     * Calls back with (null, value) or (exception, null) once settled, at once if already settled.
     */
    public Promise<D> done(DoneResolver<D> resolver) {
        Exception exception;
        D value;
        synchronized (this) {
            if (!mDone) {
                mCallbacks.add(resolver);
                return this;
            }
            exception = mException;
            value = mValue;
        }
        // Runs outside the lock, so the callback can call back into this promise without holding
        // its monitor.
        resolver.callback(exception, value);
        return this;
    }

    @Override
    public Function<D> getThen() {
        return new Function<D>() {
            @Override
            public void run(final Locker<D> locker) {
                // Forwards this promise's outcome to the target locker, whether this promise
                // settles now or later.
                done(new DoneResolver<D>() {
                    @Override
                    public void callback(Exception e, D value) {
                        if (e != null) {
                            locker.reject(e);
                        } else {
                            locker.resolve(value);
                        }
                    }
                });
            }
        };
    }

    @Override
    public <D1> Promise<D1> then(final DirectResolver<? super D, ? extends D1> provider) {
        return new Promise<>(new Function<D1>() {
            @Override
            public void run(final Locker<D1> locker) {
                done(new DoneResolver<D>() {
                    @Override
                    public void callback(Exception e, D value) {
                        D1 next;
                        try {
                            // The provider's reject can recover, because its return value resolves
                            // the new promise. For example, resolve(2) followed by a provider
                            // mapping x to x * 3 gives a promise that is already settled with 6
                            // when then returns.
                            next = e != null ? provider.reject(e) : provider.resolve(value);
                        } catch (RuntimeException ex) {
                            // Only RuntimeExceptions from the provider become rejections; other
                            // throwables reach the settling thread.
                            locker.reject(ex);
                            return;
                        }
                        locker.resolve(next);
                    }
                });
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <D1> Promise<D1> then(final PromiseResolver<? super D, ? extends D1> provider) {
        return new Promise<>(new Function<D1>() {
            @Override
            public void run(final Locker<D1> locker) {
                done(new DoneResolver<D>() {
                    @Override
                    public void callback(Exception e, D value) {
                        Promise<D1> next;
                        try {
                            next = (Promise<D1>) (e != null ? provider.reject(e) : provider.resolve(value));
                        } catch (RuntimeException ex) {
                            locker.reject(ex);
                            return;
                        }
                        // A null promise from the provider resolves the chained promise with null
                        // instead of failing it.
                        if (next == null) {
                            locker.resolve(null);
                        } else {
                            // the returned promise is adopted
                            next.getThen().run(locker);
                        }
                    }
                });
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <D1> Promise<D1> cast() {
        // Unchecked: a wrong D1 only shows up as a ClassCastException where a value is used.
        return (Promise<D1>) this;
    }

    private void settle(D value, Exception exception) {
        List<DoneResolver<D>> callbacks;
        synchronized (this) {
            // Second and later settlements are dropped, so resolving after a reject, or resolving
            // twice, has no effect.
            if (mDone) {
                return;
            }
            mDone = true;
            mValue = value;
            mException = exception;
            // The list is copied and cleared under the lock, and the callbacks run after the lock
            // is released. A callback that calls done meanwhile sees mDone set and runs at once
            // instead of being queued.
            callbacks = new ArrayList<>(mCallbacks);
            mCallbacks.clear();
        }
        for (DoneResolver<D> callback : callbacks) {
            callback.callback(exception, value);
        }
    }

    private class PromiseLocker implements Locker<D> {
        @Override
        public Void resolve(D resolved) {
            settle(resolved, null);
            return null;
        }

        @Override
        public Void reject(Exception rejected) {
            settle(null, rejected != null ? rejected : new NullPointerException("rejected with null"));
            return null;
        }

        @Override
        public boolean done() {
            return isDone();
        }

        @Override
        public void postDelayed(Runnable runnable, long delayMillis) {
            synchronized (Promise.this) {
                // The handler binds to the looper of the first thread that posts, or to the main
                // looper when that thread has none. Later posts from other threads still go to
                // that looper.
                if (mHandler == null) {
                    Looper looper = Looper.myLooper();
                    mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
                }
            }
            mHandler.postDelayed(runnable, delayMillis);
        }
    }
}
