/*
 * Finds a folder for saved media, using the app's external media directory on API 21+ and the
 * public Movies directory otherwise, in both cases under a "czb" subfolder that is created on
 * demand. It also builds file URIs, asks the media scanner to index a file, checks whether
 * external storage is mounted, and writes a Bitmap as a JPEG. The write reports the saved path or
 * the error through a Promise locker rather than a return value.
 */
package com.talvitec.phonelive.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import me.galterix.utils.async.Promise;

public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();

    private static final String ALBUM = "czb";

    /**
     * The API 21+ lookup returns null when no external media directory is available, and the
     * public Movies folder is then used instead.
     */
    public static File getMediaDownloadDir(Context context) {
        File dir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dir = getMediaDownloadDirAPI21(context);
        } else {
            dir = getMediaDownloadDirBase(context);
        }
        if (dir == null) {
            dir = getMediaDownloadDirBase(context);
        }
        return dir;
    }

    private static File getMediaDownloadDirBase(Context context) {
        File dirPublic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);//公用的目录
        if (dirPublic == null)
            return null;
        File dirAlbum = new File(dirPublic, ALBUM);//应用的目录
        // mkdirs returns false both when the folder exists and when it cannot be made; the result
        // is not checked, so callers receive the path either way.
        dirAlbum.mkdirs();
        return dirAlbum;
    }

    @TargetApi(21)
    private static File getMediaDownloadDirAPI21(Context context) {
        File[] dirs = context.getApplicationContext().getExternalMediaDirs();
        File dirPublic = null;
        if (dirs == null || dirs.length == 0)
            return null;
        // Entries in the array can be null when a storage volume is unavailable, so the first
        // non-null one is taken.
        for (File dir : dirs) {
            if (dir != null) {
                dirPublic = dir;
                break;
            }
        }
        if (dirPublic != null) {//公用的目录
            dirPublic = new File(dirPublic, ALBUM);//应用的目录
            dirPublic.mkdirs();
        }
        return dirPublic;
    }

    /**
     * Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI asks the media scanner to
     * index it so it shows in galleries.
     */
    public static void scanFile(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public static Uri getDownloadFileLocalUri(File dirAlbum, String fileName) {
        File file = new File(dirAlbum, fileName);
        return Uri.fromFile(file);
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static void writeToFile(Context ctx, Promise.Locker<String> locker, File dirSdk, Bitmap bitmap) {
        ByteArrayOutputStream bos = null;
        OutputStream out = null;
        try {
            bos = new ByteArrayOutputStream();
            // The JPEG is encoded at quality 100 into memory before any file is opened, so a
            // compression failure leaves no empty file behind.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // Recycling here frees the caller's bitmap, which cannot be drawn or reused after this
            // call.
            bitmap.recycle();
            // Names the file <current millis>.jpg, so two writes within the same millisecond would
            // target the same file.
            File file = new File(dirSdk, System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            bos.writeTo(out);
            // The locker is resolved with the absolute path before the streams are closed in
            // finally, and any exception on the way rejects it instead.
            locker.resolve(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            locker.reject(e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
