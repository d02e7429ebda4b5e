/*
 * Bottom dialog that shares a web page to WEIXIN or WEIXIN_CIRCLE and offers a video intro entry
 * and an optional delete entry. setData must run before any click, because it stores the content,
 * image, title and url that generateBody reads, plus the listener and activity used later. A share
 * click builds a TYPE_WEB ShareBody, passes it to ShareManager with the shared callback and closes
 * the dialog. The intro and delete clicks close the dialog and then forward to
 * OnShareDialogListener.
 */
package com.talvitec.phonelive.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.utils.BaseUtil;
import com.dorrono.libs.vmshare.PlatformConstant;
import com.dorrono.libs.vmshare.ShareManager;
import com.dorrono.libs.vmshare.share.IShare;
import com.dorrono.libs.vmshare.share.ShareBody;
import com.dorrono.libs.vmshare.share.ShareCallback;

public class ShareDialog extends Dialog {

    @BindView(R.id.dialog_video_delete)
    View mVideoDeleteView;

    private boolean withDelete;
    private OnShareDialogListener listener;
    private Activity activity;
    private String content;
    private String imageUrl;
    private String title;
    private String url;


    public ShareDialog(@NonNull Context context) {
        super(context, R.style.ShareDialogStyle);
        setContentView(R.layout.dialog_share);
        ButterKnife.bind(this, this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = BaseUtil.getScreenWidth(getContext());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, wrap-content height and bottom gravity pin the dialog to the bottom edge;
        // the back key or a touch outside closes it.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setData(String content, String imageUrl, String title, String url, boolean withDelete, OnShareDialogListener listener, Activity activity) {
        this.activity = activity;
        this.content = content;
        this.imageUrl = imageUrl;
        this.title = title;
        this.url = url;
        this.withDelete = withDelete;
        this.listener = listener;

        // GONE takes the delete row out of the layout entirely when withDelete is false.
        mVideoDeleteView.setVisibility(withDelete ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.dialog_share_cancel)
    void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.dialog_video_intro)
    void onVideoIntroClick() {
        dismiss();
        // listener is null until setData has run.
        listener.onVideoAboutClick();
    }

    @OnClick(R.id.dialog_video_delete)
    void onVideoDeleteClick() {
        dismiss();
        listener.onVideoDeleteClick();
    }

    @OnClick(R.id.dialog_share_wx)
    void wechatShare(TextView textView) {
        ShareBody body = generateBody();
        share(PlatformConstant.WEIXIN, body);
        dismiss();
    }

    @OnClick(R.id.dialog_share_wx_circle)
    void wecharCircleShare(TextView textView) {
        ShareBody body = generateBody();
        share(PlatformConstant.WEIXIN_CIRCLE, body);
        dismiss();
    }

    /**
     * A new body is built from the current fields on every call, so a later setData changes what
     * the next share sends.
     */
    private ShareBody generateBody() {
        ShareBody body = new ShareBody(ShareBody.TYPE_WEB);
        body.setContent(content);
        body.setImageUrl(imageUrl);
        body.setTitle(title);
        body.setUrl(url);
        return body;
    }

    private void share(PlatformConstant platform, ShareBody body) {
        IShare share = ShareManager.newShareInstance();
        // The activity given to setData is passed to the share library, and callback receives the
        // outcome.
        share.share(activity, platform, body, callback);
        dismiss();
    }

    /**
     * Success shows a toast and closes the dialog, failure shows only a toast, and cancellation
     * does nothing.
     */
    private ShareCallback callback = new ShareCallback() {

        @Override
        public void onSuccess(PlatformConstant platformConstant) {
            toast("分享成功");
            dismiss();

        }

        @Override
        public void onFail(PlatformConstant platformConstant) {
            toast("分享失败");

        }

        @Override
        public void onCancel(PlatformConstant platformConstant) {

        }
    };

    private void toast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Implemented by whoever calls setData, to handle the intro and delete entries; both methods
     * are called after the dialog has been dismissed.
     */
    public interface OnShareDialogListener {

        void onVideoAboutClick();

        void onVideoDeleteClick();
    }
}
