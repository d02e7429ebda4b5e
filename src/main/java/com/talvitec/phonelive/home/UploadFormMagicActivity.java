/*
 * Collects the details for selling a short video and submits them only after the video file itself
 * has finished uploading. On open, a known user who is not verified gets a dialog that cannot be
 * dismissed, which leads either to verification or to closing the screen. Category, sale mode and
 * video are chosen through dialogs and a picker activity. Picking a video starts a
 * fetch-token-then-upload flow at once and writes its progress into the video label. The toolbar
 * action checks the form, posts the fields together with the storage key from the upload, and on
 * success closes the screen and sends a local broadcast.
 */
package com.talvitec.phonelive.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.talvitec.phonelive.R;
import com.talvitec.phonelive.activity.LocalVideoListActivity;
import com.talvitec.phonelive.activity.VerifiedMagicActivity;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.ShortCateBean;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.BLog;
import com.talvitec.phonelive.utils.BaseUtil;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.utils.ParseUtil;
import com.talvitec.phonelive.utils.RequestCode;
import com.talvitec.phonelive.utils.UploadFileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadFormMagicActivity extends BaseMagicActivity {

	public static final String BACK_VIDEO_PATH = "back_video_path";
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@BindView(R.id.upload_form_title)
	EditText mTitleView;
	@BindView(R.id.upload_form_discount_price)
	EditText mDiscountView;
	@BindView(R.id.upload_form_cate_value)
	TextView mCateView;		// 分类
	@BindView(R.id.upload_form_sell_mode_value)
	TextView mSellModeView;
	@BindView(R.id.upload_form_select_video_value)
	TextView mSelectVideoView;

	/**
	 * Guards against double submission. It is set before the submit request and cleared only in
	 * that request's end callback, and only while the activity is not finishing.
	 */
	private boolean mIsUploading;
	private boolean mIsUploadCancel;
	/**
	 * Path returned by the video picker. Null means no video was chosen yet, and submit uses this
	 * to choose between its two error messages.
	 */
	private String mLocalVideoPath;

	/**
	 * Storage key of the uploaded file, which is the fetched key plus ".mp4". It is sent as the
	 * url field at submit.
	 */
	private String mUploadKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_form);
		setToolbarStyle(ToolbarHelper.UPLOAD_FORM);
		ButterKnife.bind(this);

		UserBean user = LocalUserManager.get().getUser();
		// A null user skips the check, so only a known unverified user sees the dialog. The dialog
		// cannot be cancelled, so tapping cancel is the way out and finishes the activity.
		if (null != user && !user.isVerified()) {
			new AlertDialog.Builder(this).setCancelable(false)
					.setTitle("请先完成实名认证")
					.setMessage("为了保证内容的原创性，请先完成\n实名认证！")
					.setPositiveButton("去认证", (dialog1, which) -> {
						Intent i = new Intent(this, VerifiedMagicActivity.class);
						startActivityForResult(i, RequestCode.REQUEST_CODE_MODIFY_VERIFIED);
					})
					.setNegativeButton(R.string.cancel, (dialog1, which) -> finish())
					.show();
		}
		// A decimal number keyboard plus the shared money filter shape what is typed into the
		// price field that submit parses as a double.
		mDiscountView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mDiscountView.setFilters(BaseUtil.getMoneyFormat());
	}

	/**
	 * Id of the chosen first-level category, stored as text. Submit requires it.
	 */
	String mSelectedCate;
	/**
	 * Id of the second-level category. It stays empty when the chosen parent has no children, and
	 * is sent as category_id even then.
	 */
	String mSelectedSubCate = "";

	@OnClick(R.id.upload_form_cate_value)
	void onCateClick() {
		// Two-step picker. The first request lists top-level categories, and picking one stores
		// its id and requests its children with ?pid=id. A second dialog appears only if that list
		// is not empty. Both steps write to the same label, so a second choice replaces the parent
		// name on screen while mSelectedCate keeps the parent id.
		HttpUtil.getInstance().request(HttpUtil.RequestType.GET, HttpUrlConfig.CATEGORY_LIST, null,
		new HttpUtil.OnSuccessListener() {
			@Override
			public void onSuccess(String response) {
				List<ShortCateBean> list = ParseUtil.buildGson().fromJson(response, new TypeToken<List<ShortCateBean>>(){}.getType());
				String[] items = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					items[i] = list.get(i).getName();
				}
				AlertDialog alertDialog = new AlertDialog.Builder(UploadFormMagicActivity.this)
						.setTitle("请选择一级分类")
						.setCancelable(false)
						.setItems(items, (dialog, which) -> {
							ShortCateBean select = list.get(which);
							BLog.d("sss", "name: " + select.getName() + ", id: " + select.getId());
							mCateView.setText(select.getName());
							mSelectedCate = "" + select.getId();
							mSelectedSubCate = "";
							HttpUtil.getInstance().request(HttpUtil.RequestType.GET,
									String.format("%s?pid=%s", HttpUrlConfig.CATEGORY_LIST, mSelectedCate), null,
							new HttpUtil.OnSuccessListener() {
								@Override
								public void onSuccess(String response) {
									List<ShortCateBean> list = ParseUtil.buildGson().fromJson(response, new TypeToken<List<ShortCateBean>>(){}.getType());
									String[] items = new String[list.size()];
									for (int i = 0; i < list.size(); i++) {
										items[i] = list.get(i).getName();
									}
									if (!list.isEmpty()) {
										AlertDialog alertDialog = new AlertDialog.Builder(UploadFormMagicActivity.this)
												.setTitle("请选择二级分类")
												.setCancelable(false)
												.setItems(items, (dialog, which) -> {
													ShortCateBean select = list.get(which);
													BLog.d("sss", "name: " + select.getName() + ", id: " + select.getId());
													mCateView.setText(select.getName());
													mSelectedSubCate = "" + select.getId();
												})
												.create();
										alertDialog.show();
									}
								}
							},
							new HttpUtil.OnErrorListener() {
								@Override
								public void onError(String code, String msg) {
									toast(msg);
								}
							},
							new HttpUtil.OnStartListener() {
								@Override
								public void onLoadingStart() {
									showProgressDialog();
								}
							},
							new HttpUtil.OnEndListener() {
								@Override
								public void onLoadingEnd() {
									// When the activity is finishing, the dismiss is skipped so no
									// dialog work runs on a closing screen.
									if (isFinishing()) {
										return;
									}
									dismissProgressDialog();
								}
							});
						})
						.create();
				alertDialog.show();
			}
		},
		new HttpUtil.OnErrorListener() {
			@Override
			public void onError(String code, String msg) {
				toast(msg);
			}
		},
		new HttpUtil.OnStartListener() {
			@Override
			public void onLoadingStart() {
				showProgressDialog();
			}
		},
		new HttpUtil.OnEndListener() {
			@Override
			public void onLoadingEnd() {
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
			}
		});
	}

	private String mSelectedSellMode;

	@OnClick(R.id.upload_form_sell_mode_value)
	void onSellModeClick() {
		// Each option's index plus one is stored as the mode code: the first item gives "1" and
		// the second gives "2".
		String[] items = { "独家享有（用户购买后自动下架）", "可被重复购买（可被多用户购买）" };
		int checked = -1;
		if ("1".equals(mSelectedSellMode)) {
			checked = 0;
		}
		if ("2".equals(mSelectedSellMode)) {
			checked = 1;
		}
		int finalChecked = checked;
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setSingleChoiceItems(items, checked, (dialog, which) -> {
					// Tapping the item that is already checked closes the dialog without changing
					// the mode.
					if (which == finalChecked) {
						dialog.dismiss();
						return;
					}
					mSelectedSellMode = "" + (which + 1);
					mSellModeView.setText(items[which]);
					dialog.dismiss();
				})
				.create();
		alertDialog.show();
	}

	@OnClick(R.id.upload_form_select_video_value)
	void onSelectVideo() {
		// When permission is missing, the system request is shown and this click does not open the
		// picker. The user has to tap again once permission is granted.
		if (!verifyStoragePermissions(this)) {
			return;
		}
		// The picked path comes back through onActivityResult under this request code.
		startActivityForResult(new Intent(this, LocalVideoListActivity.class), RequestCode.REQUEST_CODE_UPLOAD_SELECT_VIDEO);
	}

	@OnClick(R.id.title_right_text)
	void onRightTextClick() {
		// Fields are checked in a fixed order, and the first failure stops the submit with a
		// toast. The video check relies on the label text that the progress callback sets at 100%,
		// so a video that is picked but not fully uploaded gets a wait message.
		String title = mTitleView.getText().toString();
		if (TextUtils.isEmpty(title)) {
			toast("请输入标题");
			return;
		}
		String discountPrice = mDiscountView.getText().toString();
		if (TextUtils.isEmpty(discountPrice)) {
			toast("请输入视频优惠价格");
			return;
		}
		if (TextUtils.isEmpty(mSelectedCate)) {
			toast("请选择分类");
			return;
		}
		if (TextUtils.isEmpty(mSelectedSellMode)) {
			toast("请选择销售模式");
			return;
		}
		if (!"视频已上传".equals(mSelectVideoView.getText().toString())) {
			if (null == mLocalVideoPath) {
				toast("请选择上传视频");
			} else {
				toast("请稍后，视频未上传成功");
			}
			return;
		}
		if (mIsUploading) {
			return;
		}
		mIsUploading = true;
		showProgressDialog();

		Map<String, String> params = new HashMap<>();
		params.put("category_pid", mSelectedCate);
		params.put("category_id", mSelectedSubCate);
		params.put("title", title);
		params.put("url", mUploadKey);
		params.put("sell_mode", mSelectedSellMode);
		// The price is sent as whole cents, rounded: for example, "12.5" becomes "1250".
		params.put("discount_money", "" + Math.round(Double.parseDouble(discountPrice) * 100));
		HttpUtil.getInstance().request(HttpUtil.RequestType.POST, HttpUrlConfig.UPLOAD_VIDEO, params,
				new HttpUtil.OnSuccessListener() {
			@Override
			public void onSuccess(String response) {
				toast("上传成功");
				// finish() only schedules the close, so the broadcast that follows still goes out
				// through this activity's context.
				finish();
				Intent intentFeed = new Intent();
				intentFeed.setAction("startMeFragment");
				LocalBroadcastManager.getInstance(UploadFormMagicActivity.this).sendBroadcast(intentFeed);
			}
		},
				new HttpUtil.OnErrorListener() {
					@Override
					public void onError(String code, String msg) {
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
						if (isFinishing()) {
							return;
						}
						dismissProgressDialog();
						mIsUploading = false;
					}
				}, mOnInvalidTokenListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful picker result that carries data is handled. The path comes from the
		// "back_path" extra, and the upload starts right away rather than waiting for submit.
		if (requestCode == RequestCode.REQUEST_CODE_UPLOAD_SELECT_VIDEO && null != data && RESULT_OK == resultCode) {
			mLocalVideoPath = data.getStringExtra("back_path");
			upload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
		// The slide animation runs on every close, including the cancel in the verification dialog
		// and the close after a successful submit.
		this.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
	}

	/**
	 * Fetches an upload key and token, then sends the chosen file under key plus ".mp4". Progress
	 * updates the label: for example, 0.456 shows 45%. At exactly 1.0 the label switches to the
	 * uploaded text that submit checks for. Failure only shows a toast, so the label keeps its
	 * last percentage and submit keeps refusing.
	 */
	private void upload() {
		// A new pick is not uploaded yet, whatever an earlier upload left in the label and key.
		mUploadKey = null;
		mSelectVideoView.setText(String.format("视频上传中%d%% ...", 0));
		UploadFileUtil.getToken(new UploadFileUtil.OnFetchTokenListener() {
			@Override
			public void fetchToken(String key, String token) {
				// 设置上传文件后缀
				mUploadKey = key + ".mp4";
				UploadFileUtil.start(mLocalVideoPath, mUploadKey, token,
				new UploadFileUtil.OnUploadSuccessListener() {
					@Override
					public void onSuccess() {
						toast("上传成功");
					}
				},
				new UploadFileUtil.OnUploadFailedListener() {
					@Override
					public void onFailed() {
						toast("上传失败，请重试");
					}
				},
				new UploadFileUtil.OnUploadProgressListener() {
					@Override
					public void onProgress(double percent) {
						// An earlier pick's upload no longer speaks for the label.
						if (isFinishing() || !(key + ".mp4").equals(mUploadKey)) {
							return;
						}
						mSelectVideoView.setText(String.format("视频上传中%d%% ...", (int) (percent * 100)));
						if (percent == 1.0) {
							mSelectVideoView.setText("视频已上传");
						}
					}
				},
                new UploadFileUtil.OnUploadCanceledListener() {

                    @Override
                    public boolean isCanceled() {
                        // The uploader polls this callback to learn whether it should stop.
                        return mIsUploadCancel;
                    }
                });
			}
		}, new HttpUtil.OnErrorListener() {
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
		}, mOnInvalidTokenListener);
	}

	/**
	 * Returns true only when write permission is already granted. Otherwise it requests both
	 * storage permissions with code 1 and returns false, and it also returns false if the check
	 * throws.
	 */
	public static boolean verifyStoragePermissions(Activity activity) {
		try {
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// We don't have permission so prompt the user
				ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
