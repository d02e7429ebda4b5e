package com.talvitec.phonelive.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.format.Formatter;

import java.io.File;
import java.util.Locale;

/**
 * Screen, unit, file and text helpers shared by the screens.
 */
public class BaseUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A file of the given name in the app's own pictures folder (internal files when no external
     * storage); camera, album and crop results are written there.
     */
    public static File getPhotoFile(Context context, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * The file path behind a file: or MediaStore content: uri, or null when it has none.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Filters for a money field in yuan: at most two digits after the decimal point, e.g. "12.5"
     * and "12.50" are accepted, "12.505" is refused.
     */
    public static InputFilter[] getMoneyFormat() {
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            int point = result.indexOf('.');
            if (point >= 0 && (result.length() - point - 1 > 2 || result.indexOf('.', point + 1) >= 0)) {
                return "";
            }
            return null;
        };
        return new InputFilter[]{filter};
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour: 75.4 gives "01:15", 3725 gives "1:02:05".
     */
    public static String makeReadableDuration(double seconds) {
        long total = Math.round(seconds);
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Bytes as the system shows file sizes, e.g. "1.2 MB".
     */
    public static String makeReadableFileSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }
}
