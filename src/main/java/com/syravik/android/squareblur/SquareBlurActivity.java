package com.syravik.android.squareblur;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syravik.android.instantcollage.ImageUtility.NewShareActivity;
import com.syravik.android.instantcollage.R;
import com.syravik.android.photoeditor.widget.sticker.StickerView;
import com.syravik.android.picgrid.TextBlurActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The square-blur editor: a square the width of the screen shows a picked photo whole over a
 * blurred copy that fills the square, with text stickers from TextBlurActivity on top.
 */
public class SquareBlurActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared with TextBlurActivity. textEditMode is 0 for new text and 1 while selectedTextView,
     * taken out of textViewList and textContainer, is edited; Back there puts it back.
     */
    public static int textEditMode, textEntered;
    public static ArrayList<View> textViewList;
    public static StickerView selectedTextView;
    public static ViewGroup textContainer;
    public static Bitmap newTextBitmap, editedTextBitmap;

    private static final int PICK_PHOTO = 1, TEXT = 2, TEXT_EDIT = 3;
    private ImageView blurredView, photoView;
    private StickerView currentSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_blur);
        textContainer = (ViewGroup) findViewById(R.id.square_blur_square);
        textContainer.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        textViewList = new ArrayList<View>();
        blurredView = (ImageView) findViewById(R.id.square_blur_background);
        photoView = (ImageView) findViewById(R.id.square_blur_photo);
        findViewById(R.id.square_blur_photo_button).setOnClickListener(this);
        findViewById(R.id.square_blur_text_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.square_blur_photo_button) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_PHOTO);
        } else {
            textEditMode = 0;
            startActivityForResult(new Intent(this, TextBlurActivity.class), TEXT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == PICK_PHOTO) {
            try {
                showPhoto(BitmapFactory.decodeStream(getContentResolver().openInputStream(result.getData())));
            } catch (FileNotFoundException e) {
            }
        } else if (requestCode == TEXT) {
            addText(newTextBitmap);
        } else if (requestCode == TEXT_EDIT) {
            addText(editedTextBitmap);
        }
    }

    /**
     * The background is the photo's centred square, blurred by scaling it far down and back up to
     * the square's size with filtering.
     */
    private void showPhoto(Bitmap photo) {
        int side = Math.min(photo.getWidth(), photo.getHeight());
        Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
        Bitmap small = Bitmap.createScaledBitmap(square, 16, 16, true);
        int squareSide = textContainer.getLayoutParams().height;
        blurredView.setImageBitmap(Bitmap.createScaledBitmap(small, squareSide, squareSide, true));
        photoView.setImageBitmap(photo);
    }

    /**
     * Adds a text sticker with TextBlurActivity's last text, colour and font. Its edit handle takes
     * it out and reopens TextBlurActivity with them; the result comes back as a new sticker.
     */
    private void addText(Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setTextValue(TextBlurActivity.currentText);
        sticker.setTextColor(TextBlurActivity.previewColor);
        sticker.setFontIndex(TextBlurActivity.fontIndex);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {
                textViewList.remove(sticker);
                textContainer.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView s) {
                textViewList.remove(s);
                textContainer.removeView(s);
                selectedTextView = s;
                textEditMode = 1;
                textEntered = 1;
                Intent intent = new Intent(SquareBlurActivity.this, TextBlurActivity.class);
                intent.putExtra("text", s.getTextValue());
                intent.putExtra("color", s.getTextColor());
                intent.putExtra("font", s.getFontIndex());
                startActivityForResult(intent, TEXT_EDIT);
            }

            @Override
            public void onSelect(StickerView s) {
                select(s);
            }

            @Override
            public void onBringToFront(StickerView s) {
                // The sticker brings its own view to the front; the list keeps no order.
            }
        });
        textContainer.addView(sticker, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        textViewList.add(sticker);
        select(sticker);
    }

    /**
     * Keeps one sticker at a time in edit state.
     */
    private void select(StickerView sticker) {
        if (currentSticker != null)
            currentSticker.setInEdit(false);
        currentSticker = sticker;
        currentSticker.setInEdit(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.square_blur, menu);
        return true;
    }

    /**
     * Save draws the square without the edit frame into a JPEG in eninstacollage and opens
     * NewShareActivity with its path under "galaryImage".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            if (currentSticker != null)
                currentSticker.setInEdit(false);
            Bitmap square = Bitmap.createBitmap(textContainer.getWidth(), textContainer.getHeight(), Bitmap.Config.ARGB_8888);
            textContainer.draw(new Canvas(square));
            File outDir = new File(Environment.getExternalStorageDirectory(), "eninstacollage");
            outDir.mkdirs();
            File file = new File(outDir, "eninstacollage" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                startActivity(new Intent(this, NewShareActivity.class).putExtra("galaryImage", file.getAbsolutePath()));
            } catch (IOException e) {
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
