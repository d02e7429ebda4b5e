package me.galterix.utils.async.resolver;

import me.galterix.utils.async.Promise;

/**
 * @Title: SimplePromiseResolver.java
 * @Package me.galterix.utils.async.resolver
 * @Description: PromiseResolver that passes a rejection on unchanged
 */
public abstract class SimplePromiseResolver<D, D1> implements PromiseResolver<D, D1> {

    @Override
    public Promise<D1> reject(Exception rejected) {
        return Promise.reject(rejected);
    }
}
