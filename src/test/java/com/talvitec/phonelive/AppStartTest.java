/*
 * Launches the app through the launcher intent and checks that it opens on the home tab. It then
 * waits until the home feed holds more than three items and the window shows at least three bitmap
 * images. Finally it prints the visible texts and saves a PNG of the window.
 */
package com.talvitec.phonelive;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.home.HomeMagicFragment;
import com.talvitec.phonelive.home.MainMagicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app from the manifest's launcher against the API
 * stand-in, prints the texts the first screen shows and writes a picture of it to
 * target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTest {

    @Test
    public void startsOnTheHomeTab() throws IOException {
        MainMagicActivity main = startApp();
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        RecyclerView list = main.findViewById(R.id.discovery_recyclerView);
        // The feed arrives asynchronously, so waitFor keeps idling the main looper until the
        // adapter exists and is filled; checking right after startApp could see a null adapter.
        waitFor("the home feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeMagicFragment.class.getSimpleName()).isVisible());

        View root = main.getWindow().getDecorView();
        // Images load after the list, so the screenshot waits for three decoded bitmaps rather
        // than capturing placeholders.
        waitFor("the pictures", () -> pictures(root) >= 3);
        System.out.println("First screen: " + texts(root));
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(picture));
        File out = new File("target/start-screen.png");
        try (OutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen picture: " + out.getAbsolutePath());
    }

    /**
     * Counts the ImageViews under this view depth-first; only a BitmapDrawable counts, so vector,
     * colour or missing drawables add 0.
     */
    private static int pictures(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() instanceof BitmapDrawable ? 1 : 0;
        }
        int count = 0;
        // The instanceof test in the loop condition makes a plain View skip the loop and return 0.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += pictures(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }
}
