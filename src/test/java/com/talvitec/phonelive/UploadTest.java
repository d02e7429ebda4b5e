/*
 * Robolectric tests for putting a video up for sale, started from the main activity against the
 * local API server. The main test logs in and opens the upload form from its tab, then picks a
 * category from two network-filled dialog lists, a sell mode, a title and a price. It grants
 * storage permission, picks a device video from the picker and waits for the upload. Finally it
 * posts the form and opens the new video from the me tab. Other tests cover the picker's duration
 * and size filters and single choice, the verification prompt for an unverified user, the order of
 * the form's checks and two developer screens. Device videos are MediaStore rows with real bytes
 * behind them. List dialogs are answered with AccountTest.choose, and the picker's result goes
 * back to the form through finishInto.
 */
package com.talvitec.phonelive;

import static com.talvitec.phonelive.AccountTest.choose;
import static com.talvitec.phonelive.AccountTest.finishInto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.activity.LocalVideoListActivity;
import com.talvitec.phonelive.activity.VerifiedMagicActivity;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.download.SimpleOkHttpDownloadUtil;
import com.talvitec.phonelive.download.TestDownloadActivity;
import com.talvitec.phonelive.home.MainMagicActivity;
import com.talvitec.phonelive.home.UploadFormMagicActivity;
import com.talvitec.phonelive.upload.TestUploadActivity;
import com.talvitec.phonelive.utils.BaseUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 9: uploading a video for sale, from the app's start against the API stand-in. */
public class UploadTest extends AppTest {

    /** A video in the shared storage, added at the given time: a MediaStore row and a file of that many bytes. */
    private static String deviceVideo(String name, long seconds, int bytes, long added) throws IOException {
        // Builds a MediaStore video row with its display name, a duration in milliseconds (30 s
        // gives 30000) and a size. DATE_ADDED is set by a separate update after the insert.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.DURATION, seconds * 1000);
        values.put(MediaStore.MediaColumns.SIZE, bytes);
        Uri uri = app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        values.clear();
        values.put(MediaStore.MediaColumns.DATE_ADDED, added);
        app().getContentResolver().update(uri, values, null, null);
        // Zero bytes are written so the file's length matches the SIZE column. The file's path, as
        // BaseUtil reads it from the uri, is what the picker later returns.
        try (OutputStream out = app().getContentResolver().openOutputStream(uri)) {
            out.write(new byte[bytes]);
        }
        return BaseUtil.getRealPathFromUri(app(), uri);
    }

    /**
     * True when the latest dialog is an AlertDialog whose list has exactly that many entries. The
     * count tells the top-level category list apart from a sub-category list.
     */
    private static boolean listOf(int items) {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == items;
    }

    /** Waits for the category list the network gives and picks an item. */
    private static void chooseFromList(int items, int item) {
        // Waiting on the count means the list has been filled from the network before an item is
        // picked.
        waitFor("a list of " + items, () -> listOf(items));
        choose(item);
    }

    private static UploadFormMagicActivity openUpload(MainMagicActivity main) {
        main.findViewById(R.id.main_tab_upload).performClick();
        return follow(UploadFormMagicActivity.class);
    }

    /**
     * Waits until the device video grid has an adapter.
     */
    private static LocalVideoListActivity openPicker(UploadFormMagicActivity form) {
        form.findViewById(R.id.upload_form_select_video_value).performClick();
        LocalVideoListActivity picker = follow(LocalVideoListActivity.class);
        RecyclerView grid = picker.findViewById(R.id.local_video_recyclerView);
        waitFor("the device's videos", () -> grid.getAdapter() != null);
        return picker;
    }

