/*
 * Screen where the user sets a caption, picks its font and color, and hands it back to
 * SquareBlurActivity as a bitmap of the preview TextView. SquareBlurActivity.textEditMode chooses
 * the mode: 0 creates a new caption, and 1 edits one whose text, color and font arrive as the
 * "text", "color" and "font" intent extras. Preview, color, font index, text and typeface are kept
 * in public static fields, and BlurFontAdapter writes fontIndex. Done copies the preview into a
 * SquareBlurActivity static bitmap and returns RESULT_OK with an empty intent. A preset dialog's
 * two buttons fill a list panel with fixed phrases or date strings, and a tapped entry becomes the
 * caption.
 */
package com.syravik.android.picgrid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravik.android.colorpicker.ColorPickerDialog;
import com.syravik.android.instantcollage.R;
import com.syravik.android.squareblur.DateTextProvider;
import com.syravik.android.squareblur.SquareBlurActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class TextBlurActivity extends android.support.v7.app.AppCompatActivity
        implements OnClickListener {

    ListView fontListView = null;
    LinearLayout textLayout = null;
    public ImageView imageView = null;
    /**
     * Static, so it always refers to the preview of the most recently created instance. It is set
     * in initViews.
     */
    public static TextView previewText = null;
    /**
     * Caption color. It is loaded from the "color" extra in edit mode, changed by the color
     * picker, and read back from the view on Done.
     */
    public static int previewColor = 0;
    /**
     * Index into fontFiles. BlurFontAdapter.applyFont writes it, and in edit mode it is the
     * default for a missing "font" extra, so it can carry over from an earlier session.
     */
    public static int fontIndex = 0;
    /**
     * onCreate resets this to white, and applyDefaultFont applies it to the preview.
     */
    public static int pickedColor = 0;
    static Bitmap cachedBitmap = null;
    /**
     * currentText is saved on Done and prefills the dialog in edit mode while
     * SquareBlurActivity.textEntered is 1. defaultText holds the last non-empty text accepted in
     * the dialog.
     */
    public static String savedText = null, currentText = null, defaultText = null;
    public static Typeface currentTypeface = null;
    public static Bitmap textBitmap = null;
    private Intent launchIntent;
    /**
     * The position in this array is the font index used by list rows, fontIndex and the "font"
     * extra, so reordering it changes which font a saved index selects.
     */
    public static String fontFiles[] = new String[]{
            "font1.otf",
            "font2.ttf",
            "font3.ttf",
            "font4.ttf",
            "font5.ttf",
            "font7.otf",
            "font8.ttf",
            "font9.ttf",
            "font10.ttf",
            "font11.ttf",
            "font12.ttf",
            "font13.otf",
            "font14.ttf",
            "font15.ttf",
            "font16.ttf",
            "font17.ttf",
            "font18.otf",
            "font19.otf",
            "font20.ttf"};

    /**
     * The picker opens on white. Each change is written to both pickedColor and previewColor and
     * recolors the preview at once, so there is no separate confirm step.
     */
    private void openColorPicker() {
        ColorPickerDialog colorDialog = new ColorPickerDialog(TextBlurActivity.this, Color.WHITE,
                new ColorPickerDialog.OnColorChangedListener() {

                    @Override
                    public void colorChanged(int color) {
                        pickedColor = color;
                        previewColor = color;
                        previewText.setTextColor(pickedColor);
                    }
                });
        colorDialog.show();
    }

    public void initViews() {

        /*
         * Get references to various views.
         */

        fontListView = (ListView) findViewById(R.id.font_listview);
        previewText = (TextView) findViewById(R.id.txtpreview);
        textLayout = (LinearLayout) findViewById(R.id.llayout1);
        textLayout.setOnClickListener(this);
        previewText.setOnClickListener(this);

        // Edit mode loads the caption being edited. A missing "color" extra gives 0, and a missing
        // "font" extra keeps the current fontIndex.
        if (SquareBlurActivity.textEditMode == 1) {
            // Editing an existing text.
            launchIntent = getIntent();
            currentText = launchIntent.getStringExtra("text");
            previewColor = launchIntent.getIntExtra("color", 0);
            fontIndex = launchIntent.getIntExtra("font", fontIndex);
            previewText.setText(currentText);
            previewText.setTextColor(previewColor);
            Typeface typeface = Typeface.createFromAsset(
                    getAssets(), fontFiles[fontIndex]);
            previewText.setTypeface(typeface);
        }

        // Display banner ads.
        AdView adview = (AdView) findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

        // applyDefaultFont resets the typeface to fontFiles[0] and the color to pickedColor, which
        // is white after onCreate. This overwrites what the edit block above applied.
        applyDefaultFont();
        setupFontList();
        hideKeyboard();

        // Edit mode therefore applies the edited caption's color and font again after the
        // defaults. Without this step, an edited caption would show in font 0 and in white.
        if (SquareBlurActivity.textEditMode == 1) {
            previewText.setTextColor(previewColor);
            Typeface typeface = Typeface.createFromAsset(
                    getAssets(), fontFiles[fontIndex]);
            previewText.setTypeface(typeface);
        }
    }

    /**
     * Also records font 0 in currentTypeface. This field is not changed when a row is tapped,
     * because the adapter writes TextActivity.currentTypeface instead.
     */
    public void applyDefaultFont() {

        Typeface typeface = Typeface.createFromAsset(
                getAssets(), fontFiles[0]);
        previewText.setTypeface(typeface);
        previewText.setTextColor(pickedColor);
        currentTypeface = typeface;
    }

    public void setupFontList() {

        // The adapter gets the application context and uses it to inflate rows and load fonts from
        // assets.
        BlurFontAdapter adapter = new BlurFontAdapter(
                getApplicationContext(), previewText);
        fontListView.setAdapter(adapter);
    }

    public void hideKeyboard() {

        // Hide keyboard when the activity opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(previewText.getWindowToken(), 0);
    }

    public void showTextDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("ADD TEXT");
        final EditText editText = new EditText(this);

        // When editing an existing text.
        if (SquareBlurActivity.textEditMode == 1) {

            // Entered Text.
            if (SquareBlurActivity.textEntered == 1)
                editText.setText(currentText);
            // Last text set from this dialog.
            else
                editText.setText(defaultText);
        }

        // In add mode the field starts empty. In edit mode it starts with currentText while
        // SquareBlurActivity.textEntered is 1, and otherwise with the last text accepted here.
        alert.setView(editText);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String enteredText = editText.getText().toString();

                // Blank input is ignored, so pressing OK on an empty field keeps the previous
                // caption. Accepted text also becomes defaultText, and textEntered is cleared so
                // later dialogs prefill from defaultText.
                if (editText.getText().length() > 0) {

                    previewText.setText(enteredText);
                    defaultText = previewText.getText().toString();
                    SquareBlurActivity.textEntered = 0;
                }

            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    private LayoutInflater inflater = null;
    private Context activityContext = null;
    private View alertView = null;
    private TextView frequentlyButton = null;
    private TextView dateButton = null;
    /**
     * Thirteen fixed phrases shown by the "frequently" category.
     */
    final private String presetTexts[] = {"Get Well Soon",
            "Greeting from",
            "Happy Birthday",
            "Happy New Year",
            "I Love You",
            "Merry Christmas",
            "Miss You",
            "Thank You",
            "Thank You Very Much",
            "You Are Invited",
            "Oh my God",
            "See you",
            "Oh, I See"};
    ListView presetListView = null;
    DateTextProvider dateSource = null;
    private RelativeLayout presetPanel = null;
    /**
     * Built once in onCreate around alertView, then shown from the add menu item and dismissed
     * when a category is picked.
     */
    private android.support.v7.app.AlertDialog presetDialog = null;
    private Typeface previewTypeface = null;
    private boolean flag = false;

    private OnClickListener categoryClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            ArrayAdapter<String> adapter = null;
            // Both categories show the panel, bind the shared list to a new adapter and close the
            // dialog. Any other id does nothing.
            switch (v.getId()) {
                case R.id.frequently:
                    presetPanel.setVisibility(View.VISIBLE);
                    adapter = new ArrayAdapter<String>(
                            TextBlurActivity.this,
                            R.layout.list_content,
                            presetTexts);
                    presetListView.setAdapter(adapter);
                    presetListView.setOnItemClickListener(presetItemClickListener);
                    presetDialog.dismiss();
                    break;
                case R.id.date:
                    presetPanel.setVisibility(View.VISIBLE);
                    // The date strings are fetched and the adapter is rebuilt on every tap.
                    ArrayList<String> dateValues = dateSource.getDateTexts();
                    adapter = new ArrayAdapter<String>(TextBlurActivity.this, R.layout.list_content, dateValues);
                    presetListView.setAdapter(adapter);
                    presetListView.setOnItemClickListener(presetItemClickListener);
                    presetDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private OnItemClickListener presetItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long l) {
            presetPanel.setVisibility(View.GONE);
            // An ArrayAdapter built with only a layout resource needs that layout to be a
            // TextView, so each row view is the TextView and its text can be copied directly.
            TextView text = (TextView) view;
            previewText.setText(text.getText());
        }
    };

    /**
     * Closes the preset panel without changing the caption.
     */
    public void onBack(View view) {
        presetPanel.setVisibility(View.GONE);
    }

    /**
     * In edit mode the selected text view is added back to SquareBlurActivity's list and container
     * when Back leaves the screen. In either mode, with the panel showing, Back only closes it.
     */
    @Override
    public void onBackPressed() {

        // In add mode with the panel hidden, finish is called here, and super.onBackPressed below
        // also runs because the panel is not visible.
        if (SquareBlurActivity.textEditMode != 1 && presetPanel.getVisibility() != View.VISIBLE)
            finish();
        else if (presetPanel.getVisibility() != View.VISIBLE) {

            // Cancelling an edit puts SquareBlurActivity.selectedTextView back into both
            // textViewList and textContainer.
            SquareBlurActivity.textViewList.add(SquareBlurActivity.selectedTextView);
            SquareBlurActivity.textContainer.addView(SquareBlurActivity.selectedTextView);
        }

        if (presetPanel.getVisibility() == View.VISIBLE)
            presetPanel.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // A tap on llayout1 does nothing. Only a tap on the preview opens the text dialog.
        if (v.getId() == R.id.llayout1) {
        } else if (v.getId() == R.id.txtpreview) {
            showTextDialog();
        }
    }

    @Override
    protected void onCreate(Bundle ondata) {
        // The fullscreen flag is set before super.onCreate and before the layout is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(ondata);
        // These statics outlive the instance, so they are reset for each session. fontIndex,
        // previewColor, currentText and defaultText are not reset here and carry over.
        currentTypeface = null;
        cachedBitmap = null;
        pickedColor = Color.WHITE;
        savedText = null;
        activityContext = this;
        setContentView(R.layout.activity_text_blur);
        // Set action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        inflater = (LayoutInflater) activityContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        presetListView = (ListView) findViewById(R.id.listView);
        // alertView is inflated once, and its category buttons are wired before the dialog that
        // shows it is created.
        alertView = inflater.inflate(R.layout.alert_content, null);
        frequentlyButton = (TextView) alertView.findViewById(R.id.frequently);
        frequentlyButton.setOnClickListener(categoryClickListener);
        dateButton = (TextView) alertView.findViewById(R.id.date);
        dateButton.setOnClickListener(categoryClickListener);
        presetPanel = (RelativeLayout) findViewById(R.id.textlist_rl);
        // The panel starts hidden. onBackPressed and onBack depend on its visibility.
        presetPanel.setVisibility(View.GONE);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        presetDialog = builder.setView(alertView).create();
        dateSource = new DateTextProvider();
        // Runs last, after the layout is set and pickedColor is reset, because applyDefaultFont
        // applies pickedColor.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.text_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection.
        int id = item.getItemId();

        if (id == R.id.done) {

            if (SquareBlurActivity.textEditMode == 0) {

                // The drawing cache is on only while the preview is copied into a bitmap for
                // SquareBlurActivity.newTextBitmap. Text and color are saved to statics, and the
                // result intent carries nothing.
                previewText.setDrawingCacheEnabled(true);
                previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                textBitmap = Bitmap.createBitmap(previewText.getDrawingCache());
                previewText.setDrawingCacheEnabled(false);
                SquareBlurActivity.newTextBitmap = textBitmap;
                currentText = previewText.getText().toString();
                previewColor = previewText.getCurrentTextColor();
                setResult(RESULT_OK, new Intent());
                finish();
                return true;

            } else if (SquareBlurActivity.textEditMode == 1) {

                // Same capture as add mode, but the bitmap goes to
                // SquareBlurActivity.editedTextBitmap. A textEditMode other than 0 or 1 falls
                // through to super.
                previewText.setDrawingCacheEnabled(true);
                previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap bitmap = Bitmap.createBitmap(previewText.getDrawingCache());
                previewText.setDrawingCacheEnabled(false);
                SquareBlurActivity.editedTextBitmap = bitmap;
                currentText = previewText.getText().toString();
                previewColor = previewText.getCurrentTextColor();
                setResult(RESULT_OK, new Intent());
                finish();
                return true;
            }

        } else if (id == R.id.colorpicker) {
            openColorPicker();
            return true;

        } else if (id == R.id.add) {
            // There is no return here, so after showing the dialog the call falls through to
            // super.onOptionsItemSelected.
            presetDialog.show();

        } else if (id == android.R.id.home) {

            // In edit mode the up button puts the selected caption view back, just as Back does,
            // before finishing.
            if (SquareBlurActivity.textEditMode == 1) {

                SquareBlurActivity.textViewList.add(SquareBlurActivity.selectedTextView);
                SquareBlurActivity.textContainer.addView(SquareBlurActivity.selectedTextView);
                finish();

            } else
                finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
