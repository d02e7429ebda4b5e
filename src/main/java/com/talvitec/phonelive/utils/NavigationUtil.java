/*
 * Opens the app's screens for video detail, user profile, web page and the login dialog, and
 * passes a cover image from the list screen to the video detail screen. Before the video detail
 * activity starts, the tapped ImageView's drawable is turned into a bitmap and stored in the
 * static coverBitmap. The next screen is meant to call setCoverThumbnailToImageViews, which shows
 * that bitmap once and then clears it. The getBitmap overloads turn any drawable into a bitmap,
 * using the first usable size among intrinsic size, current bounds and a fallback size.
 */
package com.talvitec.phonelive.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.talvitec.phonelive.activity.TestActivity;
import com.talvitec.phonelive.activity.UserInfoMagicActivity;
import com.talvitec.phonelive.activity.WebViewActivity;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.view.LoginDialogFragment;

public class NavigationUtil {

    /**
     * Holds at most one pending cover. getCoverThumbnailFromImageView writes it, and
     * setCoverThumbnailToImageViews reads it and sets it back to null.
     */
    private static Bitmap coverBitmap;

    public static void startVideoDetail(Activity from, String videoId, VideoBean video, String fromWhere, ImageView imageView) {
        // With no bean given, builds one that carries only the id. Long.parseLong throws
        // NumberFormatException if videoId is null or not a plain integer string.
        if (video == null) {
            video = new VideoBean();
            video.setId(Long.parseLong(videoId));
        }
        startVideoDetail(from, videoId, video, fromWhere, null, null, imageView);
    }

    public static void startVideoDetail(Activity from, String videoId, VideoBean video, String fromWhere, String cateId, String subCateId, ImageView imageView) {
        // Runs before startActivity, so the cover is already stored when the detail screen reads
        // it. A null imageView leaves any earlier coverBitmap in place.
        getCoverThumbnailFromImageView(imageView);
        Intent videoIntent = new Intent(from, TestActivity.class);
        videoIntent.putExtra("video_id", videoId);
        videoIntent.putExtra("video", video);
        videoIntent.putExtra("video_from", fromWhere);
        videoIntent.putExtra("key_cate_id", cateId);
        videoIntent.putExtra("key_sub_cate_id", subCateId);
        from.startActivity(videoIntent);
    }

    public static void login(BaseMagicActivity magicActivity) {
        LoginDialogFragment page = new LoginDialogFragment();
        page.show(magicActivity.getSupportFragmentManager(), LoginDialogFragment.class.getSimpleName());
    }

    public static void startUserPage(Activity from, String id, String userName) {
        Intent userPage = new Intent(from, UserInfoMagicActivity.class);
        userPage.putExtra("key_id", id);
        userPage.putExtra("key_title", userName);
        from.startActivity(userPage);
    }

    public static void startWeb(Activity from, String url) {
        Intent webActivity = new Intent(from, WebViewActivity.class);
        webActivity.putExtra("url", url);
        from.startActivity(webActivity);
    }

    /**
     * BitmapDrawable gives back its own backing bitmap, not a copy. ColorDrawable is rendered with
     * a 10x10 fallback size. StateListDrawable recurses on its current state's drawable, which
     * returns null if there is none. Any other drawable falls back to screen width by a 16:9
     * height; for example, 1080 px gives 1080*9/16 = 607.
     */
    public static Bitmap getBitmap(Resources resources, Drawable drawable) {
        if (drawable == null || resources == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            return getBitmap(drawable, 10, 10, Bitmap.Config.RGB_565);
        } else if (drawable instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            return getBitmap(resources, stateListDrawable.getCurrent());
        }
        int defaultWidth = resources.getDisplayMetrics().widthPixels;
        int defaultHeight = defaultWidth * 9 / 16;
        return getBitmap(drawable, defaultWidth, defaultHeight, Bitmap.Config.RGB_565);
    }

    public static Bitmap getBitmap(Drawable drawable, int defaultWidth, int defaultHeight, Bitmap.Config config) {
        if (drawable == null) {
            return null;
        }
        // Picks the size in this order: intrinsic size, then current bounds, then the given
        // defaults. For example, a drawable with intrinsic size -1 and empty bounds is drawn at
        // defaultWidth x defaultHeight.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            width = drawable.getBounds().width();
            height = drawable.getBounds().height();
            if (width <= 0 || height <= 0) {
                width = defaultWidth;
                height = defaultHeight;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Leaves the drawable's bounds set to the bitmap size after the call returns.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void getCoverThumbnailFromImageView(ImageView imageView) {
        if (imageView != null) {
            // Takes the filter off so a tint is not drawn into the captured cover, then puts the
            // same filter back on the view.
            ColorFilter colorFilter = imageView.getColorFilter();
            imageView.clearColorFilter();
            Resources resources = imageView.getResources();
            Drawable drawable = imageView.getDrawable();
            coverBitmap = getBitmap(resources, drawable);
            imageView.setColorFilter(colorFilter);
        }
    }

    public static void setCoverThumbnailToImageViews(ImageView... imageViews) {
        // Does nothing if no cover is pending or it was recycled. Null entries in imageViews are
        // skipped, and each other view is made visible and given the same bitmap.
        final Bitmap bitmap = coverBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        for (ImageView imageView : imageViews) {
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            }
        }
        // Cleared after use, so a second call shows nothing until another cover is captured.
        coverBitmap = null;
    }

    /**
     * String codes "1" to "4" passed as fromWhere, which is sent in the "video_from" extra.
     */
    public static class VideoFrom {
        public static final String JX = "1";
        public static final String TJ = "2";
        public static final String DP = "3";
        public static final String CATE = "4";
    }
}
