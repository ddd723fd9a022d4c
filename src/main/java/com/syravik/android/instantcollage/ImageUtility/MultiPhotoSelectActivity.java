package com.syravik.android.instantcollage.ImageUtility;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import b.a.a.a.PermissionActivity;
import b.a.a.a.PermissionCallback;

import com.syravik.android.instantcollage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-column grid of every file in the "eninstacollage" folder with the ad images mixed in.
 * Tapping a picture opens ImageViewer on that file; tapping an ad slot opens nothing.
 */
public class MultiPhotoSelectActivity extends PermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_premium);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).withCallback(new PermissionCallback() {
            @Override
            public void permissionGranted() {
                showImages();
            }

            @Override
            public void permissionDenied() {
            }
        }).request(57);
    }

    /** Back from the viewer, which may have deleted a picture, the folder is listed again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showImages();
        }
    }

    private void showImages() {
        final List<String> imagePaths = new ArrayList<String>();
        File myDir = new File(Environment.getExternalStorageDirectory(), "eninstacollage");
        myDir.mkdirs();
        for (File file : myDir.listFiles()) {
            imagePaths.add(file.getAbsolutePath());
        }
        AdGalleryAdapter galleryAdapter = new AdGalleryAdapter(this, imagePaths, myDir.getAbsolutePath());
        galleryAdapter.setItemClickListener(new AdGalleryAdapter.AdItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // An ad slot opens nothing; a picture's index skips the ad slots before it, as in bindItem.
                int index = pos;
                for (int adPosition : AdGalleryAdapter.adPositions) {
                    if (adPosition == pos) {
                        return;
                    }
                    if (adPosition < pos) {
                        index--;
                    }
                }
                Intent intent = new Intent(MultiPhotoSelectActivity.this, ImageViewer.class);
                intent.putExtra("galaryImage", imagePaths.get(index));
                startActivity(intent);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(galleryAdapter);
    }
}
