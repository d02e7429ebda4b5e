/*
 * Loads share images and turns them into forms ready for sharing, with each step wrapped in an
 * RxJava Observable. A source string becomes a Bitmap through Glide for URLs or BitmapFactory for
 * file paths. A Bitmap can then become a JPEG thumbnail byte array under 32 KB, or a full-quality
 * JPEG file in ShareManager.sShareDir whose path is emitted. Each observable emits at most one
 * value or one error and does not call onComplete. The work runs on a new Thread or a Glide
 * callback, so items arrive off the subscribing thread unless the caller adds schedulers.
 */
package com.dorrono.libs.vmshare.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorrono.libs.vmshare.ShareManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NSShareUtil {

    private static final int THUMB_SIZE = 32; // 缩略图大小上限，单位KB
    /**
     * Target thumbnail height in pixels; the width is derived from it so the aspect ratio is kept.
     */
    private static final int THUMB_HEIGHT = 251;


    public static Observable<Bitmap> getBitmapFromString(final Activity activity,final String resource){
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Bitmap> emitter) throws Throwable {
                // Null or empty input fails at once, before Glide or the decoder is touched.
                if(TextUtils.isEmpty(resource)){
                    emitter.onError(new Exception("resoure is empty"));
                    return;
                }
                // Any string starting with "http" takes the Glide branch, so https URLs match on
                // the first test; everything else is treated as a local file path.
                boolean isHttpUrl = resource.startsWith("http") || resource.startsWith("https");
                if(isHttpUrl) {
                    // Glide is bound to the activity's lifecycle, so if the activity is destroyed
                    // before loading finishes, neither callback may fire and the observable stays
                    // silent.
                    Glide.with(activity)
                            .asBitmap()
                            .load(resource)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    emitter.onNext(resource);
                                }

                                // Left empty because the emitted Bitmap is handed to the
                                // subscriber and nothing here holds on to it.
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    emitter.onError(new Exception("glide load failed"));
                                }
                            });
                }else{
                    //本地文件
                    new Thread(()->{
                        try {
                            // decodeFile returns null instead of throwing when the path is missing
                            // or not an image; the check below turns that into an error.
                            Bitmap bmpFromPath = BitmapFactory.decodeFile(resource);
                            if(bmpFromPath == null){
                                throw new IllegalArgumentException("bitmap from path is null");
                            }else{
                                emitter.onNext(bmpFromPath);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            emitter.onError(e);
                        }

                    }).start();

                }
            }
        });
    }


    /**
     * 压缩Bitmap为ByteArray
     */
    public static Observable<byte[]> compressBmpToByteArray(Bitmap resource) {
        return Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<byte[]> emitter) throws Throwable {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] content;
                        try {
                            // The result is always a JPEG scaled to THUMB_HEIGHT and compressed
                            // until it is at most THUMB_SIZE KB (32 × 1024 = 32768 bytes).
                            Bitmap thumb = resource;
                            int oW = resource.getWidth();
                            int oH = resource.getHeight();
                            if (oH != THUMB_HEIGHT) {
                                // Integer math keeps the ratio, for example 1000×500 gives 1000 ×
                                // 251 / 500 = 502, so the thumbnail is 502×251.
                                int newW = oW * THUMB_HEIGHT / oH; //按比例调整
                                thumb = Bitmap.createScaledBitmap(resource, newW, THUMB_HEIGHT, true);
                            }
                            // 压缩调整清晰度
                            ByteArrayOutputStream baos = new ByteArrayOutputStream(); //字节长度输出流
                            int preQuality = 100; //从100开始压缩
                            // The quality steps are 100, 95, …, 0, so at most 21 compress passes
                            // happen in all.
                            thumb.compress(Bitmap.CompressFormat.JPEG, preQuality, baos);
                            //如果满足大小限制就终止循环
                            while (baos.size() > THUMB_SIZE * 1024 && preQuality > 0){
                                baos.reset();
                                // The quality stops at 0; if even that does not fit 32 KB, the
                                // quality-0 thumbnail is kept.
                                preQuality = preQuality - 5;
                                thumb.compress(Bitmap.CompressFormat.JPEG, preQuality, baos);
                            }
                            // Only the scaled copy made here is recycled; the caller's Bitmap
                            // stays usable.
                            if(thumb != resource){
                                thumb.recycle();
                            }
                            content = baos.toByteArray();
                            baos.close();
                        }catch (Exception e){
                            e.printStackTrace();
                            emitter.onError(e);
                            return;
                        }
                        // An empty output is reported as an error instead of being emitted.
                        if(content.length == 0){
                            emitter.onError(new Exception("bitmap size = 0"));
                        }else{
                            emitter.onNext(content);
                        }

                    }
                }).start();
            }
        });

    }




    /**
     * 把bitmap以jpg格式写入分享目录下的文件，并发送文件路径
     * @param bitmap 不能为null
     */
    public static Observable<String> writeToFile(@NonNull  Bitmap bitmap){

       return Observable.create(emitter -> {
           new Thread(()->{
               ByteArrayOutputStream bos = null;
               OutputStream out = null;
               try {
                   bos = new ByteArrayOutputStream();
                   // Quality 100 with no size limit, unlike the thumbnail path; the whole JPEG is
                   // buffered in memory before it is written out.
                   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                   // The file name is the current time in milliseconds, so names only differ
                   // between writes made in different milliseconds.
                   File file = new File(ShareManager.sShareDir, System.currentTimeMillis() + ".jpg");
                   out = new FileOutputStream(file);
                   bos.writeTo(out);
                   emitter.onNext(file.getAbsolutePath());
               }catch (Exception e){
                   e.printStackTrace();
                   emitter.onError(e);
               }finally {
                   // Close failures are only logged, so the emitted path or error already sent is
                   // not changed by them.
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
           }).start();
       });
    }

    /**
     * True only for the MEDIA_MOUNTED state; a read-only mount or any other state gives false.
     */
    public static boolean isSDCardExist()//檢測sdcard是否存在
    {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }
}