    @Test
    public void uploadAVideoForSale() throws IOException {
        // A 30-second, 300000-byte clip, well within the picker's limits.
        String clip = deviceVideo("clip.mp4", 30, 300000, 1000);
        // a category without sub-categories
        server.seed(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
                .replace("\"name\": \"美食\"}", "\"name\": \"美食\"}, {\"id\": 4, \"pid\": 0, \"name\": \"其他\"}"));
        // The seed adds a fourth top-level category with id 4 after 美食, so the first list has 4
        // entries.
        loginAs("alice");
        MainMagicActivity main = startApp();
        UploadFormMagicActivity form = openUpload(main);
        form.findViewById(R.id.upload_form_cate_value).performClick();
        // Picking index 0 of the 4 top categories opens its 2 sub-categories. Index 1 there puts
        // 海洋 in the field.
        chooseFromList(4, 0);
        chooseFromList(2, 1);
        assertEquals("海洋", ((TextView) form.findViewById(R.id.upload_form_cate_value)).getText().toString());
        // the choice changed to it: 海洋 goes with its parent
        form.findViewById(R.id.upload_form_cate_value).performClick();
        // Index 3 is the added category with no sub-categories, so only one list appears.
        chooseFromList(4, 3);
        form.findViewById(R.id.upload_form_sell_mode_value).performClick();
        choose(1);
        ((EditText) form.findViewById(R.id.upload_form_title)).setText("日落");
        ((EditText) form.findViewById(R.id.upload_form_discount_price)).setText("0.29");

        // Without the storage permission, the first tap asks for it instead of opening the picker.
        // Robolectric shows the request as a started activity with the system's permission action.
        form.findViewById(R.id.upload_form_select_video_value).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(form).getLastRequestedPermission().requestedPermissions[1]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app()).getNextStartedActivity().getAction());
        // Once the permission is granted and the looper idled, openPicker's own tap opens the
        // picker.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle();
        LocalVideoListActivity picker = openPicker(form);
        RecyclerView grid = picker.findViewById(R.id.local_video_recyclerView);
        // The clip is the only device video, so grid child 0 is it, and done returns its path as
        // back_path.
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.title_right_text).performClick();
        assertEquals(clip, shadowOf(picker).getResultIntent().getStringExtra("back_path"));
        // Hands the picker's result to the form, which uploads the file and then shows 视频已上传.
        finishInto(form, picker);
        TextView video = form.findViewById(R.id.upload_form_select_video_value);
        waitFor("the upload", () -> video.getText().equals("视频已上传"));

        // Done posts the form, which finishes with a success toast and leaves the main activity on
        // the me tab.
        form.findViewById(R.id.title_right_text).performClick();
        waitFor("the post", form::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(main.findViewById(R.id.main_tab_me).isSelected());
        RecyclerView mine = main.findViewById(R.id.me_recycler_view);
        waitFor("the me page", () -> mine.getAdapter() != null && mine.getChildCount() > 1);
        // Child 1 is the first video card after the page's leading row.
        mine.getChildAt(1).performClick();
        VideoBean newest = shadowOf(app()).getNextStartedActivity().getParcelableExtra("video");
        assertEquals("日落", newest.getTitle());
        // The price typed as 0.29 comes back as 29, so the form keeps it in hundredths.
        assertEquals(29, newest.getDiscount_money(), 0);
    }

    @Test
    public void pickerListsShortVideosForSingleChoiceAndChecksTheSize() throws IOException {
        // Three videos: 600 s, 20 s with 10 KB and 599 s with 11 KB. The grid shows 2, so 600 s is
        // over the duration limit and 599 s is not.
        deviceVideo("long.mp4", 600, 900000, 1000);
        deviceVideo("small.mp4", 20, 10 * 1024, 2000);
        String clip = deviceVideo("clip.mp4", 599, 11 * 1024, 3000);
        loginAs("alice");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocalVideoListActivity picker = openPicker(openUpload(startApp()));
        RecyclerView grid = picker.findViewById(R.id.local_video_recyclerView);
        idle();
        // Child 0 is clip.mp4, added at 3000, and child 1 is small.mp4, added at 2000, so the
        // newest comes first.
        assertEquals(2, grid.getChildCount());
        View done = picker.findViewById(R.id.title_right_text);
        // Done with nothing selected asks for a video.
        done.performClick();
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
        idle();
        grid.getChildAt(1).performClick();
        idle();
        done.performClick();
        // Exactly 10 * 1024 bytes is refused, so a video must be larger than 10 KB.
        assertEquals("视频大小需大于10kb", ShadowToast.getTextOfLatestToast());
        idle();
        grid.getChildAt(0).performClick();
        idle();
        // Choosing the clip clears the earlier choice: only one video can be selected.
        assertFalse(grid.getChildAt(1).findViewById(R.id.item_local_video_select).isSelected());
        assertTrue(grid.getChildAt(0).findViewById(R.id.item_local_video_select).isSelected());
        // Tapping the selected video again clears it, and done asks for a video once more.
        grid.getChildAt(0).performClick();
        idle();
        assertFalse(grid.getChildAt(0).findViewById(R.id.item_local_video_select).isSelected());
        done.performClick();
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
        idle();
        grid.getChildAt(0).performClick();
        idle();
        done.performClick();
        // The clip passes both checks, and its path is the picker's result.
        assertEquals(clip, shadowOf(picker).getResultIntent().getStringExtra("back_path"));
    }

    @Test
    public void unverifiedUserIsLedToVerificationOrLeaves() throws IOException {
        loginAs("carol");
        MainMagicActivity main = startApp();
        UploadFormMagicActivity form = openUpload(main);
        // An unverified user gets a dialog on opening the form, and its positive button leads to
        // verification.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先完成实名认证", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(VerifiedMagicActivity.class);

        form = openUpload(main);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
    }

    /** Taps 完成 and checks the toast it gives. */
    private static void doneSays(UploadFormMagicActivity form, String toast) {
        // The idle after the check lets the toast's queued work run before the next step.
        form.findViewById(R.id.title_right_text).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        idle();
    }

    @Test
    public void formChecksItsFieldsInOrder() throws IOException {
        loginAs("alice");
        UploadFormMagicActivity form = openUpload(startApp());
        // Each tap of done reports only the first empty field, in order: title, price, category,
        // sell mode, video.
        doneSays(form, "请输入标题");
        ((EditText) form.findViewById(R.id.upload_form_title)).setText("日落");
        doneSays(form, "请输入视频优惠价格");
        EditText price = form.findViewById(R.id.upload_form_discount_price);
        // A price with three decimals is refused whole and the field ends empty. Two decimals are
        // kept.
        price.setText("12.505");
        assertEquals("", price.getText().toString());
        price.setText("12.5");
        doneSays(form, "请选择分类");
        form.findViewById(R.id.upload_form_cate_value).performClick();
        // The default data has 3 top categories. Index 2 has one sub-category, and once its list
        // appears the category already counts as chosen, since done moves on to the sell mode.
        chooseFromList(3, 2);
        waitFor("the sub-categories", () -> listOf(1));
        doneSays(form, "请选择销售模式");
        form.findViewById(R.id.upload_form_sell_mode_value).performClick();
        choose(0);
        doneSays(form, "请选择上传视频");
    }

    @Test
    public void developerScreensOpenAndReachTheirCalls() {
        // Both developer screens resolve to a declared activity.
        for (Class<?> screen : new Class<?>[]{TestUploadActivity.class, TestDownloadActivity.class}) {
            assertNotNull(app().getPackageManager().resolveActivity(new Intent(app(), screen), 0));
        }
        // Their fixed token and address point nowhere here: the SDK answers the upload with a failure.
        Robolectric.buildActivity(TestUploadActivity.class).setup().get().findViewById(R.id.upload_btn).performClick();
        // The upload screen's button ends in the SDK failing, which logs Upload Fail under the tag
        // sss.
        waitFor("the SDK's answer", () -> ShadowLog.getLogsForTag("sss").stream().anyMatch(log -> log.msg.equals("Upload Fail")));
        // The download util's OkHttpClient is reached through its mClient field by reflection. Its
        // dispatcher's executor counts the calls handed to it.
        ThreadPoolExecutor calls = (ThreadPoolExecutor) ReflectionHelpers.<OkHttpClient>getField(SimpleOkHttpDownloadUtil.get(), "mClient")
                .dispatcher().executorService();
        long before = calls.getTaskCount();
        Robolectric.buildActivity(TestDownloadActivity.class).setup().get().findViewById(R.id.add_download).performClick();
        // One tap of add download hands exactly one call to that executor.
        assertEquals(before + 1, calls.getTaskCount());
    }
}
