/*
 * Shows the logged-in user's profile settings and lets each field be edited. onCreate reads the
 * cached user from LocalUserManager and fills six views through bindUser; if no user is cached it
 * shows a toast and finishes before binding. Nickname, phone, verification and intro are edited in
 * child screens started for result, and onActivityResult rebinds from the cache when one of them
 * returns RESULT_OK. Gender is changed in place through a dialog and EditUserUtil. The avatar goes
 * through permission, picture selection, an upload token, the file upload and a server update,
 * each step started from the previous step's callback, and mUser is written back to
 * LocalUserManager after each server-side change.
 */
package com.talvitec.phonelive.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.BaseUtil;
import com.talvitec.phonelive.utils.EditUserUtil;
import com.talvitec.phonelive.utils.ImageLoadUtil;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.utils.ParseUtil;
import com.talvitec.phonelive.utils.RequestCode;
import com.talvitec.phonelive.utils.ResUtil;
import com.talvitec.phonelive.utils.UploadFileUtil;

import me.galterix.sbeauty.permissions.PermissionModule;
import me.galterix.sbeauty.picture.SelectPictureModule;
import me.galterix.utils.async.resolver.DoneResolver;

public class SettingMagicActivity extends BaseMagicActivity implements SelectPictureModule.OnPictureChosenCallback {
    @BindView(R.id.setting_avatar)
    ImageView mAvatarView;
    @BindView(R.id.setting_name)
    TextView mNameView;
    @BindView(R.id.setting_gender)
    TextView mGenderView;
    @BindView(R.id.setting_phone)
    TextView mPhoneView;
    @BindView(R.id.setting_verified)
    TextView mVerifiedView;
    @BindView(R.id.setting_intro)
    TextView mIntroView;
    /**
     * Registered in onCreate with this activity, which implements its OnPictureChosenCallback; the
     * camera and album paths both start their pickers through it.
     */
    private SelectPictureModule mSelectPictureModule;
    /**
     * The user shown on screen, replaced on every bindUser; the click handlers dereference it and
     * rely on onCreate having found a logged-in user.
     */
    private UserBean mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting);
        ButterKnife.bind(this);
        setToolbarStyle(ToolbarHelper.SETTING);
        // Registration comes before the login check, so it happens even when the activity finishes
        // right after.
        mSelectPictureModule = SelectPictureModule.register(this);
        mUser = LocalUserManager.get().getUser();
        // With no cached user the screen closes here, before bindUser, which would otherwise
        // dereference a null user.
        if (mUser == null) {
            toast("用户未登录");
            finish();
            return;
        }
        bindUser();
    }

    /**
     * The dialog's item order decides the branch: index 0 (camera) takes a photo, and any other
     * index (1, album) picks an existing image; both routes end in onPictureChosen.
     */
    @OnClick(R.id.setting_avatar_layout)
    void onAvatarClick() {
        String[] items = new String[]{
                ResUtil.getStringByResId(R.string.camera),
                ResUtil.getStringByResId(R.string.album)
        };
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(
                        items,
                        (d, which) -> {
                            if (which == 0) {
                                camera();
                            } else {
                                album();
                            }
                        }
                )
                .create();
        dialog.show();
    }

    @OnClick(R.id.setting_name_layout)
    void onNameClick() {
        Intent intent = new Intent(this, ModifyNickNameMagicActivity.class);
        // The current nickname goes under the "nick_name" extra; the child screen's own saving is
        // not done here, since this screen only rebinds from the cache afterwards.
        intent.putExtra("nick_name", mUser.getNickname());
        // The request code is matched in onActivityResult to rebind after the nickname changes.
        startActivityForResult(intent, RequestCode.REQUEST_CODE_MODIFY_NICKNAME);
    }

    @OnClick(R.id.setting_phone_layout)
    void onPhoneClick() {
        Intent intent = new Intent(this, ModifyPhoneMagicActivity.class);
        // The current phone may be empty here; bindUser shows a placeholder for that case.
        intent.putExtra(ModifyPhoneMagicActivity.PHONE_DATA, mUser.getPhone());
        startActivityForResult(intent, RequestCode.REQUEST_CODE_MODIFY_PHONE);
    }

    /**
     * The dialog preselects mUser.getSex() as an index into edit_userinfo_gender, so stored sex
     * values must match the array order: sex 1 checks items[1]. Choosing the already checked item
     * only closes the dialog; any other choice is sent with editSex and, on success, written to
     * mUser, the cache and the label. The dialog stays open until the request ends.
     */
    @OnClick(R.id.setting_gender_layout)
    void onGenderClick() {
        String[] items = getResources().getStringArray(R.array.edit_userinfo_gender);
        final int checked = mUser.getSex();
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(
                        items,
                        checked,
                        (dialog1, which) -> {
                            if (which == checked) {
                                dialog1.dismiss();
                                return;
                            }
                            // The start listener shows a progress dialog that cannot be cancelled,
                            // and the end listener closes both dialogs. An error only shows a
                            // toast, so mUser and the label keep the old value.
                            EditUserUtil.editSex(
                                    which,
                                    response -> {
                                        mUser.setSex(which);
                                        LocalUserManager.get().updateUser(mUser);
                                        mGenderView.setText(items[which]);
                                    },
                                    new HttpUtil.OnErrorListener() {
                                        @Override
                                        public void onError(String code, String msg) {
                                            toast(msg);
                                        }
                                    },
                                    () -> showProgressDialog().setCancelable(false),
                                    () -> {
                                        // Once the activity is finishing its dialogs are left
                                        // alone.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        dialog1.dismiss();
                                        dismissProgressDialog();
                                    }
                            );
                        }
                )
                .create();
        dialog.show();
    }

    @OnClick(R.id.setting_verified_layout)
    void onVerifiedClick() {
        // A verified user's click does nothing, so the verification screen opens only while the
        // user is unverified.
        if (mUser.isVerified()) {
            return;
        }
        Intent intent = new Intent(this, VerifiedMagicActivity.class);
        startActivityForResult(intent, RequestCode.REQUEST_CODE_MODIFY_VERIFIED);
    }

    @OnClick(R.id.setting_name_intro_layout)
    void onIntroClick() {
        Intent intent = new Intent(this, ModifyIntroMagicActivity.class);
        intent.putExtra("intro", mUser.getIntro());
        startActivityForResult(intent, RequestCode.REQUEST_CODE_MODIFY_INTRO);
    }

    /**
     * A cancelled pick stops here. Otherwise the image is previewed at once, a token and key are
     * fetched, the file at the URI's path is uploaded under that key, and editHeadimgurl sends the
     * key to the server. The preview is set before the upload, so if a later step fails the view
     * shows the new picture while mUser and the cache keep the old address until the next
     * bindUser.
     */
    @Override
    public void onPictureChosen(SelectPictureModule.Result result) {
        if (result.canceled) {
            return;
        }
        String path = result.uri.getPath();
        mAvatarView.setImageURI(result.uri);
        UploadFileUtil.getToken(
                new UploadFileUtil.OnFetchTokenListener() {
                    @Override
                    public void fetchToken(String key, String token) {
                        UploadFileUtil.start(
                                path,
                                key,
                                token,
                                new UploadFileUtil.OnUploadSuccessListener() {
                                    @Override
                                    public void onSuccess() {
                                        // The key from the token step is what ties the uploaded
                                        // file to the user's avatar on the server.
                                        EditUserUtil.editHeadimgurl(
                                                key,
                                                new HttpUtil.OnSuccessListener() {
                                                    @Override
                                                    public void onSuccess(String response) {
                                                        // The cached user takes the stored avatar's
                                                        // address, so a later rebind shows it.
                                                        mUser.setHeadimgurl(ParseUtil.buildGson().fromJson(response, UserBean.class).getHeadimgurl());
                                                        LocalUserManager.get().updateUser(mUser);
                                                        toast("上传成功");
                                                    }
                                                },
                                                new HttpUtil.OnErrorListener() {
                                                    @Override
                                                    public void onError(String code, String msg) {
                                                        toast(msg);
                                                    }
                                                }, new HttpUtil.OnStartListener() {
                                                    @Override
                                                    public void onLoadingStart() {

                                                    }
                                                }, new HttpUtil.OnEndListener() {
                                                    @Override
                                                    public void onLoadingEnd() {

                                                    }
                                                }
                                        );
                                    }
                                },
                                new UploadFileUtil.OnUploadFailedListener() {
                                    @Override
                                    public void onFailed() {
                                        toast("上传失败");
                                    }
                                },
                                new UploadFileUtil.OnUploadProgressListener() {
                                    @Override
                                    public void onProgress(double percent) {

                                    }
                                },
                                new UploadFileUtil.OnUploadCanceledListener() {
                                    @Override
                                    public boolean isCanceled() {
                                        // Returning false means this screen never asks the upload
                                        // to stop.
                                        return false;
                                    }
                                }
                        );
                    }
                },
                new HttpUtil.OnErrorListener() {
                    @Override
                    public void onError(String code, String msg) {
                        // A token fetch error ends the chain here with a toast, before any upload
                        // starts.
                        toast(msg);
                    }
                },
                new HttpUtil.OnStartListener() {
                    @Override
                    public void onLoadingStart() {

                    }
                },
                new HttpUtil.OnEndListener() {
                    @Override
                    public void onLoadingEnd() {

                    }
                },
                mOnInvalidTokenListener
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of the four child screens leads to the same rebind. The null check skips the
        // rebind once the views have been unbound.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.REQUEST_CODE_MODIFY_NICKNAME) {
                if (mNameView != null) {
                    bindUser();
                }
            } else if (requestCode == RequestCode.REQUEST_CODE_MODIFY_VERIFIED || requestCode == RequestCode.REQUEST_CODE_MODIFY_PHONE) {
                if (mNameView != null) {
                    bindUser();
                }
            } else if (requestCode == RequestCode.REQUEST_CODE_MODIFY_INTRO) {
                if (mNameView != null) {
                    bindUser();
                }
            }
        }
        // Every result, including request codes not matched above, is also passed on to the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-reads the user from LocalUserManager instead of relying on mUser, so changes saved by
     * child screens appear, and mUser is replaced with that copy. An empty phone or intro shows a
     * placeholder text. The gender label indexes the same array as the gender dialog, so a sex
     * value of 2 needs at least three items.
     */
    private void bindUser() {
        mUser = LocalUserManager.get().getUser();
        String avatarUrl = mUser.getHeadimgurl();
        String name = mUser.getNickname();
        int gender = mUser.getSex();
        String phone = mUser.getPhone();
        boolean isVerified = mUser.isVerified();
        ImageLoadUtil.loadCover(this, avatarUrl, mAvatarView);
        mNameView.setText(name);
        mPhoneView.setText(TextUtils.isEmpty(phone) ? "未填写" : phone);
        String[] items = getResources().getStringArray(R.array.edit_userinfo_gender);
        mGenderView.setText(items[gender]);
        mVerifiedView.setText(isVerified ? "已实名" : "未认证");
        mIntroView.setText(TextUtils.isEmpty(mUser.getIntro()) ? "未填写" : mUser.getIntro());
    }

    /**
     * Once camera permission is granted, the capture is started with the fixed output file
     * user_avatar.jpg and a 400 by 400 JPEG request, so each new capture reuses the same file. An
     * exception or a denial stops the flow after the log line, with no message to the user.
     */
    private void camera() {
        ui
                .requestPermission(Manifest.permission.CAMERA)
                .done(
                        new DoneResolver<PermissionModule.Result>() {
                            @Override
                            public void callback(Exception exception, PermissionModule.Result result) {
                                ui.logd("result=" + result);
                                if (exception != null || !result.granted) {
                                    return;
                                }
                                Uri uri = Uri.fromFile(BaseUtil.getPhotoFile(SettingMagicActivity.this, "user_avatar.jpg"));
                                mSelectPictureModule.startTakePictureFromCamera(uri, 400, 400, Bitmap.CompressFormat.JPEG);
                            }
                        }
                );
    }

    /**
     * The album path mirrors camera but asks for READ_EXTERNAL_STORAGE and passes the same output
     * file, size and format to the album picker.
     */
    private void album() {
        ui
                .requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .done(
                        new DoneResolver<PermissionModule.Result>() {
                            @Override
                            public void callback(Exception exception, PermissionModule.Result result) {
                                ui.logd("result=" + result);
                                if (exception != null || !result.granted) {
                                    return;
                                }
                                Uri uri = Uri.fromFile(BaseUtil.getPhotoFile(SettingMagicActivity.this, "user_avatar.jpg"));
                                mSelectPictureModule.startGetPictureFromAlbum(uri, 400, 400, Bitmap.CompressFormat.JPEG);
                            }
                        }
                );
    }
}
