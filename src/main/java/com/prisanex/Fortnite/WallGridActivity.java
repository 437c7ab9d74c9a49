/*
 * Shows a two-column grid of wallpapers found by searching for the category title passed in the
 * "titlecat" extra, and lets the user fetch more pages. onCreate sets up ads, the toolbar and the
 * grid, then requests page 1. loadImage appends each page's unlicensed images to the list that
 * WallSubAdapter renders, and switches the shimmer, grid and empty-state views on the UI thread.
 * Tapping the adapter's footer calls onItemClick, which advances the page and loads again, so
 * results pile up rather than replace each other.
 */
package com.prisanex.Fortnite;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.prisanex.Fortnite.adapter.WallSubAdapter;
import com.prisanex.Fortnite.async.Image;
import com.prisanex.Fortnite.async.Zedge;
import com.prisanex.Fortnite.gdprads.AdsManager;
import com.prisanex.Fortnite.util.TextViewMedium;
import com.prisanex.Fortnite.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class WallGridActivity extends AppCompatActivity implements RvOnClickListener {

    /**
     * Each instance of this activity has its own list, so a late page from an instance that is
     * gone lands in that instance's list. The adapter reads it directly and onCreate clears it.
     */
    private final List<Image> wallSubs = new ArrayList<>();
    private RecyclerView recyclerView;
    private WallSubAdapter recyclerAdapter;
    private ShimmerFrameLayout lyt_shimmer;
    private AppCompatImageView noWallpaper;
    private String titleCat;
    /**
     * Page last requested; starts at 1 and only grows, one step per footer tap.
     */
    private int page = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_grid);

        RelativeLayout adContainerBanner = findViewById(R.id.admob_banner_view_container);

        AdsManager.InitializeAds(WallGridActivity.this);
        AdsManager.BannerAds(WallGridActivity.this, adContainerBanner);

        AdsManager.LoadInterstitial(WallGridActivity.this);

        AppCompatImageView imageView = findViewById(R.id.backPres);
        imageView.setOnClickListener(view -> {
            Tools.animateHeartButton(view);
            onBackPressed();
        });

        // Serves as both the toolbar title and the search query; it is null if the launching
        // intent lacks the extra.
        titleCat = this.getIntent().getStringExtra("titlecat");
        TextViewMedium textViewMedium = findViewById(R.id.title_toolbar);
        textViewMedium.setText(titleCat);

        lyt_shimmer = findViewById(R.id.shimmer_view_container);
        recyclerView = findViewById(R.id.wallpaperList);
        noWallpaper = findViewById(R.id.no_wallpaper);
        recyclerAdapter = new WallSubAdapter(WallGridActivity.this, wallSubs, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Two spans per row. With three images, images 0 and 1 fill row one and image 2 takes half
        // of row two. The two-span footer cannot fit beside image 2, so it starts row three.
        GridLayoutManager mLayoutManager = new GridLayoutManager(WallGridActivity.this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);
        wallSubs.clear();
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The "load more" footer spans the full row
                switch (recyclerAdapter.getItemViewType(position)) {
                    case WallSubAdapter.ITEM_VIEW:
                        return 1;
                    case WallSubAdapter.FOOTER_VIEW:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        loadImage(page);
    }

    private void loadImage(int page) {
        // The callback may run off the main thread, so every view change is posted with
        // runOnUiThread. It returns null because the callback type expects a return value.
        Zedge.Companion.getWallpaperInstance().search(titleCat, page, result -> {
            if (result.isSuccessful()) {
                runOnUiThread(() -> {
                    for (Image image : result.getImages()) {
                        // Licensed images are dropped, so a page can add fewer items than the
                        // service returned, or none at all.
                        if (!image.getLicensed()) {
                            wallSubs.add(image);
                        }
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    noWallpaper.setVisibility(View.GONE);
                    lyt_shimmer.setVisibility(View.GONE);
                    lyt_shimmer.stopShimmer();
                    recyclerAdapter.notifyDataSetChanged();
                    // Tests the whole accumulated list, not just this page, so an empty later page
                    // leaves earlier results showing.
                    if (wallSubs.size() > 0) {
                        noWallpaper.setVisibility(View.GONE);
                    } else {
                        noWallpaper.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // On failure the list is left as it was and the service's message is shown in a
                // toast. page is not rolled back, so the next footer tap asks for the page after
                // the failed one.
                runOnUiThread(() -> {
                    recyclerView.setVisibility(View.VISIBLE);
                    noWallpaper.setVisibility(View.GONE);
                    lyt_shimmer.setVisibility(View.GONE);
                    lyt_shimmer.stopShimmer();
                    Toast.makeText(WallGridActivity.this, result.getContentText(), Toast.LENGTH_SHORT).show();
                });
            }
            return null;
        });
    }

    @Override
    public void onItemClick() {
        // The shimmer stays visible until loadImage's callback hides it.
        lyt_shimmer.setVisibility(View.VISIBLE);
        lyt_shimmer.startShimmer();
        noWallpaper.setVisibility(View.GONE);
        page++;
        loadImage(page);
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested after the default back handling has run.
        super.onBackPressed();
        AdsManager.ShowInterstitial(WallGridActivity.this);
    }
}
