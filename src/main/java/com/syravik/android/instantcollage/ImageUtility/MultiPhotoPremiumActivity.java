/*
 * Lists every file in the eninstacollage folder at the root of external storage and shows the
 * files in a two-column grid under a collapsing toolbar. Tapping an entry opens ViewerPremiumImage
 * at that position with the whole list and closes this screen. onCreate sets up the toolbar, fills
 * the path lists through loadImagesFromFolder and then checks imagePaths to decide whether to
 * attach an adapter. On Android M and above the lists are filled inside the permission callback.
 */
package com.syravik.android.instantcollage.ImageUtility;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import b.a.a.a.PermissionActivity;
import b.a.a.a.PermissionCallback;

import com.syravik.android.instantcollage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiPhotoPremiumActivity extends PermissionActivity {

    private String folderPath;
    private String logTag = "GalleryActivity";
    /**
     * Starts as an empty list, so the size check in onCreate works even before any fill.
     */
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * Holds the same paths in the same order; it is passed as an ArrayList extra and stays null
     * until a fill runs.
     */
    private ArrayList<String> allImagePaths;
    private RecyclerView recyclerView;

    private void setupCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("");
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);
        // Shows the app name only while the bar is fully collapsed and blanks it again when the
        // bar expands.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A value of -1 marks the range as not yet read; the first callback caches it, and
                // later calls reuse that value.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Example: with a range of 300, an offset of -300 gives 0, so the title shows; an
                // offset of -120 gives 180, which blanks the title if it was shown.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.app_name));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    private void loadImagesFromFolder() {

        //This block will be called only on android M version and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The lists are filled only in permissionGranted; after a denial they keep their
            // earlier values, with imagePaths empty and allImagePaths null.
            askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).withCallback(new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    // Fresh lists on each fill, so repeated grants do not add paths twice.
                    imagePaths = new ArrayList<String>();
                    allImagePaths = new ArrayList<String>();
                    String root = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(root+"/eninstacollage");
                    // mkdirs creates the folder if it is absent, and its result is ignored;
                    // listFiles returns every entry, including any subfolders, in no guaranteed
                    // order, and nothing filters by type.
                    myDir.mkdirs();
                    folderPath = myDir.getAbsolutePath();
                    File[] fList = myDir.listFiles();

                    for (File file : fList) {

                        imagePaths.add(file.getAbsolutePath());
                        allImagePaths.add(file.getAbsolutePath());
                    }
                }

                @Override
                public void permissionDenied() {
                }
            }).request(57);

        } else {
            // Below M the same fill runs directly, so the lists are ready when onCreate checks
            // them.
            imagePaths = new ArrayList<String>();
            allImagePaths = new ArrayList<String>();
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root+"/eninstacollage");
            myDir.mkdirs();
            folderPath = myDir.getAbsolutePath();
            File[] fList = myDir.listFiles();

            for (File file : fList) {

                imagePaths.add(file.getAbsolutePath());
                allImagePaths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_premium);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupCollapsingToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        loadImagesFromFolder();

        // If the folder is empty, or the permission is still being asked for, only a toast appears
        // and no adapter is attached.
        if(imagePaths.size() > 0) {

            // The adapter shows imagePaths and also receives the folder path found during the
            // fill.
            PremiumGalleryAdapter galleryAdapter = new PremiumGalleryAdapter(MultiPhotoPremiumActivity.this ,imagePaths, folderPath);
            // Two columns per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(MultiPhotoPremiumActivity.this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(galleryAdapter);
            recyclerView.invalidate();
            galleryAdapter.setItemClickListener(new PremiumGalleryAdapter.PremiumItemClickListener() {
                @Override
                public void onItemClick(int itempos) {

                    Log.d(logTag, "Inside onItem itempos:"+itempos);
                    final Intent intent = new Intent(MultiPhotoPremiumActivity.this, ViewerPremiumImage.class);
                    // "current" indexes into "images"; both lists are filled in the same order, so
                    // the grid position matches the same file.
                    intent.putExtra("current",itempos);
                    intent.putStringArrayListExtra("images",allImagePaths);
                    MultiPhotoPremiumActivity.this.startActivity(intent);
                    // Finishing here means that Back from the viewer does not return to this grid.
                    MultiPhotoPremiumActivity.this.finish();
                }
            });
        }
        else{
            Toast.makeText(this, "There is no image", Toast.LENGTH_SHORT).show();
        }
    }

}
