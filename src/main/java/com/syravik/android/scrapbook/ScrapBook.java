/*
 * Builds a scrapbook collage on a canvas layout that holds movable photo, sticker and text items,
 * and saves the result as a JPEG and then opens a share screen. A tool bar toggles panels for the
 * canvas shape, the background and stickers. Photos and text come back from other activities
 * through onActivityResult, which turns each result into a CollageItem. Every item goes through
 * addPhoto, addSticker or addText, which attach a listener, add the view to canvasLayout, append
 * it to canvasItems and select it. Saving captures the canvas drawing cache on the UI thread and
 * writes the file in an AsyncTask, sometimes after an interstitial ad closes.
 */
package com.syravik.android.scrapbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syravik.android.colorpicker.ColorPickerDialog;
import com.syravik.android.data.StickerData;
import com.syravik.android.instantcollage.ImageUtility.NewShareActivity;
import com.syravik.android.instantcollage.R;
import com.syravik.android.photoeditor.PhotoEditor;
import com.syravik.android.picgrid.TextActivity;
import com.syravik.android.scrapbook.widget.CollageItem;
import com.syravik.android.scrapbook.widget.EditableItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScrapBook extends AppCompatActivity implements View.OnClickListener {

    /**
     * Chooses which side of the canvas is scaled by the ratio; see applyOrientation for how each
     * value maps to width and height.
     */
    private enum Orientation {
        Portrait, Landscape
    }

    /**
     * Each value is mapped by applyAspectRatio to one orientation and a fraction below one, so
     * landscape and portrait pairs such as 4:3 and 3:4 share the same fraction.
     */
    private enum AspectRatio {
        ASP_RATIO_4_3, ASP_RATIO_7_5, ASP_RATIO_3_2, ASP_RATIO_5_3, ASP_RATIO_16_9,
        ASP_RATIO_3_4, ASP_RATIO_5_7, ASP_RATIO_2_3, ASP_RATIO_3_5, ASP_RATIO_9_16
    }

    private ImageView aspectIcon4x3, aspectIcon7x5, aspectIcon3x2, aspectIcon5x3, aspectIcon16x9;
    private ImageView aspectIcon3x4, aspectIcon5x7, aspectIcon2x3, aspectIcon3x5, aspectIcon9x16;
    private ImageView fullIcon, squareIcon;

    /**
     * The canvas's own LayoutParams object, mutated in place and reapplied with setLayoutParams
     * after each resize.
     */
    private RelativeLayout.LayoutParams canvasParams;
    private int screenWidth, screenHeight;
    public int pictureResolution;

    private LinearLayout mainControls;
    private RelativeLayout aspectPanel, backgroundPanel, stickerPanel;
    private LinearLayout stickerContainer, backgroundContainer, aspectContainer;

    public final int textRequestCode = 15;
    public final int textEditRequestCode = 40;

    /**
     * The selected item. setCurrentItem assigns it after every add, so it is non-null whenever an
     * item listener fires.
     */
    private CollageItem currentItem;
    private EditableItem previousItem;
    private final int maxSize = 500;
    private final int thumbnailSize = 100;
    private RelativeLayout floatingBgLayout;

    /**
     * Public static bitmaps that onActivityResult passes to addText; this class reads them but
     * never assigns them.
     */
    public static Bitmap pendingTextBitmap = null;
    public static Bitmap editingTextBitmap = null;
    public static CollageItem editingText = null;
    /**
     * Static fields, so they hold the views of the most recently created instance; bindViews
     * replaces canvasItems with a new empty list on each onCreate.
     */
    public static RelativeLayout canvasLayout;
    public static ArrayList<View> canvasItems;
    private File savedImageFile;
    public static int textEditMode, textEditFlag;
    private InterstitialAd interstitialAd;

    /**
     * Parallel to patternViewIds, with 50 entries each: index i's thumbnail is built from
     * patternResIds[i] and tagged with patternViewIds[i]. onClick treats indexes 0 and 1 specially
     * and tiles the rest.
     */
    private final int[] patternResIds = {R.drawable.ic_color_lens_white_36dp, R.drawable.ic_image_album_white_36dp,
            R.drawable.pat1, R.drawable.pat2, R.drawable.pat3, R.drawable.pat4,
            R.drawable.pat5, R.drawable.pat6, R.drawable.pat7, R.drawable.pat8,
            R.drawable.pat9, R.drawable.pat10, R.drawable.pat11, R.drawable.pat12,
            R.drawable.pat13, R.drawable.pat14, R.drawable.pat15, R.drawable.pat16,
            R.drawable.pat17, R.drawable.pat18, R.drawable.pat19, R.drawable.pat20,
            R.drawable.pat21, R.drawable.pat22, R.drawable.pat23, R.drawable.pat24,
            R.drawable.pat25, R.drawable.pat26, R.drawable.pat27, R.drawable.pat28,
            R.drawable.pat29, R.drawable.pat30, R.drawable.pat31, R.drawable.pat32,
            R.drawable.pat33, R.drawable.pat34, R.drawable.pat35, R.drawable.pat36,
            R.drawable.pat37, R.drawable.pat38, R.drawable.pat39, R.drawable.pat40,
            R.drawable.pat41, R.drawable.pat42, R.drawable.pat43, R.drawable.pat44,
            R.drawable.pat45, R.drawable.pat46, R.drawable.pat47, R.drawable.pat48
    };

    /**
     * A click on a background thumbnail is matched by id against this array, and the matching
     * index is used to read patternResIds.
     */
    private final int[] patternViewIds = {R.id.bgcolor, R.drawable.ic_image_album_white_36dp,
            R.id.bgpattern1, R.id.bgpattern2, R.id.bgpattern3, R.id.bgpattern4,
            R.id.bgpattern5, R.id.bgpattern6, R.id.bgpattern7, R.id.bgpattern8,
            R.id.bgpattern9, R.id.bgpattern10, R.id.bgpattern11, R.id.bgpattern12,
            R.id.bgpattern13, R.id.bgpattern14, R.id.bgpattern15, R.id.bgpattern16,
            R.id.bgpattern17, R.id.bgpattern18, R.id.bgpattern19, R.id.bgpattern20,
            R.id.bgpattern21, R.id.bgpattern22, R.id.bgpattern23, R.id.bgpattern24,
            R.id.bgpattern25, R.id.bgpattern26, R.id.bgpattern27, R.id.bgpattern28,
            R.id.bgpattern29, R.id.bgpattern30, R.id.bgpattern31, R.id.bgpattern32,
            R.id.bgpattern33, R.id.bgpattern34, R.id.bgpattern35, R.id.bgpattern36,
            R.id.bgpattern37, R.id.bgpattern38, R.id.bgpattern39, R.id.bgpattern40,
            R.id.bgpattern41, R.id.bgpattern42, R.id.bgpattern43, R.id.bgpattern44,
            R.id.bgpattern45, R.id.bgpattern46, R.id.bgpattern47, R.id.bgpattern48
    };

    /**
     * Last color chosen in the color picker, applied directly to the canvas background.
     */
    public static int backgroundColor;
    Button addTextButton = null, aspectRatioButton = null, addPicButton = null, addStickerButton = null, changeBgButton = null;
    /**
     * All request codes in this class, these and the three int fields, are distinct, so the
     * chained if in onActivityResult can tell each result apart.
     */
    private static final int PICK_IMAGE = 100, PHOTO_EDITOR = 2000, PHOTO_EDITOR_GALLARY = 160, PHOTO_EDITOR_CAMERA = 155;

    public static Activity activity;
    /**
     * Used by pickImage; its result becomes the canvas background instead of a new item.
     */
    private int pickImageRequestCode = 30;

    /**
     * Converts dp to pixels with the display density, so at density 2.0 a value of 50 gives 100.0;
     * callers truncate with an int cast.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public static int photoEditMode = 0;
    public static CollageItem editingPhoto = null;

    /**
     * Wraps a sticker bitmap in a STICKER item that can be deleted, selected and reordered but not
     * edited.
     */
    private void addSticker(Bitmap stickerBitmap) {
        final CollageItem item = new CollageItem(this, CollageItem.ItemType.STICKER);
        item.setBitmap(stickerBitmap);
        item.setOperationListener(new CollageItem.ItemListener() {
            // One builder per item is reused for every delete request; each call sets the message
            // and buttons again before creating a new dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(ScrapBook.this);

            @Override
            public void onDelete() {
                builder.setMessage("Do you want to delete ?").setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing from both canvasItems and canvasLayout keeps the list and the
                        // view tree in step.
                        canvasItems.remove(item);
                        canvasLayout.removeView(item);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onEdit(CollageItem item) {
                showAlert("Sorry,you can't edit sticker");
            }

            @Override
            public void onSelect(CollageItem item) {
                // Clears the in-edit state of the old selection before marking the tapped item, so
                // at most one item shows as being edited.
                if (previousItem != null)
                    previousItem.setInEdit(false);
                currentItem.setInEdit(false);
                currentItem = (CollageItem) item;
                currentItem.setInEdit(true);
            }

            @Override
            public void onBringToFront(CollageItem item1) {
                // Moves the item to the end of canvasItems; [a, b, c] with a tapped becomes [b, c,
                // a], and an item already last is left in place. Only the list order changes here.
                int counter = canvasItems.indexOf(item1);
                if (counter != canvasItems.size() - 1) {
                    CollageItem item = (CollageItem) canvasItems.remove(counter);
                    canvasItems.add(canvasItems.size(), item);
                }
            }

        });

        // MATCH_PARENT makes every item view cover the whole canvas.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        canvasLayout.addView(item, p);
        canvasItems.add(item);
        // Selecting the new item deselects whichever item was current.
        setCurrentItem(item);
    }

    /**
     * Adds an editable PHOTO item. The uri is stored so the photo editor can later reopen the
     * source image.
     */
    private void addPhoto(Bitmap bitmap, final Uri uri) {

        final CollageItem item = new CollageItem(this, CollageItem.ItemType.PHOTO);
        item.setBitmap(bitmap);
        item.setUri(uri);
        item.setOperationListener(new CollageItem.ItemListener() {

            AlertDialog.Builder builder = new AlertDialog.Builder(ScrapBook.this);

            @Override
            public void onDelete() {
                builder.setMessage("Do you want to delete ?").setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        canvasItems.remove(item);
                        canvasLayout.removeView(item);
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }

            @Override
            public void onEdit(CollageItem editItem) {
                // The item is taken off the canvas before the editor starts; the edited image
                // comes back in onActivityResult under PHOTO_EDITOR_GALLARY and is added as a new
                // item.
                canvasItems.remove(editItem);
                canvasLayout.removeView(editItem);
                photoEditMode = 1;
                editingPhoto = editItem;

                // The editor only opens when the selected item is a photo; the check reads
                // currentItem, not editItem.
                if (currentItem.getImageType() == CollageItem.ItemType.PHOTO) {
                    Intent intent = null;
                    // Tool labels and the "grid" mode passed to PhotoEditor; the same extras are
                    // built in onActivityResult for new photos.
                    String toolTitle[] = {"CROP", "ORIENTATION", "EFFECTS", "BORDER", "VIGNETTE", "HDR", "ADJUST", "Stickers", "RESET"};
                    intent = new Intent(ScrapBook.this, PhotoEditor.class);
                    intent.setData(editItem.getUri());
                    intent.putExtra("picresolution", pictureResolution);
                    intent.putExtra("editor_mode", "grid");
                    intent.putExtra("tool_title", toolTitle);
                    startActivityForResult(intent, PHOTO_EDITOR_GALLARY);
                }
            }

            @Override
            public void onSelect(CollageItem item) {
                if (previousItem != null)
                    previousItem.setInEdit(false);
                currentItem.setInEdit(false);

                currentItem = (CollageItem) item;
                currentItem.setInEdit(true);
            }

            @Override
            public void onBringToFront(CollageItem newItem) {
                int counter = canvasItems.indexOf(newItem);
                if (counter != canvasItems.size() - 1) {
                    CollageItem item = (CollageItem) canvasItems.remove(counter);
                    canvasItems.add(canvasItems.size(), item);
                }
            }

        });

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        canvasLayout.addView(item, p);
        canvasItems.add(item);
        setCurrentItem(item);

    }

    /**
     * Adds a TEXT item whose rendered bitmap is shown, keeping the text, color and font index so
     * it can be reopened for editing.
     */
    private void addText(Bitmap imageBitmap, String textValue, int colorValue, int fontValue) {
        final CollageItem item = new CollageItem(this, CollageItem.ItemType.TEXT);
        item.setTextValue(textValue);
        item.setTextColor(colorValue);
        item.setFontIndex(fontValue);
        item.setBitmap(imageBitmap);
        item.setOperationListener(new CollageItem.ItemListener() {
            AlertDialog.Builder builder = new AlertDialog.Builder(ScrapBook.this);

            @Override
            public void onDelete() {
                builder.setMessage("Do you want to delete ?").setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        canvasItems.remove(item);
                        canvasLayout.removeView(item);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onEdit(CollageItem editItem) {
                // As with photos, the item is removed first and a replacement is built by addText
                // when TextActivity returns under textEditRequestCode.
                canvasItems.remove(editItem);
                canvasLayout.removeView(editItem);
                // Both flags are public statics set to 1 for an edit; starting new text from the
                // tool bar sets textEditMode back to 0.
                textEditMode = 1;
                textEditFlag = 1;
                String textValue = editItem.getTextValue().toString();
                int colorValue = editItem.getTextColor();
                int fontValue = editItem.getFontIndex();
                editingText = editItem;
                Intent intent = new Intent(ScrapBook.this, TextActivity.class);
                intent.putExtra("text", textValue);
                intent.putExtra("color", colorValue);
                intent.putExtra("font", fontValue);
                startActivityForResult(intent, textEditRequestCode);
            }

            @Override
            public void onSelect(CollageItem item) {
                if (previousItem != null)
                    previousItem.setInEdit(false);
                currentItem.setInEdit(false);
                currentItem = (CollageItem) item;
                currentItem.setInEdit(true);
            }

            @Override
            public void onBringToFront(CollageItem item1) {
                int counter = canvasItems.indexOf(item1);
                if (counter != canvasItems.size() - 1) {
                    CollageItem item = (CollageItem) canvasItems.remove(counter);
                    canvasItems.add(canvasItems.size(), item);
                }
            }
        });
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        canvasLayout.addView(item, p);
        canvasItems.add(item);
        setCurrentItem(item);
    }

    /**
     * Turns a ratio choice into a canvas size through applyOrientation; every case keeps one side
     * at the screen width.
     */
    private void applyAspectRatio(AspectRatio aspect) {
        switch (aspect) {
            case ASP_RATIO_4_3:
                applyOrientation(Orientation.Landscape, 0.75f);
                break;
            case ASP_RATIO_7_5:
                // The fractions are the short side divided by the long side, rounded down to two
                // places: 5/7 gives 0.71 and 9/16 gives 0.56.
                applyOrientation(Orientation.Landscape, (float) 0.71);
                break;
            case ASP_RATIO_3_2:
                applyOrientation(Orientation.Landscape, (float) 0.66);
                break;
            case ASP_RATIO_5_3:
                applyOrientation(Orientation.Landscape, (float) 0.60);
                break;
            case ASP_RATIO_16_9:
                applyOrientation(Orientation.Landscape, (float) 0.56);
                break;
            case ASP_RATIO_3_4:
                applyOrientation(Orientation.Portrait, (float) 0.75);
                break;
            case ASP_RATIO_5_7:
                applyOrientation(Orientation.Portrait, (float) 0.71);
                break;
            case ASP_RATIO_2_3:
                applyOrientation(Orientation.Portrait, (float) 0.66);
                break;
            case ASP_RATIO_3_5:
                applyOrientation(Orientation.Portrait, (float) 0.60);
                break;
            case ASP_RATIO_9_16:
                applyOrientation(Orientation.Portrait, (float) 0.56);
                break;
        }

    }


    /**
     * Portrait values go to applyLandscapeRatio and Landscape values to applyPortraitRatio, so
     * Portrait keeps the height at the screen width and Landscape keeps the width at the screen
     * width.
     */
    private void applyOrientation(Orientation orient, float aspRatio) {
        if (orient == Orientation.Portrait)
            applyLandscapeRatio(aspRatio);
        else
            applyPortraitRatio(aspRatio);
    }

    /**
     * For screenWidth 1080 and ratio 0.75 the canvas becomes 810 wide by 1080 high, a 3:4 shape.
     */
    private void applyLandscapeRatio(float aspRatio) {
        canvasParams.height = screenWidth;
        canvasParams.width = (int) (screenWidth * aspRatio);
        canvasLayout.setLayoutParams(canvasParams);
    }

    /**
     * For screenWidth 1080 and ratio 0.75 the canvas becomes 1080 wide by 810 high, a 4:3 shape;
     * 0.71 gives a height of 766 after truncation.
     */
    private void applyPortraitRatio(float aspRatio) {
        canvasParams.height = (int) (screenWidth * aspRatio);
        canvasParams.width = screenWidth;
        canvasLayout.setLayoutParams(canvasParams);
    }

    /**
     * Central selection step used after every add: turns off in-edit on both the current and
     * previous items, then marks the given item.
     */
    private void setCurrentItem(CollageItem item) {
        if (currentItem != null) currentItem.setInEdit(false);
        if (previousItem != null) previousItem.setInEdit(false);
        currentItem = (CollageItem) item;
        currentItem.setInEdit(true);
    }

    /**
     * Decodes the full-size pattern and repeats it on both axes, so a small tile fills any canvas
     * size.
     */
    private void setPatternBackground(int src) {
        Bitmap b = BitmapFactory.decodeResource(getResources(), src);
        Drawable dr = new BitmapDrawable(getResources(), b);
        ((BitmapDrawable) dr).setTileModeX(Shader.TileMode.REPEAT);
        ((BitmapDrawable) dr).setTileModeY(Shader.TileMode.REPEAT);
        canvasLayout.setBackground(dr);
    }

    /**
     * Must run after setContentView, since every lookup returns null until the layout is inflated.
     */
    private void bindPanels() {
        aspectPanel = (RelativeLayout) this.findViewById(R.id.aspect_layout);
        backgroundPanel = (RelativeLayout) this.findViewById(R.id.bgchanger_layout);
        stickerPanel = (RelativeLayout) this.findViewById(R.id.sticker_layout);
    }

    /**
     * Binds the tool bar, panels and canvas, then starts the canvas as a screenWidth square and
     * fills the sticker and background strips. The thumbnail loaders need the containers bound
     * here first.
     */
    private void bindViews() {

        aspectIcon4x3 = (ImageView) this.findViewById(R.id.aspratio_4_3);
        aspectIcon7x5 = (ImageView) this.findViewById(R.id.aspratio_7_5);
        aspectIcon3x2 = (ImageView) this.findViewById(R.id.aspratio_3_2);
        aspectIcon5x3 = (ImageView) this.findViewById(R.id.aspratio_5_3);
        aspectIcon16x9 = (ImageView) this.findViewById(R.id.aspratio_16_9);
        aspectIcon3x4 = (ImageView) this.findViewById(R.id.aspratio_3_4);
        aspectIcon5x7 = (ImageView) this.findViewById(R.id.aspratio_5_7);
        aspectIcon2x3 = (ImageView) this.findViewById(R.id.aspratio_2_3);
        aspectIcon3x5 = (ImageView) this.findViewById(R.id.aspratio_3_5);
        aspectIcon9x16 = (ImageView) this.findViewById(R.id.aspratio_9_16);

        mainControls = (LinearLayout) this.findViewById(R.id.mainctlr);
        addTextButton = (Button) this.findViewById(R.id.addtext);
        aspectRatioButton = (Button) this.findViewById(R.id.aspratio);
        addPicButton = (Button) this.findViewById(R.id.addpic);
        addStickerButton = (Button) this.findViewById(R.id.addsticker);
        changeBgButton = (Button) this.findViewById(R.id.changebg);
        // The five tool buttons share toolClickListener, while ratio icons, thumbnails and
        // stickers use this activity's onClick.
        addTextButton.setOnClickListener(toolClickListener);
        aspectRatioButton.setOnClickListener(toolClickListener);
        addPicButton.setOnClickListener(toolClickListener);
        addStickerButton.setOnClickListener(toolClickListener);
        changeBgButton.setOnClickListener(toolClickListener);

        squareIcon = (ImageView) this.findViewById(R.id.square);
        fullIcon = (ImageView) this.findViewById(R.id.full);
        canvasLayout = (RelativeLayout) this.findViewById(R.id.mainlayout);

        stickerContainer = (LinearLayout) this.findViewById(R.id.sticker);
        backgroundContainer = (LinearLayout) this.findViewById(R.id.bgchanger);
        aspectContainer = (LinearLayout) this.findViewById(R.id.aspectratio);
        floatingBgLayout = (RelativeLayout) this.findViewById(R.id.flbglayout);
        aspectIcon4x3.setOnClickListener(this);
        aspectIcon7x5.setOnClickListener(this);
        aspectIcon3x2.setOnClickListener(this);
        aspectIcon5x3.setOnClickListener(this);
        aspectIcon16x9.setOnClickListener(this);
        aspectIcon3x4.setOnClickListener(this);
        aspectIcon5x7.setOnClickListener(this);
        aspectIcon2x3.setOnClickListener(this);
        aspectIcon3x5.setOnClickListener(this);
        aspectIcon9x16.setOnClickListener(this);
        fullIcon.setOnClickListener(this);
        squareIcon.setOnClickListener(this);
        // Only the width drives canvas sizing; every canvas shape starts from screenWidth.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        canvasParams = (RelativeLayout.LayoutParams) canvasLayout.getLayoutParams();
        canvasParams.height = screenWidth;
        canvasParams.width = screenWidth;
        canvasLayout.setLayoutParams(canvasParams);
        // A new list on each creation drops any items from an earlier instance.
        canvasItems = new ArrayList<View>();
        // The ratio tool starts highlighted in this color; toolClickListener moves the highlight
        // between buttons.
        aspectRatioButton.setTextColor(Color.parseColor("#00BFFF"));

        // The interstitial is requested up front so saveAndShare can show it if it has loaded by
        // then.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
        loadStickers();
        loadPatterns();
    }

    /**
     * Adds one 50dp thumbnail per entry in StickerData.viewIds, so StickerData.drawableIds must be
     * at least as long.
     */
    private void loadStickers() {
        Bitmap stickerBitmap;
        ImageView iv;
        // A single LayoutParams instance is shared by every sticker view, so a change to it
        // applies to all of them.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) dpToPx(50), (int) dpToPx(50));
        for (int i = 0; i < StickerData.viewIds.length; i++) {
            stickerBitmap = BitmapFactory.decodeResource(getResources(), StickerData.drawableIds[i]);
            iv = new ImageView(this);
            p.leftMargin = 4;
            iv.setLayoutParams(p);
            iv.setImageBitmap(stickerBitmap);
            // The view id lets onClick find which drawable to add when a thumbnail is tapped.
            iv.setId(StickerData.viewIds[i]);
            iv.setOnClickListener(this);
            stickerContainer.addView(iv);
        }
    }

    /**
     * Builds the 50 background thumbnails, each decoded at full size and then scaled to a 60dp
     * square without filtering.
     */
    private void loadPatterns() {
        Bitmap bitmap, scaledBitmap;
        ImageView iv;
        int counter = 0;
        for (; counter <= patternResIds.length - 1; counter++) {
            bitmap = BitmapFactory.decodeResource(getResources(), patternResIds[counter]);
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) dpToPx(60), (int) dpToPx(60), false);
            iv = new ImageView(this);
            // A new LayoutParams per view, unlike loadStickers.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) dpToPx(60), (int) dpToPx(60));
            p.leftMargin = 4;
            iv.setLayoutParams(p);
            iv.setImageBitmap(scaledBitmap);
            iv.setId(patternViewIds[counter]);
            iv.setOnClickListener(this);
            backgroundContainer.addView(iv);
        }
    }

    /**
     * Each color reported by the dialog is stored and painted at once; the -1 argument is passed
     * to the dialog unchanged.
     */
    private void showColorPicker() {

        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(ScrapBook.this, -1, new ColorPickerDialog.OnColorChangedListener() {

            @Override
            public void colorChanged(int color) {
                backgroundColor = color;
                canvasLayout.setBackgroundColor(backgroundColor);

            }
        });
        colorPickerDialog.show();
    }

    /**
     * Uses a GET_CONTENT chooser with pickImageRequestCode, so the picked image becomes the
     * background; onGallery uses ACTION_PICK for a new photo item.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, " Choose a Picture "), pickImageRequestCode);
    }

    /**
     * Shows a one-button alert used for messages such as the sticker edit refusal and the save
     * error.
     */
    private void showAlert(String message) {

        new android.support.v7.app.AlertDialog.Builder(this).setTitle("Alert!").setMessage(message).setPositiveButton("Ok", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    /**
     * The returned bitmap belongs to the view's drawing cache, so the cache stays enabled until
     * shareSavedImage turns it off after the file is written.
     */
    private Bitmap captureCanvas() {
        canvasLayout.setDrawingCacheEnabled(true);
        return canvasLayout.getDrawingCache();
    }

    /**
     * Writes to a folder under external storage and creates it on first use; the timestamp format
     * gives each save, down to the second, its own file name.
     */
    private void saveBitmapToFile(Bitmap bitmap) {
        String img_path = "eninstacollage" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()).toString() + ".jpg";
        String outPath = Environment.getExternalStorageDirectory().toString() + File.separator + "/eninstacollage";
        File outDir = new File(outPath);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        File f = new File(outDir, img_path);
        // Set before writing, so shareSavedImage sees the path on success and null after an
        // IOException.
        savedImageFile = f;
        try (FileOutputStream fos = new FileOutputStream(f)) {
            // JPEG at quality 90. A write error clears savedImageFile, and any partly written file
            // is left in place.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            savedImageFile = null;
        }
    }

    public void saveAndShare() {
        // When interstitialAd.isLoaded() is true, the save waits for the listener callback, which first
        // issues a new AdRequest. Otherwise the task starts at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    AdRequest adRequest2 = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest2);

                    new SaveAndShareTask().execute();
                }
            });
        } else {
            new SaveAndShareTask().execute();
        }
    }

    /**
     * Every RESULT_OK result resets the add-photo button color, then the request code picks the
     * branch; any other result only resets that color.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode == Activity.RESULT_OK) {
            addPicButton.setTextColor(Color.WHITE);
            if (requestCode == PICK_IMAGE) {

                // A gallery pick is not added directly; it is first sent through PhotoEditor,
                // whose result returns under PHOTO_EDITOR.
                Uri targetUri = result.getData();
                Intent intent12 = null;
                String toolTitle[] = {"CROP", "ORIENTATION", "EFFECTS", "BORDER", "VIGNETTE", "HDR", "ADJUST", "Stickers", "RESET"};
                intent12 = new Intent(ScrapBook.this, PhotoEditor.class);
                intent12.setData(targetUri);
                intent12.putExtra("picresolution", pictureResolution);
                intent12.putExtra("editor_mode", "grid");
                intent12.putExtra("tool_title", toolTitle);
                startActivityForResult(intent12, PHOTO_EDITOR);

            } else if (requestCode == textRequestCode) {
                // New text is only added when pendingTextBitmap is non-null; the text, color and
                // font come from TextActivity's static fields.
                addTextButton.setTextColor(Color.WHITE);
                if (pendingTextBitmap != null)
                    addText(pendingTextBitmap, TextActivity.textValue, TextActivity.textColor, TextActivity.fontIndex);
            } else if (requestCode == textEditRequestCode) {
                // Rebuilds the text item removed in onEdit from editingTextBitmap and
                // TextActivity's statics.
                addText(editingTextBitmap, TextActivity.textValue, TextActivity.textColor, TextActivity.fontIndex);
            } else if (requestCode == PHOTO_EDITOR_GALLARY) {
                Uri targetUri = result.getData();

                // try-with-resources closes the stream; on an IOException nothing is added, and
                // the item removed in onEdit stays gone.
                try (InputStream in = getContentResolver().openInputStream(targetUri)) {
                    Bitmap bitmap;
                    bitmap = BitmapFactory.decodeStream(in);

                    addPhoto(bitmap, targetUri);

                } catch (IOException e) {
                }
            } else if (requestCode == PHOTO_EDITOR_CAMERA) {

                // Only the uri of the selected item changes; its bitmap is left as it was.
                currentItem.setUri(result.getData());

            } else if (requestCode == pickImageRequestCode) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                p.setMargins(0, 0, 10, 0);
                Uri imagePath = result.getData();
                try {
                    // The full image becomes the canvas background, stretched, not tiled; a
                    // failure only prints the stack trace and keeps the old background.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imagePath);
                    Drawable dr = new BitmapDrawable(getResources(), bitmap);
                    canvasLayout.setBackground(dr);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PHOTO_EDITOR) {
                Uri targetUri = result.getData();

                // Same decode-and-add as the edit branch, producing a new selected photo item.
                try (InputStream in = getContentResolver().openInputStream(targetUri)) {
                    Bitmap bitmap;
                    bitmap = BitmapFactory.decodeStream(in);

                    addPhoto(bitmap, targetUri);

                } catch (IOException e) {
                }
            }
        } else {
            addPicButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * Runs the save off the UI thread: onPreExecute captures, doInBackground calls saveCanvas, and
     * onPostExecute calls shareSavedImage.
     */
    class SaveAndShareTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        Bitmap canvasBitmap;

        protected Void saveCanvas(Void... params) {
            saveBitmapToFile(canvasBitmap);
            return null;
        }

        protected void shareSavedImage(Void result) {
            // Released only after the file is written, since canvasBitmap is the view's cache
            // bitmap.
            canvasLayout.setDrawingCacheEnabled(false);
            // saveBitmapToFile clears savedImageFile when the write fails: then no share screen opens.
            if (savedImageFile == null) {
                progressDialog.dismiss();
                showAlert("Error in Image Save");
                return;
            }
            // The absolute path goes to the share screen under the "galaryImage" key.
            String imagePath = savedImageFile.getAbsolutePath();
            Intent shareIntent = new Intent(ScrapBook.this, NewShareActivity.class);
            shareIntent.putExtra("galaryImage", imagePath);
            startActivity(shareIntent);
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return saveCanvas(arg0);
        }

        @Override
        protected void onPostExecute(Void result) {
            shareSavedImage(result);
        }

        @Override
        protected void onPreExecute() {
            // The canvas is captured here, on the UI thread; only the file is written in the
            // background.
            canvasBitmap = captureCanvas();
            progressDialog = new ProgressDialog(ScrapBook.this);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
            super.onPreExecute();
        }
    }


    /**
     * Shows only the sticker strip; onChangeBg and onVisibleASP show their own panel the same way
     * and hide the other two.
     */
    public void onAddSticker() {
        mainControls.setVisibility(View.GONE);
        backgroundPanel.setVisibility(View.GONE);
        aspectPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the first visible panel it finds and restores the main controls; unlike onBackPressed
     * it leaves the button colors unchanged.
     */
    public void onBack(View v) {
        if (aspectPanel.getVisibility() == View.VISIBLE) {
            aspectPanel.setVisibility(View.GONE);
            mainControls.setVisibility(View.VISIBLE);
        } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.setVisibility(View.GONE);
            mainControls.setVisibility(View.VISIBLE);
        } else if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
            mainControls.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (aspectPanel.getVisibility() == View.VISIBLE) {
            aspectRatioButton.setTextColor(Color.WHITE);
            aspectPanel.setVisibility(View.GONE);
            mainControls.setVisibility(View.VISIBLE);
        } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
            changeBgButton.setTextColor(Color.WHITE);
            backgroundPanel.setVisibility(View.GONE);
            mainControls.setVisibility(View.VISIBLE);
        } else if (stickerPanel.getVisibility() == View.VISIBLE) {
            addStickerButton.setTextColor(Color.WHITE);
            stickerPanel.setVisibility(View.GONE);
            mainControls.setVisibility(View.VISIBLE);
        } else {
            // Shown only when no panel is open; the dialog has just a Yes button and is
            // cancelable, so dismissing it keeps the activity open.
            new android.support.v7.app.AlertDialog.Builder(this).setTitle("Confirm Exit?").setMessage("Your work is not saved. Do you want to exit?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            }).create().show();
        }
    }

    public void onChangeBg() {
        mainControls.setVisibility(View.GONE);
        backgroundPanel.setVisibility(View.VISIBLE);
        aspectPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
    }

    /**
     * Handles ratio icons, the full and square buttons, sticker thumbnails and background
     * thumbnails by view id. All three checks run on every click, and an id matches at most one
     * entry in each array.
     */
    @Override
    public void onClick(View v) {
        int counter = 0;
        if (v.getId() == R.id.aspratio_4_3) {
            applyAspectRatio(AspectRatio.ASP_RATIO_4_3);
        } else if (v.getId() == R.id.aspratio_7_5) {
            applyAspectRatio(AspectRatio.ASP_RATIO_7_5);
        } else if (v.getId() == R.id.aspratio_3_2) {
            applyAspectRatio(AspectRatio.ASP_RATIO_3_2);
        } else if (v.getId() == R.id.aspratio_5_3) {
            applyAspectRatio(AspectRatio.ASP_RATIO_5_3);
        } else if (v.getId() == R.id.aspratio_16_9) {
            applyAspectRatio(AspectRatio.ASP_RATIO_16_9);
        } else if (v.getId() == R.id.aspratio_3_4) {
            applyAspectRatio(AspectRatio.ASP_RATIO_3_4);
        } else if (v.getId() == R.id.aspratio_5_7) {
            applyAspectRatio(AspectRatio.ASP_RATIO_5_7);
        } else if (v.getId() == R.id.aspratio_2_3) {
            applyAspectRatio(AspectRatio.ASP_RATIO_2_3);
        } else if (v.getId() == R.id.aspratio_3_5) {
            applyAspectRatio(AspectRatio.ASP_RATIO_3_5);
        } else if (v.getId() == R.id.aspratio_9_16) {
            applyAspectRatio(AspectRatio.ASP_RATIO_9_16);
        } else if (v.getId() == R.id.full) {
            // Full lets the canvas fill its parent, while square sets both sides to screenWidth
            // pixels.
            canvasParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            canvasParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            canvasLayout.setLayoutParams(canvasParams);
        } else if (v.getId() == R.id.square) {
            canvasParams.height = screenWidth;
            canvasParams.width = screenWidth;
            canvasLayout.setLayoutParams(canvasParams);
        }

        // Each tap decodes the sticker again at full resource size and adds a new item.
        for (counter = 0; counter < StickerData.viewIds.length; counter++) {
            if (StickerData.viewIds[counter] == v.getId())
                addSticker(BitmapFactory.decodeResource(getResources(), StickerData.drawableIds[counter]));
        }

        // Entry 0 opens the color picker, entry 1 picks a gallery image, the rest are tiled patterns
        for (counter = 0; counter < patternViewIds.length; counter++) {
            if (patternViewIds[counter] == v.getId()) {
                if (counter == 0)
                    showColorPicker();
                else if (counter == 1)
                    pickImage();
                else
                    setPatternBackground(patternResIds[counter]);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrapbook_one);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The up button is handled in onOptionsItemSelected, which finishes at once without the
        // exit prompt that back shows.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Screen width in pixels, passed to PhotoEditor as "picresolution".
        pictureResolution = (int) getResources().getDisplayMetrics().widthPixels;
        bindPanels();
        // Assigned before bindViews, so it is set even if view binding fails.
        activity = ScrapBook.this;
        bindViews();
        AdView adView = (AdView) findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Highlights the tapped tool, resets the others to white, then opens that tool's panel or
     * activity.
     */
    private View.OnClickListener toolClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.aspratio:
                    aspectRatioButton.setTextColor(Color.parseColor("#00BFFF"));
                    addPicButton.setTextColor(Color.WHITE);
                    addStickerButton.setTextColor(Color.WHITE);
                    changeBgButton.setTextColor(Color.WHITE);
                    onVisibleASP();

                    break;
                case R.id.addpic:
                    aspectRatioButton.setTextColor(Color.WHITE);
                    addPicButton.setTextColor(Color.parseColor("#00BFFF"));
                    addStickerButton.setTextColor(Color.WHITE);
                    changeBgButton.setTextColor(Color.WHITE);
                    onGallery();


                    break;
                case R.id.addtext:
                    // Zero marks a new text, as opposed to 1 set by a text item's onEdit.
                    textEditMode = 0;
                    Intent intent = new Intent(ScrapBook.this, TextActivity.class);
                    intent.putExtra("caller", "grid");
                    startActivityForResult(intent, textRequestCode);
                    // The highlight stays until onResume sets it back to white when this activity
                    // returns to the foreground.
                    addTextButton.setTextColor(Color.parseColor("#00BFFF"));
                    aspectRatioButton.setTextColor(Color.WHITE);
                    addPicButton.setTextColor(Color.WHITE);
                    addStickerButton.setTextColor(Color.WHITE);
                    changeBgButton.setTextColor(Color.WHITE);


                    break;
                case R.id.addsticker:
                    aspectRatioButton.setTextColor(Color.WHITE);
                    addPicButton.setTextColor(Color.WHITE);
                    addStickerButton.setTextColor(Color.parseColor("#00BFFF"));
                    changeBgButton.setTextColor(Color.WHITE);
                    onAddSticker();

                    break;

                case R.id.changebg:
                    aspectRatioButton.setTextColor(Color.WHITE);
                    addPicButton.setTextColor(Color.WHITE);
                    addStickerButton.setTextColor(Color.WHITE);
                    changeBgButton.setTextColor(Color.parseColor("#00BFFF"));
                    onChangeBg();


                    break;

            }

        }
    };


    /**
     * Its PICK_IMAGE result goes to the photo editor before becoming an item.
     */
    public void onGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Clears the selected item's in-edit state first, so the canvas is captured with no item
        // in edit state.
        if (id == R.id.save) {
            if (currentItem != null)
                currentItem.setInEdit(false);
            saveAndShare();
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the add-text color after the text activity returns, since that tool is highlighted
     * before TextActivity starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        addTextButton.setTextColor(Color.WHITE);
    }

    /**
     * Shows the ratio panel and hides the main controls and the other panels.
     */
    public void onVisibleASP() {
        mainControls.setVisibility(View.GONE);
        aspectPanel.setVisibility(View.VISIBLE);
        backgroundPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
    }
}
