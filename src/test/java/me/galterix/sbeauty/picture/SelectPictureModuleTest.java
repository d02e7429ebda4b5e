/*
 * Registers SelectPictureModule on a HostActivity and runs three picture flows through the shadow
 * activity: a camera capture, an album pick followed by a crop, and a cancelled album pick. Each
 * intent the module starts is taken from the shadow and answered through onActivityResult, and the
 * results reaching HostActivity.chosen are then checked in order.
 */
package me.galterix.sbeauty.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import me.galterix.sbeauty.HostActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectPictureModuleTest {

    private HostActivity activity;

    /**
     * Takes the next intent started for a result and answers it with its own request code. Each
     * call therefore settles exactly one step, in the order the module started them.
     */
    private ShadowActivity.IntentForResult answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(asked.requestCode, resultCode, data);
        return asked;
    }

    @Test
    public void cameraAndAlbumPicturesComeBackToOnPictureChosen() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        SelectPictureModule module = SelectPictureModule.register(activity);
        Uri target = Uri.fromFile(new File(activity.getFilesDir(), "pic.jpg"));

        module.startTakePictureFromCamera(target);
        Intent camera = answer(Activity.RESULT_OK, null).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.talvitec.phonelive.provider/files/pic.jpg", output.toString());

        module.startGetPictureFromAlbum(target, 400, 400, Bitmap.CompressFormat.JPEG);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        assertEquals(Intent.ACTION_PICK, answer(Activity.RESULT_OK, new Intent().setData(picked)).intent.getAction());
        // Answering the pick does not end the flow: it starts a crop of the picked image, sized by
        // the 400 by 400 arguments, and the crop is answered here.
        Intent crop = answer(Activity.RESULT_OK, null).intent;
        assertEquals(picked, crop.getData());
        assertEquals(400, crop.getIntExtra("outputX", 0));

        module.startGetPictureFromAlbum(target);
        // A cancelled pick still reports back, as the third result with canceled set.
        answer(Activity.RESULT_CANCELED, null);

        assertEquals(3, activity.chosen.size());
        assertEquals(target, activity.chosen.get(0).uri);
        assertEquals(target, activity.chosen.get(1).uri);
        assertTrue(activity.chosen.get(2).canceled);
    }
}
