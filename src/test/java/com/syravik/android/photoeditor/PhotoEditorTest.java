/*
 * Robolectric tests for PhotoEditor, fed the way the app feeds it. picture writes a PNG that is
 * LEFT on its left half and RIGHT on its right, pickPhoto runs it through ScrapBook's pick flow,
 * and the Intent that ScrapBook then starts builds the editor. press finds a tool button by its
 * label and returns the bitmap the editor now shows. RESET is pressed between tools so each check
 * starts from the original picture.
 */
package com.syravik.android.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.syravik.android.instantcollage.MainActivity;
import com.syravik.android.instantcollage.R;
import com.syravik.android.scrapbook.ScrapBook;
import com.syravik.android.stickers.StickerCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {

    /**
     * The two colours differ in red and blue, so a single pixel tells which half of the original
     * it came from.
     */
    public static final int LEFT = Color.rgb(200, 100, 50), RIGHT = Color.rgb(50, 100, 200);

    /** A PNG file in the picker's place: left half LEFT, right half RIGHT. */
    public static Uri picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(LEFT);
        // Writes RIGHT starting at column width / 2, covering width - width / 2 columns with a row
        // stride of width. For width 5 the left half keeps 2 columns and the right gets 3.
        bitmap.setPixels(fill(width, height, RIGHT), 0, width, width / 2, 0, width - width / 2, height);
        // The PNG goes in the app's cache directory and is returned as a file Uri, as a picker
        // result would carry it.
        File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static int[] fill(int width, int height, int color) {
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, color);
        return pixels;
    }

    /** The scrapbook as MainActivity opens it. */
    public static ScrapBook openScrapBook() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_scrapbook).performClick();
        // ScrapBook is built from the Intent MainActivity actually started, so it gets that
        // button's extras and the mode the click set.
        return Robolectric.buildActivity(ScrapBook.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Photo, then the picked picture: returns the editor Intent that ScrapBook sends. */
    public static Intent pickPhoto(ScrapBook book, Uri picked) {
        book.findViewById(R.id.addpic).performClick();
        Intent pick = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the picked Uri as a RESULT_OK answer to the ACTION_PICK. ScrapBook reacts by
        // starting the editor, whose Intent is read next.
        shadowOf(book).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        return shadowOf(book).getNextStartedActivity();
    }

    private static Bitmap shown(PhotoEditor editor) {
        ImageView view = (ImageView) editor.findViewById(R.id.photo_editor_picture);
        // Assumes the editor shows its picture as a BitmapDrawable; any other drawable throws
        // ClassCastException here.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap press(PhotoEditor editor, String tool) {
        ViewGroup tools = (ViewGroup) editor.findViewById(R.id.photo_editor_tools);
        // Buttons are matched by their label text. A label that matches none clicks nothing, and
        // the current picture is still returned.
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (((Button) tools.getChildAt(i)).getText().equals(tool))
                tools.getChildAt(i).performClick();
        }
        return shown(editor);
    }

    private static void assertColor(int expected, int actual) {
        // Compares all four bytes (alpha, red, green and blue) with a tolerance of 3 each, which
        // absorbs rounding from filters and compression. Expected 0xFFC86432 passes against
        // 0xFFC96431.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) <= 3);
        }
    }

    @Test
    public void eachToolChangesThePictureAsNamedAndDoneReturnsTheFile() throws Exception {
        ScrapBook book = openScrapBook();
        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class, pickPhoto(book, picture(40, 20))).setup().get();
        assertEquals(9, ((ViewGroup) editor.findViewById(R.id.photo_editor_tools)).getChildCount());
        // On a 40x20 picture CROP gives a 20x20 square made of columns 10 to 29. Its column 5 is
        // original column 15 (left half) and its column 15 is original column 25 (right half).
        Bitmap crop = press(editor, "CROP");
        assertEquals(20, crop.getWidth());
        assertEquals(20, crop.getHeight());
        assertColor(LEFT, crop.getPixel(5, 10));
        assertColor(RIGHT, crop.getPixel(15, 10));
        Bitmap reset = press(editor, "RESET");
        assertEquals(40, reset.getWidth());
        assertColor(LEFT, reset.getPixel(0, 0));
        // The turn makes the picture 20x40, and the original left half ends up in the top half (y
        // 5) with the right half below (y 35).
        Bitmap turned = press(editor, "ORIENTATION");
        assertEquals(20, turned.getWidth());
        assertColor(LEFT, turned.getPixel(10, 5));
        assertColor(RIGHT, turned.getPixel(10, 35));
        press(editor, "RESET");
        int grey = press(editor, "EFFECTS").getPixel(5, 10);
        // Equal red, green and blue means the effect turned LEFT into a grey.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        press(editor, "RESET");
        // LEFT (200, 100, 50) comes back near (236, 86, 11): red goes up while green and blue go
        // down.
        assertColor(Color.rgb(236, 86, 11), press(editor, "HDR").getPixel(5, 10));
        press(editor, "RESET");
        // ADJUST raises each channel of LEFT by 40: (200, 100, 50) becomes (240, 140, 90).
        assertColor(Color.rgb(240, 140, 90), press(editor, "ADJUST").getPixel(5, 10));
        press(editor, "RESET");
        Bitmap border = press(editor, "BORDER");
        // The corner turns white while (5, 10), inside the border, still shows the picture.
        assertColor(Color.WHITE, border.getPixel(0, 0));
        assertColor(LEFT, border.getPixel(5, 10));
        press(editor, "RESET");
        Bitmap vignette = press(editor, "VIGNETTE");
        // The corner's red drops from 200 to below 100, while the centre column, x = 19, keeps
        // above 180.
        assertTrue(Color.red(vignette.getPixel(0, 0)) < 100);
        assertTrue(Color.red(vignette.getPixel(19, 10)) > 180);
        press(editor, "RESET");
        Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), StickerCatalog.stickerResources[0]);
        // The first catalogue sticker's pixel (48, 48) lands on the picture's centre (20, 10).
        assertColor(sticker.getPixel(48, 48), press(editor, "Stickers").getPixel(20, 10));

        press(editor, "RESET");
        press(editor, "CROP");
        // Done saves the cropped picture and returns its file Uri with RESULT_OK. The
        // parent-directory check places the file in the app's files directory.
        shadowOf(editor).clickMenuItem(R.id.done);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File saved = new File(shadowOf(editor).getResultIntent().getData().getPath());
        assertEquals(editor.getFilesDir(), saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(20, jpeg.getWidth());
        // JPEG is lossy, so only loose thresholds are used: red above 170 on the left (x = 3) and
        // blue above 170 on the right (x = 17).
        assertTrue(Color.red(jpeg.getPixel(3, 10)) > 170 && Color.blue(jpeg.getPixel(17, 10)) > 170);
    }

    @Test
    public void theLongerSideIsScaledToTheScreenWidthAndBackCancels() throws Exception {
        ScrapBook book = openScrapBook();
        int width = book.getResources().getDisplayMetrics().widthPixels;
        // With screen width w: 2w x 40 halves to w x 20, 40 x 2w halves to 20 x w, and 50 x 30
        // already fits, so it keeps its size.
        int[][] sizes = {{width * 2, 40}, {40, width * 2}, {50, 30}};
        int[][] expected = {{width, 20}, {20, width}, {50, 30}};
        for (int i = 0; i < sizes.length; i++) {
            Intent intent = pickPhoto(book, picture(sizes[i][0], sizes[i][1]));
            // ScrapBook passes the screen width to the editor in "picresolution", the limit for
            // the longer side.
            assertEquals(width, intent.getIntExtra("picresolution", 0));
            PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class, intent).setup().get();
            assertEquals(expected[i][0], shown(editor).getWidth());
            assertEquals(expected[i][1], shown(editor).getHeight());
            // Leaving with back gives RESULT_CANCELED, so the scrapbook receives no picture.
            editor.onBackPressed();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        }
    }
}
