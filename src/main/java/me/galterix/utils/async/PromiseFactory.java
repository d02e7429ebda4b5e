package me.galterix.utils.async;

import me.galterix.utils.async.resolver.PromiseDeferred;

/**
 * @Title: PromiseFactory.java
 * @Package me.galterix.utils.async
 * @Description: Makes a fresh promise from the same work each time it is asked
 */
public abstract class PromiseFactory<T> implements Promise.Function<T> {

    /**
     * Runs the work against the given deferred and returns its promise.
     */
    public Promise<T> make(PromiseDeferred<T> deferred) {
        try {
            run(deferred);
        } catch (RuntimeException e) {
            deferred.reject(e);
        }
        return deferred.promise();
    }
}
