/*
 * Shows three tabbed pages of template thumbnails in a ViewPager and opens CollageActivity with
 * the tapped page and position. At creation, drawable ids are collected by name into one group per
 * page. Each page is a GridView whose ImageGridAdapter sizes cells from gridWidth and gridHeight.
 * Four ratio buttons set those sizes through selectRatio, which saves the choice to the "Ratios"
 * preferences for the next start, and the pager is rebuilt so cells are measured again. Tabs and
 * pages stay in step through the tab listener and a page-change listener.
 */
package com.syravik.android.picgrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syravik.android.fontview.RobotoTextView;
import com.syravik.android.instantcollage.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class TextTabActivity extends android.support.v7.app.AppCompatActivity implements OnClickListener, MaterialTabListener {

    MaterialTabHost tabHost;
    ViewPager viewPager;
    GridPagerAdapter pagerAdapter;
    /**
     * The list index is the page: 0 holds tf0 to tf28, 1 holds fn0 to fn20, and 2 holds s0 to s1.
     * It must be filled before the pager asks for a page.
     */
    ArrayList<Integer[]> imageIdGroups = null;
    ArrayList<String> pageNames = null;
    DisplayMetrics displayMetrics = null;
    SharedPreferences prefs = null;
    SharedPreferences.Editor prefsEditor = null;
    /**
     * The order here defines ratio numbers 1 to 4, used by onClick and selectRatio.
     */
    int ratioButtonIds[] = new int[]{R.id.ratio1Btn, R.id.ratio2Btn, R.id.ratio3Btn,
            R.id.ratio4Btn};
    RobotoTextView ratioButtons[] = null;
    /**
     * Tab titles indexed by page, so the titles match the groups in imageIdGroups.
     */
    public String tabTitles[] = new String[]{"2 to 4", "5 to 9", "1"};
    /**
     * baseWidth and baseHeight are 130 dp in pixels. selectRatio derives gridHeight and gridWidth
     * from them, and each grid cell uses half of those values.
     */
    int baseWidth = 0, baseHeight = 0, gridHeight = 0, gridWidth = 0;
    int currentPage = 0;
    float screenWidthPx = 0, screenHeightPx = 0;
    /**
     * A field used as the loop counter by both selectRatio and onCreate.
     */
    int loopIndex = 0;
    /**
     * The interstitial ad, loaded on creation.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Set to true in onCreate and flipped on each onResume.
     */
    Boolean resumedFlag = true;

    /**
     * A public reference to the current activity instance.
     */
    public static Activity currentActivity = null;

    /**
     * Converts dp to pixels for the current density; for example, 130 dp at density 2.0 gives 260
     * px.
     */
    private float dpToPx(int dps) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dps, getResources().getDisplayMetrics());
    }

    /**
     * Diagonal in inches, computed as sqrt((w/xdpi)^2 + (h/ydpi)^2). For example, 1080×1920 px at
     * 420 dpi gives sqrt(2.57^2 + 4.57^2), about 5.25.
     */
    public float screenDiagonal(DisplayMetrics displayMetrics) {
        return (float) Math.sqrt(Math.pow(
                (displayMetrics.widthPixels / displayMetrics.xdpi), 2)
                + Math.pow((displayMetrics.heightPixels / displayMetrics.ydpi), 2));
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {
    }

    /**
     * A fresh adapter makes every page be built again, so new cell sizes take effect. The given
     * page is then selected again.
     */
    public void resetPager(int page) {
        pagerAdapter = new GridPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(page);
    }

    @Override
    public void onTabUnselected(MaterialTab tab) {
    }

    private class GridPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at three pages, matching tabTitles and the three groups in imageIdGroups.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Create a single grid view representing a page inside the ViewPager.
         * Set alignment, adapter and a listener for the resulting grid view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            GridView gridView = configureGrid(new GridView(TextTabActivity.this), position);
            // display images in grid view
            Log.v("RTAG", "Inside instantiateItem ViewPagerAdapter");
            gridView.setAdapter(new ImageGridAdapter(position));
            // The grid is added to the activity's viewPager, which is the container this adapter
            // serves, and destroyItem removes it from there.
            viewPager.addView(gridView);
            return gridView;
        }

        public GridView configureGrid(GridView gridView, int position) {

            gridView.setNumColumns(3);
            gridView.setGravity(Gravity.CENTER);
            // Column width is one third of the screen; for example, 1080 px gives 360 px columns.
            int width = (int) (screenWidthPx / (float) 3);
            gridView.setColumnWidth(width);
            // The page number is kept as a string tag, because the click listener is shared by all
            // pages and reads its page from the tag.
            gridView.setTag(String.valueOf(position));
            gridView.setOnItemClickListener(gridItemClickListener);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            gridView.setLayoutParams(params);
            gridView.setPadding(5, 5, 5, 5);
            gridView.setCacheColorHint(Color.TRANSPARENT);
            gridView.setVerticalSpacing(25);
            gridView.setHorizontalSpacing(25);
            return gridView;
        }

        OnItemClickListener gridItemClickListener = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v("RTAG", "Grid Tag value  : " + parent.getTag()
                        + " Grid Position   : " + position);
                // The tag gives the page, and position is the index within that page's image
                // group. Both are passed to CollageActivity as extras.
                int page = Integer.parseInt((String) parent.getTag());
                Intent launchCollage = new Intent(TextTabActivity.this, CollageActivity.class);
                launchCollage.putExtra("position", position);
                launchCollage.putExtra("page", page);
                startActivity(launchCollage);
            }
        };
    }

    public void selectRatio(int pos) {

        loopIndex = 0;
        while (loopIndex < ratioButtons.length) {
            ratioButtons[loopIndex].setTextColor(getResources().getColor(R.color.cpb_white));
            ratioButtons[loopIndex].setTypeface(null, Typeface.NORMAL);
            loopIndex++;
        }
        // pos 1 to 4 highlights button pos-1 in blue bold after all buttons are reset to white
        // normal text. pos 0 leaves every button plain.
        if (pos > 0) {
            ratioButtons[pos - 1].setTextColor(
                    getResources().getColor(R.color.material_blue_700));
            ratioButtons[pos - 1].setTypeface(null, Typeface.BOLD);
        }

        // At density 2.0, base is 260 px. Ratio 1 gives 260×260, 2 gives height 185 and width 260,
        // 3 gives height 260 and width 185, and 4 gives height 185 and width 162. Any other pos
        // keeps the previous sizes.
        if (pos == 1) {
            gridHeight = baseWidth;
            gridWidth = baseHeight;
        } else if (pos == 2) {
            gridHeight = (int) (baseWidth / 1.4);
            gridWidth = baseHeight;
        } else if (pos == 3) {
            gridHeight = baseWidth;
            gridWidth = (int) (baseHeight / 1.4);
        } else if (pos == 4) {
            gridHeight = (int) (baseWidth / 1.4);
            gridWidth = (int) (baseHeight / 1.6);
        }

        // The choice is saved with commit, which writes synchronously, so onCreate can restore it
        // on the next start.
        prefs = getSharedPreferences("Ratios", Context.MODE_MULTI_PROCESS);
        prefsEditor = prefs.edit();
        prefsEditor.putInt("Ratio_What", pos);
        prefsEditor.commit();
    }

    /**
     * Looks up drawables by name. getIdentifier returns 0 when no drawable has that name, and that
     * 0 is stored as the id.
     */
    public void loadImageIds() {

        Integer[] imageIds = new Integer[2];

        /*
         * Drawables s0 to s1
         */
        for (int i = 0; i < imageIds.length; i++) {
            int resID = getResources().getIdentifier("s" + i, "drawable",
                    getPackageName());
            imageIds[i] = resID;
        }

        Integer[] tfImageIds = new Integer[29];

        /*
         * Drawables tf0 to tf28
         */
        for (int i = 0; i < tfImageIds.length; i++) {

            int resID = getResources().getIdentifier("tf" + i, "drawable",
                    getPackageName());
            tfImageIds[i] = resID;
        }

        Integer[] fnImageIds = new Integer[21];

        /*
         * Drawables fn0 to fn20
         */
        for (int i = 0; i < fnImageIds.length; i++) {

            int resID = getResources().getIdentifier(
                    "fn" + i, "drawable", getPackageName());
            fnImageIds[i] = resID;
        }

        // Add the image ID pools to imageIdGroups.
        imageIdGroups.add(tfImageIds);
        // The add order sets the page index: tf is page 0, fn is page 1 and s is page 2.
        imageIdGroups.add(fnImageIds);
        imageIdGroups.add(imageIds);
    }

    @Override
    public void onClick(View v) {

        // Counts buttons from 1 so the matched button's ratio number lines up with selectRatio's
        // cases.
        int ratio = 1;
        for (int resID : ratioButtonIds) {
            if (v.getId() == resID) {
                selectRatio(ratio);
                // Clears the old grids, finds the pager again and rebuilds it on the same page, so
                // cells are redrawn at the new size.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPager != null) {
                            currentPage = viewPager.getCurrentItem();
                            Log.v("VELAN", "Log clicked and notified");
                            viewPager.removeAllViews();
                            viewPager = null;
                            viewPager = (ViewPager) findViewById(R.id.pager);
                            resetPager(currentPage);
                        }
                    }
                });
                break;
            }
            ratio++;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text);
        currentActivity = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tabHost = (MaterialTabHost) findViewById(R.id.tabHost);
        viewPager = (ViewPager) findViewById(R.id.pager);

        displayMetrics = getResources().getDisplayMetrics();
        screenDiagonal(displayMetrics);
        screenHeightPx = displayMetrics.heightPixels;
        screenWidthPx = displayMetrics.widthPixels;
        baseWidth = (int) dpToPx(130);
        baseHeight = (int) dpToPx(130);
        resumedFlag = true;

        // Buttons are found and wired before selectRatio runs, because selectRatio restyles them.
        ratioButtons = new RobotoTextView[ratioButtonIds.length];
        loopIndex = 0;
        while (loopIndex < ratioButtons.length) {
            ratioButtons[loopIndex] = (RobotoTextView) findViewById(ratioButtonIds[loopIndex]);
            ratioButtons[loopIndex].setOnClickListener(this);
            loopIndex++;
        }

        prefs = getSharedPreferences("Ratios", Context.MODE_MULTI_PROCESS);
        // Falls back to ratio 1 when nothing has been saved.
        selectRatio(prefs.getInt("Ratio_What", 1));

        // The list is created and filled before setAdapter, because ImageGridAdapter.getCount
        // reads it.
        imageIdGroups = new ArrayList<Integer[]>();
        pagerAdapter = new GridPagerAdapter();
        loadImageIds();

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        tabHost.setSelectedNavigationItem(position);
                    }
                });

        // Adds one tab per page, titled from tabTitles in the same order.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabHost
                    .addTab(tabHost
                            .newTab()
                            .setText(tabTitles[i])
                            .setTabListener(this));
        }

        // Create and load the interstitial ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        AdRequest interstitialAdReq = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialAdReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.text_tab, menu);
        return true;
    }

    /**
     * Toggles the resume flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.v("RTAG", "Inside onResume Value:" + resumedFlag);
        // onCreate sets the flag to true, so the first resume leaves it false, the next makes it
        // true, and so on.
        if (!resumedFlag)
            resumedFlag = true;
        else
            resumedFlag = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.home) {
            // The app's own R.id.home navigates up to the parent, while the platform's
            // android.R.id.home just finishes.
            NavUtils.navigateUpFromSameTask(this);
        } else if (item.getItemId() == android.R.id.home)
            finish();
        else
            return super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Extend BaseAdapter and populate a grid page with one group of images.
     */
    public class ImageGridAdapter extends BaseAdapter {

        int pageIndex = 0;
        Integer[] pageImages = null;

        public ImageGridAdapter(int page) {
            Log.v("RTAG", "Inside MyGridAdapter ");
            pageIndex = page;

        }

        /**
         * Return the size of an images array.
         */
        @Override
        public int getCount() {

            // Loads this page's group into pageImages, which getView reads, so getView relies on
            // getCount having run first.
            pageImages = imageIdGroups.get(pageIndex);
            return pageImages.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View imageView = inflater.inflate(R.layout.pagersdesign, null);
            ImageView cellImageView = (ImageView) imageView.findViewById(
                    R.id.PagerImageView);
            cellImageView.setBackgroundResource(pageImages[position]);
            ViewGroup.LayoutParams imageViewLayoutParams = cellImageView.getLayoutParams();
            // Cells are half the grid size; for example, ratio 1 at density 2.0 gives 130×130 px.
            imageViewLayoutParams.height = gridHeight / 2;
            imageViewLayoutParams.width = gridWidth / 2;
            cellImageView.setLayoutParams(imageViewLayoutParams);
            return imageView;
        }
    }
}
