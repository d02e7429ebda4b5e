/*
 * Collects a user's real-name verification: name, ID number, phone with an SMS code, photos of
 * both ID card sides, and agreement to the terms. Tapping a card image sets mPickingSide and
 * offers camera or album. SelectPictureModule then calls onPictureChosen, which shows the picture
 * and calls uploadIdentifier; that gets an upload key and token, uploads the file, and on success
 * stores the key as that side's image URL. A failed upload turns the progress label into a retry
 * button. onSubmit posts only when every field is filled and both keys are set; on success it
 * marks the cached user as verified and returns RESULT_OK.
 */
package com.talvitec.phonelive.activity;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.BaseUtil;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.utils.NavigationUtil;
import com.talvitec.phonelive.utils.ResUtil;
import com.talvitec.phonelive.utils.UploadFileUtil;

import java.util.HashMap;
import java.util.Map;

import me.galterix.sbeauty.permissions.PermissionModule;
import me.galterix.sbeauty.picture.SelectPictureModule;
import me.galterix.utils.async.resolver.DoneResolver;

public class VerifiedMagicActivity extends BaseMagicActivity implements SelectPictureModule.OnPictureChosenCallback {

    @BindView(R.id.verify_name)
    EditText mNameView;

    @BindView(R.id.verify_name_id)
    EditText mIdView;

    @BindView(R.id.verify_phone)
    EditText mPhoneView;

    @BindView(R.id.verify_sms)
    EditText mSmsView;

    /**
     * Its selected state serves as the agreement checkbox: onAgreeClick toggles it and onSubmit
     * requires it.
     */
    @BindView(R.id.verify_agree_icon)
    ImageView mAgreeIcon;

    @BindView(R.id.verify_front)
    ImageView mFrontView;

    @BindView(R.id.verify_back)
    ImageView mBackView;

    /**
     * Upload status labels stay hidden until an upload starts, then show the percentage, the done
     * text, or the retry text that the retry handlers check for.
     */
    @BindView(R.id.verify_front_progress)
    TextView mFrontProgress;

    @BindView(R.id.verify_back_progress)
    TextView mBackProgress;

    // 1 = picking the front side of the ID card, 2 = the back side
    private int mPickingSide = -1;
    /**
     * Upload keys for each card side; each is null until that side's upload succeeds and goes back
     * to null when a new picture is picked, so onSubmit waits for the current pictures.
     */
    private String mFrontImageUrl;
    private String mBackImageUrl;
    // the picked pictures' files, which a retry uploads again
    private String mFrontPath;
    private String mBackPath;

