/*
 * Shows one wallpaper full screen and lets the user mark it as a favorite, share it, save it or
 * apply it. The screen starts with a loading overlay and its actions hidden. It reads the image
 * id, original URL and title from the launching intent, then asks the wallpaper service object for
 * a direct URL. Only when that lookup succeeds does it load the image into the zoomable view and
 * bind the action buttons to that URL. Share, save and apply each show the overlay with a status
 * text and fetch the image through Glide with the same size and timeout options; the overlay hides
 * after a fixed delay on success or at once on error. Storage permission is checked before share,
 * save and the apply button, and ad calls run at startup, after a save or a direct apply, and on
 * back.
 */
package com.prisanex.Fortnite;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.prisanex.Fortnite.async.Zedge;
import com.prisanex.Fortnite.database.FavoriteDao;
import com.prisanex.Fortnite.database.FavoriteDatabase;
import com.prisanex.Fortnite.gdprads.AdsManager;
import com.prisanex.Fortnite.util.TextViewMedium;
import com.prisanex.Fortnite.util.TextViewRegular;
import com.prisanex.Fortnite.util.Tools;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class WallDetailActivity extends AppCompatActivity  {

    /**
     * Zoomable view that receives the image only after the direct URL has been resolved.
     */
    private PhotoView imageView;
    /**
     * Kept gone from onCreate until the direct URL resolves, which is the same moment loadView
     * attaches the button listeners.
     */
    private View lyt_action;
    /**
     * Status text shown with the loading overlay; each action overwrites it before showing the
     * overlay.
     */
    private TextViewRegular txtDetail;
    /**
     * Text of the option last picked in the set-wallpaper dialog. The dialog's item listener
     * writes it and the bitmap callback reads it, so it is reset each time the dialog opens.
     */
    private String single_choice_selected;
    /**
     * Loading overlay, shown during startup and during each share, save or apply.
     */
    private LinearLayout layLoading;
    /**
     * Values from the intent extras imageid, image and title. imgId is the key for the favorites
     * DAO and the direct-URL lookup, urlImage is only stored with a new favorite, and imgTitle
     * becomes the toolbar text and the base of file names.
     */
    String imgId,urlImage, imgTitle;
    /**
     * Anchor view for every Snackbar on this screen.
     */
    CoordinatorLayout parent_view;

    /**
     * Favorites DAO, queried synchronously on each icon refresh and each tap.
     */
    private FavoriteDao dbFav;
    private AppCompatImageView imgFav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.transparentStatusBar(this);
        setContentView(R.layout.activity_detail_wall);

        RelativeLayout adsLayout = findViewById(R.id.admob_banner_view_container);

        // AdsManager calls run in this order: initialize, banner into adsLayout, then the
        // interstitial load. ShowInterstitial is called later, after a save, after a direct apply
        // and on back.
        AdsManager.InitializeAds(this);
        AdsManager.BannerAds(this,adsLayout);
        AdsManager.LoadInterstitial(this);

        dbFav = FavoriteDatabase.getDb(this).get();

        imgFav = findViewById(R.id.imgFav);
        lyt_action = findViewById(R.id.lyt_action);
        txtDetail = findViewById(R.id.txtDetail);
        layLoading = findViewById(R.id.layLoading);
        // Startup state: overlay visible with the please-wait text and actions hidden until the
        // direct-URL callback succeeds. On failure they stay this way and only a toast explains.
        layLoading.setVisibility(View.VISIBLE);
        txtDetail.setText(getString(R.string.please_wait));
        lyt_action.setVisibility(View.GONE);

        Intent intent = getIntent();
        // A missing extra leaves its field null; imgId is then passed as is to the favorites
        // lookup and to the URL request.
        imgId = intent.getStringExtra("imageid");
        urlImage = intent.getStringExtra("image");
        imgTitle = intent.getStringExtra("title");

        // Sets the heart icon before any tap so it reflects the stored state.
        checkFav(imgId);

        // Toggles the favorite by reading the stored row first: a row that is present means
        // delete, an absent one means insert. The icon is set in each branch, and checkFav then
        // reads the table again, so the final icon follows what the DAO actually holds.
        imgFav.setOnClickListener(v -> {
            boolean fav = dbFav.getfav(imgId) != null;
            if (fav) {
                dbFav.deleteFavorite(imgId);
                Toast.makeText(WallDetailActivity.this,getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                imgFav.setImageResource(R.drawable.ic_action_fav_outline);
            } else {
                dbFav.insertFavorite(imgId,urlImage,false, imgTitle);
                Toast.makeText(WallDetailActivity.this,getString(R.string.favorite_added),Toast.LENGTH_SHORT).show();
                imgFav.setImageResource(R.drawable.ic_action_fav);
            }
            checkFav(imgId);
        });

        // The back arrow animates, then follows the same path as the system back, interstitial
        // included.
        AppCompatImageView backPres = findViewById(R.id.backPres);
        backPres.setOnClickListener(view -> {
            Tools.animateHeartButton(view);
            onBackPressed();
        });

        parent_view = findViewById(R.id.coordinatorLayout);
        imageView = findViewById(R.id.image_view);

        // Resolve the direct image URL before showing the wallpaper and its actions
        Zedge.Companion.getWallpaperInstance().directUrl(imgId, result -> {
            // The callback must return a value, so it ends with null. Only the success branch
            // touches views. It does so through runOnUiThread, which runs the block on the main
            // thread whether the callback arrives there or on another thread.
            if (result.isSuccessful()) {
                runOnUiThread(() -> {
                    // A spinning ring serves as Glide's placeholder until the image arrives, and
                    // the error drawable replaces it if the load fails. ADD mode adds the accent
                    // color onto the ring's pixels.
                    CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(this);
                    circularProgressDrawable.setStrokeWidth(5f);
                    circularProgressDrawable.setCenterRadius(70f);
                    circularProgressDrawable.setColorFilter(getResources().getColor(R.color.colorAccent), android.graphics.PorterDuff.Mode.ADD);
                    circularProgressDrawable.start();

                    RequestOptions requestOptions = new RequestOptions().error(R.drawable.ic_placeholder_wallpaper).placeholder(circularProgressDrawable);
                            Glide.with(this)
                            .load(Uri.parse(result.getUrl()))
                            .apply(requestOptions)
                            .into(imageView);

                    // The overlay hides as soon as the Glide load starts, not when the picture
                    // finishes; the placeholder ring inside the image view covers the wait.
                    lyt_action.setVisibility(View.VISIBLE);
                    layLoading.setVisibility(View.GONE);
                    // loadView receives the resolved URL rather than urlImage, so share, save and
                    // apply all act on the direct image.
                    loadView(result.getUrl());
                });
            } else {
                Toast.makeText(this, result.getContentText(), Toast.LENGTH_SHORT).show();
            }
            return null;
        });
    }

    /**
     * Reads the favorites DAO for imgId: a non-null row means saved and shows the filled heart,
     * and null shows the outline.
     */
    private void checkFav(String imgId) {
        boolean fav = dbFav.getfav(imgId) != null;
        if(fav)
            imgFav.setImageResource(R.drawable.ic_action_fav);
        else
            imgFav.setImageResource(R.drawable.ic_action_fav_outline);
    }

    /**
     * Called once, from the success path. It sets the toolbar title and binds each action button
     * to the resolved url, which the lambdas capture.
     */
    private void loadView(String url) {
        TextViewMedium wallpaperTitle = findViewById(R.id.title_toolbar);
        wallpaperTitle.setText(imgTitle);

        findViewById(R.id.btn_share_wallpaper).setOnClickListener(view -> {
            Tools.animateHeartButton(view);
            shareWallpaper(url);
        });

        findViewById(R.id.btn_save).setOnClickListener(view -> {
            Tools.animateHeartButton(view);
            downloadWallpaper(url);
        });

        findViewById(R.id.btn_set_wallpaper).setOnClickListener(view -> {
            Tools.animateHeartButton(view);
            // Apply checks storage permission before either path; if a request had to be made,
            // this tap ends here.
            if (!verifyPermissions()) {
                return;
            }
            // Android N (API 24) added WallpaperManager.setBitmap with a target flag, so only from
            // that version can the dialog offer home, lock or both. Older versions go straight to
            // setWallpaper, which uses the plain setBitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dialogOptionSetWallpaper(url);
            } else {
                setWallpaper(url);
            }
        });
    }

    /**
     * Downloads the image file through Glide and hands its bytes to Tools.shareImage as type
     * image/jpg, named createName(imgTitle) plus .jpg; if createName returns Sky, the file is
     * Sky.jpg.
     */
    public void shareWallpaper(final String imageURL) {
        if (!verifyPermissions()) {
            return;
        }

        layLoading.setVisibility(View.VISIBLE);
        txtDetail.setText(getString(R.string.snack_bar_preparing));

        // Options repeated in each fetch: no animation, original data cached on disk, a 10000 ms
        // timeout, a 2000 px size override with fitCenter, and RGB_565, which uses 2 bytes per
        // pixel against 4 for ARGB_8888. A 2000 by 2000 decode would therefore take 8,000,000
        // bytes instead of 16,000,000.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        requestOptions.timeout(10000);
        requestOptions.override(2000);
        requestOptions.fitCenter();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);

        // Double-quote characters are removed from the URL first, so a value stored with quote
        // marks around a.jpg loads as a.jpg. submit() starts the request without a view target, so
        // results arrive only through the listener.
        Glide.with(this)
                .download(imageURL.replace("\"", ""))
                .apply(requestOptions)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // Returning false lets Glide treat the failure normally; the overlay is
                        // hidden and the user told.
                        showFailure(R.string.snack_bar_error);
                        return false;
                    }

                    // Returns true to mark the file as handled by the listener. If
                    // Tools.getBytesFromFile throws IOException, showFailure hides the overlay;
                    // otherwise the overlay hides 2000 ms later through a post to the main looper.
                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        try {
                            Tools.shareImage(WallDetailActivity.this, Tools.getBytesFromFile(resource),
                                    Tools.createName(imgTitle) + ".jpg", "image/jpg");
                            new Handler(Looper.getMainLooper()).postDelayed(() -> layLoading.setVisibility(View.GONE), 2000);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showFailure(R.string.snack_bar_error);
                        }
                        return true;
                    }
                }).submit();
    }

    /**
     * Same download as shareWallpaper, but the bytes go to Tools.saveImage, and after 2000 ms
     * success is reported with a Snackbar and an interstitial.
     */
    public void downloadWallpaper(final String imageURL) {
        if (!verifyPermissions()) {
            return;
        }

        layLoading.setVisibility(View.VISIBLE);
        txtDetail.setText(getString(R.string.snack_bar_saving));

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        requestOptions.timeout(10000);
        requestOptions.override(2000);
        requestOptions.fitCenter();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);

        Glide.with(this)
                .download(imageURL.replace("\"", ""))
                .apply(requestOptions)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        showFailure(R.string.snack_bar_error);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        try {
                            // The current time in milliseconds makes each name distinct. If
                            // createName returns Sky and the time is 1000, the file is "Sky -
                            // 1000.jpg", so two saves of one wallpaper clash only within the same
                            // millisecond.
                            String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
                            Tools.saveImage(WallDetailActivity.this, Tools.getBytesFromFile(resource),
                                    Tools.createName(imgTitle) + " - " + time + ".jpg", "image/jpg");
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                Snackbar.make(parent_view, getString(R.string.snack_bar_saved), BaseTransientBottomBar.LENGTH_SHORT).show();
                                layLoading.setVisibility(View.GONE);
                                AdsManager.ShowInterstitial(WallDetailActivity.this);
                            }, 2000);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showFailure(R.string.snack_bar_error);
                        }
                        return true;
                    }
                }).submit();
    }

    /**
     * Apply path for versions before N: decodes the image as a Drawable and passes its bitmap to
     * WallpaperManager.
     */
    public void setWallpaper(final String imageURL) {
        layLoading.setVisibility(View.VISIBLE);
        txtDetail.setText(getString(R.string.snack_bar_applying));

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        // RESOURCE caches the decoded, transformed image rather than the original bytes.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestOptions.timeout(10000);
        requestOptions.override(2000);
        requestOptions.fitCenter();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);

        Glide.with(this)
                .load(imageURL.replace("\"", ""))
                .apply(requestOptions)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The cast assumes the decoded Drawable is a BitmapDrawable, which is what
                        // Glide produces for a still image.
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        try {
                            WallpaperManager.getInstance(WallDetailActivity.this).setBitmap(bitmap);
                            // The delayed post hides the overlay on the main thread; the failure
                            // branch below hides it at once.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                layLoading.setVisibility(View.GONE);
                                Snackbar.make(parent_view, getString(R.string.snack_bar_applied),
                                        BaseTransientBottomBar.LENGTH_SHORT).show();
                                AdsManager.ShowInterstitial(WallDetailActivity.this);
                            }, 2000);
                        } catch (IOException e) {
                            e.printStackTrace();
                            layLoading.setVisibility(View.GONE);
                            Snackbar.make(parent_view, getString(R.string.snack_bar_failed),
                                    BaseTransientBottomBar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        showFailure(R.string.snack_bar_error);
                    }

                    // Nothing to release, because the Drawable is used only inside onResourceReady
                    // and never kept.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Asks which screen to apply the wallpaper to, then loads the image as a Bitmap and acts on
     * the choice when it arrives.
     */
    private void dialogOptionSetWallpaper(final String imageURL) {
        String[] setWallpaperOptionStrings = getResources().getStringArray(R.array.dialog_set_wallpaper);
        // Reset to the first entry each time to match the checked index 0, so pressing OK without
        // touching the list applies the first option.
        single_choice_selected = setWallpaperOptionStrings[0];
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.dialog_set_title)
                .setSingleChoiceItems(setWallpaperOptionStrings, 0, (dialogInterface, i) ->
                        single_choice_selected = setWallpaperOptionStrings[i])
                .setPositiveButton(R.string.dialog_option_ok, (dialog, which) -> {
                    // Work starts only on the positive button; cancel has a null listener, so it
                    // just dismisses the dialog.
                    layLoading.setVisibility(View.VISIBLE);
                    txtDetail.setText(getString(R.string.snack_bar_applying));

                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.dontAnimate();
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    requestOptions.timeout(10000);
                    requestOptions.override(2000);
                    requestOptions.fitCenter();
                    requestOptions.format(DecodeFormat.PREFER_RGB_565);

                    Glide.with(this)
                            .asBitmap()
                            .load(imageURL.replace("\"", ""))
                            .apply(requestOptions)
                            .listener(new RequestListener<Bitmap>() {
                                // Both callbacks return false, so Glide passes each result on to
                                // the CustomTarget below.
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The choice is matched by its display text against five
                                    // string resources, so entries in the dialog_set_wallpaper
                                    // array must equal those strings exactly. FLAG_SYSTEM sets
                                    // only the home screen; the null crop hint uses the whole
                                    // bitmap, and true allows backup.
                                    if (single_choice_selected.equals(getResources().getString(R.string.set_home_screen))) {
                                        try {
                                            WallpaperManager.getInstance(WallDetailActivity.this)
                                                    .setBitmap(resource, null, true, WallpaperManager.FLAG_SYSTEM);
                                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                layLoading.setVisibility(View.GONE);
                                                Snackbar.make(parent_view, getString(R.string.snack_bar_applied), BaseTransientBottomBar.LENGTH_SHORT).show();
                                                AdsManager.ShowInterstitial(WallDetailActivity.this);
                                            }, 2000);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            layLoading.setVisibility(View.GONE);
                                            Snackbar.make(parent_view, getString(R.string.snack_bar_failed), BaseTransientBottomBar.LENGTH_SHORT).show();
                                        }
                                    } else if (single_choice_selected.equals(getResources().getString(R.string.set_lock_screen))) {
                                        try {
                                            // FLAG_LOCK changes only the lock screen, with the
                                            // same whole-bitmap and backup arguments.
                                            WallpaperManager.getInstance(WallDetailActivity.this)
                                                    .setBitmap(resource, null, true, WallpaperManager.FLAG_LOCK);
                                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                layLoading.setVisibility(View.GONE);
                                                Snackbar.make(parent_view, getString(R.string.snack_bar_applied),
                                                        BaseTransientBottomBar.LENGTH_SHORT).show();
                                                AdsManager.ShowInterstitial(WallDetailActivity.this);
                                            }, 2000);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            layLoading.setVisibility(View.GONE);
                                            Snackbar.make(parent_view, getString(R.string.snack_bar_failed), BaseTransientBottomBar.LENGTH_SHORT).show();
                                        }
                                    } else if (single_choice_selected.equals(getResources().getString(R.string.set_both))) {
                                        try {
                                            // The plain setBitmap, with no flag, sets home and
                                            // lock together.
                                            WallpaperManager.getInstance(WallDetailActivity.this).setBitmap(resource);
                                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                layLoading.setVisibility(View.GONE);
                                                Snackbar.make(parent_view,
                                                        getString(R.string.snack_bar_applied), BaseTransientBottomBar.LENGTH_SHORT).show();
                                                AdsManager.ShowInterstitial(WallDetailActivity.this);
                                            }, 2000);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            layLoading.setVisibility(View.GONE);
                                            Snackbar.make(parent_view, getString(R.string.snack_bar_failed),
                                                    BaseTransientBottomBar.LENGTH_SHORT).show();
                                        }
                                    } else if (single_choice_selected.equals(getResources().getString(R.string.set_crop))) {
                                        // Crop passes only the quote-stripped URL to
                                        // ActivityCropWallpaper under the key image_url. The
                                        // decoded bitmap is dropped, and the overlay hides right
                                        // after the start request.
                                        Intent crop_wallpaper = new Intent(getApplicationContext(), ActivityCropWallpaper.class);
                                        crop_wallpaper.putExtra("image_url", imageURL.replace("\"", ""));
                                        startActivity(crop_wallpaper);
                                        layLoading.setVisibility(View.GONE);
                                    } else if (single_choice_selected.equals(getResources().getString(R.string.set_with))) {
                                        // Apply-with forwards the quote-stripped URL;
                                        // setWallpaperFromOtherApp sets its own status text on the
                                        // same overlay.
                                        setWallpaperFromOtherApp(imageURL.replace("\"", ""));
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    showFailure(R.string.snack_bar_error);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                })
                .setNegativeButton(R.string.dialog_option_cancel, null)
                .show();
    }

    /**
     * Downloads the file and passes its bytes, named createName(imgTitle) plus .jpg, to
     * Tools.setWallpaperFromOtherApp. The urlImage parameter shadows the field of the same name,
     * and its only caller passes an already stripped URL, so no quotes are removed here.
     */
    private void setWallpaperFromOtherApp(final String urlImage) {
        if (!verifyPermissions()) {
            return;
        }

        layLoading.setVisibility(View.VISIBLE);
        txtDetail.setText(getString(R.string.snack_bar_preparing));

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        requestOptions.timeout(10000);
        requestOptions.override(2000);
        requestOptions.fitCenter();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);

        Glide.with(this)
                .download(urlImage)
                .apply(requestOptions)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        showFailure(R.string.snack_bar_error);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        try {
                            Tools.setWallpaperFromOtherApp(WallDetailActivity.this, Tools.getBytesFromFile(resource),
                                    Tools.createName(imgTitle) + ".jpg");
                            new Handler(Looper.getMainLooper()).postDelayed(() -> layLoading.setVisibility(View.GONE), 2000);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showFailure(R.string.snack_bar_error);
                        }
                        return true;
                    }
                }).submit();
    }

    /**
     * Hides the loading overlay on the main thread, since Glide's listeners may run off it, and
     * shows why.
     */
    private void showFailure(int message) {
        // Uses post rather than postDelayed, so errors clear the overlay with no 2000 ms wait.
        new Handler(Looper.getMainLooper()).post(() -> {
            layLoading.setVisibility(View.GONE);
            Snackbar.make(parent_view, getString(message), BaseTransientBottomBar.LENGTH_SHORT).show();
        });
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE. If it is not granted, requests it with request code 1 and
     * returns false at once, so the calling action stops for this tap. The boxed result is never
     * null.
     */
    public Boolean verifyPermissions() {
        int permissionStorage = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so it also shows the interstitial.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The back action is handled first, then ShowInterstitial is called with this activity.
        super.onBackPressed();
        AdsManager.ShowInterstitial(this);
    }

}
