/*
 * Drives a text sticker through its whole life on the collage. Adding text starts TextActivity for
 * a result, and the test types text, picks a font and a colour, and presses Done. The result is
 * handed back to the collage, which then holds one sticker. Touching the sticker's edit handle
 * removes it and reopens TextActivity with request code 40. Back restores the same sticker object,
 * while Done replaces it with a new one. The helpers share the collage, screen and request fields,
 * so openText must run after each start and before type or done.
 */
package com.syravik.android.picgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syravik.android.instantcollage.R;
import com.syravik.android.photoeditor.widget.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /**
     * The collage under test; the helpers read its started activities and hand results back to it.
     */
    private CollageActivity collage;
    /**
     * The TextActivity built by the latest openText call.
     */
    private TextActivity screen;
    /**
     * The pending start made by the collage; done needs its intent to route the result back.
     */
    private ShadowActivity.IntentForResult request;

    /** Starts TextActivity from the Intent the collage just sent. */
    private void openText() {
        // Consumes the pending start, so each start is opened once.
        request = shadowOf(collage).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
    }

    private void type(String text) {
        // Tapping the preview opens an AlertDialog whose view is the EditText the text goes into.
        screen.findViewById(R.id.txtpreview).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // The positive button commits the typed text to the preview.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CollageActivityTest.idle();
    }

    /** Done in TextActivity, its result handed back to the collage. */
    private void done() {
        shadowOf(screen).clickMenuItem(R.id.done);
        // Delivers TextActivity's result code and data to the collage, as the system would when
        // the screen finishes.
        shadowOf(collage).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        CollageActivityTest.idle();
    }

    /** Touches the edit handle of the only text sticker, at its bitmap's top right corner. */
    private void touchEditHandle() {
        StickerView sticker = (StickerView) CollageActivity.stickerViews.get(0);
        // editTextBitmap is taken when set, otherwise gridTextBitmap, so the handle is found for
        // whichever bitmap the sticker was drawn from.
        Bitmap bitmap = CollageActivity.editTextBitmap != null ? CollageActivity.editTextBitmap : CollageActivity.gridTextBitmap;
        // Assumes the bitmap is centred in the sticker: for a 320 by 320 sticker and a 100 by 40
        // bitmap, x = (320 + 100) / 2 = 210 and y = (320 - 40) / 2 = 140.
        float x = (sticker.getWidth() + bitmap.getWidth()) / 2f, y = (sticker.getHeight() - bitmap.getHeight()) / 2f;
        CollageActivityTest.touch(CollageActivity.canvasLayout, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void textStickerIsAddedThenEditedThroughTextActivity() {
        collage = CollageActivityTest.openCollage();
        // These bitmaps are static and outlive other tests, so both are cleared to show which one
        // this flow sets.
        CollageActivity.gridTextBitmap = CollageActivity.editTextBitmap = null;
        collage.findViewById(R.id.styleshare).performClick();
        openText();
        type("Hello");
        ListView fonts = (ListView) screen.findViewById(R.id.font_listview);
        // The row for font index 2 is built from the adapter and clicked, which the sticker's font
        // index later confirms.
        fonts.getAdapter().getView(2, null, fonts).performClick();
        shadowOf(screen).clickMenuItem(R.id.colorpicker);
        // Colour swatches in the picker dialog are found by the colour int they are tagged with.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(0xFF2196F3).performClick();
        done();

        // New text: the bitmap comes through gridTextBitmap and a sticker carries text, color, font.
        assertEquals(1, CollageActivity.stickerViews.size());
        StickerView sticker = (StickerView) CollageActivity.stickerViews.get(0);
        assertEquals("Hello", sticker.getTextValue());
        assertEquals(0xFF2196F3, sticker.getTextColor());
        assertEquals(2, sticker.getFontIndex());
        assertNull(CollageActivity.editTextBitmap);
        boolean drawnInColor = false;
        Bitmap drawn = CollageActivity.gridTextBitmap;
        // A flat index walks every pixel: with width 100, index 250 reads column 50, row 2.
        for (int x = 0; x < drawn.getWidth() * drawn.getHeight(); x++) {
            drawnInColor |= drawn.getPixel(x % drawn.getWidth(), x / drawn.getWidth()) == 0xFF2196F3;
        }
        assertTrue(drawnInColor);

        // Edit, then Back: the same sticker returns unchanged.
        touchEditHandle();
        // While the text is being edited, the sticker is out of the list.
        assertTrue(CollageActivity.stickerViews.isEmpty());
        openText();
        // Request code 40 is the one the collage uses when it starts TextActivity to edit an
        // existing text.
        assertEquals(40, request.requestCode);
        assertEquals("Hello", ((TextView) screen.findViewById(R.id.txtpreview)).getText().toString());
        assertEquals(2, TextActivity.fontIndex);
        screen.onBackPressed();
        // The very same object is put back and reattached to the canvas, not a copy.
        assertSame(sticker, CollageActivity.stickerViews.get(0));
        assertSame(CollageActivity.canvasLayout, sticker.getParent());

        // Edit, then Done: the bitmap comes through editTextBitmap and a new sticker replaces it.
        Bitmap newTextBitmap = CollageActivity.gridTextBitmap;
        touchEditHandle();
        openText();
        type("Bye");
        done();
        assertSame(newTextBitmap, CollageActivity.gridTextBitmap);
        assertEquals(1, CollageActivity.stickerViews.size());
        // Done after an edit builds a fresh sticker rather than updating the old one; the colour
        // carries over from the first edit.
        assertNotSame(sticker, CollageActivity.stickerViews.get(0));
        assertEquals("Bye", ((StickerView) CollageActivity.stickerViews.get(0)).getTextValue());
        assertEquals(0xFF2196F3, ((StickerView) CollageActivity.stickerViews.get(0)).getTextColor());
    }
}