    /**
     * Registered in onCreate; it delivers picked or captured pictures to this activity's
     * onPictureChosen.
     */
    private SelectPictureModule mSelectPictureModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified);
        setToolbarStyle(ToolbarHelper.VERIFIED);
        ButterKnife.bind(this);
        mSelectPictureModule = SelectPictureModule.register(this);
    }

    /**
     * The side is set before the dialog opens, because the picture arrives later through
     * onPictureChosen, which reads mPickingSide. Item 0 means camera and any other item means
     * album.
     */
    @OnClick(R.id.verify_front)
    void onFrontClick() {
        mPickingSide = 1;
        String[] items = {ResUtil.getStringByResId(R.string.camera), ResUtil.getStringByResId(R.string.album)};
        AlertDialog alertDialog = new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            if (which == 0)
                camera();
            else
                album();
        }).create();
        alertDialog.show();
    }

    /**
     * Opens the agreement page in the app's web screen.
     */
    @OnClick(R.id.verify_agree_text)
    void onAgreeClickText() {
        NavigationUtil.startWeb(this,
                "https://terms.example/%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html");
    }

    /**
     * Same flow as onFrontClick, for the back side.
     */
    @OnClick(R.id.verify_back)
    void onBackClick() {
        mPickingSide = 2;
        String[] items = {ResUtil.getStringByResId(R.string.camera), ResUtil.getStringByResId(R.string.album)};
        AlertDialog alertDialog = new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            if (which == 0)
                camera();
            else
                album();
        }).create();
        alertDialog.show();
    }

    /**
     * Asks the server to send a code to the typed phone; a blank phone only shows a toast. The end
     * callback skips dismissing the dialog once the activity is finishing.
     */
    @OnClick(R.id.verify_get_sms)
    void getSms() {
        String phone = mPhoneView.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
            return;
        }
        // A GET with the phone appended as a query parameter; the body is null.
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, String.format(HttpUrlConfig.GET_SMS + "?phone=%s", phone), null, response -> {
            toast("发送成功");
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                toast(errorMessage);
            }
        }, () -> showProgressDialog(), () -> {
            if (isFinishing())
                return;
            dismissProgressDialog();
        }, mOnInvalidTokenListener);
    }

    @OnClick(R.id.verify_agree_icon)
    void onAgreeClick() {
        mAgreeIcon.setSelected(!mAgreeIcon.isSelected());
    }

    /**
     * Acts only while the label shows the retry text set after a failed upload, so taps during or
     * after a successful upload do nothing; it re-uploads the last front file that was picked.
     */
    @OnClick(R.id.verify_front_progress)
    void onFrontRetryClick(TextView textView) {
        if ("点击重试".equals(textView.getText().toString()))
            uploadIdentifier(mFrontPath, mFrontProgress);
    }

    @OnClick(R.id.verify_back_progress)
    void onBackRetryClick(TextView textView) {
        if ("点击重试".equals(textView.getText().toString()))
            uploadIdentifier(mBackPath, mBackProgress);
    }

    /**
     * Checks name, ID number, both uploads, phone, SMS code and agreement in that order and stops
     * at the first missing one with a toast; only then posts the six values, with the upload keys
     * as the two card fields.
     */
    @OnClick(R.id.verify_submit)
    void onSubmit() {
        String name = mNameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("请输入姓名");
            return;
        }
        String id = mIdView.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            toast("请输入身份证号");
            return;
        }
        if (TextUtils.isEmpty(mFrontImageUrl) || TextUtils.isEmpty(mBackImageUrl)) {
            toast("请上传身份证");
            return;
        }
        String phone = mPhoneView.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
            return;
        }
        String sms = mSmsView.getText().toString().trim();
        if (TextUtils.isEmpty(sms)) {
            toast("请输入验证码");
            return;
        }
        boolean isAgree = mAgreeIcon.isSelected();
        if (!isAgree) {
            toast("请阅读并同意《实名认证协议》");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("name", name);
        param.put("id_number", id);
        param.put("phone", phone);
        param.put("code", sms);
        param.put("id_card", mFrontImageUrl);
        param.put("id_card_back", mBackImageUrl);
        HttpUtil.getInstance().request(HttpUtil.RequestType.POST, HttpUrlConfig.USER_VERIFY, param, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                // Marks the user as verified and stores it, so other screens and later starts
                // see it without reloading the profile.
                UserBean user = LocalUserManager.get().getUser();
                user.setVerify(1);
                LocalUserManager.get().updateUser(user);
                toast("实名认证成功");
                setResult(RESULT_OK);
                finish();
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                toast(errorMessage);
            }
        }, () -> showProgressDialog(), () -> {
            if (isFinishing())
                return;
            dismissProgressDialog();
        }, mOnInvalidTokenListener);
    }

    /**
     * A null or canceled result changes nothing. The path comes from resolving the content URI, or
     * from the URI's own path when that fails. mPickingSide decides which side gets the picture;
     * for any other value, such as -1 before any tap, the picture is dropped.
     */
    @Override
    public void onPictureChosen(SelectPictureModule.Result result) {
        if (result == null)
            return;
        if (result.canceled)
            return;
        String path = BaseUtil.getRealPathFromUri(this, result.uri);
        if (path == null)
            path = result.uri.getPath();
        if (mPickingSide == 1) {
            mFrontView.setImageURI(result.uri);
            mFrontPath = path;
            // The earlier upload no longer matches the shown picture.
            mFrontImageUrl = null;
            uploadIdentifier(path, mFrontProgress);
        } else if (mPickingSide == 2) {
            mBackView.setImageURI(result.uri);
            mBackPath = path;
            mBackImageUrl = null;
            uploadIdentifier(path, mBackProgress);
        }
    }

    /**
     * The label passed in must be mFrontProgress or mBackProgress, because the side is found by
     * comparing it with mFrontProgress; any other label counts as the back side.
     */
    private void uploadIdentifier(String path, TextView progress) {
        boolean isFront = mFrontProgress == progress;
        progress.setVisibility(View.VISIBLE);
        // The token callback provides the key the file is stored under, and that key is what
        // onSubmit later sends for the card side.
        UploadFileUtil.getToken((key, token) -> {
            UploadFileUtil.start(path, key, token, () -> {
                if (progress != null) {
                    progress.setText("已上传");
                    // The key is stored only on success, so a failed upload leaves the side's URL
                    // null and submitting stays blocked.
                    if (isFront)
                        mFrontImageUrl = key;
                    else
                        mBackImageUrl = key;
                }
            }, () -> {
                if (progress != null) {
                    toast("上传失败，点击重试");
                    progress.setText("点击重试");
                }
            }, percent -> {
                // The fraction is scaled and truncated: 0.425 gives 42, shown as "上传中42% ...".
                if (progress != null)
                    progress.setText(String.format("上传中%d%% ...", (int) (100 * percent)));
            }, () -> false);
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                if (progress != null) {
                    toast("上传失败，点击重试");
                    progress.setText("点击重试");
                }
            }
        }, null, null, mOnInvalidTokenListener);
    }

    /**
     * Does nothing if the permission request errors or is denied. When it is granted, the camera
     * writes to front_id.jpg in BaseUtil's photo location, whichever side is being picked.
     */
    private void camera() {
        ui.requestPermission(Manifest.permission.CAMERA).done(new DoneResolver<PermissionModule.Result>() {
            @Override
            public void callback(Exception e, PermissionModule.Result result) {
                if (e != null) // failed
                    return;
                if (result.granted) { // authorized
                    Uri uri = Uri.fromFile(BaseUtil.getPhotoFile(VerifiedMagicActivity.this, "front_id.jpg"));
                    mSelectPictureModule.startTakePictureFromCamera(uri);
                }
            }
        });
    }

    /**
     * Same flow as camera with the storage read permission, and it hands the album picker a URI
     * for back_id.jpg.
     */
    private void album() {
        ui.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE).done(new DoneResolver<PermissionModule.Result>() {
            @Override
            public void callback(Exception e, PermissionModule.Result result) {
                if (e != null) // failed
                    return;
                if (result.granted) { // authorized
                    Uri uri = Uri.fromFile(BaseUtil.getPhotoFile(VerifiedMagicActivity.this, "back_id.jpg"));
                    mSelectPictureModule.startGetPictureFromAlbum(uri);
                }
            }
        });
    }
}
