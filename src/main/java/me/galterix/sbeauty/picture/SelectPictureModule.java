/*
 * Lets a host activity or fragment get a picture from the camera or the gallery, with an optional
 * crop step, through startActivityForResult. A start method records the target uri, a provider uri
 * and the optional crop settings. These three fields are saved to and restored from instance
 * state, so a pending pick survives the host being recreated. onActivityResult dispatches on the
 * request code, chains into the crop activity when crop settings are present, and finally calls
 * the host's onPictureChosen. After that, the three fields are cleared.
 */
package me.galterix.sbeauty.picture;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import java.io.File;

import me.galterix.sbeauty.container.BaseActivity;
import me.galterix.sbeauty.container.BaseFragment;
import me.galterix.sbeauty.container.UICompat;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;
import me.galterix.sbeauty.utils.StatusbarProxy;

/**
 * The host must implement OnPictureChosenCallback, since every result is delivered through
 * getWrapperBase.
 */
public class SelectPictureModule extends LifeCycleModule
        implements UICompat.OnRequestActivityResultCallback,
        UICompat.OnSaveInstanceStateCallback, UICompat.OnRestoreInstanceStateCallback {

    private static final int REQUEST_CODE_CAMERA = 240;
    private static final int REQUEST_CODE_ALBUM = 241;
    private static final int REQUEST_CODE_CROP = 242;
    private static final String STATE_KEY_PROVIDER_URI = "TakePictureModule_Provider_Uri";
    private static final String STATE_KEY_URI = "TakePictureModule_Uri";
    private static final String STATE_KEY_CROP_INFO = "TakePictureModule_Crop_Info";
    private static final String MIME_TYPE_IMAGE_ANY = "image/*";
    /**
     * mTargetUri is where the final picture is expected. mProviderUri is the uri handed to other
     * apps: a FileProvider uri for file targets, otherwise the target itself. A null value means
     * no pick is pending.
     */
    private Uri mTargetUri;
    private Uri mProviderUri;
    /**
     * Null means no crop step. It is set again by each start method, so a previous request's
     * settings never carry over.
     */
    private CropInfo mCropInfo;

    protected SelectPictureModule(FragmentManager m) {
        super(m);
    }

    public static SelectPictureModule register(OnPictureChosenCallback wrapperBase) {
        if (wrapperBase instanceof BaseActivity) {
            return ModuleLoader.get(wrapperBase, SelectPictureModule.class);
        } else if (wrapperBase instanceof BaseFragment) {
            return ModuleLoader.get(wrapperBase, SelectPictureModule.class);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The keys match onSaveInstanceState, so a result arriving after recreation still finds
        // the pending uris and crop settings.
        mTargetUri = savedInstanceState.getParcelable(STATE_KEY_URI);
        mProviderUri = savedInstanceState.getParcelable(STATE_KEY_PROVIDER_URI);
        mCropInfo = savedInstanceState.getParcelable(STATE_KEY_CROP_INFO);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_KEY_URI, mTargetUri);
        outState.putParcelable(STATE_KEY_PROVIDER_URI, mProviderUri);
        outState.putParcelable(STATE_KEY_CROP_INFO, mCropInfo);
    }

    @Override
    public OnPictureChosenCallback getWrapperBase() {
        ComponentCallbacks wrapperBase = super.getWrapperBase();
        if (wrapperBase instanceof OnPictureChosenCallback) {
            return (OnPictureChosenCallback) wrapperBase;
        } else {
            // Thrown when the host does not implement the callback; register only accepts such
            // hosts.
            throw new IllegalArgumentException("Wrapper Base should implements OnPictureChosenCallback");
        }
    }

    public void startTakePictureFromCamera(Uri targetUri) {
        mCropInfo = null;
        startCamera(targetUri);
    }

    public void startTakePictureFromCamera(Uri targetUri,
                                           int cropWidth,
                                           int cropHeight,
                                           Bitmap.CompressFormat cropFormat) {
        mCropInfo = new CropInfo(cropWidth, cropHeight, cropFormat);
        startCamera(targetUri);
    }

    public void startGetPictureFromAlbum(Uri targetUri) {
        mCropInfo = null;
        startAlbum(targetUri);
    }

    public void startGetPictureFromAlbum(Uri targetUri,
                                         int cropWidth,
                                         int cropHeight,
                                         Bitmap.CompressFormat cropFormat) {
        mCropInfo = new CropInfo(cropWidth, cropHeight, cropFormat);
        startAlbum(targetUri);
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        // With no pending pick, for example after informResult has already cleared the fields, the
        // result is ignored.
        if (mTargetUri == null || mProviderUri == null) {
            return;
        }

        Uri targetUri = mTargetUri;
        Uri providerUri = mProviderUri;
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    if (mCropInfo != null) {
                        // The camera wrote into providerUri, so that uri is the crop input and the
                        // target uri is the crop output.
                        startCrop(providerUri, targetUri, mCropInfo);
                    } else {
                        informResult(resultCode, targetUri);
                    }
                } else {
                    informResult(resultCode, null);
                }
                break;

            case REQUEST_CODE_ALBUM:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    // A gallery pick returns its own uri, which becomes the crop input or the
                    // delivered result in place of the provider uri.
                    providerUri = data.getData();
                    if (mCropInfo != null) {
                        startCrop(providerUri, targetUri, mCropInfo);
                    } else {
                        informResult(resultCode, providerUri);
                    }
                } else {
                    // An OK answer without a picture is delivered as canceled, the only result
                    // without a uri.
                    informResult(resultCode == Activity.RESULT_OK ? Activity.RESULT_CANCELED : resultCode, null);
                }
                break;

            case REQUEST_CODE_CROP:
                // The crop activity wrote to targetUri, so that uri is delivered on success.
                informResult(resultCode, targetUri);
                break;
        }
    }

    private void informResult(int resultCode, Uri uri) {
        // Result codes other than OK and CANCELED reach no callback, but the pending state is
        // still cleared.
        if (resultCode == Activity.RESULT_OK) {
            getWrapperBase().onPictureChosen(new Result(uri, false));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            getWrapperBase().onPictureChosen(new Result(null, true));
        }

        mTargetUri = null;
        mProviderUri = null;
        mCropInfo = null;
    }

    private void startCamera(Uri targetUri) {
        setUri(targetUri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mProviderUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void startAlbum(Uri targetUri) {
        setUri(targetUri);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MIME_TYPE_IMAGE_ANY);
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    private void setUri(Uri uri) {
        mTargetUri = uri;
        // A file uri becomes a content uri under the authority "<package>.provider", built from
        // the target's path. Other schemes are used as they are. The uri must not be null, because
        // getScheme is called on it.
        if ("file".equals(uri.getScheme())) {
            mProviderUri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    getApplicationContext().getPackageName() + ".provider",
                    new File(mTargetUri.getPath()));
        } else {
            mProviderUri = mTargetUri;
        }
    }

    private void startCrop(Uri inputUri, Uri outputUri, CropInfo cropInfo) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        Activity activity = getActivity();
        // When the window reports MIUI, the read and write grant flags are left off the crop
        // intent.
        boolean isMIUI =
                activity != null
                && activity.getWindow() != null
                && StatusbarProxy.isMiui(activity.getWindow());
        if (!isMIUI) {
            intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.setDataAndType(inputUri, MIME_TYPE_IMAGE_ANY);
        intent.putExtra("crop", "true");

        int aspectX = cropInfo.cropWidth;
        int aspectY = cropInfo.cropHeight;

        // On HUAWEI, an equal aspect ratio gets aspectX raised by one. For example, 300x300 sends
        // aspect 301:300, while outputX and outputY stay 300x300.
        if (Build.MANUFACTURER.equals("HUAWEI") && aspectX == aspectY) {
            aspectX += 1;
        }

        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", cropInfo.cropWidth);
        intent.putExtra("outputY", cropInfo.cropHeight);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // The crop result is written to outputUri rather than returned as bitmap data in the
        // result intent.
        intent.putExtra("return-data", false);

        // The format is sent by its enum name, for example "JPEG".
        intent.putExtra("outputFormat", cropInfo.cropFormat.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scaleUpIfNeeded", true);

        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    public interface OnPictureChosenCallback extends ComponentCallbacks {
        /**
         * {@link Result#uri} is null when {@link Result#canceled} is {@code true}
         */
        void onPictureChosen(Result result);
    }

    private static class CropInfo implements Parcelable {

        final int cropWidth;
        final int cropHeight;
        final Bitmap.CompressFormat cropFormat;

        CropInfo(
                int cropWidth,
                int cropHeight,
                Bitmap.CompressFormat cropFormat) {
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
            this.cropFormat = cropFormat;
        }

        /**
         * Reads width, height, then format name, in the same order writeToParcel writes them.
         * valueOf restores the enum from that name.
         */
        CropInfo(Parcel in) {
            cropWidth = in.readInt();
            cropHeight = in.readInt();
            cropFormat = Bitmap.CompressFormat.valueOf(in.readString());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(cropWidth);
            dest.writeInt(cropHeight);
            dest.writeString(cropFormat.toString());
        }

        public static final Creator<CropInfo> CREATOR = new Creator<CropInfo>() {
            @Override
            public CropInfo createFromParcel(Parcel in) {
                return new CropInfo(in);
            }

            @Override
            public CropInfo[] newArray(int size) {
                return new CropInfo[size];
            }
        };
    }

    public static class Result {

        public final Uri uri;
        public final boolean canceled;

        Result(Uri uri, boolean canceled) {
            this.uri = uri;
            this.canceled = canceled;
        }

        @Override
        public String toString() {
            // uri is non-null for results that are not canceled; an album answer without a URI
            // comes as canceled.
            return "Get Picture Result is "
                    + (canceled ? "canceled" : uri.toString());
        }
    }
}
