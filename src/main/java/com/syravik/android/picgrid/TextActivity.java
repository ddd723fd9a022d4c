/*
 * Builds one text sticker through the static fields shared with CollageActivity and ScrapBook.
 * onCreate resets fontIndex and textColor, then takes the extras in edit mode and loads the
 * typeface. The add menu opens a chooser dialog whose two buttons fill the preset list. Done reads
 * the preview's text and color into the statics and snapshots the preview. MainActivity.mode and
 * editMode() decide which of four caller fields gets the bitmap. Back and home put the removed
 * sticker back when editing.
 */
package com.syravik.android.picgrid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravik.android.colorpicker.ColorPickerDialog;
import com.syravik.android.instantcollage.MainActivity;
import com.syravik.android.instantcollage.R;
import com.syravik.android.scrapbook.ScrapBook;
import com.syravik.android.squareblur.DateTextProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.List;

/**
 * Screen for composing one text sticker for the grid collage (MainActivity.mode 1) or the
 * scrapbook (mode 2); TextBlurActivity is its counterpart for the square-blur editor. On Done the
 * preview is rendered into a bitmap for the caller's static fields, and the text, color and font
 * are left in the statics here. An edit (the caller's textEditMode 1) starts from the "text",
 * "color" and "font" extras, and leaving without Done puts the removed sticker back.
 */
public class TextActivity extends android.support.v7.app.AppCompatActivity implements OnClickListener {

    /**
     * The same array as TextBlurActivity.fontFiles, since BlurFontAdapter reads both by one index.
     */
    public static String fontFiles[] = TextBlurActivity.fontFiles;
    /**
     * Loaded in onCreate from fontFiles[fontIndex] and applied to the preview.
     */
    public static Typeface currentTypeface = null;
    public static int fontIndex = 0;
    /**
     * Written only by Done, so it stays null until this screen has been finished with Done once.
     */
    public static String textValue = null;
    public static int textColor = Color.WHITE;

    private TextView previewText;
    private RelativeLayout presetPanel;
    private ListView presetListView;
    private android.support.v7.app.AlertDialog presetDialog;
    /**
     * Listed in the preset panel when the chooser's "frequently" button is tapped.
     */
    private final String presetTexts[] = {"Get Well Soon", "Greeting from", "Happy Birthday",
            "Happy New Year", "I Love You", "Merry Christmas", "Miss You", "Thank You",
            "Thank You Very Much", "You Are Invited", "Oh my God", "See you", "Oh, I See"};

    /**
     * Any mode other than 2 reads CollageActivity's flag, so mode 1 uses
     * CollageActivity.textEditMode.
     */
    private boolean editMode() {
        return MainActivity.mode == 2 ? ScrapBook.textEditMode == 1 : CollageActivity.textEditMode == 1;
    }

