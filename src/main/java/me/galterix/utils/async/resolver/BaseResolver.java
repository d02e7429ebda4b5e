package me.galterix.utils.async.resolver;

/**
 * @Title: BaseResolver.java
 * @Package me.galterix.utils.async.resolver
 * @Description: Base Resolver and Provider
 */
public interface BaseResolver<T, R> {

    /**
     * R is the next value, a Promise, or Void for Deferred.
     */
    R resolve(T resolved);
    R reject(Exception rejected);
}
