/*
 * Static helpers for screens: a tap animation, a see-through status bar, and file handling for
 * image bytes. Images are either written to a public Pictures folder named after the app and
 * handed to the media scanner, or written into the app's cache and offered to other apps through a
 * FileProvider content URI with read permission granted, for the share and set-as-wallpaper
 * choosers. Both paths go through write, which replaces any file of the same name.
 */
package com.prisanex.Fortnite.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.FileProvider;

import com.prisanex.Fortnite.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers for views, the status bar and image files.
 */
public class Tools {

    /**
     * getUriForFile needs this to match a FileProvider authority declared for the app.
     */
    private static final String AUTHORITY = "com.prisanex.Fortnite.fileprovider";

    /**
     * Shrinks the view a little and lets it spring back, so a tap is seen.
     */
    public static void animateHeartButton(View view) {
        // Starts at 80% size; the overshoot interpolator carries it a little past full size before
        // it settles at 1 over 300 ms.
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator()).start();
    }

    public static void transparentStatusBar(Activity activity) {
        // setStatusBarColor exists only from Lollipop on; on older versions nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // These flags let the layout extend under the status bar, so the transparent bar shows
            // the content beneath it.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static byte[] getBytesFromFile(File file) throws IOException {
        // The whole file is read at once into an array of its length; readFully throws
        // EOFException if fewer bytes can be read.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return bytes;
    }

    /**
     * Replaces every character other than a letter, digit, space, '-' or '_' by '_'.
     */
    public static String createName(String title) {
        // Example: "Cool: Pic/1?" becomes "Cool_ Pic_1_"; afterwards only leading and trailing
        // spaces are trimmed.
        return title.replaceAll("[^\\p{L}\\p{N} _-]", "_").trim();
    }

    /**
     * Writes the bytes to Pictures/<app name>/fileName and tells the media scanner.
     */
    public static void saveImage(Activity activity, byte[] bytes, String fileName, String mimeType) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        // Creates the folder and any missing parents; when it already exists this does nothing.
        dir.mkdirs();
        File file = new File(dir, fileName);
        write(file, bytes);
        // The scan makes the new file visible to gallery apps; no completion callback is needed.
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
    }

    public static void shareImage(Activity activity, byte[] bytes, String fileName, String mimeType) throws IOException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, cacheUri(activity, bytes, fileName));
        intent.setType(mimeType);
        // The receiving app can read the content URI only because of this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * Hands the image to another app that sets it as wallpaper.
     */
    public static void setWallpaperFromOtherApp(Activity activity, byte[] bytes, String fileName) throws IOException {
        // ACTION_ATTACH_DATA asks the user to pick an app to use the image with, such as a
        // wallpaper setter.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(cacheUri(activity, bytes, fileName), "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.set_with)));
    }

    /**
     * Writes the bytes into the app's cache and returns the FileProvider URI of that file.
     */
    private static Uri cacheUri(Activity activity, byte[] bytes, String fileName) throws IOException {
        // The same file name maps to the same cache file, so a later share overwrites an earlier
        // one.
        File file = new File(activity.getCacheDir(), fileName);
        write(file, bytes);
        return FileProvider.getUriForFile(activity, AUTHORITY, file);
    }

    private static void write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
