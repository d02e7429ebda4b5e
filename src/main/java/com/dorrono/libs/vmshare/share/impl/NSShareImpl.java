/*
 * Sends share content to QQ, QZone, Weibo, the WeChat session and the WeChat timeline through each
 * platform's SDK, and reports the result to a single ShareCallback on the main thread. share()
 * stores the platform and callback in fields, registers for WeChat events, and builds a
 * platform-specific payload, loading images with RxJava for Weibo and WeChat. It then posts the
 * SDK call to a main-looper Handler. Results return through the QQ IUiListener, the Weibo
 * WbShareCallback (reached only via handleActivityResult) and onWXShare, and all three end in
 * performComplete, performError or performCancel. Because platform, listener and the sharing flag
 * are instance fields that each share() call overwrites, one instance tracks only its latest
 * share.
 */
package com.dorrono.libs.vmshare.share.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorrono.libs.vmshare.NSShareEventManager;
import com.dorrono.libs.vmshare.NSWXCallbackData;
import com.dorrono.libs.vmshare.PlatformConstant;
import com.dorrono.libs.vmshare.ShareManager;
import com.dorrono.libs.vmshare.share.IShare;
import com.dorrono.libs.vmshare.share.ShareBody;
import com.dorrono.libs.vmshare.share.ShareCallback;
import com.dorrono.libs.vmshare.utils.NSShareUtil;
import com.dorrono.libs.vmshare.utils.ShareLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;

public class NSShareImpl implements IShare, NSShareEventManager.NSShareWXEvent {
    private static final String TAG = NSShareImpl.class.getSimpleName();

    /**
     * Used for the Weibo install check and its toast, so it must stay valid while this object is
     * in use.
     */
    private Context mContext;
    /**
     * Platform of the latest share(); handleActivityResult picks its SDK from this value, and the
     * perform* methods pass it to the listener.
     */
    private PlatformConstant mPlatformConstant;
    /**
     * Set true by share() and cleared only by reset() after a callback is delivered; while false,
     * handleActivityResult ignores every result.
     */
    private boolean mIsShareing;
    /**
     * Created only once a Weibo message is ready to send, so it stays null while an image is still
     * loading.
     */
    private WbShareHandler mWbShareHandler;
    /**
     * Bound to the main looper, so every SDK call and every callback posted through it runs on the
     * UI thread, whatever thread called share().
     */
    private Handler handler;
    /**
     * When null, the perform* methods drop the result and skip reset().
     */
    private ShareCallback listener;

