/*
 * Binds a list of wallpaper categories to a RecyclerView, each row showing the category's search
 * title over an image loaded by Glide. Tapping a row's image opens WallGridActivity with that
 * search title in the "titlecat" extra. The grid uses that extra as both its toolbar title and its
 * query. The adapter stores the caller's list and has no methods that change it.
 */
package com.prisanex.Fortnite.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisanex.Fortnite.R;
import com.prisanex.Fortnite.WallGridActivity;
import com.prisanex.Fortnite.model.WallCat;

import java.util.List;

public class WallCatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity context;
    private final LayoutInflater inflater;
    private final List<WallCat> data;

    public WallCatAdapter(Activity context, List<WallCat> data) {
        this.context = context;
        // The inflater is built once from the activity and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_view_category, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        WallCat wallCat = data.get(position);
        // A new spinner is built for each bind and started before Glide shows it as the
        // placeholder. The accent color is blended onto its stroke through an ADD color filter.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.ADD);
        circularProgressDrawable.start();
        myHolder.wallpaper_name.setText(wallCat.getTitle_search());
        // If loading fails, the placeholder wallpaper drawable is shown instead.
        // DiskCacheStrategy.ALL keeps both the downloaded image and the center-cropped result on
        // disk.
        Glide.with(context)
                .load(Uri.parse(wallCat.getImage_url()))
                .error(R.drawable.ic_placeholder_wallpaper)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(circularProgressDrawable)
                .into(myHolder.imageView);
        // The click listener is replaced on every bind, so a recycled holder opens the category it
        // currently shows, not the one it showed before.
        myHolder.imageView.setOnClickListener(view -> {
            Intent intent = new Intent(context, WallGridActivity.class);
            intent.putExtra("titlecat", wallCat.getTitle_search());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imageView;
        TextView wallpaper_name;

        MyHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.wallpaper_image);
            wallpaper_name = itemView.findViewById(R.id.wallpaper_name);
        }
    }
}
