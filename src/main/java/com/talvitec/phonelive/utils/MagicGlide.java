/*
 * Registers the app's Glide module so Glide generates its app-wide API from it.
 */
package com.talvitec.phonelive.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MagicGlide extends AppGlideModule {
}
