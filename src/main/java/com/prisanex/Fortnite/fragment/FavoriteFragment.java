/*
 * Shows the saved favourites as a two-column grid. The view and adapter are set up once in
 * onCreateView; each onResume reads every row from the favourites database, turns each into an
 * Image and hands the batch to the adapter. Because the reload happens on every resume, the grid
 * follows the database whenever the tab comes back into view.
 */
package com.prisanex.Fortnite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.Fortnite.R;
import com.prisanex.Fortnite.adapter.WallFavAdapter;
import com.prisanex.Fortnite.async.Image;
import com.prisanex.Fortnite.database.Favorite;
import com.prisanex.Fortnite.database.FavoriteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite tab: the stored favourites in two columns, reloaded each time the tab resumes.
 */
public class FavoriteFragment extends Fragment {

    private final List<Image> list = new ArrayList<>();
    private WallFavAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.favoriteList);
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        adapter = new WallFavAdapter(requireActivity(), list);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded here so changes made on the detail screen show on return.
        List<Image> images = new ArrayList<>();
        // The query runs on the main thread, which the database instance is built to allow.
        for (Favorite favorite : FavoriteDatabase.getDb(requireContext()).get().getAll()) {
            // Each row keeps its id, title, image URL and licensed flag, so favourites look like
            // search results to the adapter.
            images.add(new Image(favorite.id, favorite.title, favorite.imageUrl, favorite.licensed));
        }
        // The adapter's old data is reset before the fresh rows go in, on every resume.
        adapter.resetListData();
        adapter.insertData(images);
    }
}
