package me.galterix.utils.async.resolver;

/**
 * @Title: DirectResolver.java
 * @Package me.galterix.utils.async.resolver
 * @Description: Resolver whose callbacks return the next value directly
 */
public interface DirectResolver<D, D1> extends BaseResolver<D, D1> {

}
