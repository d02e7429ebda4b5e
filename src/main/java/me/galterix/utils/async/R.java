package me.galterix.utils.async;

/**
 * @Title: R.java
 * @Package me.galterix.utils.async
 */
public final class R {

    private R() {

    }

}