    /**
     * Puts the sticker that the edit removed back into the caller's list and canvas.
     */
    private void restoreEditedText() {
        // Same mode test as editMode(), so the sticker goes back to the caller that removed it.
        if (MainActivity.mode == 2) {
            ScrapBook.canvasItems.add(ScrapBook.editingText);
            ScrapBook.canvasLayout.addView(ScrapBook.editingText);
        } else {
            CollageActivity.stickerViews.add(CollageActivity.editingSticker);
            CollageActivity.canvasLayout.addView(CollageActivity.editingSticker);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_blur);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        previewText = (TextView) findViewById(R.id.txtpreview);
        previewText.setOnClickListener(this);
        presetPanel = (RelativeLayout) findViewById(R.id.textlist_rl);
        // Stays hidden until a preset category is chosen.
        presetPanel.setVisibility(View.GONE);
        presetListView = (ListView) findViewById(R.id.listView);
        presetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presetPanel.setVisibility(View.GONE);
                // The row's own text replaces the preview, and the panel closes first.
                previewText.setText(((TextView) view).getText());
            }
        });
        // The chooser's two buttons share this activity's onClick with the preview.
        View alertView = getLayoutInflater().inflate(R.layout.alert_content, null);
        alertView.findViewById(R.id.frequently).setOnClickListener(this);
        alertView.findViewById(R.id.date).setOnClickListener(this);
        presetDialog = new android.support.v7.app.AlertDialog.Builder(this).setView(alertView).create();
        ((ListView) findViewById(R.id.font_listview)).setAdapter(
                new TextFontAdapter(getApplicationContext(), previewText));
        ((AdView) findViewById(R.id.adview)).loadAd(new AdRequest.Builder().build());

        // New text starts white in font 0.
        fontIndex = 0;
        textColor = Color.WHITE;
        // Extras override the defaults only when editing. A missing "color" or "font" extra falls
        // back to white and font 0.
        if (editMode()) {
            Intent intent = getIntent();
            previewText.setText(intent.getStringExtra("text"));
            textColor = intent.getIntExtra("color", Color.WHITE);
            fontIndex = intent.getIntExtra("font", 0);
        }
        // fontIndex must be a valid index into fontFiles. For example, a "font" extra equal to
        // fontFiles.length throws here.
        currentTypeface = Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]);
        previewText.setTypeface(currentTypeface);
        previewText.setTextColor(textColor);
    }

    /**
     * Asks for the text, starting from the current one. Empty input leaves the preview as it was.
     */
    private void showTextDialog() {
        final EditText editText = new EditText(this);
        editText.setText(previewText.getText());
        new AlertDialog.Builder(this)
                .setTitle("ADD TEXT")
                .setView(editText)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only zero-length input is ignored, so a single space still replaces the
                        // preview.
                        if (editText.length() > 0) {
                            previewText.setText(editText.getText().toString());
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * A tap on the preview asks for text; the two preset categories fill the preset list.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtpreview) {
            showTextDialog();
            return;
        }
        // Every view other than the preview and the date button, here only "frequently", gets the
        // fixed presetTexts.
        List<String> texts = v.getId() == R.id.date ? new DateTextProvider().getDateTexts() : Arrays.asList(presetTexts);
        presetListView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_content, texts));
        presetPanel.setVisibility(View.VISIBLE);
        // The chooser closes once its list is shown, so the panel is the only thing left on
        // screen.
        presetDialog.dismiss();
    }

    public void onBack(View view) {
        presetPanel.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open preset panel first, so leaving the screen takes a second press.
        if (presetPanel.getVisibility() == View.VISIBLE) {
            presetPanel.setVisibility(View.GONE);
            return;
        }
        if (editMode()) {
            restoreEditedText();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.text_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.done) {
            // The drawing cache is copied before it is turned off, which discards it.
            previewText.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(previewText.getDrawingCache());
            previewText.setDrawingCacheEnabled(false);
            textValue = previewText.getText().toString();
            // Read back from the preview, so a color picked in the picker is kept. fontIndex keeps
            // the value set in onCreate.
            textColor = previewText.getCurrentTextColor();
            // Scrapbook edit goes to editingTextBitmap and scrapbook new to pendingTextBitmap.
            // Grid edit goes to editTextBitmap and grid new to gridTextBitmap.
            if (MainActivity.mode == 2) {
                if (editMode()) {
                    ScrapBook.editingTextBitmap = bitmap;
                } else {
                    ScrapBook.pendingTextBitmap = bitmap;
                }
            } else if (editMode()) {
                CollageActivity.editTextBitmap = bitmap;
            } else {
                CollageActivity.gridTextBitmap = bitmap;
            }
            // The intent carries no data; the caller reads the bitmap and text from the static
            // fields.
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        } else if (id == R.id.colorpicker) {
            // The picker always opens at white. Each chosen color is applied to the preview right
            // away.
            new ColorPickerDialog(this, Color.WHITE, new ColorPickerDialog.OnColorChangedListener() {
                @Override
                public void colorChanged(int color) {
                    previewText.setTextColor(color);
                }
            }).show();
            return true;
        } else if (id == R.id.add) {
            presetDialog.show();
            return true;
        } else if (id == android.R.id.home) {
            // Home restores and leaves at once, even while the preset panel is open, unlike
            // onBackPressed.
            if (editMode()) {
                restoreEditedText();
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
