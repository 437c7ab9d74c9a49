/*
 * Renders a searched wallpaper grid for WallGridActivity, followed by one "load more" footer.
 * getItemCount reserves the slot after the last image, and getItemViewType marks that position as
 * FOOTER_VIEW. onCreateViewHolder and onBindViewHolder then choose the footer or the image layout
 * by that type. Image taps open WallDetailActivity. A footer tap is passed to the
 * RvOnClickListener, which fetches the next page and appends it to the same list this adapter
 * reads.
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
import com.prisanex.Fortnite.RvOnClickListener;
import com.prisanex.Fortnite.WallDetailActivity;
import com.prisanex.Fortnite.async.Image;

import java.util.List;

public class WallSubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * ITEM_VIEW is 0 to match the adapter's default view type, which getItemViewType returns for
     * every position that is not the footer. WallGridActivity's span lookup switches on these two
     * values.
     */
    public static final int FOOTER_VIEW = 1;
    public static final int ITEM_VIEW = 0;
    private final RvOnClickListener clickListener;
    private final Activity context;
    private final List<Image> data;

    public WallSubAdapter(Activity context, List<Image> data, RvOnClickListener clickListener) {
        this.context = context;
        this.data = data;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than FOOTER_VIEW gets the image layout.
        if (viewType != FOOTER_VIEW) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_view_image, viewGroup, false);
            return new MyHolder(view);
        }
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_load_more, viewGroup, false);
        return new FooterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // An exception during binding is printed and swallowed, leaving the holder showing
        // whatever it displayed before.
        try {
            if (holder instanceof MyHolder) {
                MyHolder myholder = (MyHolder) holder;
                final Image image = data.get(position);
                CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
                circularProgressDrawable.setStrokeWidth(5f);
                circularProgressDrawable.setCenterRadius(30f);
                circularProgressDrawable.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.ADD);
                circularProgressDrawable.start();
                myholder.wallpaper_name.setText(image.getTitle());
                Glide.with(context)
                        .load(Uri.parse(image.getImageUrl()))
                        .error(R.drawable.ic_placeholder_wallpaper)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(circularProgressDrawable)
                        .into(myholder.imageView);
                myholder.imageView.setOnClickListener(view -> {
                    Intent intent = new Intent(context, WallDetailActivity.class);
                    intent.putExtra("imageid", image.getId());
                    intent.putExtra("image", image.getImageUrl());
                    intent.putExtra("title", image.getTitle());
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                });
            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder loadingViewHolder = (FooterViewHolder) holder;
                // The footer only forwards the tap and the listener does the loading, so repeated
                // taps request successive pages.
                loadingViewHolder.view.setOnClickListener(view -> clickListener.onItemClick());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the "load more" footer
        if (data == null) {
            return 0;
        }
        // With no images the footer is shown alone: the count is 1, and position 0 equals size 0,
        // so it is the footer. With 5 images the count is 6 and position 5 is the footer. A null
        // list shows nothing.
        if (data.size() == 0) {
            return 1;
        }
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last image is the footer, so each image's position
        // equals its index in the list.
        if (position == data.size()) {
            return FOOTER_VIEW;
        }
        return super.getItemViewType(position);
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

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        View view;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }
    }
}
