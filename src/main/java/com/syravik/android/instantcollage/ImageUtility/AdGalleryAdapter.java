/*
 * Builds a RecyclerView list that mixes gallery image paths with the ad drawables of AdImageIds at
 * random slots. The constructor shuffles every index of the combined list, takes as many of them
 * as there are ad ids as ad slots and sorts them. bindItem then shows ad i at the i-th smallest
 * slot, and maps any other position back into the path list by subtracting the ad slots before it.
 * adPositions is static, so all instances share it, and each new adapter replaces the slots set by
 * an earlier one.
 */
package com.syravik.android.instantcollage.ImageUtility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syravik.android.instantcollage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AdGalleryAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private AdItemClickListener itemClickListener;
    /**
     * Combined count of one item per path plus one per ad id, so 6 paths and 4 ids give 10.
     */
    private int itemCount = 0;
    private List<String> imagePaths;
    private Context context;
    private String basePath;
    ArrayList<Integer> positions = new ArrayList<>();
    static ArrayList<Integer> adPositions = new ArrayList<>();
    HashSet<Integer> positionSet = new HashSet<>();
    HashSet<Integer> seenPositions = new HashSet<>();

    public AdGalleryAdapter(final Context context, List<String> imagePaths, String basePath) {
        this.imagePaths = imagePaths;
        this.context = context;
        this.basePath = basePath;
        this.itemCount = imagePaths.size()+AdImageIds.adImageIds.length;

        for(int i = 0; i<itemCount; i++)
        {
            positions.add(i);
            Log.e("MyActivity", "var is"+ positions.size());
        }

        // the first shuffled positions become the ad slots
        Collections.shuffle(positions);
        Log.e("MyActivity", "max size is"+positions.size());

        // Cleared first because the list is static and would otherwise still hold the slots of an
        // earlier adapter.
        adPositions.clear();
        for(int i = 0; i< AdImageIds.adImageIds.length; i++)
        {
            adPositions.add(positions.get(i));
            Log.e("MyActivity", "sort var is"+ positions.size());
        }

        // Sorting puts the slots in ascending order, which the range checks in bindItem rely on.
        // It also means the ads appear down the list in the order of AdImageIds.
        Collections.sort(adPositions);
        Log.e("MyActivity", "sortedarray"+ positions.size());


    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public AdGalleryViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.from(context).inflate(R.layout.item_gallery, parent, false);
        return new AdGalleryViewHolder(v);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AdGalleryViewHolder) holder, position);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void bindItem (final AdGalleryViewHolder holder, final int position) {
        Boolean isAdSlot = false;
        String name = null;
        int tempPosition = position;
        // A match with slot i loads the i-th ad drawable by its resource id and labels the item as
        // an advertisement.
        for(int i = 0; i<AdImageIds.adImageIds.length; i++) {

            if(position== adPositions.get(i)) {

                Glide.with(context).load(Integer.valueOf(AdImageIds.adImageIds[i])).centerCrop().into(holder.imageView);
                holder.nameView.setText("Advertisement");
                isAdSlot = true;

            }
        }

        // The ranges read slots 0 to 3, so they depend on there being four ad ids; positions below
        // the first slot keep their value. Example with slots [1,4,5,8] and 6 paths: position 0
        // stays 0, and 3 lies between slots 1 and 4, so it maps to 2. Position 7 lies between 5
        // and 8 and maps to 4, and 9 lies past slot 8 and maps to 5, the last path.
        if(isAdSlot == false){

            // skip the ad slots that come before this position
            if(position<adPositions.get(1)&&position>adPositions.get(0)){
                tempPosition = position - 1;
            }else if(position<adPositions.get(2)&&position>adPositions.get(1)){
                tempPosition = position - 2;
            }else if(position<adPositions.get(3)&&position>adPositions.get(2)){
                tempPosition = position - 3;
            }else if(position>adPositions.get(3)){
                tempPosition = position - 4;
            }
            Log.e("MyActivity","Sorted Array values :"+adPositions.get(0)+" ,"+adPositions.get(1)+","+adPositions.get(2)+","+adPositions.get(3));
            Log.e("MyActivity","Position: "+position+" TempPosition:"+tempPosition);
            // The label is the path with basePath and every slash removed, so a file directly
            // under basePath shows just its file name.
            name = imagePaths.get(tempPosition).replace(basePath, "").replace("/", "");
            Log.d("MyActivity", "Length is"+ imagePaths.size());
        Glide.with(context).load(imagePaths.get(tempPosition)).centerCrop().into(holder.imageView);
        holder.nameView.setText(name);
        }

        // The listener is attached only if one was set before binding. The click reports the
        // adapter position, which for an ad item is no index into the path list, and for an image
        // item differs from its path index once an ad slot precedes it.
        if (itemClickListener != null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
    }
    public void setItemClickListener(AdItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    public class AdGalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView = null;
        TextView nameView = null;

        public AdGalleryViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            nameView = (TextView) itemView.findViewById(R.id.item_image_name);

        }
    }
    interface AdItemClickListener {
        void onItemClick(int pos);
    }
}
