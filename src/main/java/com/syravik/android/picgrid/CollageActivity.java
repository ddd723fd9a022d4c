package com.syravik.android.picgrid;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.syravik.android.actionmenu.ActionItem;
import com.syravik.android.actionmenu.ActionMenu;
import com.syravik.android.cellview.CellView;
import com.syravik.android.cellview.ImageViewBase.DisplayType;
import com.syravik.android.colorpicker.ColorPickerDialog;
import com.syravik.android.instantcollage.ImageUtility.NewShareActivity;
import com.syravik.android.instantcollage.R;
import com.syravik.android.photoeditor.PhotoEditor;
import com.syravik.android.photoeditor.widget.sticker.EditableStickerView;
import com.syravik.android.photoeditor.widget.sticker.StickerView;
import com.syravik.android.rating.RateDialog;
import com.syravik.android.stickers.StickerCatalog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Extends b.a.a.a.PermissionActivity and is its own View.OnClickListener; onClick below handles
 * the style, pattern, border width, sticker and edit buttons, while cells, patterns and stickers
 * use the separate listener fields declared further down.
 */
public class CollageActivity extends b.a.a.a.PermissionActivity implements View.OnClickListener 
{

    /**
     * Assigned in loadGridLayout by looking up ll1 to ll9 in the inflated template; a field stays
     * null when the template has no view with that id, and applyBorderWidth and loadGridLayout
     * skip null ones.
     */
    LinearLayout gridLayout1 /* Parent Linear Layout that holds first cell */, gridLayout2 /* Parent Linear Layout that holds second cell */,
                 gridLayout3 /* Parent Linear Layout that holds third cell */, gridLayout4 /* Parent Linear Layout that holds fourth cell */,
                 gridLayout5 /* Parent Linear Layout that holds fifth cell */, gridLayout6 /* Parent Linear Layout that holds sixth cell */,
                 gridLayout7 /* Parent Linear Layout that holds seventh cell */, gridLayout8 /* Parent Linear Layout that holds eight cell */,
                 gridLayout9 /* Parent Linear Layout that holds ninth cell */;

    /**
     * Built in buildCellLayouts and attached to the matching grid layout only when an edited image
     * arrives in onActivityResult; clearCellContent detaches it again.
     */
    FrameLayout cellWrapper1 /* Parent FrameLayout that holds child views of first cell */, 
    			cellWrapper2 /* Parent FrameLayout that holds child views of second cell */,
    			cellWrapper3 /* Parent FrameLayout that holds child views of third cell */,
    			cellWrapper4 /* Parent FrameLayout that holds child views of fourth cell */,
    			cellWrapper5 /* Parent FrameLayout that holds child views of fifth cell */,
    			cellWrapper6 /* Parent FrameLayout that holds child views of sixth cell */,
    			cellWrapper7 /* Parent FrameLayout that holds child views of seventh cell */,
    			cellWrapper8 /* Parent FrameLayout that holds child views of eighth cell */,
    			cellWrapper9 /* Parent FrameLayout that holds child views of ninth cell */;
    
	/**
	 * Each overlay is added to its wrapper after the CellView, so it is drawn on top of the photo;
	 * showCellOverlay keeps at most one of them visible and hideAllOverlays hides all nine.
	 */
	FrameLayout cellOverlay1 /* FrameLayout that holds overlay view of first cell, shown when it is selected */, 
				cellOverlay2 /* FrameLayout that holds overlay view of second cell, shown when it is selected */,
				cellOverlay3 /* FrameLayout that holds overlay view of third cell, shown when it is selected */,
				cellOverlay4 /* FrameLayout that holds overlay view of fourth cell, shown when it is selected */,
				cellOverlay5 /* FrameLayout that holds overlay view of fifth cell, shown when it is selected */,
				cellOverlay6 /* FrameLayout that holds overlay view of sixth cell, shown when it is selected */,
				cellOverlay7 /* FrameLayout that holds overlay view of seventh cell, shown when it is selected */,
				cellOverlay8 /* FrameLayout that holds overlay view of eight cell, shown when it is selected */,
				cellOverlay9 /* FrameLayout that holds overlay view of ninth cell, shown when it is selected */;


	LinearLayout extraLayout = null;

	Button stickerButton  /* Button that provides choice of stickers to be added on top of grid */ ;
	Button styleButton    /* Button that provides choice of text to be added on top of grid */ ;


	ImageView previewImage1  = null, previewImage2 = null, 
     		  previewImage3  = null, previewImage4 = null;

	String[] sampleLabels = new String[]{"One,Two,Three,Four"};
	/**
	 * Set to null in onCreate and then handed to setImageURI of every CellView.
	 */
	Uri initialImageUri;
    /**
     * Created once in onCreate and reused for the life of the activity; each keeps the uri of the
     * last editor result placed in it, which is deleted when the cell gets a new result and again
     * in onDestroy.
     */
    CellView photoCell1, photoCell2, photoCell3, photoCell4, photoCell5, photoCell6, photoCell7, photoCell8, photoCell9;

	/**
	 * Root of the inflated grid template; it stays null when the resource lookup or inflation
	 * throws, and then nothing is added to the canvas.
	 */
	View gridView = null;
	/**
	 * screenWidth is sent to PhotoEditor as "picresolution"; maxCanvasHeight is two thirds of the
	 * screen height, e.g. 1920 px tall gives 1280.
	 */
	public int screenWidth, maxCanvasHeight;
	/**
	 * Filled by computeCanvasSize from the stored ratio and the screen width, then used by
	 * sizeCanvas to size canvasLayout.
	 */
	float canvasWidth = 0, canvasHeight =0;

	/**
	 * editorRequestCode must stay distinct from the cell request codes 1 to 9 and from 15, 30 and
	 * 40, because onActivityResult routes results by request code alone.
	 */
	final public int keyDpadLeft = 21, keyDpadRight = 22, keyDpadCenter = 23, 
					 keyVolumeUp = 24, editorRequestCode = 100, maxSizeLimit = 1000;
	/**
	 * 15 marks a new text sticker result and 40 the result of re-editing an existing text sticker.
	 */
	public final int textRequestCode =15, textEditRequestCode = 40;

	/**
	 * currentCellIndex remembers which cell a PhotoEditor result belongs to and is reset to 0
	 * after placing; textEditMode and textEditFlag are only written in this class, set to 1 before
	 * re-editing a text sticker and textEditMode to 0 for new text.
	 */
	public static int currentCellIndex, textEditMode, textEditFlag;
    /**
     * Last color chosen in the color picker, applied straight to canvasLayout.
     */
    public static int backgroundColor;
    /**
     * Static handle to the canvas that holds the grid view and every sticker; sizeCanvas assigns
     * it and saveCollage captures its drawing cache.
     */
    public static FrameLayout canvasLayout;
    
    /**
     * Assigned to this instance in onCreate and kept as a static reference.
     */
    public static Activity activeInstance;
    
    /**
     * Bitmap decoded from the latest PhotoEditor result, or null when decoding failed, in which
     * case no cell is changed.
     */
    public static Bitmap lastPickedBitmap;
    private final String logTag = "CollageActivity";
    /**
     * Request code of the background image chooser; its result becomes the canvas background
     * rather than a cell image.
     */
    private int galleryRequestCode = 30;
    
    /**
     * Holds the text sticker that was removed from the canvas when its edit action started
     * TextActivity.
     */
    public static StickerView editingSticker = null;
    /**
     * Stacking list of all stickers on the canvas, created in onCreate; add, remove and
     * bring-to-front callbacks keep it in step with the views.
     */
    public static ArrayList<View> stickerViews;
    
	/**
	 * This class only reads these bitmaps: gridTextBitmap when a new text result arrives and
	 * editTextBitmap when an edited text result arrives.
	 */
	public static Bitmap gridTextBitmap = null;
	public static Bitmap editTextBitmap = null;

	public String debugTag = "Tag";
	public String unusedPath = null;
	/**
	 * Absolute path of the most recent JPEG written by saveCollage, passed to the share screen.
	 */
	public String savedImagePath;
	
	/**
	 * Tool panels; onClick shows one and hides the rest together with menuBar, and onBackGrid or
	 * onBackPressed hides the open one and shows menuBar again.
	 */
	private RelativeLayout patternPanel = null, borderWidthPanel = null, stickerPanel = null, editImagePanel = null;
	private LinearLayout patternContainer = null, menuBar, stickerContainer;
	private Button borderWidthButton = null, patternButton = null, editButton, 
				   rotateLeftButton, rotateRightButton, 
				   flipHorizontalButton, flipVerticalButton;
	/**
	 * CellView last tapped or last filled by an editor result; rotate and flip act on it, the edit
	 * panel needs it to be non-null, and the delete action sets it to null.
	 */
	private CellView activeCell = null;

	/**
	 * Delete, replace and edit menu for a cell, built in setupCellMenu and shown on a double tap.
	 */
	ActionMenu cellPopupMenu = null;
	/**
	 * Cell number recorded by the last double tap; the popup menu actions read it to know which
	 * cell to clear, replace or edit.
	 */
	private int selectedCellIndex = 0;
    /**
     * selectedSticker is the sticker currently in edit mode; it is turned off before saving so its
     * frame is not captured.
     */
    private StickerView selectedSticker, placeholderSticker;
    /**
     * Only read in this class; the null checks skip it while it is unset.
     */
    private EditableStickerView previousSelectedSticker;

    /**
     * Folder returned by createOutputDirectory at startup.
     */
    private File pictureDirectory;
    /**
     * Cached Build.VERSION.SDK_INT, used to choose how media scanning is triggered after a file is
     * deleted or read.
     */
    private int sdkVersion;

    /**
     * Loaded once in onCreate and again after each close, so saveWithAd can show it only when a
     * load has finished.
     */
    private InterstitialAd interstitialAd;
    private boolean pendingFlag = false;

    /* Pattern Panel Code Begin */

    private enum RotateDirection {
        RIGHT,
        LEFT
    }

    /**
     * Chooses which axis flipBitmap mirrors: HORIZONTAL negates x, any other value negates y.
     */
    private enum FlipDirection {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Index-aligned with patternIds: the thumbnail drawn at index i is this drawable, and a click
     * on it tiles the same drawable; both arrays hold 50 entries, the first two being the color
     * picker and gallery icons.
     */
    private final int patternDrawableIds[] = { 
    		R.drawable.ic_color_lens_white_36dp, 
    		R.drawable.ic_image_album_white_36dp, 
    		R.drawable.pat1, R.drawable.pat2, R.drawable.pat3, 
    		R.drawable.pat4, R.drawable.pat5, R.drawable.pat6, R.drawable.pat7, 
    		R.drawable.pat8, R.drawable.pat9, R.drawable.pat10, 
    		R.drawable.pat11, R.drawable.pat12, R.drawable.pat13, 
    		R.drawable.pat14, R.drawable.pat15, R.drawable.pat16, 
    		R.drawable.pat17, R.drawable.pat18, R.drawable.pat19, 
    		R.drawable.pat20, R.drawable.pat21, R.drawable.pat22, 
    		R.drawable.pat23, R.drawable.pat24, R.drawable.pat25, 
    		R.drawable.pat26, R.drawable.pat27, R.drawable.pat28, 
    		R.drawable.pat29, R.drawable.pat30, R.drawable.pat31, 
    		R.drawable.pat32, R.drawable.pat33, R.drawable.pat34, 
    		R.drawable.pat35, R.drawable.pat36, R.drawable.pat37, 
    		R.drawable.pat38, R.drawable.pat39, R.drawable.pat40, 
    		R.drawable.pat41, R.drawable.pat42, R.drawable.pat43, 
    		R.drawable.pat44, R.drawable.pat45, R.drawable.pat46, 
    		R.drawable.pat47, R.drawable.pat48,
    };

    /**
     * View ids given to the pattern thumbnails in the same order as patternDrawableIds; the first
     * two entries reuse drawable ids as view ids for the color and gallery choices.
     */
    private final int patternIds[] = { R.drawable.ic_color_lens_white_36dp, R.drawable.ic_image_album_white_36dp,
            R.id.bgpattern1,  R.id.bgpattern2, R.id.bgpattern3, R.id.bgpattern4,  R.id.bgpattern5, R.id.bgpattern6,
            R.id.bgpattern7, R.id.bgpattern8,  R.id.bgpattern9, R.id.bgpattern10, R.id.bgpattern11, R.id.bgpattern12,
            R.id.bgpattern13, R.id.bgpattern14, R.id.bgpattern15, R.id.bgpattern16, R.id.bgpattern17, R.id.bgpattern18,
            R.id.bgpattern19, R.id.bgpattern20, R.id.bgpattern21, R.id.bgpattern22,R.id.bgpattern23, R.id.bgpattern24,
            R.id.bgpattern25, R.id.bgpattern26,R.id.bgpattern27, R.id.bgpattern28, R.id.bgpattern29,R.id.bgpattern30,
            R.id.bgpattern31, R.id.bgpattern32, R.id.bgpattern33,R.id.bgpattern34,R.id.bgpattern35,R.id.bgpattern36,
            R.id.bgpattern37, R.id.bgpattern38, R.id.bgpattern39, R.id.bgpattern40, R.id.bgpattern41, R.id.bgpattern42,
            R.id.bgpattern43, R.id.bgpattern44, R.id.bgpattern45,
            R.id.bgpattern46, R.id.bgpattern47, R.id.bgpattern48};

