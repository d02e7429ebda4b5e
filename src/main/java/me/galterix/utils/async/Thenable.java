package me.galterix.utils.async;

import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.PromiseResolver;

/**
 * @Title: Thenable.java
 * @Package me.galterix.utils.async
 * @Description: Base thenable
 */
public interface Thenable<D> {

    /**
     * Processor
     */
    Promise.Function<D> getThen();

    /**
     * Chains a resolver whose callbacks return the next value directly.
     */
    <D1> Thenable<D1> then(DirectResolver<? super D, ? extends D1> provider);

    /**
     * Chains a resolver whose callbacks return a Promise.
     */
    <D1> Thenable<D1> then(PromiseResolver<? super D, ? extends D1> provider);

    /**
     * Casts this thenable to another value type.
     */
    <D1> Thenable<D1> cast();

}
