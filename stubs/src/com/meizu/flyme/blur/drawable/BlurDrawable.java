// Stand-in for Meizu Flyme's BlurDrawable, which exists only on Flyme devices. sDrawBlurRectMethod
// is the Flyme-only blur drawing method of Canvas, looked up by reflection; it is null on any
// other system, which is how callers tell Flyme apart.
package com.meizu.flyme.blur.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.lang.reflect.Method;

public class BlurDrawable {
    public static Method sDrawBlurRectMethod;

    static {
        try {
            sDrawBlurRectMethod = Canvas.class.getMethod("drawBlurRect", RectF.class, float.class, Paint.class);
        } catch (Exception e) {
            sDrawBlurRectMethod = null;
        }
    }
}
