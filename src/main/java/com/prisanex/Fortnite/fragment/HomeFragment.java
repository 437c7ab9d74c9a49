/*
 * Fills the home tab with wallpapers found by searching AdsManager.KEYWORD_HOMEFRAGMENT, one page
 * at a time. onCreateView wires a two-column grid whose footer spans both columns and asks for
 * page 1. onItemClick, the RvOnClickListener handed to the adapter, shows the shimmer and asks for
 * the next page. Each result arrives on the main thread, appends its unlicensed images to wallSubs
 * and refreshes the adapter, so pages accumulate instead of replacing each other.
 */
package com.prisanex.Fortnite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.prisanex.Fortnite.R;
import com.prisanex.Fortnite.RvOnClickListener;
import com.prisanex.Fortnite.adapter.WallSubAdapter;
import com.prisanex.Fortnite.async.Image;
import com.prisanex.Fortnite.async.Zedge;
import com.prisanex.Fortnite.gdprads.AdsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: two-column grid of the wallpapers found for the home keyword, with a footer tile
 * that loads the next page, as in WallGridActivity.
 */
public class HomeFragment extends Fragment implements RvOnClickListener {

    /**
     * Grows by one page of unlicensed images per successful result; nothing in this class removes
     * items.
     */
    private final List<Image> wallSubs = new ArrayList<>();
    private RecyclerView recyclerView;
    private WallSubAdapter recyclerAdapter;
    private ShimmerFrameLayout lyt_shimmer;
    private AppCompatImageView noWallpaper;
    /**
     * Last page requested; it starts at 1 and only onItemClick raises it.
     */
    private int page = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        lyt_shimmer = view.findViewById(R.id.shimmer_view_container);
        recyclerView = view.findViewById(R.id.wallpaperList);
        noWallpaper = view.findViewById(R.id.no_wallpaper);
        recyclerAdapter = new WallSubAdapter(requireActivity(), wallSubs, this);

        GridLayoutManager mLayoutManager = new GridLayoutManager(requireActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);
        // The footer spans both columns, so it sits alone on the last row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span per view type: an image takes one of the two columns, the footer takes
                // both.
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
        return view;
    }

    private void loadImage(int page) {
        Zedge.Companion.getWallpaperInstance().search(AdsManager.KEYWORD_HOMEFRAGMENT, page, result -> {
            // The fragment may be gone by the time the result arrives.
            if (!isAdded()) {
                // From Java the Kotlin callback is a function returning Unit, so every path
                // returns null.
                return null;
            }
            // The loading state is cleared on success and on failure alike, before the result is
            // examined.
            recyclerView.setVisibility(View.VISIBLE);
            noWallpaper.setVisibility(View.GONE);
            lyt_shimmer.setVisibility(View.GONE);
            lyt_shimmer.stopShimmer();
            if (result.isSuccessful()) {
                // Licensed images are left out of the grid.
                for (Image image : result.getImages()) {
                    // For example, a page of 20 images of which 5 are licensed adds 15 tiles.
                    if (!image.getLicensed()) {
                        wallSubs.add(image);
                    }
                }
                recyclerAdapter.notifyDataSetChanged();
                // The list is empty only when no page so far brought an unlicensed image, such as
                // a first page made only of licensed ones.
                if (wallSubs.isEmpty()) {
                    noWallpaper.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure the list stays as it is and Zedge's message, the service's error or
                // the exception text, is shown briefly.
                Toast.makeText(requireContext(), result.getContentText(), Toast.LENGTH_SHORT).show();
            }
            return null;
        });
    }

    @Override
    public void onItemClick() {
        lyt_shimmer.setVisibility(View.VISIBLE);
        lyt_shimmer.startShimmer();
        noWallpaper.setVisibility(View.GONE);
        // The page is raised before the request, so two footer taps ask for pages 2 and 3.
        page++;
        loadImage(page);
    }
}
