/*
 * Shows one saved image, using the path passed in the "galaryImage" extra, with fixed buttons to
 * send it to two named apps, to any app through a chooser, or to delete it after a confirmation,
 * plus an ad banner. onCreate sets the path, the file URI and the share text before wiring the
 * buttons, and stores itself in the static activity field. Deletion and the album menu item use
 * MainActivity.mode to choose which other screens to finish through their static activity fields,
 * so for the current mode those fields must refer to live screens. The album item then opens
 * MultiPhotoSelectActivity.
 */
package com.syravik.android.instantcollage.ImageUtility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.syravik.android.instantcollage.MainActivity;
import com.syravik.android.instantcollage.R;
import com.syravik.android.picgrid.CollageActivity;
import com.syravik.android.picgrid.TextTabActivity;
import com.syravik.android.scrapbook.ScrapBook;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageViewer extends AppCompatActivity  {

    private String imagePath;
    /**
     * Built once in onCreate and sent as EXTRA_TEXT alongside the image to the messaging app.
     */
    private String shareText;
    private Uri imageUri;
    private ImageView moreButton;
    private ImageView whatsAppButton;
    private ImageView instagramButton;
    private ImageView deleteButton;
    private Intent intent;
    private ImageView imageView=null;
    /**
     * Refers to the most recently created ImageViewer; it is set in onCreate and never cleared
     * here, so every finish() through it closes whichever instance was created last.
     */
    public static Activity activity;


    /**
     * Asks before deleting: No only dismisses the dialog, while Yes deletes only when mode is 1, 2
     * or 3, so for any other mode the file is kept and nothing closes.
     */
    private void confirmDelete()
    {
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
                        // Mode 3 closes only this viewer; modes 2 and 1 take the same steps and
                        // also finish NewShareActivity.activity, which must be non-null in those
                        // modes.
                        if(MainActivity.mode==3) {
                            File file = new File(imagePath);
                            // A failed delete leaves every screen open and shows no message.
                            if (file.delete()) {
                                activity.finish();
                            }
                        }
                        else if(MainActivity.mode==2) {

                            File file = new File(imagePath);
                            if (file.delete()) {
                                NewShareActivity.activity.finish();
                                activity.finish();
                            }
                        }
                        else if(MainActivity.mode==1) {

                            File file = new File(imagePath);
                            if (file.delete()) {
                                NewShareActivity.activity.finish();
                                activity.finish();
                            }
                        }
                    }
                })

                .create().show();

    }



    /**
     * Sends shareText and imageUri straight to one package; if nothing matches,
     * ActivityNotFoundException leads to a toast and that package's store listing.
     */
    private void shareToWhatsApp() {

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setPackage("com.whatsapp");
        i.putExtra(Intent.EXTRA_TEXT, shareText);
        i.putExtra(Intent.EXTRA_STREAM, imageUri);         // Image uri of the media
        i.setType("image/*");

        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(i);
        } catch(ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.whatsapp"));
            startActivity(intent);
        }
    }

    /**
     * Treats a null launch intent as not installed and opens the store listing; otherwise it
     * copies the file into MediaStore and sends it as image/jpeg to that package.
     */
    private void shareToInstagram(){

        boolean isAppInstalled= getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null;


        if(isAppInstalled) {

            Uri uri = Uri.parse("http://instagram.com/_u/example_user");
            Intent share = new Intent(Intent.ACTION_SEND, uri);


            share.setPackage("com.instagram.android");
            Uri screenshotUri ;
            try {
                // Every call adds another MediaStore copy of the file. If the file is missing, or
                // the insert fails and returns null, the stream extra is omitted but the intent is
                // still sent.
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(),  imagePath, "I am Happy", "Share happy !");
                if (inserted != null) {
                    screenshotUri = Uri.parse(inserted);
                    share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The intent is sent even when the catch or the null check left it without a stream.
            share.setType("image/jpeg");
            startActivity(share);
        }
        else
        {
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.setData(Uri.parse("market://details?id=com.instagram.android"));
            startActivity(intent1);

        }
    }

    /**
     * Lets the user pick any app through a chooser and builds a new file URI from imagePath each
     * time.
     */
    public void shareImage(){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        File image = new File(imagePath);

        Uri uri = Uri.fromFile(image);

        shareIntent.setType("image/jpg");
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));



    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The link part comes from getPackageName(), so it always names the installed package id.
        shareText="Created with the App "+getResources().getString(R.string.app_name)+". You can get it from https://play.google.com/store/apps/details?id="+ getPackageName();
        imageView =(ImageView)findViewById(R.id.viewer);
        intent = getIntent();
        imagePath = intent.getStringExtra("galaryImage");


        // decodeFile returns null when the file cannot be decoded, and setImageBitmap(null) then
        // leaves the view empty.
        Bitmap image = BitmapFactory.decodeFile(imagePath);

        // A file: URI, which the messaging app can open.
        imageUri = Uri.fromFile(new File(imagePath));
        imageView.setImageBitmap(image);
        // Must be set before the delete button can be tapped, because confirmDelete finishes the
        // screen through this field.
        activity=ImageViewer.this;
        whatsAppButton = (ImageView)findViewById(R.id.btn_whatsapp);
        whatsAppButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToWhatsApp();
            }

        });

        instagramButton = (ImageView)findViewById(R.id.btn_instagram);
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToInstagram();
            }
        });


        moreButton = (ImageView)findViewById(R.id.btn_more);
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
        deleteButton=(ImageView)findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete();
            }
        });

       // Loads a default ad request into the banner each time the screen is created.
       AdView adView=(AdView) findViewById(R.id.adview);
       AdRequest adRequest=new AdRequest.Builder().build();
       adView.loadAd(adRequest);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_viewer, menu);
        // Hands the superclass's answer back rather than forcing the menu to show.
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes this screen; the album item may close several screens and open the
        // photo picker.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_album:
                // Mode 1 finishes the text tab, collage, share and viewer screens through their
                // static fields, which must all be set; finish() only marks them for closing, so
                // startActivity below still runs from this context.
                if(MainActivity.mode==1){
                    TextTabActivity.currentActivity.finish();
                    CollageActivity.activeInstance.finish();
                    NewShareActivity.activity.finish();
                    ImageViewer.activity.finish();
                    final Intent intent = new Intent(this, MultiPhotoSelectActivity.class);
                    startActivity(intent);
                }
                else if(MainActivity.mode==2){
                    ScrapBook.activity.finish();
                    NewShareActivity.activity.finish();
                    ImageViewer.activity.finish();
                    final Intent intent = new Intent(this, MultiPhotoSelectActivity.class);
                    startActivity(intent);
                }
                // Breaking lands on the superclass call below, so the album item returns the
                // superclass result instead of true, and in other modes it does nothing else.
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);

    }
}
