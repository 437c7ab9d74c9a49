/*
 * Robolectric tests of the crop screen. Each one opens ActivityCropWallpaper with an image URL
 * served by the TestSupport.Stub rule on TestSupport.PORT, waits until the loading overlay is
 * hidden and then inspects the activity's bitmap field. One checks that image id x99 leaves no
 * bitmap; the other sets the home-screen wallpaper through the confirmation dialog and checks the
 * size of the bitmap the shadow WallpaperManager received.
 */
package com.prisanex.Fortnite;

import static com.prisanex.Fortnite.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityCropWallpaperTest {

    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();

    private static ActivityCropWallpaper loaded(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCropWallpaper.class)
                .putExtra("image_url", "http://localhost:" + TestSupport.PORT + "/image/" + id + ".png");
        ActivityCropWallpaper activity = Robolectric.buildActivity(ActivityCropWallpaper.class, intent).setup().get();
        View loading = activity.findViewById(R.id.layLoading);
        // The overlay is hidden whether or not an image came back, so both tests wait on it before
        // looking at the bitmap.
        waitFor(() -> loading.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void unknownImageHidesTheOverlay() throws InterruptedException {
        assertNull(loaded("x99").bitmap);
    }

    @Test
    public void homeScreenGetsTheCropWindow() throws InterruptedException {
        ActivityCropWallpaper activity = loaded("w03");
        int w = activity.bitmap.getWidth(), h = activity.bitmap.getHeight();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The expected crop is the largest window of the screen's shape that fits the bitmap: a
        // 1000x1000 bitmap on a 1080x1920 screen gives cropW = min(1000, 562) = 562 and cropH =
        // min(1000, 1777) = 1000. The long cast keeps the products from overflowing int.
        int cropW = Math.min(w, (int) ((long) h * dm.widthPixels / dm.heightPixels));
        int cropH = Math.min(h, (int) ((long) w * dm.heightPixels / dm.widthPixels));

        activity.findViewById(R.id.btn_set_wallpaper).performClick();
        // Runs the click's queued main-thread work so the dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only FLAG_SYSTEM, the home-screen slot, is checked.
        Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(set);
        // Both sizes are compared as one "WxH" string, so a failure shows the two dimensions
        // together.
        assertEquals(cropW + "x" + cropH, set.getWidth() + "x" + set.getHeight());
    }
}
