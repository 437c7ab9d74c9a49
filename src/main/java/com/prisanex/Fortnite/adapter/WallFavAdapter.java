/*
 * Shows a list of Image items, each with its title and a Glide-loaded picture. Tapping one opens
 * WallDetailActivity with the image's id, URL and title. insertData appends a batch and announces
 * only the new range, while resetListData empties the list and redraws every row, so callers can
 * page in results and later start over. Both methods change the list object passed to the
 * constructor, since the adapter stores it rather than a copy.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.prisanex.Fortnite.R;
import com.prisanex.Fortnite.WallDetailActivity;
import com.prisanex.Fortnite.async.Image;

import java.util.List;

public class WallFavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity context;
    private final List<Image> data;

    public WallFavAdapter(Activity context, List<Image> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * positionStart is read before addAll. For example, with 4 items and 3 new ones, rows 4 to 6
     * are reported as inserted. An empty batch reports a zero-length range.
     */
    public void insertData(List<Image> images) {
        int positionStart = getItemCount();
        int itemCount = images.size();
        data.addAll(images);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * A full data-set change is sent because every row is removed at once.
     */
    public void resetListData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_view_image, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        Image image = data.get(position);
        // The spinner is built and started for each bind and stays as Glide's placeholder until
        // the image, or the error drawable, replaces it.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.ADD);
        circularProgressDrawable.start();
        myHolder.wallpaper_name.setText(image.getTitle());
        Glide.with(context)
                .load(Uri.parse(image.getImageUrl()))
                .error(R.drawable.ic_placeholder_wallpaper)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(circularProgressDrawable)
                .into(myHolder.imageView);
        myHolder.imageView.setOnClickListener(view -> {
            Intent intent = new Intent(context, WallDetailActivity.class);
            intent.putExtra("imageid", image.getId());
            intent.putExtra("image", image.getImageUrl());
            intent.putExtra("title", image.getTitle());
            context.startActivity(intent);
            // The fade animations replace the default activity transition; they must be set right
            // after startActivity to apply to it.
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        TextView wallpaper_name;

        MyHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.wallpaper_image);
            wallpaper_name = itemView.findViewById(R.id.wallpaper_name);
        }
    }
}
