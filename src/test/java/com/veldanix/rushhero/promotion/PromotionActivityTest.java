/*
 * Checks how PromotionActivity sizes its banner and buttons to 90% of the display, fitting the
 * image's aspect ratio, and that its store, close and back actions finish the activity. Each test
 * writes blank PNGs into a TemporaryFolder and passes the file's path and a package name as
 * extras. The store and close actions must also delete the image file.
 */
package com.veldanix.rushhero.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Display;
import android.widget.FrameLayout;

import com.veldanix.rushhero.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File image(int width, int height) throws IOException {
        // Each call returns a new, distinct file, so several images in one test never overwrite
        // each other.
        File file = folder.newFile();
        // The stream is closed before the path is returned, so the PNG is fully written before the
        // activity decodes it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private PromotionActivity start(File image) {
        Intent intent = new Intent().putExtra("com.veldanix.EXTRA_TMP_IMAGE_PATH", image.getPath())
                .putExtra("com.veldanix.EXTRA_PACKAGE_NAME", "com.example.game");
        // setup runs the activity through create, start and resume, so the layout parameters are
        // already set when it returns.
        return Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
    }

    private FrameLayout.LayoutParams params(PromotionActivity activity, int id) {
        // The cast holds only while the view's parent is a FrameLayout.
        return (FrameLayout.LayoutParams) activity.findViewById(id).getLayoutParams();
    }

    private void assertOpensStoreAndCleansUp(PromotionActivity activity, int id, File image) {
        activity.findViewById(id).performClick();
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        assertFalse(image.exists());
    }

    @Test
    public void theBannerFitsNinetyPercentOfTheScreenAndOpensTheStore() throws IOException {
        File wide = image(200, 100);
        PromotionActivity activity = start(wide);
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The cast truncates before any division, as the activity's own values do; for a display
        // 480 pixels wide, the 2:1 image gives a banner 432 wide and 216 high, and a button 54
        // wide.
        int width = (int) (display.getWidth() * 0.9);
        int height = (int) (display.getHeight() * 0.9);
        assertEquals(width, params(activity, R.id.banner_image).width);
        assertEquals(width / 2, params(activity, R.id.banner_image).height);
        assertEquals(width / 8, params(activity, R.id.validateBtn).width);
        assertOpensStoreAndCleansUp(activity, R.id.validateBtn, wide);

        File tall = image(100, 1000);
        activity = start(tall);
        // A 1:10 image is fitted by height instead: a 720-pixel fitted height gives a width of 72.
        assertEquals(height / 10, params(activity, R.id.banner_image).width);
        assertEquals(height, params(activity, R.id.banner_image).height);
        assertOpensStoreAndCleansUp(activity, R.id.banner_image, tall);
    }

    @Test
    public void closeAndBackFinishWithTheFadeAndDeleteTheImage() throws IOException {
        File image = image(20, 10);
        PromotionActivity activity = start(image);
        activity.findViewById(R.id.closeBtn).performClick();
        assertTrue(activity.isFinishing());
        // Closing requests the fade_out exit animation and deletes the image file.
        assertEquals(R.anim.fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        assertFalse(image.exists());

        // Robolectric's back finishes the activity without its own finish(), so the file is not checked here.
        activity = start(image(20, 10));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void anUnreadableImageLeavesTheButtonsOnTheUnfittedArea() throws IOException {
        File notImage = folder.newFile();
        // An empty file cannot be decoded, so Utils.getBitmap gives null and the buttons keep the
        // sizes of the unfitted 90% area.
        PromotionActivity activity = start(notImage);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = (int) (display.getWidth() * 0.9);
        int height = (int) (display.getHeight() * 0.9);
        assertEquals(width / 8, params(activity, R.id.closeBtn).width);
        // The bottom margin is half the height left outside that area: on an 800-pixel display,
        // (800 - 720) / 2 = 40.
        assertEquals((display.getHeight() - height) / 2, params(activity, R.id.closeBtn).bottomMargin);
    }
}
