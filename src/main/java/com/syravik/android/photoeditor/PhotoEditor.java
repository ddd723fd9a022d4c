package com.syravik.android.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syravik.android.instantcollage.R;
import com.syravik.android.scrapbook.ScrapBook;
import com.syravik.android.stickers.StickerCatalog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Edits the picture given as the Intent's data with one button per "tool_title" entry. Done writes
 * it as a JPEG into the app's own files and returns RESULT_OK with that file's Uri; Back returns
 * RESULT_CANCELED and puts a scrapbook photo opened from its edit handle back on the canvas.
 */
public class PhotoEditor extends AppCompatActivity {

    private Bitmap originalPicture, picture;
    private ImageView pictureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        pictureView = (ImageView) findViewById(R.id.photo_editor_picture);
        try {
            originalPicture = loadPicture(getIntent().getData(), getIntent().getIntExtra("picresolution", 0));
        } catch (FileNotFoundException e) {
            finish();
            return;
        }
        showPicture(originalPicture);

        LinearLayout tools = (LinearLayout) findViewById(R.id.photo_editor_tools);
        for (final String tool : getIntent().getStringArrayExtra("tool_title")) {
            Button button = new Button(this);
            button.setText(tool);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPicture(applyTool(tool));
                }
            });
            tools.addView(button);
        }
    }

    /**
     * Decodes the picture and scales it down so that its longer side is at most maxSide pixels.
     */
    private Bitmap loadPicture(Uri uri, int maxSide) throws FileNotFoundException {
        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longerSide <= maxSide)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / longerSide,
                bitmap.getHeight() * maxSide / longerSide, true);
    }

    private void showPicture(Bitmap bitmap) {
        picture = bitmap;
        pictureView.setImageBitmap(picture);
    }

    /**
     * Returns the picture as the named tool changes it: CROP the centred square, ORIENTATION a
     * quarter turn, EFFECTS grey, BORDER a white frame, VIGNETTE darker edges, HDR more contrast,
     * ADJUST brighter, Stickers the first sticker in the middle, RESET the picture as it came.
     */
    private Bitmap applyTool(String tool) {
        int width = picture.getWidth(), height = picture.getHeight();
        switch (tool) {
            case "CROP":
                int side = Math.min(width, height);
                return Bitmap.createBitmap(picture, (width - side) / 2, (height - side) / 2, side, side);
            case "ORIENTATION":
                Matrix quarterTurn = new Matrix();
                quarterTurn.postRotate(90);
                return Bitmap.createBitmap(picture, 0, 0, width, height, quarterTurn, true);
            case "EFFECTS":
                ColorMatrix grey = new ColorMatrix();
                grey.setSaturation(0);
                return filtered(grey);
            case "HDR":
                return filtered(new ColorMatrix(new float[]{
                        1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0}));
            case "ADJUST":
                return filtered(new ColorMatrix(new float[]{
                        1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0}));
            case "RESET":
                return originalPicture;
        }
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        if (tool.equals("BORDER")) {
            // The stroke is centred on the edge, so the frame inside is min(width, height) / 20.
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.min(width, height) / 10f);
            canvas.drawRect(0, 0, width, height, paint);
        } else if (tool.equals("VIGNETTE")) {
            paint.setShader(new RadialGradient(width / 2f, height / 2f, Math.max(width, height) * 0.75f,
                    Color.TRANSPARENT, 0xCC000000, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, paint);
        } else if (tool.equals("Stickers")) {
            Bitmap sticker = BitmapFactory.decodeResource(getResources(), StickerCatalog.stickerResources[0]);
            canvas.drawBitmap(sticker, (width - sticker.getWidth()) / 2f, (height - sticker.getHeight()) / 2f, null);
        }
        return result;
    }

    private Bitmap filtered(ColorMatrix colorMatrix) {
        Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(picture, 0, 0, paint);
        return result;
    }

    @Override
    public void onBackPressed() {
        if (ScrapBook.photoEditMode == 1) {
            ScrapBook.canvasItems.add(ScrapBook.editingPhoto);
            ScrapBook.canvasLayout.addView(ScrapBook.editingPhoto);
            ScrapBook.photoEditMode = 0;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            try {
                File file = File.createTempFile("edited", ".jpg", getFilesDir());
                FileOutputStream out = new FileOutputStream(file);
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                ScrapBook.photoEditMode = 0;
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                finish();
            } catch (IOException e) {
                // The editor stays open, so the user can try Done again or go back.
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
