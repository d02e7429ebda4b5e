/*
 * Factory the banner uses to get holders that create and bind page views.
 */
package com.dorrono.libs.banner;

public interface BannerViewHolderCreator<T> {

    /**
     * @return IBannerViewHolder
     */
    IBannerViewHolder<T> createBannerViewHolder();
}
