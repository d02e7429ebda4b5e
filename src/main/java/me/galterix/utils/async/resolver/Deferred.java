package me.galterix.utils.async.resolver;

/**
 * @Title: Deferred.java
 * @Package me.galterix.utils.async.resolver
 * @Description: 固定的Promise Resolver 接口
 */
public interface Deferred<D> extends DirectResolver<D, Void> {

}
