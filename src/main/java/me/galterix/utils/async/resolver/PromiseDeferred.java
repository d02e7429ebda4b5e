/*
 * Bundles a promise with the side that settles it. The private constructor creates a promise whose
 * work only stores the locker it is handed, and every Locker method here forwards to that stored
 * locker. Because Promise runs its work synchronously, mLocker is set before make returns.
 */
package me.galterix.utils.async.resolver;

import me.galterix.utils.async.Promise;

/**
 * @Title: PromiseDeferred.java
 * @Package me.galterix.utils.async.resolver
 * @Description: A promise together with the locker that settles it
 */
public class PromiseDeferred<D> implements Promise.Locker<D> {

    private Promise.Locker<D> mLocker;
    private final Promise<D> mPromise;

    private PromiseDeferred() {
        mPromise = new Promise<>(new Promise.Function<D>() {
            @Override
            public void run(Promise.Locker<D> locker) {
                mLocker = locker;
            }
        });
    }

    public static <D> PromiseDeferred<D> make() {
        return new PromiseDeferred<>();
    }

    public Promise<D> promise() {
        return mPromise;
    }

    @Override
    public Void resolve(D resolved) {
        return mLocker.resolve(resolved);
    }

    @Override
    public Void reject(Exception rejected) {
        return mLocker.reject(rejected);
    }

    @Override
    public boolean done() {
        return mLocker.done();
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        mLocker.postDelayed(runnable, delayMillis);
    }
}
