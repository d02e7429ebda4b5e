package me.galterix.utils.async.resolver;

import me.galterix.utils.async.Promise;

/**
 * @Title: PromiseResolver.java
 * @Package me.galterix.utils.async.resolver
 * @Description: Resolver whose callbacks return a Promise
 */
public interface PromiseResolver<D, D1> extends BaseResolver<D, Promise<D1>> {


}
