/*
 * Tests WallDetailActivity, which gets a wallpaper id, an image URL and a title in its intent and
 * resolves the image from the local server. It then shows save, share, set and favourite actions.
 * start() builds the activity from those extras. resolved() also grants WRITE_EXTERNAL_STORAGE
 * first and waits until R.id.lyt_action is visible, which marks the end of the load. Favourites
 * are checked through FavoriteDao, and the w03 row is removed after every test so no stored
 * favourite carries over.
 */
package com.prisanex.Fortnite;

import static com.prisanex.Fortnite.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prisanex.Fortnite.database.FavoriteDao;
import com.prisanex.Fortnite.database.FavoriteDatabase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallDetailActivityTest {

    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();
    /**
     * Opened on the application context, so it is usable before any activity is built in a test.
     */
    private final FavoriteDao favs = FavoriteDatabase.getDb(RuntimeEnvironment.getApplication()).get();

    @After
    public void removeFavourite() {
        // The favourite test stores w03, and resolved() also uses w03, so removing it keeps each
        // test starting without that favourite.
        favs.deleteFavorite("w03");
    }

    private static WallDetailActivity start(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallDetailActivity.class)
                .putExtra("imageid", id)
                .putExtra("image", "http://localhost:8765/image/" + id + ".png")
                .putExtra("title", "Forest Path Nature");
        return Robolectric.buildActivity(WallDetailActivity.class, intent).setup().get();
    }

    private static WallDetailActivity resolved() throws InterruptedException {
        // Granted before the activity starts, because the save test writes to public external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallDetailActivity activity = start("w03");
        View actions = activity.findViewById(R.id.lyt_action);
        waitFor(() -> actions.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void resolvedUrlShowsTheActionsAndTitle() throws InterruptedException {
        WallDetailActivity activity = resolved();
        assertEquals(View.GONE, activity.findViewById(R.id.layLoading).getVisibility());
        assertEquals("Forest Path Nature", ((TextView) activity.findViewById(R.id.title_toolbar)).getText().toString());
    }

    @Test
    public void unknownIdShowsTheFailureMessage() throws InterruptedException {
        // x99 is not in the server's catalogue, so its /direct request gets a 404 whose error text
        // "Unknown wallpaper: x99" must appear as a toast.
        start("x99");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown wallpaper: x99", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteTogglesTheStoredRowAndIcon() {
        ImageView fav = start("w03").findViewById(R.id.imgFav);
        fav.performClick();
        assertNotNull(favs.getfav("w03"));
        assertTrue(favs.getAll().stream().anyMatch(f -> f.id.equals("w03")));
        // Robolectric records which drawable resource a drawable was created from, which lets the
        // filled and outline icons be told apart.
        assertEquals(R.drawable.ic_action_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        assertNull(favs.getfav("w03"));
        assertEquals(R.drawable.ic_action_fav_outline, shadowOf(fav.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void saveWritesTheWallpaperUnderPictures() throws Exception {
        WallDetailActivity activity = resolved();
        // Expected location is the public Pictures folder plus the app name, holding one file
        // whose name starts with the title followed by " - ".
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(() -> dir.list() != null && dir.list().length == 1);
        File saved = dir.listFiles()[0];
        assertTrue(saved.getName().startsWith("Forest Path Nature - "));
        // A PNG file starts with one byte followed by the ASCII letters "PNG", so bytes 1 to 3
        // confirm the saved file is a PNG.
        assertEquals("PNG", new String(Files.readAllBytes(saved.toPath()), 1, 3));
    }

    @Test
    public void shareHandsAContentUriToAChooser() throws InterruptedException {
        WallDetailActivity activity = resolved();
        activity.findViewById(R.id.btn_share_wallpaper).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent is a chooser. The actual send intent sits in its EXTRA_INTENT and
        // must carry a content URI from the app's file provider.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.prisanex.Fortnite.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void failedImageLoadsHideTheOverlayAndSaySo() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // w07 is loaded only so the activity is ready. The server is then stopped, and each action
        // is pointed at w08's URL, which can no longer be fetched.
        WallDetailActivity activity = start("w07");
        View loading = activity.findViewById(R.id.layLoading);
        waitFor(() -> loading.getVisibility() == View.GONE);
        stub.server.stop();
        String unreachable = "http://localhost:8765/image/w08.png";
        Runnable[] actions = {() -> activity.shareWallpaper(unreachable), () -> activity.downloadWallpaper(unreachable),
                () -> activity.setWallpaper(unreachable), () -> {
                    activity.findViewById(R.id.btn_set_wallpaper).performClick();
                    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }};
        // Each action shows the loading overlay, and the loop waits until it is hidden again
        // before the next one. So every failure path must hide the overlay, and the last snackbar
        // must carry the error text.
        for (Runnable action : actions) {
            action.run();
            waitFor(() -> loading.getVisibility() == View.GONE);
        }
        assertEquals(activity.getString(R.string.snack_bar_error),
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void setAppliesTheWallpaperToTheHomeScreen() throws InterruptedException {
        WallDetailActivity activity = resolved();
        activity.findViewById(R.id.btn_set_wallpaper).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // Only FLAG_SYSTEM, the home screen, must get the bitmap; the lock screen is left unset.
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
    }
}
