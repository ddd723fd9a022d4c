/*
 * Shows each path of a list as one grid item with its image and a name, mapping adapter positions
 * one to one onto list indices. RecyclerView calls onCreateViewHolder, which inflates the premium
 * item layout, and then onBindViewHolder. That call loads the file through Glide and reports
 * clicks on the image, with the same position, to the listener given to setItemClickListener.
 */
package com.syravik.android.instantcollage.ImageUtility;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syravik.android.instantcollage.R;

import java.util.List;

public class PremiumGalleryAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private PremiumItemClickListener itemClickListener;
    /**
     * Taken once from the list size in the constructor, so later changes to the list do not change
     * the count.
     */
    private int itemCount = 0;
    private List<String> paths;
    private Context context;
    private String basePath;

    public PremiumGalleryAdapter(final Context context, List<String> paths, String basePath) {
        this.paths = paths;
        this.context = context;
        this.basePath = basePath;
        itemCount = paths.size();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public PremiumGalleryViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.from(context).inflate(R.layout.item_premium_gallery, parent, false);
        return new PremiumGalleryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PremiumGalleryViewHolder) holder, position);
    }

    public void bindItem (PremiumGalleryViewHolder holder, final int position) {
        // The label is the path with basePath and every slash removed. A file in a subfolder, such
        // as sub/a.jpg under basePath, shows as suba.jpg.
        String name = paths.get(position).replace(basePath, "").replace("/", "");
        Log.d("MyActivity", "Length is"+ paths.size());
        Glide.with(context).load(paths.get(position)).centerCrop().into(holder.imageView);
        holder.nameView.setText(name);
        // Wired only when a listener was set before this bind; the callback gets the position
        // captured now.
        if (itemClickListener != null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
    }
    public void setItemClickListener(PremiumItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    /**
     * Looks up the image and name views once per inflated item, so binding needs no further
     * lookups.
     */
    public class PremiumGalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView = null;
        TextView nameView = null;

        public PremiumGalleryViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            nameView = (TextView) itemView.findViewById(R.id.item_image_name);

        }
    }
    interface PremiumItemClickListener {
        void onItemClick(int pos);
    }
}