    /**
     * Serves both as the listener passed to shareToQQ/shareToQzone and as the listener given to
     * Tencent.onActivityResultData.
     */
    private IUiListener mQQShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            performComplete();
        }

        @Override
        public void onError(UiError uiError) {
            performError();
        }

        @Override
        public void onCancel() {
            performCancel();
        }
    };
    /**
     * Invoked only when handleActivityResult forwards a Weibo result intent through
     * doResultIntent.
     */
    private WbShareCallback mWbShareCallback = new WbShareCallback() {
        @Override
        public void onWbShareSuccess() {
            performComplete();
        }

        @Override
        public void onWbShareCancel() {
            performCancel();
        }

        @Override
        public void onWbShareFail() {
            performError();
        }
    };

    public NSShareImpl(Context context) {
        this.mContext = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posted work is dropped and WeChat events no longer reach it; a share still loading its image
     * is sent when the image arrives, with no callback.
     */
    public void destroy() {
        unRegister();
        mWbShareHandler = null;
        mPlatformConstant = null;
        handler.removeCallbacksAndMessages(null);
        // With the listener gone, any later perform* run skips reset(), so mIsShareing keeps its
        // current value.
        listener = null;
    }

    /**
     * Each of the five platform shortcuts fixes the platform and delegates to share(), so all
     * payload building happens there.
     */
    @Override
    public void shareQQ(Activity activity, ShareBody shareBody, ShareCallback shareCallback) {
        share(activity, PlatformConstant.QQ, shareBody, shareCallback);
    }

    @Override
    public void shareSina(Activity activity, ShareBody shareBody, ShareCallback shareCallback) {
        share(activity, PlatformConstant.SINA, shareBody, shareCallback);
    }

    @Override
    public void shareQZone(Activity activity, ShareBody shareBody, ShareCallback shareCallback) {
        share(activity, PlatformConstant.QZONE, shareBody, shareCallback);
    }

    @Override
    public void shareWechat(Activity activity, ShareBody shareBody, ShareCallback shareCallback) {
        share(activity, PlatformConstant.WEIXIN, shareBody, shareCallback);
    }

    @Override
    public void shareWechatCircle(Activity activity, ShareBody shareBody, ShareCallback shareCallback) {
        share(activity, PlatformConstant.WEIXIN_CIRCLE, shareBody, shareCallback);
    }

    /**
     * QQ and QZone let the Tencent SDK decide from the request code whether the result is theirs.
     * Weibo forwards the intent whatever the request code is. WeChat platforms always return
     * false, because their results arrive through onWXShare instead.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mIsShareing) return false;

        if (mPlatformConstant == PlatformConstant.QQ || mPlatformConstant == PlatformConstant.QZONE) {
            return Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
        } else if (mPlatformConstant == PlatformConstant.SINA) {
            // If the Weibo image is still being loaded or written, no handler exists yet and the
            // result is not consumed.
            if (mWbShareHandler != null) {
                mWbShareHandler.doResultIntent(data, mWbShareCallback);
                return true;
            }
        }
        return false;
    }

    /**
     * A null body returns with no callback. Otherwise the fields are set first, so every early
     * error path below can still report through the new listener. The registration made here is
     * undone only by onWXShare or destroy(), even for non-WeChat platforms.
     */
    @Override
    public void share(Activity activity, PlatformConstant platform, ShareBody shareBody, ShareCallback shareCallback) {
        if (shareBody == null) return;
        mIsShareing = true;
        mPlatformConstant = platform;
        listener = shareCallback;
        register();
        int shareType = shareBody.getShareType();
        if(mPlatformConstant == PlatformConstant.QQ) {
            // Checked before building the bundle; performError is posted and reaches the listener
            // set just above.
            if (ShareManager.sTencent == null) {
                ShareLog.e(TAG, "sTencent 未赋值");
                performError();
                return;
            }
            Bundle shareQQParams = new Bundle();
            // Images use one request type with a local image path. Web and text use another with
            // title, target URL, summary and image URL. Any other type sends a bundle without a
            // request type.
            if(shareType == ShareBody.TYPE_IMAGE) {
                shareQQParams.putInt("req_type", 5);
                shareQQParams.putString("imageLocalUrl", getImageUrl(shareType, shareBody));
            } else if(shareType == ShareBody.TYPE_WEB || shareType == ShareBody.TYPE_TEXT) {
                shareQQParams.putInt("req_type", 1);
                shareQQParams.putString("title", shareBody.getTitle());
                shareQQParams.putString("targetUrl", shareBody.getUrl());
                shareQQParams.putString("summary", shareBody.getContent());
                shareQQParams.putString("imageUrl", shareBody.getImageUrl());
            }
            // Posted so the SDK starts its Activity from the main looper.
            handler.post(() -> {
                ShareManager.sTencent.shareToQQ(activity, shareQQParams, mQQShareListener);
            });
        } else if(mPlatformConstant == PlatformConstant.QZONE) {
            if (ShareManager.sTencent == null) {
                ShareLog.e(TAG, "sTencent 未赋值");
                performError();
                return;
            }
            // QZone uses the same request type for every share type. TYPE_TEXT adds nothing beyond
            // it, and types not listed here send only that type.
            Bundle shareQQParams = new Bundle();
            shareQQParams.putInt("req_type", 1);
            if(shareType == ShareBody.TYPE_IMAGE) {
                shareQQParams.putString("imageLocalUrl", getImageUrl(shareType, shareBody));
            } else if(shareType == ShareBody.TYPE_WEB) {
                shareQQParams.putString("title", shareBody.getTitle());
                shareQQParams.putString("targetUrl", shareBody.getUrl());
                shareQQParams.putString("summary", shareBody.getContent());
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(shareBody.getImageUrl());
                // QZone takes the image URL as a one-element string list, unlike the single string
                // used for QQ.
                shareQQParams.putStringArrayList("imageUrl", imageUrls);
            }
            handler.post(()-> {
                ShareManager.sTencent.shareToQzone(activity, shareQQParams, mQQShareListener);
            });
        } else if(mPlatformConstant == PlatformConstant.SINA) {
            // The install check runs before any image loading. The error callback is posted, so
            // the toast is shown before the listener runs.
            if (!WbSdk.isWbInstall(mContext)) {
                performError();
                Toast.makeText(mContext, "请安装新浪客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            // Filled in by one of the branches below. For image and web types it is captured by
            // the async subscriber and completed only after the image is written.
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            if (shareType == ShareBody.TYPE_IMAGE) {
                String imageUrl = getImageUrl(shareType, shareBody);
                // The image is loaded into a Bitmap, written to a file, and the file path is given
                // to ImageObject. Both scheduler calls target the main thread, so the subscriber
                // touches fields on the UI thread.
                NSShareUtil.getBitmapFromString(activity, imageUrl)
                        .flatMap(new Function<Bitmap, Observable<String>>() {
                            @Override
                            public Observable<String> apply(Bitmap bitmap) throws Throwable {
                                return NSShareUtil.writeToFile(bitmap);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Throwable {
                                ImageObject imageObject = new ImageObject();
                                imageObject.imagePath = s;
                                weiboMessage.imageObject = imageObject;
                                // The handler is created only here, after the file exists, so
                                // handleActivityResult returns false until this point.
                                mWbShareHandler = new WbShareHandler(activity);
                                mWbShareHandler.registerApp();
                                handler.post(()-> {
                                    mWbShareHandler.shareMessage(weiboMessage, true);
                                });
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                throwable.printStackTrace();
                                performError();
                            }
                        });
            } else if (shareType == ShareBody.TYPE_WEB) {
                // Only the content text and the image go into the Weibo message; the title and URL
                // are not set.
                TextObject textObject = new TextObject();
                textObject.text = shareBody.getContent();
                weiboMessage.textObject = textObject;
                // For TYPE_WEB, getImageUrl returns the body's image URL and ignores any image
                // path.
                String imageUrl = getImageUrl(shareType, shareBody);
                NSShareUtil.getBitmapFromString(activity, imageUrl)
                        .flatMap(new Function<Bitmap, Observable<String>>() {
                            @Override
                            public Observable<String> apply(Bitmap bitmap) throws Throwable {
                                return NSShareUtil.writeToFile(bitmap);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Throwable {
                                ImageObject imageObject = new ImageObject();
                                imageObject.imagePath = s;
                                weiboMessage.imageObject = imageObject;
                                mWbShareHandler = new WbShareHandler(activity);
                                mWbShareHandler.registerApp();
                                handler.post(()-> {
                                    mWbShareHandler.shareMessage(weiboMessage, true);
                                });
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                throwable.printStackTrace();
                                performError();
                            }
                        });
            } else if (shareType == ShareBody.TYPE_TEXT) {
                // Text needs no image loading, so the handler is created and the send is posted
                // synchronously within share().
                TextObject textObject = new TextObject();
                textObject.text = shareBody.getContent();
                weiboMessage.textObject = textObject;

                mWbShareHandler = new WbShareHandler(activity);
                mWbShareHandler.registerApp();
                handler.post(()-> {
                    mWbShareHandler.shareMessage(weiboMessage, true);
                });
            }
        } else if(mPlatformConstant == PlatformConstant.WEIXIN) {
            // Checked at share time; doShareToWX later reads the same static field again when its
            // post runs.
            if (ShareManager.sWxApi == null) {
                ShareLog.e(TAG, "sWxApi = null when doShareToWX");
                performError();
                return;
            }
            // The Bitmap goes straight into WXImageObject, with no file written, unlike the Weibo
            // path.
            if (shareType == ShareBody.TYPE_IMAGE) {
                String imageUrl = getImageUrl(shareType, shareBody);
                NSShareUtil.getBitmapFromString(activity, imageUrl).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Throwable {
                        WXImageObject imgObj = new WXImageObject(bitmap);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // Each request gets a type prefix plus the current time, so consecutive
                        // shares carry different transaction strings.
                        req.transaction = buildTransaction("img");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        doShareToWX(req);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        performError();
                    }
                });
            } else if (shareType == ShareBody.TYPE_WEB) {
                // The thumbnail always comes from getImageUrl(), never the image path, and is
                // compressed to bytes for thumbData.
                NSShareUtil.getBitmapFromString(activity, shareBody.getImageUrl())
                        .flatMap(new Function<Bitmap, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> apply(Bitmap bitmap) throws Throwable {
                                return NSShareUtil.compressBmpToByteArray(bitmap);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] bytes) throws Throwable {
                        WXWebpageObject webpageObj = new WXWebpageObject();
                        webpageObj.webpageUrl = shareBody.getUrl();
                        WXMediaMessage msg = new WXMediaMessage(webpageObj);
                        msg.title = shareBody.getTitle();
                        msg.description = shareBody.getContent();
                        msg.thumbData = bytes;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        doShareToWX(req);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        performError();
                    }
                });
            } else if (shareType == ShareBody.TYPE_TEXT) {
                // The content is set both as the text object's text and as the message
                // description.
                WXTextObject textObj = new WXTextObject();
                textObj.text = shareBody.getContent();
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                msg.description = shareBody.getContent();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("text");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                doShareToWX(req);
            }
        } else if(mPlatformConstant == PlatformConstant.WEIXIN_CIRCLE) {
            if (ShareManager.sWxApi == null) {
                ShareLog.e(TAG, "sWxApi = null when doShareToWX");
                performError();
                return;
            }
            if (shareType == ShareBody.TYPE_IMAGE) {
                String imageUrl = getImageUrl(shareType, shareBody);
                NSShareUtil.getBitmapFromString(activity, imageUrl).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Throwable {
                        WXImageObject imgObj = new WXImageObject(bitmap);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("img");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        doShareToWX(req);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        performError();
                    }
                });
            } else if (shareType == ShareBody.TYPE_WEB) {
                NSShareUtil.getBitmapFromString(activity, shareBody.getImageUrl())
                        .flatMap(new Function<Bitmap, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> apply(Bitmap bitmap) throws Throwable {
                                return NSShareUtil.compressBmpToByteArray(bitmap);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] bytes) throws Throwable {
                        WXWebpageObject webpageObj = new WXWebpageObject();
                        webpageObj.webpageUrl = shareBody.getUrl();
                        WXMediaMessage msg = new WXMediaMessage(webpageObj);
                        msg.title = shareBody.getTitle();
                        msg.description = shareBody.getContent();
                        msg.thumbData = bytes;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        doShareToWX(req);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        performError();
                    }
                });
            } else if (shareType == ShareBody.TYPE_TEXT) {
                WXTextObject textObj = new WXTextObject();
                textObj.text = shareBody.getContent();
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                msg.description = shareBody.getContent();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("text");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                doShareToWX(req);
            }
        }
    }

    /**
     * Called by NSShareEventManager for WeChat results. Unregistering first means one registration
     * yields at most one event here. Status 0 maps to success and 2 to cancel; any other value,
     * such as 1, maps to failure.
     */
    @Override
    public void onWXShare(NSWXCallbackData event) {
        unRegister();
        int status = event.status;
        if (status == ShareCallback.STATUS_SUCCESS) {
            performComplete();
        } else if (status == ShareCallback.STATUS_CANCEL) {
            performCancel();
        } else {
            performError();
        }
    }

    /**
     * The callback is posted, so it always runs on the main thread after the current work. The
     * platform is read when the post runs, not when it was queued. reset() clears only the sharing
     * flag; the listener and platform stay set.
     */
    private void performComplete() {
        handler.post(() -> {
            if (listener != null) {
                listener.onSuccess(mPlatformConstant);
                reset();
            }
        });
    }

    /**
     * Reached from SDK errors, the null-SDK checks, the missing Weibo client and failed image
     * loads. It posts a failure callback in the same way as performComplete.
     */
    private void performError() {
        handler.post(() -> {
            if (listener != null) {
                listener.onFail(mPlatformConstant);
                reset();
            }
        });
    }

    /**
     * Posts a cancel callback in the same way as performComplete.
     */
    private void performCancel() {
        handler.post(() -> {
            if (listener != null) {
                listener.onCancel(mPlatformConstant);
                reset();
            }
        });
    }


    /**
     * Posted so sendReq runs on the main looper after any work already queued.
     */
    private void doShareToWX(SendMessageToWX.Req req) {
        handler.post(() -> {
            ShareManager.sWxApi.sendReq(req);
        });
    }

    /**
     * The type prefix is followed by epoch millis, so "img" at 12345 ms gives "img12345". A null
     * type yields the digits alone.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Adds this instance to NSShareEventManager so WeChat results reach onWXShare.
     */
    private void register() {
        NSShareEventManager.get().registerNSShareEvent(this);
    }

    private void unRegister() {
        NSShareEventManager.get().unRegisterNSShareEvent(this);
    }

    /**
     * Only TYPE_IMAGE prefers a non-empty local image path over the image URL. A TYPE_IMAGE body
     * with both set yields the path, one with only a URL yields the URL, and every other type
     * yields the URL.
     */
    private String getImageUrl(int shareType, ShareBody shareBody) {
        String s = shareBody.getImageUrl();
        if (shareType == ShareBody.TYPE_IMAGE) {
            if (!TextUtils.isEmpty(shareBody.getImagePath()))
                s = shareBody.getImagePath();
            else
                s = shareBody.getImageUrl();
        }
        return s;
    }

    /**
     * Clearing the flag makes handleActivityResult ignore results until the next share() call sets
     * it again.
     */
    private void reset() {
        mIsShareing = false;
    }
}
