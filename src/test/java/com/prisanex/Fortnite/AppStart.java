/*
 * Runs the app end to end under Robolectric with native graphics, so views draw real pixels.
 * SplashActivity is set up; once it has started another activity, that intent is used to build
 * WallCategoryActivity. The run then waits until the first grid tile holds a real bitmap. show
 * prints each screen's class name and title and renders its decor view into a PNG.
 */
package com.prisanex.Fortnite;

import static com.prisanex.Fortnite.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (not a test): launches SplashActivity with the stand-in server running, follows it to
 * the screen it opens, prints each activity's name and title and saves a PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, splash.getTitle());
        // peek leaves the intent in place for getNextStartedActivity below.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity home = Robolectric.buildActivity(WallCategoryActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView grid = home.findViewById(R.id.wallpaperList);
        // Waits for more than one child and a first tile whose bitmap is wider than 2 pixels, so
        // the capture happens only after an image has loaded.
        waitFor(() -> grid.getChildCount() > 1 && ((RoundedDrawable) ((RoundedImageView) grid.getChildAt(0)
                .findViewById(R.id.wallpaper_image)).getDrawable()).getSourceBitmap().getWidth() > 2);
        show(home, ((TextView) home.findViewById(R.id.mtitle)).getText());
    }

    private static void show(Activity activity, CharSequence title) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println(name + ": " + title);
        View view = activity.getWindow().getDecorView();
        // setup() has laid out the decor view, so its size covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream does not create folders.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
