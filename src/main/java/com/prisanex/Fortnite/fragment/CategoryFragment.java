/*
 * Builds the category tab from a JSON array bundled in the app's assets and shows it as a
 * two-column grid of tiles. Each array element supplies a search title and a tile image URL, which
 * become one WallCat passed to WallCatAdapter.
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
import com.prisanex.Fortnite.adapter.WallCatAdapter;
import com.prisanex.Fortnite.model.WallCat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Category tab: the categories listed in assets/categories.json, as two-column tiles.
 */
public class CategoryFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        List<WallCat> list = new ArrayList<>();
        try (InputStream is = requireContext().getAssets().open("categories.json")) {
            // The \A delimiter makes Scanner return the whole stream as one token, so the full
            // file is parsed as a single JSON array.
            JSONArray array = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Each element needs both title_search and image_url as strings; a missing key
                // throws JSONException and ends the loop.
                list.add(new WallCat(object.getString("title_search"), object.getString("image_url")));
            }
        } catch (IOException | JSONException e) {
            // On a read or parse failure the entries gathered so far are kept, so the grid shows
            // those, or nothing, instead of the app crashing.
            e.printStackTrace();
        }
        RecyclerView recyclerView = view.findViewById(R.id.categoryList);
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        recyclerView.setAdapter(new WallCatAdapter(requireActivity(), list));
        return view;
    }
}
