/*
 * Loads the image whose address arrives in the "image_url" intent extra into a crop view, then
 * sets the user's crop as the home, lock or both wallpapers. Glide decodes the image off screen
 * into a CustomTarget, and only that success callback wires the set-wallpaper button, so every
 * later step depends on a loaded bitmap. Tapping the button takes the crop, opens a single-choice
 * dialog, and on OK passes the crop to WallpaperManager with the flag matching the chosen label.
 * After a successful set, a delayed snackbar runs, and its dismissal closes the activity and shows
 * an interstitial ad.
 */
package com.prisanex.Fortnite;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.prisanex.Fortnite.gdprads.AdsManager;
import com.prisanex.Fortnite.util.TextViewRegular;
import com.prisanex.Fortnite.util.Tools;

import java.io.IOException;

public class ActivityCropWallpaper extends AppCompatActivity {

    CoordinatorLayout parent_view;
    CropImageView cropImageView;
    /**
     * Holds the full decoded image after loading, then is overwritten with the cropped image each
     * time the dialog opens; the OK handler passes whatever it holds then to WallpaperManager.
     */
    Bitmap bitmap = null;
    private LinearLayout layLoading;
    private TextViewRegular txtDetail;
    /**
     * Label of the currently checked dialog row. It is reset to the first entry each time the
     * dialog opens, matching the preselected index 0.
     */
    private String single_choice_selected;
    String image_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_wallpaper);
        // Read before loadWallpaper, which parses it into the Uri that Glide loads.
        image_url = getIntent().getStringExtra("image_url");

        RelativeLayout relativeLayout = findViewById(R.id.admob_banner_view_container);
        AdsManager.InitializeAds(this);

        // Banner ads
        AdsManager.BannerAds(this, relativeLayout);
        // Interstitial ads
        AdsManager.LoadInterstitial(this);

        findViewById(R.id.backPres).setOnClickListener(view -> {
            Tools.animateHeartButton(view);
            onBackPressed();
        });

        parent_view = findViewById(R.id.coordinatorLayout);
        txtDetail = findViewById(R.id.txtDetail);
        layLoading = findViewById(R.id.layLoading);
        // Starts hidden, but loadWallpaper shows it again at once, so the overlay is up for the
        // whole load.
        layLoading.setVisibility(View.GONE);
        cropImageView = findViewById(R.id.cropImageView);
        loadWallpaper();
    }

    /**
     * The loading overlay stays up until Glide delivers a drawable or fails. The set-wallpaper
     * button gets its listener only on success, so tapping it earlier does nothing.
     */
    private void loadWallpaper() {
        layLoading.setVisibility(View.VISIBLE);
        txtDetail.setText(getString(R.string.snack_bar_preparing));
        // fitCenter with override(2000, 2000) scales the image to fit inside that box and keeps
        // its aspect ratio, so a 4000x3000 source decodes at 2000x1500. RGB_565 uses 2 bytes per
        // pixel instead of 4, so that bitmap needs 6,000,000 bytes rather than 12,000,000. A load
        // that exceeds 10000 ms ends in onLoadFailed.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .timeout(10000)
                .override(2000, 2000)
                .fitCenter()
                .format(DecodeFormat.PREFER_RGB_565);

        // apply(options) comes after diskCacheStrategy(ALL), and options sets its own strategy, so
        // RESOURCE is the one in effect.
        Glide.with(this)
                .load(Uri.parse(image_url))
                .error(R.drawable.ic_placeholder_wallpaper)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(options)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        layLoading.setVisibility(View.GONE);
                        // The crop view keeps this full image, so every crop taken later starts
                        // from the whole picture, not from an earlier crop.
                        bitmap = ((BitmapDrawable) resource).getBitmap();
                        cropImageView.setImageBitmap(bitmap);
                        findViewById(R.id.btn_set_wallpaper).setOnClickListener(view -> {
                            Tools.animateHeartButton(view);
                            dialogOptionSetWallpaper();
                        });
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        layLoading.setVisibility(View.GONE);
                        // The button listener is never attached on this path, so nothing can be
                        // set as wallpaper after a failed load.
                        Snackbar.make(parent_view, getString(R.string.snack_bar_error), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Choices are told apart by comparing the selected label with the set_home_screen,
     * set_lock_screen and set_both strings. An array entry that matches none of them makes OK show
     * only the "applying" snackbar and do nothing else.
     */
    private void dialogOptionSetWallpaper() {
        String[] array_dialog_set_wallpaper = getResources().getStringArray(R.array.dialog_set_crop_wallpaper);
        single_choice_selected = array_dialog_set_wallpaper[0];
        // The crop is taken once, when the dialog opens. Moving the crop frame while the dialog is
        // up cannot happen, and reopening the dialog crops again.
        bitmap = cropImageView.getCroppedImage();
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_set_title)
                .setSingleChoiceItems(array_dialog_set_wallpaper, 0, (dialog, i) -> single_choice_selected = array_dialog_set_wallpaper[i])
                .setPositiveButton(R.string.dialog_option_ok, (dialog, i) -> {
                    Snackbar.make(parent_view, getString(R.string.snack_bar_applying), Snackbar.LENGTH_SHORT).show();
                    if (single_choice_selected.equals(getResources().getString(R.string.set_home_screen))) {
                        try {
                            // A null crop rectangle uses the whole bitmap, true allows backup, and
                            // FLAG_SYSTEM limits the change to the home screen.
                            WallpaperManager.getInstance(ActivityCropWallpaper.this).setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                            showSuccessSnackBar();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Snackbar.make(parent_view, getString(R.string.snack_bar_failed), Snackbar.LENGTH_SHORT).show();
                        }
                    } else if (single_choice_selected.equals(getResources().getString(R.string.set_lock_screen))) {
                        try {
                            // FLAG_LOCK changes only the lock screen and leaves the home wallpaper
                            // as it was.
                            WallpaperManager.getInstance(ActivityCropWallpaper.this).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                            showSuccessSnackBar();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Snackbar.make(parent_view, getString(R.string.snack_bar_failed), Snackbar.LENGTH_SHORT).show();

                        }
                    } else if (single_choice_selected.equals(getResources().getString(R.string.set_both))) {
                        try {
                            // The one-argument form applies the bitmap to both the home and the
                            // lock screen.
                            WallpaperManager.getInstance(ActivityCropWallpaper.this).setBitmap(bitmap);
                            showSuccessSnackBar();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Snackbar.make(parent_view, getString(R.string.snack_bar_failed), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_option_cancel, null)
                .show();
    }

    /**
     * The success message appears 2000 ms after the call and runs over the "applying" snackbar
     * shown just before. The activity finishes only in onDismissed, whether the snackbar times out
     * or is swiped, so the user sees the message before leaving.
     */
    public void showSuccessSnackBar() {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> Snackbar.make(parent_view, getString(R.string.snack_bar_applied), Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        finish();
                        AdsManager.ShowInterstitial(ActivityCropWallpaper.this);
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                    }
                }).show(), 2000);
    }
}
