/*
 * Shows one saved image full-screen, using the path passed in the "galaryImage" extra, with a
 * circular floating menu at the bottom center whose five sub-buttons share the image or delete it.
 * onCreate reads the path, builds the file URI kept in imageUri, and only then builds the menu.
 * The share handlers send ACTION_SEND intents: two reuse imageUri, the chooser path builds its own
 * file URI, and the photo-app path first copies the file into MediaStore. When a target package
 * cannot take the intent, the handler opens that package's store listing instead.
 */
package com.syravik.android.instantcollage.ImageUtility;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.syravik.android.instantcollage.R;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageShow extends AppCompatActivity{

	/**
	 * Set once in onCreate from the launching intent; the delete, chooser and MediaStore paths
	 * read it each time they are tapped.
	 */
	String imagePath;
	/**
	 * File URI built from imagePath in onCreate and reused as EXTRA_STREAM by the two
	 * package-specific share paths.
	 */
	private Uri imageUri;
	private Intent intent;


	/**
	 * Converts density-independent pixels to pixels with the screen's display metrics; for
	 * example, 50 dp at a density of 2.0 gives 100.0, and callers cast that to int, which drops
	 * any fraction.
	 */
	private float dpToPx(float dp){
		Resources r  =getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return px;
	}

	/**
	 * Sends to one named package only, so no chooser appears; if that package cannot handle the
	 * intent, startActivity throws ActivityNotFoundException, and the catch shows a toast and
	 * opens the store listing.
	 */
	private void shareToWhatsApp() {

		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		i.setPackage("com.whatsapp");
		i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.whatsapp_share_msg));
		i.putExtra(Intent.EXTRA_STREAM, imageUri);         // Image uri of the media
		i.setType("image/*");

		// The read grant only has an effect for content URIs. imageUri is a file URI here.
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(i);
		} catch(ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK starts the store listing in its own task instead of on top of this screen.
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setData(Uri.parse("market://details?id=com.whatsapp"));
			startActivity(intent1);
		}
	}

	/**
	 * Builds the floating button and its sub-buttons in code rather than from the layout; the
	 * click handlers read imagePath and imageUri only when tapped, so onCreate sets both before
	 * this runs.
	 */
	private void setupButtons() {
		ImageView fabIcon=new ImageView(this);
		fabIcon.setImageResource(R.drawable.ic_plus_white_36dp);
		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams((int)dpToPx(50),(int)dpToPx(50));
		// The bottom margin of 50 is raw pixels, unlike the 50 dp size above, so its on-screen
		// size varies with density.
		layoutParams.setMargins(0,0,0,50);
		final FloatingActionButton fab = new FloatingActionButton.Builder(this).setContentView(fabIcon).setTheme(FloatingActionButton.THEME_DARK).setBackgroundDrawable(R.drawable.circle).build();
		fab.setPosition(FloatingActionButton.POSITION_BOTTOM_CENTER,layoutParams);
		// One builder is reused for all five items; each build() takes the content view set just
		// before it.
		SubActionButton.Builder menu=new SubActionButton.Builder(this);
		ImageView rlIcon1 = new ImageView(this);
		rlIcon1.setImageResource(R.drawable.ic_twitter_white_36dp);

		ImageView rlIcon2 = new ImageView(this);
		rlIcon2.setImageResource(R.drawable.ic_instagram_white_36dp);

		ImageView rlIcon3 = new ImageView(this);
		rlIcon3.setImageResource(R.drawable.ic_whatsapp_white_36dp);

		ImageView rlIcon4 = new ImageView(this);
		rlIcon4.setImageResource(R.drawable.ic_delete_white_36dp);

		ImageView rlIcon5 = new ImageView(this);
		rlIcon5.setImageResource(R.drawable.ic_share_white_36dp);

		// Shared 60 dp square size for every sub-button.
		FrameLayout.LayoutParams im=new FrameLayout.LayoutParams((int)dpToPx(60),(int)dpToPx(60));

		SubActionButton item1 = menu.setContentView(rlIcon1).setTheme(SubActionButton.THEME_DARK).setLayoutParams(im).build();
		SubActionButton item2 = menu.setContentView(rlIcon2).setTheme(SubActionButton.THEME_DARK).setLayoutParams(im).build();
		SubActionButton item3 = menu.setContentView(rlIcon3).setTheme(SubActionButton.THEME_DARK).setLayoutParams(im).build();
		SubActionButton item4 = menu.setContentView(rlIcon4).setTheme(SubActionButton.THEME_DARK).setLayoutParams(im).build();
		SubActionButton item5= menu.setContentView(rlIcon5).setTheme(SubActionButton.THEME_DARK).setLayoutParams(im).build();
		// "#00000000" has zero alpha, so each sub-button shows only its icon over a transparent
		// background.
		item1.setBackgroundColor(Color.parseColor("#00000000"));
		item2.setBackgroundColor(Color.parseColor("#00000000"));
		item3.setBackgroundColor(Color.parseColor("#00000000"));
		item4.setBackgroundColor(Color.parseColor("#00000000"));
		item5.setBackgroundColor(Color.parseColor("#00000000"));

		item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.whatsapp_share_msg));
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_STREAM, imageUri);         // Image uri of the media
					intent.setType("image/*");
					intent.setPackage("com.twitter.android");
					startActivity(intent);
				}
				catch (Exception e) {
					Toast.makeText(getApplicationContext(),"Please install twitter application", Toast.LENGTH_SHORT).show();
					try {
						// If no app handles market: URIs, the same listing is opened through its
						// web address instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android")));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.twitter.android")));
					}
				}
			}
		});
		item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareToInstagram();
			}
		});
		item3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareToWhatsApp();
			}
		});
		item4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The screen closes only when delete() returns true; a failed delete leaves it
				// open with no message.
				File file = new File(imagePath);
				if (file.delete()) {
					finish();
				}
			}
		});
		item5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareImage();
			}
		});

		// Attaches the five items in the order they are added and spreads them over the arc from
		// 180 to 360 degrees.
		new FloatingActionMenu.Builder(this).addSubActionView(item1).addSubActionView(item2).addSubActionView(item3).addSubActionView(item4).addSubActionView(item5).setStartAngle(180).setEndAngle(360).attachTo(fab).build();

	}

	/**
	 * Counts the target as installed only when the package manager returns a launch intent for it;
	 * a null result opens the store listing and nothing is sent.
	 */
	public void shareToInstagram(){

		boolean isAppInstalled= getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null;


		if(isAppInstalled) {

			Uri uri = Uri.parse("http://instagram.com/_u/example_user");
			Intent share = new Intent(Intent.ACTION_SEND, uri);


			share.setPackage("com.instagram.android");
			Uri screenshotUri ;
			try {
				// Inserts a copy of the file into MediaStore so the target gets a content URI.
				// Every tap adds another copy. If the file is missing, the exception is logged and
				// the intent goes out without a stream; so it does when the insert fails and
				// returns null.
				String inserted = MediaStore.Images.Media.insertImage(getContentResolver(),  imagePath, "I am Happy", "Share happy !");
				if (inserted != null) {
					screenshotUri = Uri.parse(inserted);
					share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The type is set after the optional stream extra, and the intent is sent whether or
			// not an image was attached.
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
	 * Lets the user pick any app that accepts ACTION_SEND with image/jpg; it builds a fresh file
	 * URI from imagePath instead of reusing imageUri.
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
		// Window features must be requested before any content is set, so this runs first, even
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Hides the status bar, so the image gets the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_show);
		// Shows the up arrow; tapping it arrives in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ImageView imageshow = (ImageView)findViewById(R.id.imageshow);
		intent = getIntent();
		// The extra must be present: a null path makes the File constructor below throw
		// NullPointerException.
		imagePath = intent.getStringExtra("galaryImage");
		// A file: URI, which ImageView loads and the share targets can open.
		imageUri = Uri.fromFile(new File(imagePath));
		imageshow.setImageURI(imageUri);
		setupButtons();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.imageshow, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as handled; any item whose id is not R.id.home falls through to the superclass,
		// and that result is returned.
		boolean retValue = true;

		if (item.getItemId() == R.id.home) {
			// Returns to the parent activity declared for this one in the manifest.
			NavUtils.navigateUpFromSameTask(this);
		} else {
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}
}
