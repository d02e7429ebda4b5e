/*
 * Keeps one instance for the whole process. getVideos maps each row of MediaStore's external video
 * table to a LocalVideo. getVideoThumbnail tries the system thumbnail first, then decodes a frame
 * from the file's path, then falls back to a 1x1 bitmap. Errors are printed and swallowed, so
 * callers get a list or a bitmap rather than an exception.
 */
package com.talvitec.phonelive.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;

import com.talvitec.phonelive.bean.LocalVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's videos and their thumbnails from MediaStore. Both calls block: run them off
 * the main thread.
 */
public class FileManager {

    private static FileManager sInstance;

    private final Context mContext;

    private FileManager(Context context) {
        // Only the application context is kept, so the singleton never holds on to the activity
        // that first asked for it.
        mContext = context.getApplicationContext();
    }

    /**
     * synchronized stops two threads from each creating an instance on the first call.
     */
    public static synchronized FileManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileManager(context);
        }
        return sInstance;
    }

    /**
     * Every video MediaStore knows, newest first; empty when there are none or no access.
     */
    public List<LocalVideo> getVideos() {
        List<LocalVideo> list = new ArrayList<>();
        // The order of these columns fixes the indexes read below: 0 id, 1 path, 2 duration, 3
        // size.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            // ContentResolver.query can return null instead of a cursor.
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                // MediaStore gives DURATION in milliseconds and SIZE in bytes.
                list.add(new LocalVideo(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3)));
            }
        } catch (Exception e) {
            // If an exception such as a missing storage permission stops the loop partway, the
            // rows already added are still returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The video's thumbnail from MediaStore, else one made from the file; never null (a blank
     * bitmap when neither can be had), since the holder emits it through RxJava.
     */
    public Bitmap getVideoThumbnail(long id) {
        ContentResolver resolver = mContext.getContentResolver();
        Bitmap bitmap = null;
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        try {
            // ContentResolver.loadThumbnail exists only from API 29. Older systems use the
            // Thumbnails table.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bitmap = resolver.loadThumbnail(uri, new Size(320, 320), null);
            } else {
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Second try: read the file path for this id and decode a frame from the file.
        if (bitmap == null) {
            String path = null;
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (path != null) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            }
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }
}
