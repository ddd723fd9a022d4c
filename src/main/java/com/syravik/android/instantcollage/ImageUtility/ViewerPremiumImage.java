/*
 * Shows a list of image files full screen in a swipeable pager and lets the user share or delete
 * the one on screen. The launching intent supplies the paths under "images" and the starting page
 * under "current". The page-change listener keeps currentIndex in step with the pager, and every
 * share and delete action reads the path at currentIndex. The inner pager adapter takes its page
 * count from the activity's imageCount, which each new adapter sets to its list size, so after a
 * delete the activity builds a new adapter to refresh the count.
 */
package com.syravik.android.instantcollage.ImageUtility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.syravik.android.instantcollage.R;

import java.io.File;
import java.util.ArrayList;

public class ViewerPremiumImage extends AppCompatActivity {
    public static final String TAG = ImageViewer.class.getSimpleName();
    ViewPager pager;
    PremiumImagePagerAdapter pagerAdapter;
    ArrayList<String> imagePaths = null;
    /**
     * Index into imagePaths of the page on screen, updated by onPageSelected and after deletes.
     */
    int currentIndex = 0;
    private ImageView whatsappButton;
    private ImageView instagramButton;
    private ImageView moreButton;
    private ImageView deleteButton;
    /**
     * Page count read by the pager adapter and written only by that adapter's constructor.
     */
    private int imageCount = 0;
    private String shareText;

    @Override
    public void onBackPressed() {
        // After super finishes this activity, MultiPhotoPremiumActivity is started explicitly, so
        // back leads to that screen.
        super.onBackPressed();
        Intent i = new Intent(this, MultiPhotoPremiumActivity.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_premium_image);
        // Caption sent as text only by the WhatsApp share, built from the app name and package
        // name.
        shareText = "Created with the App " + getResources().getString(R.string.app_name) + ". You can get it from https://play.google.com/store/apps/details?id=" + getPackageName();
        imagePaths = new ArrayList<String>();
        // The intent must carry an "images" list, because getStringArrayListExtra gives null when
        // it is missing and addAll throws on null.
        imagePaths.addAll(getIntent().getStringArrayListExtra("images"));

        currentIndex = getIntent().getIntExtra("current", 0);
        pagerAdapter = new PremiumImagePagerAdapter(this, imagePaths);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Must follow setAdapter, since the pager has no pages to select before an adapter is set.
        pager.setCurrentItem(currentIndex);

        whatsappButton = (ImageView) findViewById(R.id.btn_whatsapp);
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWhatsapp();
            }
        });
        instagramButton = (ImageView) findViewById(R.id.btn_instagram);
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToInstagram();
            }
        });
        moreButton = (ImageView) findViewById(R.id.btn_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMore();
            }
        });
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete();
            }
        });
        // Only onPageSelected does work here: it keeps currentIndex on the page the user swiped
        // to.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }
        });
    }

    private void shareToWhatsapp() {
        Intent whatsappIntent = new Intent();

        whatsappIntent.setAction(android.content.Intent.ACTION_SEND);
        // Targets the WhatsApp package directly. If that package is absent, startActivity throws
        // ActivityNotFoundException, which is handled below by opening its store page.
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(imagePaths.get(currentIndex)))));
        whatsappIntent.setType("image/*");
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.whatsapp"));
            startActivity(intent);
        }

    }

    private void shareToInstagram() {


        //check for instagram not installed on device
        PackageManager pm = getPackageManager();
        String ampackagename = "com.instagram.android";
        // A null launch intent is taken to mean Instagram is not installed, which leads to its
        // store page instead of a share.
        Intent ampackage = pm.getLaunchIntentForPackage(ampackagename);
        //if am package is installed then share to am package else open market
        if (ampackage != null) {
            Uri uri = Uri.parse("http://instagram.com/_u/exampleprofile");
            Intent shareIntent = new Intent(Intent.ACTION_SEND, uri);
            shareIntent.setPackage(ampackagename);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(imagePaths.get(currentIndex)))));
            startActivity(shareIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + ampackagename));
            startActivity(intent);
        }

    }

    private void confirmDelete() {

        new AlertDialog.Builder(this)
                .setTitle("Confirm Delete")
                .setMessage("Are you sure to delete the file?")

                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        File file = new File(imagePaths.get(currentIndex));

                        // File.delete reports failure by returning false rather than throwing, and
                        // the path list changes only when the file is really gone.
                        boolean isDeleted = file.delete();
                        if (isDeleted) {
                            Toast.makeText(ViewerPremiumImage.this, "Image delete successfully.", Toast.LENGTH_LONG).show();
                            imagePaths.remove(currentIndex);
                            // With no paths left, a message is shown, the pager gets an empty
                            // adapter and the share and delete bar is hidden.
                            if (imagePaths.size() == 0) {
                                Toast.makeText(getBaseContext(), "Not image found, so add image or back to previous page.", Toast.LENGTH_LONG).show();
                                // Building this adapter also sets imageCount to 0, so the pager
                                // shows no page.
                                pager.setAdapter(new PremiumImagePagerAdapter(ViewerPremiumImage.this, imagePaths));
                                findViewById(R.id.viewer_buttons).setVisibility(View.GONE);
                            } else {
                                // A new adapter is built because the count comes from imageCount,
                                // which only its constructor refreshes. Example: with 3 images and
                                // the last one deleted, currentIndex 2 is past the new end.
                                // setCurrentItem clamps it to page 1, and reading the page back
                                // stores 1 in currentIndex.
                                pagerAdapter = new PremiumImagePagerAdapter(ViewerPremiumImage.this, imagePaths);
                                pagerAdapter.notifyDataSetChanged();
                                pager.setAdapter(pagerAdapter);
                                pager.setCurrentItem(currentIndex);
                                currentIndex = pager.getCurrentItem();
                            }

                        } else {
                            Toast.makeText(ViewerPremiumImage.this, "Sorry, Image delete fails.", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .create().show();
    }

    public void shareMore() {
        // No target package is set, so the system chooser lists the apps that accept the image.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        Uri screenshotUri = Uri.fromFile(new File(String.valueOf(imagePaths.get(currentIndex))));
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation only finishes this activity, while back also starts
                // MultiPhotoPremiumActivity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pager adapter over the activity's path list, whose count comes from the outer imageCount
     * rather than from its own list.
     */
    private class PremiumImagePagerAdapter extends PagerAdapter {
        private ArrayList<String> paths;
        private Context context;

        public PremiumImagePagerAdapter(Context context, ArrayList<String> paths) {
            this.paths = paths;
            this.context = context;
            // Writes the outer activity's field, so the newest adapter sets the count that every
            // adapter reports.
            imageCount = paths.size();
        }

        public View createPageView(ViewGroup container, int position) {
            ImageView image = new ImageView(context);
            // CENTER shows the bitmap unscaled, cropping images larger than the pager.
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Decodes the whole file on the calling thread. decodeFile returns null for an
            // unreadable file, which leaves the page blank.
            image.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself serves as the key object, so isViewFromObject compares by
            // identity and destroyItem can remove it directly.
            return createPageView(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
