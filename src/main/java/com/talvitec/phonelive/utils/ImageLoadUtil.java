/*
 * Loads remote images into ImageViews through Glide, applying shared request options held by
 * MainApp for covers, video covers and avatars. The Activity, Fragment and Context overloads tie
 * each request to that owner's lifecycle, so Glide pauses or clears it along with the owner.
 * Changing a look means editing those shared options, not these calls.
 */
package com.talvitec.phonelive.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.talvitec.phonelive.MainApp;

public class ImageLoadUtil {
    public static void loadCover(Activity activity, String url, ImageView view) {
        // Glide.with(activity) binds the request to the activity, so it stops when the activity is
        // destroyed.
        Glide.with(activity).load(url).apply(MainApp.sCoverGlideOptions).into(view);
    }

    public static void loadCover(Fragment fragment, String url, ImageView view) {
        Glide.with(fragment).load(url).apply(MainApp.sCoverGlideOptions).into(view);
    }

    public static void loadCover(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(MainApp.sCoverGlideOptions).into(view);
    }

    public static void loadVideoCover(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(MainApp.sVideoCoverGlideOptions).into(view);
    }

    public static void loadAvatar(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(MainApp.sAvatarGlideOptions).into(view);
    }

    public static void loadAvatar(Activity activity, String url, ImageView view) {
        Glide.with(activity).load(url).apply(MainApp.sAvatarGlideOptions).into(view);
    }

    public static void loadAvatar(Fragment fragment, String url, ImageView view) {
        Glide.with(fragment).load(url).apply(MainApp.sAvatarGlideOptions).into(view);
    }

    public static void loadTest(Context context, String url, ImageView view) {
    }
}