    /**
     * Seek bar of the border width panel; every progress change is applied to all cells through
     * applyBorderWidth.
     */
    private SeekBar borderSeekBar = null;

    // Contains all the margins of viewable grid area for different template
    private HashMap<String, RectF> gridMargins = new HashMap<String, RectF>();

    /**
     * Scratch holder for the bitmap produced by the latest rotate or flip before it is stored back
     * into the active cell.
     */
    private Bitmap tempBitmap = null;

    /**
     * Finds the index of the clicked thumbnail in patternIds; index 0 opens the color picker,
     * index 1 opens the gallery chooser, and any other index tiles the drawable at the same
     * position, e.g. bgpattern3 sits at index 4 and tiles pat3.
     */
    private View.OnClickListener patternClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int idLength = patternIds.length;
            for (int currentId = 0; currentId < idLength; ++currentId) {
                // The loop keeps running after a match, so each matching index is acted on; ids
                // are expected to be unique.
                if (view.getId() == patternIds[currentId]) {
                    if (currentId == 0) {
                        showColorPicker();
                    } else if (currentId == 1) {
                        pickGalleryImage();
                    } else {
                        setBackgroundPattern(patternDrawableIds[currentId]);
                    }

                }
            }

        }
    };

    /**
     * Matches the clicked view id against StickerCatalog.stickerIds and decodes the resource at
     * the same index as a new image sticker; the loop does not stop at a match, so a repeated id
     * would add one sticker per match.
     */
    private View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int maxCtr = StickerCatalog.stickerIds.length;
            int currentId = 0;
            for (; currentId < maxCtr; ++currentId) {
                if (view.getId() == StickerCatalog.stickerIds[currentId]) {
                    // The full-size resource is decoded on the main thread on every click, giving
                    // each sticker its own bitmap.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), StickerCatalog.stickerResources[currentId]);
                    addImageSticker(bitmap);
                }
            }

        }
    };

    // Opens the image picker for the grid cell that was clicked
    View.OnClickListener gridClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each template cell id maps to the request code 1 to 9 that pickImage sends, which is
            // how onActivityResult later knows which cell to fill.
            if (view.getId() == R.id.ll1) {
                Log.v(logTag, "Lay 1 clicked");
                pickImage(1);
            } else if (view.getId() == R.id.ll2) {
                Log.v(logTag, "Lay 1 clicked");
                pickImage(2);
            } else if (view.getId() == R.id.ll3) {
                Log.v(logTag, "Lay 1 clicked");
                pickImage(3);
            } else if (view.getId() == R.id.ll4) {
                Log.v(logTag, "Lay 1 clicked");
                pickImage(4);
            } else if (view.getId() == R.id.ll5) {
                Log.v(logTag, "Lay 1 clicked");
                pickImage(5);
            } else if (view.getId() == R.id.ll6) {
                Log.v(logTag, "Lay 1 clicked");
                pickImage(6);
            } else if (view.getId() == R.id.ll7) {
                Log.v(logTag, "Lay 1 clicked");
                pickImage(7);
            } else if (view.getId() == R.id.ll8) {
                Log.v(logTag, "Lay 1 clicked");
                pickImage(8);
            } else if (view.getId() == R.id.ll9) {
                Log.v(logTag, "Lay 1 clicked");
                pickImage(9);
            }
        }
    };

    /**
     * Builds the sticker strip: the background step does no work, so every thumbnail is created
     * and decoded on the main thread in onPostExecute and appended to stickerContainer.
     */
    private class StickerLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * One LayoutParams object of 50 dp square is shared by all thumbnails; its right margin is
         * set in onPreExecute before any view uses it.
         */
        LinearLayout.LayoutParams stickerParams = new LinearLayout.LayoutParams(dpToPixels(50), dpToPixels(50));
        ArrayList<Bitmap> stickerBitmaps = new ArrayList<>();

        /**
         * Runs on the worker thread and returns at once; nothing is decoded here.
         */
        protected Void prepareStickers(Void... params) {
            return null;
        }

        /**
         * Creates one ImageView per catalog entry, giving it the catalog id as view id so
         * stickerClickListener can find its index again.
         */
        protected void populateStickers(Void pVoid) {
            super.onPostExecute(pVoid);
            int i = 0;
            for (; i < StickerCatalog.stickerIds.length; ++i) {
                ImageView imageView = new ImageView(CollageActivity.this);
                imageView.setLayoutParams(stickerParams);
                imageView.setId(StickerCatalog.stickerIds[i]);
                imageView.setImageResource(StickerCatalog.stickerResources[i]);
                imageView.setOnClickListener(stickerClickListener);
                stickerContainer.addView(imageView);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return prepareStickers(params);
        }

        @Override
        protected void onPostExecute(Void pVoid) {
            populateStickers(pVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // setMargins takes pixels, so the gap after each thumbnail is 10 px whatever the
            // screen density.
            stickerParams.setMargins(0, 0, 10, 0);
        }
    }

    /**
     * Builds the pattern strip: bitmaps are decoded and scaled on the worker thread, then wrapped
     * in ImageViews and appended to patternContainer on the main thread, in array order.
     */
    private class PatternLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Thumbnails are laid out at 60 dp square while their bitmaps are scaled to 80 dp, so each
         * is shrunk again when drawn.
         */
        LinearLayout.LayoutParams patternParams = new LinearLayout.LayoutParams(dpToPixels(60), dpToPixels(60));
        ArrayList<Bitmap> patternBitmaps = new ArrayList<>();

        protected Void loadPatternBitmaps(Void... params) {
            int i = 0;
            for (; i < patternIds.length; ++i) {
                // Iterates by patternIds length but decodes patternDrawableIds, which relies on
                // both arrays having the same length.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), patternDrawableIds[i]);
                // Scales to 80 dp square without filtering, e.g. at density 2.0 each bitmap
                // becomes 160 x 160 px regardless of the source aspect.
                bitmap = Bitmap.createScaledBitmap(bitmap, dpToPixels(80), dpToPixels(80), false);
                patternBitmaps.add(bitmap);
            }
            return null;
        }

        protected void populatePatterns(Void pVoid) {
            super.onPostExecute(pVoid);
            int i = 0;
            for (; i < patternIds.length; ++i) {
                ImageView imageView = new ImageView(CollageActivity.this);
                imageView.setLayoutParams(patternParams);
                imageView.setId(patternIds[i]);
                // patternBitmaps was filled in the same index order in the background step, so
                // index i gives the bitmap for patternIds[i].
                imageView.setImageBitmap(patternBitmaps.get(i));
                imageView.setOnClickListener(patternClickListener);
                patternContainer.addView(imageView);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadPatternBitmaps(params);
        }

        @Override
        protected void onPostExecute(Void pVoid) {
            populatePatterns(pVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            patternParams.setMargins(0, 0, 10, 0);
        }

    }
    
    static Boolean saveInProgress = false;
    /**
     * Static, so the count of save presses carries across activity instances in the same process
     * until it reaches 10.
     */
    public static int saveCount = 0;

    /* Pattern Panel Code End */

    // Rotate bitmap by the given degrees in the given direction
    private Bitmap rotateBitmap(Bitmap source, float degrees, RotateDirection direction) {
        // Builds a new bitmap through a rotation matrix and leaves source untouched; a 90 degree
        // turn swaps the sides, e.g. 400 x 300 in gives 300 x 400 out.
        Matrix matrix = new Matrix();
        if (direction == RotateDirection.RIGHT) {
            matrix.postRotate(degrees);
        } else if (direction == RotateDirection.LEFT) {
            matrix.postRotate(-degrees);
        }
        // createBitmap places the rotated bounds at the origin, so no extra translation is needed.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    // Mirror bitmap along the given axis
    private Bitmap flipBitmap(Bitmap source, FlipDirection direction) {
        // Mirrors by a negative scale on one axis; createBitmap shifts the mirrored bounds back to
        // positive coordinates, so the result keeps the source size.
        Matrix matrix = new Matrix();
        if (direction == FlipDirection.HORIZONTAL) {
            matrix.postScale(-1.0f, 1.0f);
        } else {
            matrix.postScale(1.0f, -1.0f);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    // Method to apply new grid area margins based on seekbar
    private LinearLayout.LayoutParams scaleMargins(LinearLayout.LayoutParams params, int progress) {
        // Reads the margins currently on params, which after an earlier call are already the
        // scaled values rather than the baselines in gridMargins.
        int left = params.leftMargin;
        int right = params.rightMargin;
        int bottom = params.bottomMargin;
        int top = params.topMargin;
        int rightLeftMargin = left + right;
        int bottomTopMargin = top + bottom;
        float newLeftMargin;
        float newRightMargin;
        float newBottomMargin;
        float newTopMargin;
        // Scale viewable grid area on horizontal axis
        if (right < left) {
            // On each axis the side with the larger margin gets the full progress and the smaller
            // side half of it, e.g. left 0, right 10, progress 20 gives left 10 and right 20.
            newLeftMargin = progress;
            newRightMargin = progress * 0.5f;
        } else if (left < right) {
            newLeftMargin = progress * 0.5f;
            newRightMargin = progress;
        } else {
            // With equal left and right margins, both get half the progress when the horizontal
            // total is not larger than the vertical total, otherwise both get the full progress.
            if (rightLeftMargin < bottomTopMargin || rightLeftMargin == bottomTopMargin) {
                newLeftMargin = progress*0.5f;
                newRightMargin = progress*0.5f;
            } else {
                newLeftMargin = progress;
                newRightMargin = progress;
            }
        }
        // Scale viewable grid area on vertical axis
        if (bottom < top) {
            // Same rule vertically, e.g. left = right = 5, top = bottom = 10, progress 20:
            // horizontal sum 10 is smaller, so left and right become 10, while top and bottom
            // become 20.
            newTopMargin = progress;
            newBottomMargin = progress * 0.5f;
        } else if (top < bottom) {
            newTopMargin = progress * 0.5f;
            newBottomMargin = progress;
        } else {
            // When the horizontal and vertical totals are equal, both this test and the horizontal
            // one pick the half-progress branch.
            if (bottomTopMargin < rightLeftMargin || rightLeftMargin == bottomTopMargin) {
                newTopMargin = progress*0.5f;
                newBottomMargin = progress*0.5f;
            } else {
                newTopMargin = progress;
                newBottomMargin = progress;
            }
        }
        // Casting truncates the halves, e.g. progress 15 gives 7 for a half side and 15 for a full
        // side.
        params.setMargins((int)newLeftMargin, (int)newTopMargin, (int)newRightMargin, (int)newBottomMargin);
        return params;
    }

    // Method to add sticker to canvas
    private void addImageSticker(Bitmap stickerBitmap) {
        // Creates a full-canvas sticker view for the bitmap, wires its callbacks, adds it on top
        // of the canvas and to stickerViews, and makes it the selected sticker.
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(stickerBitmap);

        // Set operation callbacks for the sticker view
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {
                // Removing from both the list and canvasLayout keeps the stacking list and the
                // visible views in step.
                stickerViews.remove(stickerView);
                canvasLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
				// Image stickers have no editable text, so edit only shows a message.
				showAlertDialog("Sorry,you can't edit sticker");
            }

            @Override
            public void onSelect(StickerView stickerView) {
                // Turns off edit mode on the old selection before turning it on for the tapped
                // sticker, so only one sticker shows its edit frame.
                if (previousSelectedSticker != null) {
                    previousSelectedSticker.setInEdit(false);
                }
                // selectedSticker has been set by selectSticker when this sticker was added,
                // before the sticker could be tapped.
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);

            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // Moves the sticker to the end of stickerViews unless it is already last; only the
                // list is reordered in this method.
                int index = stickerViews.indexOf(stickerView);
                if (index != stickerViews.size() - 1) {
                    StickerView stickerView2 = (StickerView) stickerViews.remove(index);
                    // Adding at size() appends, so the sticker becomes the last and topmost entry
                    // of the list.
                    stickerViews.add(stickerViews.size(), stickerView2);
                }
            }
        });
        // MATCH_PARENT makes the sticker view cover the whole canvas, so it can be dragged
        // anywhere over the grid.
        stickerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the grid view, so the sticker is drawn over the cells and is part of the
        // saved drawing cache.
        canvasLayout.addView(stickerView);
        stickerViews.add(stickerView);
        selectSticker(stickerView);
    }

    // Method to add text sticker to canvas
    private void addTextSticker(Bitmap bitmap, String textValue, int color, int fontIndex) {
        // Like addImageSticker, but the view also stores its text, color and font index so the
        // edit callback can send them back to TextActivity.
        final StickerView stickerView = new StickerView(this);
        stickerView.setTextValue(textValue);
        stickerView.setTextColor(color);
        stickerView.setFontIndex(fontIndex);
        // The bitmap is the rendered text; the stored text, color and font are kept only for
        // re-editing.
        stickerView.setBitmap(bitmap);
        // Set operation callbacks for the sticker view
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {
                stickerViews.remove(stickerView);
                canvasLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView2) {
                // Editing removes the sticker from the canvas and list first; a new sticker is
                // built from the TextActivity values when the result with request code 40 arrives.
                stickerViews.remove(stickerView2);
                canvasLayout.removeView(stickerView2);
                // Both flags mark an edit of existing text rather than a new text sticker.
                textEditMode = 1;
                textEditFlag = 1;
                String textValue = stickerView2.getTextValue().toString();
                int color = stickerView2.getTextColor();
                int fontIndex = stickerView2.getFontIndex();
                // The removed view is kept in editingSticker while TextActivity is open.
                editingSticker = stickerView2;
                Intent i;
                i = new Intent(CollageActivity.this, TextActivity.class);
                i.putExtra("text", textValue);
                i.putExtra("color", color);
                i.putExtra("font", fontIndex);
                // The text, color and font extras let TextActivity open with the sticker's current
                // settings.
                startActivityForResult(i, textEditRequestCode);

            }

            @Override
            public void onSelect(StickerView stickerView) {

                if (previousSelectedSticker != null) {
                    previousSelectedSticker.setInEdit(false);
                }
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);

            }

            @Override
            public void onBringToFront(StickerView stickerView) {

                int index = stickerViews.indexOf(stickerView);
                if (index != stickerViews.size() - 1) {
                    StickerView stickerView2 = (StickerView) stickerViews.remove(index);
                    stickerViews.add(stickerViews.size(), stickerView2);
                }
            }
        });
        stickerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        canvasLayout.addView(stickerView);
        stickerViews.add(stickerView);
        selectSticker(stickerView);
    }

    // Open the photo editor for the given cell image
    private void editCellImage(Uri imageUri) {
        // Sends a cell image through PhotoEditor; the edited result comes back through
        // onActivityResult with editorRequestCode.
        launchPhotoEditor(imageUri);
    }

    // Mark specified sticker view as currently selected
    private void selectSticker(StickerView stickerView) {
        // Clears edit mode on the current and previous selections before marking the new one, so
        // at most one sticker shows edit controls at a time.
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        if (previousSelectedSticker != null) {
            previousSelectedSticker.setInEdit(false);
        }
        selectedSticker = stickerView;
        selectedSticker.setInEdit(true);
    }


    // Remove a file from user media library

    private void scanAndRemove(String path, final boolean removeFile) {
        // Asks the media scanner to scan the path; when the scan finishes the callback runs off
        // the calling thread and, if removeFile is set and the scan returned a uri, deletes that
        // media store entry.
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // A null uri means the scanner found nothing to index, e.g. because
                            // the file is already gone, so no delete is sent.
                            if (removeFile && uri != null) {
                                getApplicationContext().getContentResolver().delete(uri, null, null);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Delete the specified file

    private void deleteSavedFile(Uri path) {
        // Treats the uri path as a file path; for a content uri the path usually names no file,
        // exists() is false and only the media scan step runs.
        File file = new File(path.getPath());
        if (file.exists()) {
            file.delete();
        }

        // Update media
        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Newer platforms only scan the path so the deleted image leaves the media store.
            scanAndRemove(path.getPath(), true);
        }
        // The two version tests are complementary, so each call takes exactly one branch.
        if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On API 18 and below a media mounted broadcast for the storage root is sent before
            // the per-file scan.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            scanAndRemove(path.getPath(), true);
        }
    }

    /**
     * Decodes the image behind the result intent's data uri at full size and broadcasts a scan for
     * its path; any exception, including a null intent or uri, makes it return null, and the
     * caller then leaves the cell unchanged.
     */
    private Bitmap loadBitmapFromIntent(Intent intent, int requestCode , int resultCode)
    {
    	Bitmap selectedImage  = null;
	   	 try {
			      Uri imageUri = intent.getData();
			      // MediaStore.Images.Media.getBitmap reads the whole image through the content
			      // resolver with no downscaling.
			      selectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
			      File imageFile = new File(imageUri.getPath());
			     
			      if(sdkVersion<=Build.VERSION_CODES.JELLY_BEAN_MR2)
			      {
						// On API 18 and below a media mounted broadcast is sent for the storage
						// root in addition to the per-file scan below.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			      }
                    // Announces the file so the gallery lists the edited image; this runs on every
                    // platform version.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(imageUri.getPath());
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    this.sendBroadcast(mediaScanIntent);
		     
			  }
			  catch(Exception ex)
			  {
				  // Failure is signalled only by the null return; the exception itself is dropped.
				  selectedImage = null;
			  }
    	return selectedImage;
    }

    /**
     * Captures the canvas as one bitmap, writes it as a timestamped JPEG under the storage root,
     * registers it with the media scanner and opens NewShareActivity with its path.
     */
    private void saveCollage(Boolean shareAfterSaveFlag) {

   	        // Stays null when the drawing cache cannot be built, in which case nothing is written.
   	        Bitmap bitmap = null;
            Boolean saveSuccessFlag = true;

            // Get handle to bitmap drawing cache of canvas
            // The cache is copied with createBitmap before caching is turned off, because
            // disabling it releases the cached bitmap. If no cache can be built, getDrawingCache
            // returns null, the copy throws, and the method ends with no file and no message.
            canvasLayout.setDrawingCacheEnabled(true);
            try {
                bitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }

            canvasLayout.setDrawingCacheEnabled(false);

            // A null capture ends the method with no file, no toast and no share screen.
            if (bitmap != null) {
                String path = Environment.getExternalStorageDirectory().toString();
                // Writes directly under the external storage root; the result of mkdirs is not
                // checked, so a missing folder surfaces as a write failure below.
                File folder = new File(path + "/eninstacollage");
                folder.mkdirs();
                // Names differ per second, so two saves within the same second map to the same
                // file, and the older one is deleted first.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String imgFile = "eninstacollage" + timeStamp + ".jpg";
                File imgFileObj = new File(folder, imgFile);
                if (imgFileObj.exists()) {
                    imgFileObj.delete();
                }

                // The stream is closed by try-with-resources even when compress or flush throws.
                try (FileOutputStream fOut = new FileOutputStream(imgFileObj)) {
                    // Save bitmap
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    fOut.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure only the toast is shown; savedImagePath keeps its previous value
                    // and no share screen opens.
                    saveSuccessFlag = false;
                    Toast.makeText(getApplicationContext(),"Error in Image Save",Toast.LENGTH_SHORT).show();
                 }
                if (saveSuccessFlag == true) {

                    // Set only after a successful write, so the share screen always gets a file
                    // that was just saved.
                    savedImagePath = imgFileObj.getAbsolutePath();
                   	/*
                     * Scan newly saved image.
                     * This will take care of automatic addition of saved image to Android Gallery
                     */
                    scanMediaFile(savedImagePath);
                    //share to other apps
                    if(shareAfterSaveFlag == false)
                    {
                    	// Either value of shareAfterSaveFlag opens NewShareActivity with the saved
                    	// path under "galaryImage" and editor_mode "grid".
                    	Intent mintent = null;
					    mintent = new Intent(getApplicationContext(),NewShareActivity.class);
					    mintent.putExtra("galaryImage", savedImagePath);
						mintent.putExtra("editor_mode", "grid");
					    startActivity(mintent);

                    }
                    else
                    {
                    	 Intent mintent = null;
					      //Intent for NewShareActivity
					 	 mintent = new Intent(getApplicationContext(),NewShareActivity.class);
					 	 mintent.putExtra("galaryImage", savedImagePath);
					 	 mintent.putExtra("editor_mode", "grid");
					 	 startActivity(mintent);
                    }
                     	
                } 
            }
    }

    /**
     * Shows a single-button dialog with the given message; the button only dismisses it.
     */
    private void showAlertDialog(String message) {
        new AlertDialog.Builder(CollageActivity.this)
                .setTitle("Alert!")
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
    
    /**
     * Shows the interstitial first when one is loaded and saves when it is closed, so the canvas
     * is captured after the ad is gone; otherwise it saves at once.
     */
    public void saveWithAd(final Boolean shareAfterSaveFlag) {
        // An ad still loading counts as not loaded, so the save is not delayed.
        if (interstitialAd.isLoaded()) {
        	interstitialAd.show();
        	// The listener is set after show and replaces any earlier one; onAdClosed is still
        	// delivered because the ad only closes on user action.
        	interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                	// A new ad request is started before saving, so the next save can show an ad
                	// again.
                	AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);               	
                	saveCollage(shareAfterSaveFlag);
                }
            });
        } else {
      	 	saveCollage(shareAfterSaveFlag);
        }

    }


    private void launchPhotoEditor(Uri imageUri)
    {
		// Tool names passed to PhotoEditor under "tool_title"; PhotoEditor decides how to use
		// them.
		String[] toolTitles = {
				"CROP",
				"ORIENTATION",
				"EFFECTS",
				"BORDER",
				"VIGNETTE",
				"HDR",
				"ADJUST",
				"Stickers",
				"RESET"};
        Intent inte = new Intent(this, PhotoEditor.class);
        inte.setData(imageUri);
        // The screen width in pixels is passed as "picresolution".
        inte.putExtra("picresolution", screenWidth);
        inte.putExtra("editor_mode", "grid");
        inte.putExtra("tool_title", toolTitles);
        // The edited image returns as the result data of editorRequestCode and is placed into the
        // cell named by currentCellIndex.
        startActivityForResult(inte, editorRequestCode);
    }

    private void scanMediaFile(String filePath) {
        // Broadcasts a media scan for the saved JPEG so it shows up in gallery apps.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        scanIntent.setData(contentUri);
        sendBroadcast(scanIntent);
    }

    /**
     * Sets currentCellIndex before starting the editor, so the editor result lands in the same
     * cell; a cell with no uri starts nothing, but the index is still set.
     */
    private void editCellPhoto(int cellIndex) {
        switch (cellIndex) {
            case 1:
                currentCellIndex = 1;
                if (photoCell1.getUri() != null)
                    editCellImage(photoCell1.getUri());
                break;
            case 2:
                currentCellIndex = 2;
                if (photoCell2.getUri() != null)
                    editCellImage(photoCell2.getUri());
                break;
            case 3:
                currentCellIndex = 3;
                if (photoCell3.getUri() != null)
                    editCellImage(photoCell3.getUri());
                break;
            case 4:
                currentCellIndex = 4;
                if (photoCell4.getUri() != null)
                    editCellImage(photoCell4.getUri());
                break;
            case 5:
                currentCellIndex = 5;
                if (photoCell5.getUri() != null)
                    editCellImage(photoCell5.getUri());
                break;
            case 6:
                currentCellIndex = 6;
                if (photoCell6.getUri() != null)
                    editCellImage(photoCell6.getUri());
                break;
            case 7:
                currentCellIndex = 7;
                if (photoCell7.getUri() != null)
                    editCellImage(photoCell7.getUri());
                break;
            case 8:
                currentCellIndex = 8;
                if (photoCell8.getUri() != null)
                    editCellImage(photoCell8.getUri());
                break;
            case 9:
                currentCellIndex = 9;
                if (photoCell9.getUri() != null)
                    editCellImage(photoCell9.getUri());
                break;
        }
    }

    /**
     * Reopens the image chooser with the cell number as request code, so a replacement goes
     * through the same chooser, editor and placement path as a first pick.
     */
    private void replaceCellPhoto(int cellIndex) {
        switch (cellIndex) {
            case 1:
                pickImage(1);
                break;
            case 2:
                pickImage(2);
                break;
            case 3:
                pickImage(3);
                break;
            case 4:
                pickImage(4);
                break;
            case 5:
                pickImage(5);
                break;
            case 6:
                pickImage(6);
                break;
            case 7:
                pickImage(7);
                break;
            case 8:
                pickImage(8);
                break;
            case 9:
                pickImage(9);
                break;
        }
    }

    /**
     * Detaches the wrapper and anything else from the cell's grid layout; the CellView keeps its
     * bitmap and uri, so its file is still deleted on replace or destroy, and the layout's click
     * listener opens the chooser again.
     */
    private void clearCellContent(int cellIndex) {
        switch (cellIndex) {
            case 1:
                gridLayout1.removeAllViews();
                break;
            case 2:
                gridLayout2.removeAllViews();
                break;
            case 3:
                gridLayout3.removeAllViews();
                break;
            case 4:
                gridLayout4.removeAllViews();
                break;
            case 5:
                gridLayout5.removeAllViews();
                break;
            case 6:
                gridLayout6.removeAllViews();
                break;
            case 7:
                gridLayout7.removeAllViews();
                break;
            case 8:
                gridLayout8.removeAllViews();
                break;
            case 9:
                gridLayout9.removeAllViews();
                break;
        }
    }
    
    /**
     * Makes the chosen cell's overlay visible and hides the other eight; a number outside 1 to 9
     * changes nothing.
     */
    private void showCellOverlay(int cellIndex) {
    	switch(cellIndex) {
    	case 1:
    		cellOverlay1.setVisibility(View.VISIBLE);
    	    cellOverlay2.setVisibility(View.GONE);
    	    cellOverlay3.setVisibility(View.GONE);
    	    cellOverlay4.setVisibility(View.GONE);
    	    cellOverlay5.setVisibility(View.GONE);
    	    cellOverlay6.setVisibility(View.GONE);
    	    cellOverlay7.setVisibility(View.GONE);
    	    cellOverlay8.setVisibility(View.GONE);
    	    cellOverlay9.setVisibility(View.GONE);
    	    break;
    	case 2:
    		cellOverlay1.setVisibility(View.GONE);
    	    cellOverlay2.setVisibility(View.VISIBLE);
    	    cellOverlay3.setVisibility(View.GONE);
    	    cellOverlay4.setVisibility(View.GONE);
    	    cellOverlay5.setVisibility(View.GONE);
    	    cellOverlay6.setVisibility(View.GONE);
    	    cellOverlay7.setVisibility(View.GONE);
    	    cellOverlay8.setVisibility(View.GONE);
    	    cellOverlay9.setVisibility(View.GONE);
    	    break;
    	case 3:
    		cellOverlay1.setVisibility(View.GONE);
    	    cellOverlay2.setVisibility(View.GONE);
    	    cellOverlay3.setVisibility(View.VISIBLE);
    	    cellOverlay4.setVisibility(View.GONE);
    	    cellOverlay5.setVisibility(View.GONE);
    	    cellOverlay6.setVisibility(View.GONE);
    	    cellOverlay7.setVisibility(View.GONE);
    	    cellOverlay8.setVisibility(View.GONE);
    	    cellOverlay9.setVisibility(View.GONE);
    	    break;
    	case 4:
    		cellOverlay1.setVisibility(View.GONE);
    	    cellOverlay2.setVisibility(View.GONE);
    	    cellOverlay3.setVisibility(View.GONE);
    	    cellOverlay4.setVisibility(View.VISIBLE);
    	    cellOverlay5.setVisibility(View.GONE);
    	    cellOverlay6.setVisibility(View.GONE);
    	    cellOverlay7.setVisibility(View.GONE);
    	    cellOverlay8.setVisibility(View.GONE);
    	    cellOverlay9.setVisibility(View.GONE);
    	    break;
    	case 5:
    		cellOverlay1.setVisibility(View.GONE);
    	    cellOverlay2.setVisibility(View.GONE);
    	    cellOverlay3.setVisibility(View.GONE);
    	    cellOverlay4.setVisibility(View.GONE);
    	    cellOverlay5.setVisibility(View.VISIBLE);
    	    cellOverlay6.setVisibility(View.GONE);
    	    cellOverlay7.setVisibility(View.GONE);
    	    cellOverlay8.setVisibility(View.GONE);
    	    cellOverlay9.setVisibility(View.GONE);
    	    break;
    	case 6:
    		cellOverlay1.setVisibility(View.GONE);
    	    cellOverlay2.setVisibility(View.GONE);
    	    cellOverlay3.setVisibility(View.GONE);
    	    cellOverlay4.setVisibility(View.GONE);
    	    cellOverlay5.setVisibility(View.GONE);
    	    cellOverlay6.setVisibility(View.VISIBLE);
    	    cellOverlay7.setVisibility(View.GONE);
    	    cellOverlay8.setVisibility(View.GONE);
    	    cellOverlay9.setVisibility(View.GONE);
    	    break;
    	case 7:
    		cellOverlay1.setVisibility(View.GONE);
    	    cellOverlay2.setVisibility(View.GONE);
    	    cellOverlay3.setVisibility(View.GONE);
    	    cellOverlay4.setVisibility(View.GONE);
    	    cellOverlay5.setVisibility(View.GONE);
    	    cellOverlay6.setVisibility(View.GONE);
    	    cellOverlay7.setVisibility(View.VISIBLE);
    	    cellOverlay8.setVisibility(View.GONE);
    	    cellOverlay9.setVisibility(View.GONE);
    	    break;
    	case 8:
    		cellOverlay1.setVisibility(View.GONE);
    	    cellOverlay2.setVisibility(View.GONE);
    	    cellOverlay3.setVisibility(View.GONE);
    	    cellOverlay4.setVisibility(View.GONE);
    	    cellOverlay5.setVisibility(View.GONE);
    	    cellOverlay6.setVisibility(View.GONE);
    	    cellOverlay7.setVisibility(View.GONE);
    	    cellOverlay8.setVisibility(View.VISIBLE);
    	    cellOverlay9.setVisibility(View.GONE);
    	    break;
    	case 9:
    		cellOverlay1.setVisibility(View.GONE);
    	    cellOverlay2.setVisibility(View.GONE);
    	    cellOverlay3.setVisibility(View.GONE);
    	    cellOverlay4.setVisibility(View.GONE);
    	    cellOverlay5.setVisibility(View.GONE);
    	    cellOverlay6.setVisibility(View.GONE);
    	    cellOverlay7.setVisibility(View.GONE);
    	    cellOverlay8.setVisibility(View.GONE);
    	    cellOverlay9.setVisibility(View.VISIBLE);
    	    break;
    	}
    }

    /**
     * Decodes the pattern at full size and tiles it across both axes of the canvas, replacing any
     * color or gallery background.
     */
    private void setBackgroundPattern(int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
        canvasLayout.setBackground(bitmapDrawable);
    }

    /**
     * For each present cell, scales the margins when progress exceeds any side of its baseline,
     * otherwise restores the baseline, e.g. baseline 5 on all sides: progress 3 restores 5s,
     * progress 8 calls scaleMargins.
     */
    private void applyBorderWidth(int progress) {
        if (gridLayout1 != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout1.getLayoutParams();
            // loadGridLayout stores a baseline for every non-null cell, so the lookup finds an
            // entry whenever the matching gridLayout field is set.
            RectF existingMargins = gridMargins.get("mLLayout1");
            if(progress > (int)existingMargins.bottom || progress > (int)existingMargins.top
                    || progress > (int)existingMargins.left || progress > (int)existingMargins.right) {
                params = scaleMargins(params, progress);
                gridLayout1.setLayoutParams(params);
            } else {
                // Restoring from the stored baselines undoes any earlier scaling when the slider
                // is moved back down.
                params.setMargins((int)existingMargins.left, (int)existingMargins.top,
                        (int)existingMargins.right, (int)existingMargins.bottom);
                gridLayout1.setLayoutParams(params);
            }

        }
        if (gridLayout2 != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout2.getLayoutParams();
            RectF existingMargins = gridMargins.get("mLLayout2");
            if(progress > (int)existingMargins.bottom || progress > (int)existingMargins.top
                    || progress > (int)existingMargins.left || progress > (int)existingMargins.right) {
                params = scaleMargins(params, progress);
                gridLayout2.setLayoutParams(params);
            } else {
                params.setMargins((int)existingMargins.left, (int)existingMargins.top,
                        (int)existingMargins.right, (int)existingMargins.bottom);
                gridLayout2.setLayoutParams(params);
            }
        }
        if (gridLayout3 != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout3.getLayoutParams();
            RectF existingMargins = gridMargins.get("mLLayout3");
            if(progress > (int)existingMargins.bottom || progress > (int)existingMargins.top
                    || progress > (int)existingMargins.left || progress > (int)existingMargins.right) {
                params = scaleMargins(params, progress);
                gridLayout3.setLayoutParams(params);
            } else {
                params.setMargins((int)existingMargins.left, (int)existingMargins.top,
                        (int)existingMargins.right, (int)existingMargins.bottom);
                gridLayout3.setLayoutParams(params);
            }
        }
        if (gridLayout4 != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout4.getLayoutParams();
            RectF existingMargins = gridMargins.get("mLLayout4");
            if(progress > (int) existingMargins.bottom || progress > (int) existingMargins.top
                    || progress > (int) existingMargins.left || progress > (int) existingMargins.right) {
                params = scaleMargins(params, progress);
                gridLayout4.setLayoutParams(params);
            } else {
                params.setMargins((int)existingMargins.left, (int)existingMargins.top,
                        (int)existingMargins.right, (int)existingMargins.bottom);
                gridLayout4.setLayoutParams(params);
            }
        }
        if (gridLayout5 != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout5.getLayoutParams();
            RectF existingMargins = gridMargins.get("mLLayout5");
            if(progress > (int)existingMargins.bottom || progress > (int)existingMargins.top
                    || progress > (int)existingMargins.left || progress > (int)existingMargins.right) {
                params = scaleMargins(params, progress);
                gridLayout5.setLayoutParams(params);
            } else {
                params.setMargins((int)existingMargins.left, (int)existingMargins.top,
                        (int)existingMargins.right, (int)existingMargins.bottom);
                gridLayout5.setLayoutParams(params);
            }
        }
        if (gridLayout6 != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout6.getLayoutParams();
            RectF existingMargins = gridMargins.get("mLLayout6");
            if(progress > (int)existingMargins.bottom || progress > (int)existingMargins.top
                    || progress > (int)existingMargins.left || progress > (int)existingMargins.right) {
                params = scaleMargins(params, progress);
                gridLayout6.setLayoutParams(params);
            } else {
                params.setMargins((int)existingMargins.left, (int)existingMargins.top,
                        (int)existingMargins.right, (int)existingMargins.bottom);
                gridLayout6.setLayoutParams(params);
            }
        }
        if (gridLayout7 != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout7.getLayoutParams();
            RectF existingMargins = gridMargins.get("mLLayout7");
            if(progress > (int)existingMargins.bottom || progress > (int)existingMargins.top
                    || progress > (int)existingMargins.left || progress > (int)existingMargins.right) {
                params = scaleMargins(params, progress);
                gridLayout7.setLayoutParams(params);
            } else {
                params.setMargins((int)existingMargins.left, (int)existingMargins.top,
                        (int)existingMargins.right, (int)existingMargins.bottom);
                gridLayout7.setLayoutParams(params);
            }
        }
        if (gridLayout8 != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout8.getLayoutParams();
            RectF existingMargins = gridMargins.get("mLLayout8");
            if(progress > (int)existingMargins.bottom || progress > (int)existingMargins.top
                    || progress > (int)existingMargins.left || progress > (int)existingMargins.right) {
                params = scaleMargins(params, progress);
                gridLayout8.setLayoutParams(params);
            } else {
                params.setMargins((int)existingMargins.left, (int)existingMargins.top,
                        (int)existingMargins.right, (int)existingMargins.bottom);
                gridLayout8.setLayoutParams(params);
            }
        }
        if (gridLayout9 != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout9.getLayoutParams();
            RectF existingMargins = gridMargins.get("mLLayout9");
            if(progress > (int)existingMargins.bottom || progress > (int)existingMargins.top
                    || progress > (int)existingMargins.left || progress > (int)existingMargins.right) {
                params = scaleMargins(params, progress);
                gridLayout9.setLayoutParams(params);
            } else {
                params.setMargins((int)existingMargins.left, (int)existingMargins.top,
                        (int)existingMargins.right, (int)existingMargins.bottom);
                gridLayout9.setLayoutParams(params);
            }
        }

    }

    /**
     * Builds the cell popup with delete, replace and edit actions; each action works on
     * selectedCellIndex, set by the double tap that opened the menu, and hides the menu
     * afterwards.
     */
    private void setupCellMenu() {
        ActionItem deleteMenu = new ActionItem(
                R.id.delete, "Delete",
                getResources().getDrawable(R.drawable.delete)
        );
        ActionItem replaceMenu = new ActionItem(
                R.id.replace, "Replace",
                getResources().getDrawable(R.drawable.ic_add_to_photos_white_24dp)
        );
        ActionItem editMenu = new ActionItem(
                R.id.edit, "Edit",
                getResources().getDrawable(R.drawable.ic_mode_edit_white_24dp)
        );
        deleteMenu.setVisible(true);
        replaceMenu.setVisible(true);
        editMenu.setVisible(true);
        // Created once and shared by all nine cells; show() attaches it to whichever cell was
        // double tapped.
        cellPopupMenu = new ActionMenu(CollageActivity.this, 0);
        cellPopupMenu.addItem(deleteMenu);
        cellPopupMenu.addItem(replaceMenu);
        cellPopupMenu.addItem(editMenu);
        cellPopupMenu.setActionListener(new ActionMenu.ActionListener() {
            @Override
            public void onAction(
                    ActionMenu pActionMenu, int position, int actionId) {
                switch (actionId) {
                    case R.id.delete:
                        clearCellContent(selectedCellIndex);
                        cellPopupMenu.hide();
                        // After clearing, no cell is active, so rotate, flip and the edit panel
                        // are refused until another cell is tapped or filled.
                        activeCell = null;
                        break;
                    case R.id.replace:
                        replaceCellPhoto(selectedCellIndex);
                        cellPopupMenu.hide();
                        break;
                    case R.id.edit:
                        editCellPhoto(selectedCellIndex);
                        cellPopupMenu.hide();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // Invoke image picker for the user to select a photo
    private void pickImage(int targetCell)
    {
		 // Uses ACTION_GET_CONTENT with an image MIME type inside a chooser, so the user picks
		 // which app supplies the photo.
		 Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		 photoPickerIntent.setType("image/*");
		 // The cell number 1 to 9 is used as the request code; onActivityResult relies on this
		 // range to tell cell picks from other results.
		 startActivityForResult(Intent.createChooser(photoPickerIntent, " Choose a Picture "), targetCell);
    }

    // Convert a dp value to pixels
    private int dpToPixels(int dp) {
        // Converts using the device density, then truncates, e.g. 50 dp at density 3.0 gives 150
        // px and at 1.5 gives 75 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void buildCellLayouts() {
        // Wires each CellView into a new wrapper with an overlay on top; it must run after the
        // CellViews are created in onCreate, since addView needs them non-null, and the two
        // LayoutParams objects are shared by all nine wrappers.
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Populate overlay views
        Drawable overlay1 = getResources().getDrawable(R.drawable.background);
        Drawable overlay2 = getResources().getDrawable(R.drawable.background);
        Drawable overlay3 = getResources().getDrawable(R.drawable.background);
        Drawable overlay4 = getResources().getDrawable(R.drawable.background);
        Drawable overlay5 = getResources().getDrawable(R.drawable.background);
        Drawable overlay6 = getResources().getDrawable(R.drawable.background);
        Drawable overlay7 = getResources().getDrawable(R.drawable.background);
        Drawable overlay8 = getResources().getDrawable(R.drawable.background);
        Drawable overlay9 = getResources().getDrawable(R.drawable.background);

        // Every cell follows the same order: wrapper params, overlay params and background,
        // CellView params, then CellView added before the overlay so the overlay draws above it.
        cellWrapper1 = new FrameLayout(this);
        cellOverlay1 = new FrameLayout(this);
        cellWrapper1.setLayoutParams(parentParams);
        cellOverlay1.setLayoutParams(childParams);
        cellOverlay1.setBackground(overlay1);
        photoCell1.setLayoutParams(childParams);
        cellWrapper1.addView(photoCell1);
        cellWrapper1.addView(cellOverlay1);

        cellWrapper2 = new FrameLayout(this);
        cellOverlay2 = new FrameLayout(this);
        cellWrapper2.setLayoutParams(parentParams);
        cellOverlay2.setLayoutParams(childParams);
        cellOverlay2.setBackground(overlay2);
        photoCell2.setLayoutParams(childParams);
        cellWrapper2.addView(photoCell2);
        cellWrapper2.addView(cellOverlay2);

        cellWrapper3 = new FrameLayout(this);
        cellOverlay3 = new FrameLayout(this);
        cellWrapper3.setLayoutParams(parentParams);
        cellOverlay3.setLayoutParams(childParams);
        cellOverlay3.setBackground(overlay3);
        photoCell3.setLayoutParams(childParams);
        cellWrapper3.addView(photoCell3);
        cellWrapper3.addView(cellOverlay3);

        cellWrapper4 = new FrameLayout(this);
        cellOverlay4 = new FrameLayout(this);
        cellWrapper4.setLayoutParams(parentParams);
        cellOverlay4.setLayoutParams(childParams);
        cellOverlay4.setBackground(overlay4);
        photoCell4.setLayoutParams(childParams);
        cellWrapper4.addView(photoCell4);
        cellWrapper4.addView(cellOverlay4);

        cellWrapper5 = new FrameLayout(this);
        cellOverlay5 = new FrameLayout(this);
        cellWrapper5.setLayoutParams(parentParams);
        cellOverlay5.setLayoutParams(childParams);
        cellOverlay5.setBackground(overlay5);
        photoCell5.setLayoutParams(childParams);
        cellWrapper5.addView(photoCell5);
        cellWrapper5.addView(cellOverlay5);

        cellWrapper6 = new FrameLayout(this);
        cellOverlay6 = new FrameLayout(this);
        cellWrapper6.setLayoutParams(parentParams);
        cellOverlay6.setLayoutParams(childParams);
        cellOverlay6.setBackground(overlay6);
        photoCell1.setLayoutParams(childParams);
        cellWrapper6.addView(photoCell6);
        cellWrapper6.addView(cellOverlay6);

        cellWrapper7 = new FrameLayout(this);
        cellOverlay7 = new FrameLayout(this);
        cellWrapper7.setLayoutParams(parentParams);
        cellOverlay7.setLayoutParams(childParams);
        cellOverlay7.setBackground(overlay7);
        photoCell7.setLayoutParams(childParams);
        cellWrapper7.addView(photoCell7);
        cellWrapper7.addView(cellOverlay7);

        cellWrapper8 = new FrameLayout(this);
        cellOverlay8 = new FrameLayout(this);
        cellWrapper8.setLayoutParams(parentParams);
        cellOverlay8.setLayoutParams(childParams);
        cellOverlay8.setBackground(overlay8);
        photoCell8.setLayoutParams(childParams);
        cellWrapper8.addView(photoCell8);
        cellWrapper8.addView(cellOverlay8);

        cellWrapper9 = new FrameLayout(this);
        cellOverlay9 = new FrameLayout(this);
        cellWrapper9.setLayoutParams(parentParams);
        cellOverlay9.setLayoutParams(childParams);
        cellOverlay9.setBackground(overlay9);
        photoCell9.setLayoutParams(childParams);
        cellWrapper9.addView(photoCell9);
        cellWrapper9.addView(cellOverlay9);
        
        // Overlays start hidden and appear only when a cell is filled or tapped.
        cellOverlay1.setVisibility(View.GONE);
        cellOverlay2.setVisibility(View.GONE);
        cellOverlay3.setVisibility(View.GONE);
        cellOverlay4.setVisibility(View.GONE);
        cellOverlay5.setVisibility(View.GONE);
        cellOverlay6.setVisibility(View.GONE);
        cellOverlay7.setVisibility(View.GONE);
        cellOverlay8.setVisibility(View.GONE);
        cellOverlay9.setVisibility(View.GONE);
    }

    /**
     * This method invoke the native gallery
     */
    private void pickGalleryImage() 
    {
	 	 // Request code 30 makes onActivityResult use the picked image as the whole canvas
	 	 // background instead of sending it to a cell.
	 	 Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		 photoPickerIntent.setType("image/*");
		 startActivityForResult(Intent.createChooser(photoPickerIntent, " Choose a Picture "), galleryRequestCode);
    }

    /**
     * Asks before leaving; Yes finishes the activity, which leads to onDestroy deleting the edited
     * cell images.
     */
    private void confirmExit() {
        new AlertDialog.Builder(CollageActivity.this)
                .setTitle("Alert!")
                .setMessage("Are you sure to exit? Your work is not saved!")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CollageActivity.this.finish();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    // Hide cell overlay from all cells

    private void hideAllOverlays() {
        // Called before handling any options item, so no selection highlight ends up in a saved
        // image.
        cellOverlay1.setVisibility(View.GONE);
	    cellOverlay2.setVisibility(View.GONE);
	    cellOverlay3.setVisibility(View.GONE);
	    cellOverlay4.setVisibility(View.GONE);
	    cellOverlay5.setVisibility(View.GONE);
	    cellOverlay6.setVisibility(View.GONE);
	    cellOverlay7.setVisibility(View.GONE);
	    cellOverlay8.setVisibility(View.GONE);
	    cellOverlay9.setVisibility(View.GONE);
    }

    //Show the color picker
    private void showColorPicker() {
        // The picker opens on white; each callback replaces the canvas background, including a
        // pattern or gallery image.
        new ColorPickerDialog(CollageActivity.this, Color.WHITE, new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {
                        backgroundColor = color;
                        canvasLayout.setBackgroundColor(backgroundColor);
                    }
                }
        ).show();
    }

    // Method to delete all saved images
    
    private void deleteAllSavedImages() {
        // Deletes the file of every cell that received an editor result; the saved collage JPEG is
        // not a cell uri and is kept.
        if(photoCell1 != null) {
            if(photoCell1.getUri() != null) {
                deleteSavedFile(photoCell1.getUri());
            }
        }
        if(photoCell2 != null) {
            if(photoCell2.getUri() != null) {
                deleteSavedFile(photoCell2.getUri());
            }
        }
        if(photoCell3 != null) {
            if(photoCell3.getUri() != null) {
                deleteSavedFile(photoCell3.getUri());
            }
        }
        if(photoCell4 != null) {
            if(photoCell4.getUri() != null) {
                deleteSavedFile(photoCell4.getUri());
            }
        }
        if(photoCell5 != null) {
            if(photoCell5.getUri() != null) {
                deleteSavedFile(photoCell5.getUri());
            }
        }
        if(photoCell6 != null) {
            if(photoCell6.getUri() != null) {
                deleteSavedFile(photoCell6.getUri());
            }
        }
        if(photoCell7 != null) {
            if(photoCell7.getUri() != null) {
                deleteSavedFile(photoCell7.getUri());
            }
        }
        if(photoCell8 != null) {
            if(photoCell8.getUri() != null) {
                deleteSavedFile(photoCell8.getUri());
            }
        }
        if(photoCell9 != null) {
            if(photoCell9.getUri() != null) {
                deleteSavedFile(photoCell9.getUri());
            }
        }
    }

    // Create output directory if it doesn't exist
    
    private File createOutputDirectory() 
    {
    	 // Returns a folder named eninstacollage under the public Pictures directory, falling back
    	 // to the storage root when that directory is null or the folder cannot be created.
    	 File newDir;
    	 // API levels below FROYO use the storage root instead of the public Pictures directory.
    	 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
         {
    		 newDir = Environment.getExternalStorageDirectory();
         }
    	 else
    	 {
    		 newDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    	 }
         if (newDir == null) 
         {
             newDir = Environment.getExternalStorageDirectory();
         }
         else
         {
	         Log.d(debugTag, "Pictures folder: " + newDir.getAbsolutePath());
	         // The leading slash in the child name is ignored by File, giving
	         // Pictures/eninstacollage.
	         newDir = new File(newDir, "/eninstacollage");
	         if (!newDir.exists()) 
	         {
	             // A failed mkdirs falls back to the storage root; the Pictures path is not
	             // retried.
	             if (!newDir.mkdirs()) 
	             {
	                 newDir = Environment.getExternalStorageDirectory();
	             }
	         }
         }
         return newDir;
    }

    // Builds the layout resource name from the template position and page,
    // spelling the position out in words

    public String buildLayoutName(int layoutIndex, int pageIndex) {
        // Index 0 to 20 maps straight to its word, e.g. (5, 2) gives "s_five"; pages other than 1
        // and 2 use "tf_".
        String valueArray[] = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten","eleven",
        					  "twelve","thirteen","fourteen","fifteen","sixteen","seventeen","eighteen","nineteen","twenty"};
        String layoutPrefix = "tf_";
        if(pageIndex == 2)
        	   layoutPrefix = "s_";
        else if(pageIndex == 0)
		       layoutPrefix = "tf_";
        else if(pageIndex == 1)
                layoutPrefix = "fn_";
    
        // Above 20 the prefix gains "twenty" and only the last digit is spelled, e.g. (23, 1)
        // gives "fn_twentythree" and (30, 0) gives "tf_twentyzero".
        if(layoutIndex > 20)
        {
        	    layoutPrefix = layoutPrefix + "twenty";
        	    layoutIndex = layoutIndex % 10;
        }
        
        if(layoutIndex < valueArray.length)
            return (layoutPrefix + valueArray[layoutIndex]);
        else
            return (layoutPrefix);
         
    }
    
    /**
     * Derives both canvas sides from the screen width, so the canvas never depends on screen
     * height.
     */
    public void computeCanvasSize() 
    {
    	//Fetching canvas size based on ratio
		SharedPreferences sharedPreferences = getSharedPreferences("Ratios", Context.MODE_MULTI_PROCESS);
		// MODE_MULTI_PROCESS makes the preferences file be reread, so a ratio stored by another
		// process is seen; a missing key reads as 1.
		int ratio = sharedPreferences.getInt("Ratio_What", 1);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// With a width of 1080 px: ratio 1 gives 981.8 by 981.8, ratio 2 gives width 675 and
		// height 981.8, ratio 3 the reverse, and ratio 4 gives width 771.4 and height 635.3; any
		// other value leaves the previous sizes.
		if(ratio==1)
		{
			canvasWidth = (float)(displayMetrics.widthPixels/1.1);
			canvasHeight = (float)(displayMetrics.widthPixels/1.1);
		}
		else if(ratio==2)
		{
			canvasWidth = (float)(displayMetrics.widthPixels/1.6);
			canvasHeight = (float)(displayMetrics.widthPixels/1.1);
		}
		else if(ratio==3)
		{
			canvasWidth = (float)(displayMetrics.widthPixels/1.1);
			canvasHeight = (float)(displayMetrics.widthPixels/1.6);
		}
		else if(ratio==4)
		{
			canvasWidth = (float)(displayMetrics.widthPixels/1.4);
			canvasHeight = (float)(displayMetrics.widthPixels/1.7);
		}
    }
    
    
   
    /**
     * Connects the style and sticker buttons to this activity's onClick; their ids are styleshare
     * and sticker_btns.
     */
    public void bindButtons() 
    {
    	styleButton = (Button) findViewById(R.id.styleshare);
		stickerButton = (Button) findViewById(R.id.sticker_btns);
		
		styleButton.setOnClickListener(this);
		stickerButton.setOnClickListener(this);		
    }

    /**
     * This method inflates the selected grid template into the canvas
     */
    
    public void loadGridLayout()
    {
    	// Sizes the canvas, resolves and inflates the template named by the extras, wires every
    	// cell it contains, records baseline margins, and adds the template to the canvas.
    	int layoutIndex=0,pageIndex=0; 
    	// Must run first, because it assigns canvasLayout, which the addView at the end of this
    	// method uses.
    	sizeCanvas();	   	    	   
        // Missing extras leave both indexes at 0, which selects "tf_zero".
        Bundle extras = getIntent().getExtras();
        if (extras != null) 
        {
        	   layoutIndex = extras.getInt("position");
        	   pageIndex = extras.getInt("page");
        }
        
        Log.v(logTag , "Method Name  : "+buildLayoutName(layoutIndex,pageIndex));		        
        try
        {
        	 // getIdentifier returns 0 for an unknown name, and inflating id 0 throws, which the
        	 // catch below absorbs.
        	 int id = getResources().getIdentifier(buildLayoutName(layoutIndex,pageIndex), "layout", getPackageName());
      	     // With a null root the template's own root layout attributes are dropped, and addView
      	     // later gives it FrameLayout default params.
      	     gridView = LayoutInflater.from(this).inflate(id, null);

              gridLayout1 = null;

              // A template with fewer cells leaves the higher fields null, which every later use
              // checks.
              gridLayout1 = (LinearLayout) gridView.findViewById(R.id.ll1);
              gridLayout2 = (LinearLayout) gridView.findViewById(R.id.ll2);
              gridLayout3 = (LinearLayout) gridView.findViewById(R.id.ll3);
              gridLayout4 = (LinearLayout) gridView.findViewById(R.id.ll4);
              gridLayout5 = (LinearLayout) gridView.findViewById(R.id.ll5);
              gridLayout6 = (LinearLayout) gridView.findViewById(R.id.ll6);
              gridLayout7 = (LinearLayout) gridView.findViewById(R.id.ll7);
              gridLayout8 = (LinearLayout) gridView.findViewById(R.id.ll8);
              gridLayout9 = (LinearLayout) gridView.findViewById(R.id.ll9);

              // Each present cell opens the chooser on click, gets the empty-cell background, and
              // has its template margins stored as the baseline for the border slider.
              if(gridLayout1 != null) {
                  gridLayout1.setOnClickListener(gridClickListener);
                  gridLayout1.setBackground(getResources().getDrawable(R.drawable.grid_backgroud));
                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout1.getLayoutParams();
                  // RectF takes left, top, right, bottom, matching the fields applyBorderWidth
                  // reads back.
                  RectF margins = new RectF(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                  gridMargins.put("mLLayout1", margins);
              }
              if(gridLayout2 != null) {
                  gridLayout2.setOnClickListener(gridClickListener);
                  gridLayout2.setBackground(getResources().getDrawable(R.drawable.grid_backgroud));
                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout2.getLayoutParams();
                  RectF margins = new RectF(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                  gridMargins.put("mLLayout2", margins);
              }
              if(gridLayout3 != null) {
                  gridLayout3.setOnClickListener(gridClickListener);
                  gridLayout3.setBackground(getResources().getDrawable(R.drawable.grid_backgroud));
                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout3.getLayoutParams();
                  RectF margins = new RectF(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                  gridMargins.put("mLLayout3", margins);
              }
              if(gridLayout4 != null) {
                  gridLayout4.setOnClickListener(gridClickListener);
                  gridLayout4.setBackground(getResources().getDrawable(R.drawable.grid_backgroud));
                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout4.getLayoutParams();
                  RectF margins = new RectF(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                  gridMargins.put("mLLayout4", margins);
              }
              if(gridLayout5 != null) {
                  gridLayout5.setOnClickListener(gridClickListener);
                  gridLayout5.setBackground(getResources().getDrawable(R.drawable.grid_backgroud));
                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout5.getLayoutParams();
                  RectF margins = new RectF(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                  gridMargins.put("mLLayout5", margins);
              }
              if(gridLayout6 != null) {
                  gridLayout6.setOnClickListener(gridClickListener);
                  gridLayout6.setBackground(getResources().getDrawable(R.drawable.grid_backgroud));
                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout6.getLayoutParams();
                  RectF margins = new RectF(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                  gridMargins.put("mLLayout6", margins);
              }
              if(gridLayout7 != null) {
                  gridLayout7.setOnClickListener(gridClickListener);
                  gridLayout7.setBackground(getResources().getDrawable(R.drawable.grid_backgroud));
                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout7.getLayoutParams();
                  RectF margins = new RectF(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                  gridMargins.put("mLLayout7", margins);
              }
              if(gridLayout8 != null) {
                  gridLayout8.setOnClickListener(gridClickListener);
                  gridLayout8.setBackground(getResources().getDrawable(R.drawable.grid_backgroud));
                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout8.getLayoutParams();
                  RectF margins = new RectF(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                  gridMargins.put("mLLayout8", margins);
              }
              if(gridLayout9 != null) {
                  gridLayout9.setOnClickListener(gridClickListener);
                  gridLayout9.setBackground(getResources().getDrawable(R.drawable.grid_backgroud));
                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridLayout9.getLayoutParams();
                  RectF margins = new RectF(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                  gridMargins.put("mLLayout9", margins);
              }

        }
        catch(Exception ex)
        {
      	  // Any failure in lookup, inflation or casts only logs; cells found before the failure
      	  // stay wired.
      	  Log.v(logTag,"Exception occured");
        }
        
        // When inflation failed on the first call, the canvas stays empty but the screen still
        // opens.
        if(gridView!=null)
        {
      	    canvasLayout.addView(gridView);   
        }
    }
    
    public void sizeCanvas()
    {
	    // canvasWidth and canvasHeight must be computed before they are copied into the layout
	    // params.
	    computeCanvasSize();
	    ViewGroup.MarginLayoutParams lp;
	    // This is where the static canvasLayout is first assigned; loadGridLayout calls this
	    // before the template is added.
	    canvasLayout = (FrameLayout) findViewById(R.id.rectangleLay);
	    lp = (ViewGroup.MarginLayoutParams)canvasLayout.getLayoutParams();
	    // The layout width is taken from canvasHeight and the height from canvasWidth, e.g. ratio
	    // 2 on a 1080 px screen gives a view 981 px wide and 675 px tall.
	    lp.width = (int)canvasHeight;
	    lp.height = (int)canvasWidth;
	    canvasLayout.setLayoutParams(lp);
    }
     
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        /**
         * Check if user cancelled or not, if user pressed
         * cancel then do nothing or if successful the 
         * resultCode will equal to RESULT_OK proceed your code
         */

    	 Log.v("TAG", "PSA > Inside onActivityResult RequestCode: "+requestCode+" Result code:"+resultCode);
        // A gallery result replaces the canvas background with the picked image at full size; a
        // null intent or a read failure leaves the background as it was.
        if((requestCode == galleryRequestCode) && (resultCode == Activity.RESULT_OK) && (intent != null) ) {
            Bitmap selectedImage  = null;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 10, 0);
            Uri imageUri = intent.getData();
            try {
                // Both checked exceptions are printed and the background is not changed.
                selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver() , imageUri);
                BitmapDrawable background = new BitmapDrawable(getResources(), selectedImage);
                // The image is stretched to the canvas size by BitmapDrawable, not tiled.
                canvasLayout.setBackground(background);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	    /* When result is ok */
	    if (resultCode == Activity.RESULT_OK) 
	    {
	    	// A cell pick is not placed directly: its uri is sent to PhotoEditor, and the cell is
	    	// filled only when the editor result arrives.
	    	if( (requestCode >=1 ) && (requestCode <= 9))
	    	{
	    		Log.v("TAG", "PSA > Inside onActivityResult 1");
	    		currentCellIndex = requestCode;
	    		// currentCellIndex is set just before launching the editor so the editor result,
	    		// request code 100, is applied to this cell.
	    		editCellImage(intent.getData());
			}
	    	else if(requestCode == textRequestCode)
			{
	    		// A new text sticker is added only when gridTextBitmap is non-null; its text,
	    		// color and font come from TextActivity's static fields.
	    		if(gridTextBitmap != null) {
                    addTextSticker(gridTextBitmap, TextActivity.textValue, TextActivity.textColor, TextActivity.fontIndex);
                }
			}  
	    	
	    	else if(requestCode== textEditRequestCode)
	    	{
                // The re-edited text replaces the sticker that was removed when editing started.
                addTextSticker(editTextBitmap, TextActivity.textValue, TextActivity.textColor, TextActivity.fontIndex);
	    	 }
	    	else if(requestCode == editorRequestCode)
	    	{
	    		Log.v("TAG", "PSA > Inside onActivityResult 2 CurrenyGrid:"+currentCellIndex);
	    		// Decodes the editor output; a null result skips placement, and currentCellIndex
	    		// is then not reset.
	    		lastPickedBitmap = loadBitmapFromIntent(intent,requestCode,resultCode);
	    			
	    		if(lastPickedBitmap!=null)
	    		{
	    			Log.v("TAG", "PSA > Inside onActivityResult 3");
			    	LinearLayout.LayoutParams gridparams = new LinearLayout.LayoutParams(
			        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	                
	    			// Indexes outside 1 to 9, including 0 after a completed placement, skip
	    			// placement.
	    			if(currentCellIndex>0 && currentCellIndex<10)
	    			{
	    				switch (currentCellIndex) {
	                    case 1:
	                        // Each case clears the cell layout, loads the bitmap, swaps the stored
	                        // uri, re-adds the wrapper, highlights the cell and makes it active;
	                        // removing first drops the template content or the earlier wrapper.
	                        gridLayout1.removeAllViews();

	                        // The same bitmap is set for display and as the user bitmap, which
	                        // rotate and flip later use as their source.
	                        photoCell1.setImageBitmap(lastPickedBitmap);
	                        photoCell1.setUserBitmap(lastPickedBitmap);
	                        photoCell1.setScaleEnabled(true);
	                        // When the cell already held an earlier editor result, that file is
	                        // deleted before the new uri is stored, so at most one file per cell
	                        // is kept.
	                        if(photoCell1.getUri() == null) {
	                        	photoCell1.setUri(intent.getData());
	                        } else {
	                        	deleteSavedFile(photoCell1.getUri());
	                        	photoCell1.setUri(intent.getData());
	                        }
	                        // FIT_TO_SCREEN starts the new image fitted to the cell.
	                        photoCell1.setDisplayType(DisplayType.FIT_TO_SCREEN);
	                        // Minimum size is taken from the cell's current measured size, which
	                        // is 0 until the template has been laid out.
	                        photoCell1.setMinimumWidth(gridLayout1.getWidth());
	                        photoCell1.setMinimumHeight(gridLayout1.getHeight());
	                        // The wrapper was detached by clearCellContent or by removeAllViews
	                        // above, so adding it again does not give it two parents.
	                        gridLayout1.addView(cellWrapper1);
                         	showCellOverlay(1);
                         	activeCell = photoCell1;
	                        break;
	                    case 2:
	                        gridLayout2.removeAllViews();
	                        photoCell2.setImageBitmap(lastPickedBitmap);
	                        photoCell2.setUserBitmap(lastPickedBitmap);
	                        photoCell2.setScaleEnabled(true);
	                        if(photoCell2.getUri() == null) {
	                        	photoCell2.setUri(intent.getData());
	                        } else {
	                        	deleteSavedFile(photoCell2.getUri());
	                        	photoCell2.setUri(intent.getData());
	                        }
	                        photoCell2.setDisplayType(DisplayType.FIT_TO_SCREEN);
	                        photoCell2.setMinimumWidth(gridLayout2.getWidth());
	                        photoCell2.setMinimumHeight(gridLayout2.getHeight());
	                        gridLayout2.addView(cellWrapper2);
                         	showCellOverlay(2);                            
                         	activeCell = photoCell2;
	                        break;
	                    case 3:
	                        gridLayout3.removeAllViews();
	                        photoCell3.setImageBitmap(lastPickedBitmap);
	                        photoCell3.setUserBitmap(lastPickedBitmap);
	                        photoCell3.setScaleEnabled(true);
                            if(photoCell3.getUri() == null) {
                                photoCell3.setUri(intent.getData());
                            } else {
                                deleteSavedFile(photoCell3.getUri());
                                photoCell3.setUri(intent.getData());
                            }
                            photoCell3.setDisplayType(DisplayType.FIT_TO_SCREEN);
	                        photoCell3.setMinimumWidth(gridLayout3.getWidth());
	                        photoCell3.setMinimumHeight(gridLayout3.getHeight());
                            gridLayout3.addView(cellWrapper3);
                         	showCellOverlay(3);                            
                         	activeCell = photoCell3;
	                        break;
	                    case 4:                         	
	                        gridLayout4.removeAllViews();
	                        photoCell4.setImageBitmap(lastPickedBitmap);
	                        photoCell4.setUserBitmap(lastPickedBitmap);
	                        photoCell4.setScaleEnabled(true);
	                        if(photoCell4.getUri() == null) {
	                            photoCell4.setUri(intent.getData());
	                        } else {
	                            deleteSavedFile(photoCell4.getUri());
	                            photoCell4.setUri(intent.getData());
	                        }
	                        photoCell4.setDisplayType(DisplayType.FIT_TO_SCREEN);
	                        photoCell4.setMinimumWidth(gridLayout4.getWidth());
	                        photoCell4.setMinimumHeight(gridLayout4.getHeight());
	                        gridLayout4.addView(cellWrapper4);
                         	showCellOverlay(4);                          
                         	activeCell = photoCell4;
	                        break;
                        case 5:
                            gridLayout5.removeAllViews();
                            photoCell5.setImageBitmap(lastPickedBitmap);
                            photoCell5.setUserBitmap(lastPickedBitmap);
                            photoCell5.setScaleEnabled(true);
                            if(photoCell5.getUri() == null) {
                                photoCell5.setUri(intent.getData());
                            } else {
                                deleteSavedFile(photoCell5.getUri());
                                photoCell5.setUri(intent.getData());
                            }
                            photoCell5.setDisplayType(DisplayType.FIT_TO_SCREEN);
                            photoCell5.setMinimumWidth(gridLayout5.getWidth());
                            photoCell5.setMinimumHeight(gridLayout5.getHeight());
                            gridLayout5.addView(cellWrapper5);
                         	showCellOverlay(5);                           
                         	activeCell = photoCell5;
                            break;
                        case 6:
                            gridLayout6.removeAllViews();
                            photoCell6.setImageBitmap(lastPickedBitmap);
                            photoCell6.setUserBitmap(lastPickedBitmap);
                            photoCell6.setScaleEnabled(true);
                            if(photoCell6.getUri() == null) {
                                photoCell6.setUri(intent.getData());
                            } else {
                                deleteSavedFile(photoCell6.getUri());
                                photoCell6.setUri(intent.getData());
                            }
                            photoCell6.setDisplayType(DisplayType.FIT_TO_SCREEN);
                            photoCell6.setMinimumWidth(gridLayout6.getWidth());
                            photoCell6.setMinimumHeight(gridLayout6.getHeight());
                            gridLayout6.addView(cellWrapper6);
                         	showCellOverlay(6);                           
                         	activeCell = photoCell6;
                            break;
                        case 7:
                            gridLayout7.removeAllViews();
                            photoCell7.setImageBitmap(lastPickedBitmap);
                            photoCell7.setUserBitmap(lastPickedBitmap);
                            photoCell7.setScaleEnabled(true);
                            if(photoCell7.getUri() == null) {
                                photoCell7.setUri(intent.getData());
                            } else {
                                deleteSavedFile(photoCell7.getUri());
                                photoCell7.setUri(intent.getData());
                            }
                            photoCell7.setDisplayType(DisplayType.FIT_TO_SCREEN);
                            photoCell7.setMinimumWidth(gridLayout7.getWidth());
                            photoCell7.setMinimumHeight(gridLayout7.getHeight());
                            gridLayout7.addView(cellWrapper7);
                         	showCellOverlay(7);                            
                         	activeCell = photoCell7;
                            break;
                        case 8:
                            gridLayout8.removeAllViews();
                            photoCell8.setImageBitmap(lastPickedBitmap);
                            photoCell8.setUserBitmap(lastPickedBitmap);
                            photoCell8.setScaleEnabled(true);
                            if(photoCell8.getUri() == null) {
                                photoCell8.setUri(intent.getData());
                            } else {
                                deleteSavedFile(photoCell8.getUri());
                                photoCell8.setUri(intent.getData());
                            }
                            photoCell8.setDisplayType(DisplayType.FIT_TO_SCREEN);
                            photoCell8.setMinimumWidth(gridLayout8.getWidth());
                            photoCell8.setMinimumHeight(gridLayout8.getHeight());
                            gridLayout8.addView(cellWrapper8);
                         	showCellOverlay(8);
                         	activeCell = photoCell8;
                            break;
                        case 9:
                            gridLayout9.removeAllViews();
                            photoCell9.setImageBitmap(lastPickedBitmap);
                            photoCell9.setUserBitmap(lastPickedBitmap);
                            photoCell9.setScaleEnabled(true);
                            if(photoCell9.getUri() == null) {
                                photoCell9.setUri(intent.getData());
                            } else {
                                deleteSavedFile(photoCell9.getUri());
                                photoCell9.setUri(intent.getData());
                            }
                            photoCell9.setDisplayType(DisplayType.FIT_TO_SCREEN);
                            photoCell9.setMinimumWidth(gridLayout9.getWidth());
                            photoCell9.setMinimumHeight(gridLayout9.getHeight());
                            gridLayout9.addView(cellWrapper9);
                         	showCellOverlay(9);
                         	activeCell = photoCell9;
                            break;
	                    default:
	                        break;

	                }
	
	                // Resetting to 0 stops a later editor result from landing in this cell unless
	                // a new pick sets the index again.
	                currentCellIndex = 0;
	    			}
	    		}
	    	}
	    }
    }

    /*
     * Callback for the back button of the tool panels:
     * closes the open panel and shows the menu bar again
     */
   
   public void onBackGrid(View v)
   {
        // Hides the first open panel in the order pattern, border width, sticker, edit and shows
        // menuBar; with no panel open it does nothing.
        if(patternPanel.getVisibility() == View.VISIBLE) {
            patternPanel.setVisibility(View.GONE);
            menuBar.setVisibility(View.VISIBLE);
        } else if(borderWidthPanel.getVisibility() == View.VISIBLE) {
            borderWidthPanel.setVisibility(View.GONE);
            menuBar.setVisibility(View.VISIBLE);
        } else if(stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
            menuBar.setVisibility(View.VISIBLE);
        } else if(editImagePanel.getVisibility() == View.VISIBLE) {
        	menuBar.setVisibility(View.VISIBLE);
        	editImagePanel.setVisibility(View.GONE);
        }
   }

    @Override
    public void onBackPressed() {
        // Same order as onBackGrid; only when no panel is open does back ask to leave the screen.
        if(patternPanel.getVisibility() == View.VISIBLE) {
            patternPanel.setVisibility(View.GONE);
            menuBar.setVisibility(View.VISIBLE);
        } else if(borderWidthPanel.getVisibility() == View.VISIBLE) {
            borderWidthPanel.setVisibility(View.GONE);
            menuBar.setVisibility(View.VISIBLE);
        } else if(stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
            menuBar.setVisibility(View.VISIBLE);
        } else if(editImagePanel.getVisibility() == View.VISIBLE) {
            menuBar.setVisibility(View.VISIBLE);
            editImagePanel.setVisibility(View.GONE);
        } else {
            confirmExit();
        }
    }
   
	@Override
	public void onClick(View v) 
	{
		
		// Starts TextActivity for a new text sticker, marking edit mode 0 and caller "grid"; the
		// result arrives with request code 15.
		if(v.getId() == R.id.styleshare)
		{
			textEditMode = 0;
			Intent i;
			i = new Intent(CollageActivity.this,TextActivity.class);
			i.putExtra("caller", "grid");
		    startActivityForResult(i,textRequestCode);
			
		}
		else if(v.getId() == R.id.pattern_btn)
		{
            // Each panel button hides the menu bar and every other panel, so exactly one tool
            // panel is visible.
            menuBar.setVisibility(View.GONE);
            editImagePanel.setVisibility(View.GONE);
            patternPanel.setVisibility(View.VISIBLE);
            borderWidthPanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.GONE);
		}
        else if(v.getId() == R.id.border_width_btn)
        {
            menuBar.setVisibility(View.GONE);
            patternPanel.setVisibility(View.GONE);
            editImagePanel.setVisibility(View.GONE);
            borderWidthPanel.setVisibility(View.VISIBLE);
            stickerPanel.setVisibility(View.GONE);
        }
		else if(v.getId() == R.id.sticker_btns)
		{
            menuBar.setVisibility(View.GONE);
            patternPanel.setVisibility(View.GONE);
            borderWidthPanel.setVisibility(View.GONE);
            editImagePanel.setVisibility(View.GONE);
			stickerPanel.setVisibility(View.VISIBLE);
		}
        else if(v.getId() == R.id.edit_btn)
        {
            // The edit panel acts on activeCell, so it opens only after a cell has been filled or
            // tapped.
            if(activeCell == null) {
                Toast.makeText(CollageActivity.this, "Please add the photo and try", Toast.LENGTH_SHORT).show();
            } else {
                menuBar.setVisibility(View.GONE);
                patternPanel.setVisibility(View.GONE);
                borderWidthPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                editImagePanel.setVisibility(View.VISIBLE);
            }
        }
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Window features must be requested before any content view is set, so both calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        
        // The layout must be set before bindButtons and loadGridLayout, which look views up by id.
        setContentView(R.layout.activity_collage);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = (int) metrics.widthPixels;
        // The ratio is two thirds of the screen height, e.g. 2400 px gives 1600.
        maxCanvasHeight = (int) (metrics.heightPixels/1.5);
        // Cached once and read by deleteSavedFile and loadBitmapFromIntent.
        sdkVersion = Build.VERSION.SDK_INT;
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        placeholderSticker = new StickerView(this);
		currentCellIndex=0;        
        bindButtons();
        // Runs before the CellViews below exist; the template cells only get click listeners here,
        // and CellViews are attached later when results arrive.
        loadGridLayout();
        activeInstance = CollageActivity.this;

        patternPanel = (RelativeLayout) findViewById(R.id.pattern_rl);
        borderWidthPanel = (RelativeLayout)findViewById(R.id.border_width_rl);
        patternContainer = (LinearLayout)findViewById(R.id.pattern_ll);
        menuBar = (LinearLayout) findViewById(R.id.menu_item);
        editImagePanel = (RelativeLayout)findViewById(R.id.edit_image_rl);

        borderWidthButton = (Button)findViewById(R.id.border_width_btn);
        patternButton = (Button)findViewById(R.id.pattern_btn);
        editButton = (Button)findViewById(R.id.edit_btn);
        rotateRightButton = (Button)findViewById(R.id.rotate_right_btn);
        rotateLeftButton = (Button)findViewById(R.id.rotate_left_btn);
        flipHorizontalButton = (Button)findViewById(R.id.flip_horizontal_btn);
        flipVerticalButton = (Button)findViewById(R.id.flip_vertical_btns);

        // The interstitial is requested at startup so it can be ready by the first save.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // A separate banner ad view in the layout gets its own request.
        AdView mAdView = (AdView) findViewById(R.id.adview);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest2);

        // Rotates the active cell's user bitmap rather than the displayed one and stores the
        // result in both, so each press builds on the previous one and four presses return the
        // original orientation.
        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeCell != null) {
                    // Each press allocates a new bitmap; the previous one is not recycled here.
                    tempBitmap = activeCell.getUserBitmap();
                    tempBitmap = rotateBitmap(tempBitmap, 90f, RotateDirection.RIGHT);
                    activeCell.setImageBitmap(tempBitmap);
                    activeCell.setUserBitmap(tempBitmap);
                } else {
                    Toast.makeText(CollageActivity.this, "Please select image from grid", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same as rotate right but with a negative 90 degree angle.
        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeCell != null) {
                    tempBitmap = activeCell.getUserBitmap();
                    tempBitmap = rotateBitmap(tempBitmap, 90f, RotateDirection.LEFT);
                    activeCell.setImageBitmap(tempBitmap);
                    activeCell.setUserBitmap(tempBitmap);
                } else {
                    Toast.makeText(CollageActivity.this, "Please select image from grid", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Mirrors left to right; a second press restores the original.
        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeCell != null) {
                    tempBitmap = activeCell.getUserBitmap();
                    tempBitmap = flipBitmap(tempBitmap, FlipDirection.HORIZONTAL);
                    activeCell.setImageBitmap(tempBitmap);
                    activeCell.setUserBitmap(tempBitmap);
                } else {
                    Toast.makeText(CollageActivity.this, "Please select image from grid", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Mirrors top to bottom; a second press restores the original.
        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeCell != null) {
                    tempBitmap = activeCell.getUserBitmap();
                    tempBitmap = flipBitmap(tempBitmap, FlipDirection.VERTICAL);
                    activeCell.setImageBitmap(tempBitmap);
                    activeCell.setUserBitmap(tempBitmap);
                } else {
                    Toast.makeText(CollageActivity.this, "Please select image from grid", Toast.LENGTH_SHORT).show();
                }
            }
        });

        editButton.setOnClickListener(this);
        borderWidthButton.setOnClickListener(this);
        patternButton.setOnClickListener(this);
        // Created here, before any sticker can be added through the sticker panel or a text
        // result.
        stickerViews = new ArrayList<>();
        initialImageUri = null;
        // One CellView per possible cell is created whatever the template; cells the template
        // lacks are never attached.
        photoCell1 = new CellView(this);
        photoCell2 = new CellView(this);
        photoCell3 = new CellView(this);
        photoCell4 = new CellView(this);
        photoCell5 = new CellView(this);
        photoCell6 = new CellView(this);
        photoCell7 = new CellView(this);
        photoCell8 = new CellView(this);
        photoCell9 = new CellView(this);

        photoCell1.setDoubleTapEnabled(false);
        photoCell2.setDoubleTapEnabled(false);
        photoCell3.setDoubleTapEnabled(false);
        photoCell4.setDoubleTapEnabled(false);
        photoCell5.setDoubleTapEnabled(false);
        photoCell6.setDoubleTapEnabled(false);
        photoCell7.setDoubleTapEnabled(false);
        photoCell8.setDoubleTapEnabled(false);
        photoCell9.setDoubleTapEnabled(false);
        
        // A single tap highlights the cell and makes it the target of rotate, flip and the edit
        // panel.
        photoCell1.setSingleTapListener(new CellView.SingleTapListener() {
			@Override
			public void onSingleTap(CellView pCellView) {
				showCellOverlay(1);
                activeCell = pCellView;
			}
        });
        
        // A double tap also opens the popup menu and records the cell number for its actions;
        // cellPopupMenu is built at the end of onCreate, before any tap can arrive.
        photoCell1.setDoubleTapListener(new CellView.DoubleTapListener() {
        	@Override
            public void onDoubleTap(CellView pCellView) {
        	    cellPopupMenu.show(pCellView);
        	    selectedCellIndex = 1;
        	    showCellOverlay(1);
                activeCell = pCellView;
        	}
        });
        
        
        photoCell2.setSingleTapListener(new CellView.SingleTapListener() {
			@Override
			public void onSingleTap(CellView pCellView) {
				showCellOverlay(2);
                activeCell = pCellView;
			}
        });
        
        photoCell2.setDoubleTapListener(new CellView.DoubleTapListener() {
        	@Override
            public void onDoubleTap(CellView pCellView) {
        	    cellPopupMenu.show(pCellView);
        	    selectedCellIndex = 2;
        	    showCellOverlay(2);
                activeCell = pCellView;
        	}
        });
        
        photoCell3.setSingleTapListener(new CellView.SingleTapListener() {
			@Override
			public void onSingleTap(CellView pCellView) {
				showCellOverlay(3);
                activeCell = pCellView;
			}
        });
        
        photoCell3.setDoubleTapListener(new CellView.DoubleTapListener() {
        	@Override
            public void onDoubleTap(CellView pCellView) {
        		PopupMenu popup = new PopupMenu(CollageActivity.this, pCellView);
        		popup.getMenuInflater().inflate(R.menu.popup_menu,popup.getMenu());
                popup.setGravity(Gravity.CENTER);
        	    cellPopupMenu.show(pCellView);
        	    selectedCellIndex = 3;
        	    showCellOverlay(3);
                activeCell = pCellView;
        	}
        });
        
        photoCell4.setSingleTapListener(new CellView.SingleTapListener() {
			@Override
			public void onSingleTap(CellView pCellView) {
				showCellOverlay(4);
                activeCell = pCellView;
			}
        });
        
        
        photoCell4.setDoubleTapListener(new CellView.DoubleTapListener() {
        	@Override
            public void onDoubleTap(CellView pCellView) {
        	    cellPopupMenu.show(pCellView);
        	    selectedCellIndex = 4;
        	    showCellOverlay(4);
                activeCell = pCellView;
        	}
        });
        
        photoCell5.setSingleTapListener(new CellView.SingleTapListener() {
			@Override
			public void onSingleTap(CellView pCellView) {
				showCellOverlay(5);
                activeCell = pCellView;
			}
        });
        
        photoCell5.setDoubleTapListener(new CellView.DoubleTapListener() {
        	@Override
            public void onDoubleTap(CellView pCellView) {
        	    cellPopupMenu.show(pCellView);
        	    selectedCellIndex = 5;
        	    showCellOverlay(5);
                activeCell = pCellView;
        	}
        });
        
        photoCell6.setSingleTapListener(new CellView.SingleTapListener() {
			@Override
			public void onSingleTap(CellView pCellView) {
				showCellOverlay(6);
                activeCell = pCellView;
			}
        });
        
        photoCell6.setDoubleTapListener(new CellView.DoubleTapListener() {
        	@Override
            public void onDoubleTap(CellView pCellView) {
        	    cellPopupMenu.show(pCellView);
        	    selectedCellIndex = 6;
        	    showCellOverlay(6);
                activeCell = pCellView;
        	}
        });
        
        photoCell7.setSingleTapListener(new CellView.SingleTapListener() {
			@Override
			public void onSingleTap(CellView pCellView) {
				showCellOverlay(7);
                activeCell = pCellView;
			}
        });
        
        photoCell7.setDoubleTapListener(new CellView.DoubleTapListener() {
        	@Override
            public void onDoubleTap(CellView pCellView) {
        	    cellPopupMenu.show(pCellView);
        	    selectedCellIndex = 7;
        	    showCellOverlay(7);
                activeCell = pCellView;
        	}
        });
        
        photoCell8.setSingleTapListener(new CellView.SingleTapListener() {
			@Override
			public void onSingleTap(CellView pCellView) {
				showCellOverlay(8);
                activeCell = pCellView;
			}
        });
        
        photoCell8.setDoubleTapListener(new CellView.DoubleTapListener() {
        	@Override
            public void onDoubleTap(CellView pCellView) {
        	    cellPopupMenu.show(pCellView);
        	    selectedCellIndex = 8;
        	    showCellOverlay(8);
                activeCell = pCellView;
        	}
        });
        

        photoCell9.setSingleTapListener(new CellView.SingleTapListener() {
			@Override
			public void onSingleTap(CellView pCellView) {
				showCellOverlay(9);
                activeCell = pCellView;
			}
        });
        
        photoCell9.setDoubleTapListener(new CellView.DoubleTapListener() {
        	@Override
            public void onDoubleTap(CellView pCellView) {
        	    cellPopupMenu.show(pCellView);
        	    selectedCellIndex = 9;
        	    showCellOverlay(9);
                activeCell = pCellView;
        	}
        });

        photoCell1.setImageURI(initialImageUri);
        photoCell2.setImageURI(initialImageUri);
        photoCell3.setImageURI(initialImageUri);
        photoCell4.setImageURI(initialImageUri);
        photoCell5.setImageURI(initialImageUri);
        photoCell6.setImageURI(initialImageUri);
        photoCell7.setImageURI(initialImageUri);
        photoCell8.setImageURI(initialImageUri);
        photoCell9.setImageURI(initialImageUri);

        // Every progress change, whether from the user or from code, is applied to all cells,
        // since fromUser is ignored.
        borderSeekBar = (SeekBar) findViewById(R.id.seekbar_sb);
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyBorderWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        stickerPanel = (RelativeLayout)findViewById(R.id.sticker_rl);
        stickerContainer = (LinearLayout)findViewById(R.id.sticker_ll);
        // The folder is created at startup.
        pictureDirectory = createOutputDirectory();
        // The containers were found above, so both tasks can add views to them in onPostExecute.
        new PatternLoadTask().execute();
        new StickerLoadTask().execute();
        /*
         * build the different layout for cell
         */
        buildCellLayouts();
        // buildCellLayouts has just wired the CellViews; the popup menu is built last because only
        // tap callbacks, which come after onCreate, use it.
        setupCellMenu();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflates the save action and related items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.picgrid_collage, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes every edited cell image each time this activity is destroyed.
        deleteAllSavedImages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Runs for every item, so no cell highlight is visible when the canvas is captured.
        hideAllOverlays();
        if (item.getItemId() == R.id.save) 
        {
            // Counts save presses; on the tenth the rating dialog is shown and the count goes back
            // to 0.
            saveCount++;
            if(saveCount ==10)
            {
                 RateDialog helper_object = new RateDialog(this);
                 helper_object.show();
                 saveCount=0;
            }
            // Runs only when the counter is non-zero, that is on presses that did not just show
            // the rating dialog; otherwise the item falls through to the superclass.
            if(saveCount !=0)
            {
            		// Turns off the selected sticker's edit frame so it is not part of the
            		// captured image.
            		if(selectedSticker != null) {
                        selectedSticker.setInEdit(false);
                    }
                    // Passing false selects the branch that opens the share screen after the save.
                    saveWithAd(false);
                    return true;
	        }
        } 
		else if(item.getItemId() == R.id.home) 
		{
			// An item with the app's own home id navigates up to the parent declared for this
			// activity.
			NavUtils.navigateUpFromSameTask(this);
			return true;
	    }
	    else if(item.getItemId() == android.R.id.home) 
	    {
		   // The action bar's up arrow uses the platform home id and simply finishes this
		   // activity.
		   finish();
		   return true;
	    }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // No extra work on pause; ads and tasks are left running.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the runtime for a garbage collection each time the screen comes back, e.g. after
        // PhotoEditor or the chooser returns; the request is only a hint.
        System.gc();
    }
    
}
