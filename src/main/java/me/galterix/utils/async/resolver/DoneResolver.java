package me.galterix.utils.async.resolver;

/**
 * @Title: DoneResolver.java
 * @Package me.galterix.utils.async.resolver
 * @Description: Final callback: (null, value) when resolved, (exception, null) when rejected
 */
public interface DoneResolver<D> {

    void callback(Exception exception, D value);
}
