/*
 * Drives the square-blur screen end to end under Robolectric: each test reaches it from the main
 * screen's button, then picks a photo, adds or re-edits text stickers through the text screen, or
 * saves. Results are passed by hand: the Intent a screen asked to start is answered with
 * receiveResult, and the text screen's result code and data are copied back to the square-blur
 * screen the same way. Many assertions read static fields of SquareBlurActivity and
 * TextBlurActivity, so the order of clicks, dialog buttons and looper idling matters.
 */
package com.syravik.android.squareblur;

import static com.syravik.android.photoeditor.PhotoEditorTest.LEFT;
import static com.syravik.android.photoeditor.PhotoEditorTest.RIGHT;
import static com.syravik.android.photoeditor.PhotoEditorTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syravik.android.instantcollage.ImageUtility.NewShareActivity;
import com.syravik.android.instantcollage.MainActivity;
import com.syravik.android.instantcollage.R;
import com.syravik.android.photoeditor.widget.sticker.StickerView;
import com.syravik.android.picgrid.TextBlurActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SquareBlurActivityTest {

    /**
     * JUnit builds a fresh test instance per test method, so each test starts from its own
     * square-blur activity.
     */
    private final SquareBlurActivity blur = open();

    private static SquareBlurActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_square_blur).performClick();
        // The Intent that the main screen's click asked to start is replayed to build the
        // activity, so it receives whatever extras the app itself sends.
        return Robolectric.buildActivity(SquareBlurActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void settle() {
        // Runs main-looper tasks due within the next second, so work the screens post to the main
        // thread has run before the next step reads state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks a 320 x 160 photo, which fills the middle band of the 320-pixel square. */
    private void pickPhoto() throws Exception {
        blur.findViewById(R.id.square_blur_photo_button).performClick();
        // The button must start a content picker; that Intent is then answered with a result whose
        // data is the test picture's Uri, as a gallery would.
        Intent pick = shadowOf(blur).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(blur).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(320, 160)));
        settle();
    }

    private static void assertNear(int expected, int actual) {
        // Only red and blue are compared, each within 15, so the small colour shifts from scaling,
        // blurring and saving still pass; the failure message shows the actual pixel in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }

    private static TextBlurActivity start(Intent intent) {
        // The Intent must target the text screen before that screen is built from it.
        assertEquals(TextBlurActivity.class.getName(), intent.getComponent().getClassName());
        TextBlurActivity text = Robolectric.buildActivity(TextBlurActivity.class, intent).setup().get();
        settle();
        return text;
    }

    /** Taps the preview: returns the text dialog's field, as it opens. */
    private static EditText tapPreview(TextBlurActivity text) {
        text.findViewById(R.id.txtpreview).performClick();
        // The dialog's custom view is expected to be the EditText itself.
        return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private static void type(TextBlurActivity text, String words) {
        tapPreview(text).setText(words);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void done(TextBlurActivity text, Intent started) {
        // Done makes the text screen set its result; the result is then delivered against the
        // Intent that started it, as the system would.
        shadowOf(text).clickMenuItem(R.id.done);
        shadowOf(blur).receiveResult(started, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        settle();
    }

    /** Adds text through the Text button; returns its sticker. */
    private StickerView addText(String words) {
        blur.findViewById(R.id.square_blur_text_button).performClick();
        Intent started = shadowOf(blur).getNextStartedActivity();
        // textEditMode is 0 when the Text button starts the text screen, and 1 when a sticker's
        // edit handle does, as pressEdit checks.
        assertEquals(0, SquareBlurActivity.textEditMode);
        TextBlurActivity text = start(started);
        type(text, words);
        done(text, started);
        // The newest sticker is the last entry of textViewList.
        return (StickerView) SquareBlurActivity.textViewList.get(SquareBlurActivity.textViewList.size() - 1);
    }

    /** Presses the edit handle of the newest sticker: returns the TextBlurActivity Intent it sends. */
    private Intent pressEdit() {
        Bitmap bitmap = SquareBlurActivity.newTextBitmap;
        // The sticker bitmap is shrunk to fit the 320-pixel square but never enlarged: a 640 x 100
        // bitmap gives scale min(1, 0.5, 3.2) = 0.5, so it is drawn 320 x 50.
        float scale = Math.min(1f, Math.min(320f / bitmap.getWidth(), 320f / bitmap.getHeight()));
        // The touch lands on the top-right corner of a sticker centred at (160, 160), where the
        // edit handle is pressed; for the 320 x 50 example that is (320, 135).
        SquareBlurActivity.textContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                160 + bitmap.getWidth() * scale / 2, 160 - bitmap.getHeight() * scale / 2, 0));
        assertEquals(1, SquareBlurActivity.textEditMode);
        assertEquals(1, SquareBlurActivity.textEntered);
        return shadowOf(blur).getNextStartedActivity();
    }

    @Test
    public void aPickedPhotoShowsWholeOverItsBlurredSquare() throws Exception {
        pickPhoto();
        ViewGroup square = SquareBlurActivity.textContainer;
        assertEquals(square.getWidth(), square.getHeight());
        Bitmap shown = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        square.draw(new Canvas(shown));
        // The photo fills the middle band sharply: its halves meet at x = 160.
        assertNear(LEFT, shown.getPixel(158, 160));
        assertNear(RIGHT, shown.getPixel(162, 160));
        // Above it, the blurred square of its middle: the halves run into each other.
        assertNear(LEFT, shown.getPixel(5, 20));
        assertNear(RIGHT, shown.getPixel(315, 20));
        // Counts pixels on row 20 whose red lies strictly between 80 and 170; at least 8 of them
        // show a blended band where the blurred halves run together.
        int mixed = 0;
        for (int x = 0; x < 320; x++) {
            mixed += Color.red(shown.getPixel(x, 20)) > 80 && Color.red(shown.getPixel(x, 20)) < 170 ? 1 : 0;
        }
        assertTrue("" + mixed, mixed >= 8);
    }

    @Test
    public void textIsAddedWithPresetDateColourAndFontAndReEdited() {
        blur.findViewById(R.id.square_blur_text_button).performClick();
        Intent started = shadowOf(blur).getNextStartedActivity();
        TextBlurActivity text = start(started);
        TextView preview = (TextView) text.findViewById(R.id.txtpreview);
        ListView list = (ListView) text.findViewById(R.id.listView);
        // Each round opens Add, picks a category and taps the list's item at position 1; the
        // preview must then show "Greeting from" for the first category and the second generated
        // date text for the second.
        int[] categories = {R.id.frequently, R.id.date};
        String[] picked = {"Greeting from", new DateTextProvider().getDateTexts().get(1)};
        for (int i = 0; i < 2; i++) {
            shadowOf(text).clickMenuItem(R.id.add);
            ShadowDialog.getLatestDialog().findViewById(categories[i]).performClick();
            settle();
            shadowOf(list).performItemClick(1);
            assertEquals(picked[i], preview.getText().toString());
        }
        shadowOf(text).clickMenuItem(R.id.colorpicker);
        // The swatch is found by its tag, an ARGB int; the font row at index 3 is chosen next.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(0xFFF44336).performClick();
        ((ListView) text.findViewById(R.id.font_listview)).getChildAt(3).performClick();
        done(text, started);
        StickerView sticker = (StickerView) SquareBlurActivity.textViewList.get(0);
        assertSame(SquareBlurActivity.textContainer, sticker.getParent());
        assertEquals(picked[1], sticker.getTextValue());
        assertEquals(0xFFF44336, sticker.getTextColor());
        assertEquals(3, sticker.getFontIndex());

        Intent edit = pressEdit();
        // While a sticker is edited it is the selected one and is out of textViewList; Done puts
        // the edited sticker back with its font kept.
        assertSame(sticker, SquareBlurActivity.selectedTextView);
        assertEquals(0, SquareBlurActivity.textViewList.size());
        TextBlurActivity again = start(edit);
        TextView editing = (TextView) again.findViewById(R.id.txtpreview);
        assertEquals(picked[1], editing.getText().toString());
        assertEquals(0xFFF44336, editing.getCurrentTextColor());
        type(again, "Hi");
        done(again, edit);
        assertEquals(1, SquareBlurActivity.textViewList.size());
        StickerView edited = (StickerView) SquareBlurActivity.textViewList.get(0);
        assertEquals("Hi", edited.getTextValue());
        assertEquals(3, edited.getFontIndex());
        assertSame(SquareBlurActivity.textContainer, edited.getParent());
    }

    @Test
    public void emptyTextIsRefusedAndEditModePrefillsThenBackPutsTheStickerBack() {
        blur.findViewById(R.id.square_blur_text_button).performClick();
        TextBlurActivity text = start(shadowOf(blur).getNextStartedActivity());
        // Picking a font before any text exists is refused with a toast and leaves the static
        // fontIndex as it was.
        int font = TextBlurActivity.fontIndex;
        ((ListView) text.findViewById(R.id.font_listview)).getChildAt(2).performClick();
        assertEquals("\tEnter Text\t", ShadowToast.getTextOfLatestToast());
        assertEquals(font, TextBlurActivity.fontIndex);
        type(text, "");
        assertEquals("", ((TextView) text.findViewById(R.id.txtpreview)).getText().toString());
        // Finished without Done, so no result reaches the square-blur screen.
        text.finish();

        StickerView sticker = addText("A");
        TextBlurActivity edit = start(pressEdit());
        // The dialog starts from the Intent's text, then from the last text accepted there.
        assertEquals("A", tapPreview(edit).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        type(edit, "B");
        // textEntered drops from 1 to 0 once new text is accepted in edit mode.
        assertEquals(0, SquareBlurActivity.textEntered);
        assertEquals("B", tapPreview(edit).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Back in edit mode returns the very same sticker object to textViewList and to the
        // square.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertSame(sticker, SquareBlurActivity.textViewList.get(0));
        assertSame(SquareBlurActivity.textContainer, sticker.getParent());
    }

    @Test
    public void backInEditModeFirstClosesThePresetListThenPutsTheStickerBackOnce() {
        StickerView sticker = addText("Hello");
        TextBlurActivity edit = start(pressEdit());
        shadowOf(edit).clickMenuItem(R.id.add);
        ShadowDialog.getLatestDialog().findViewById(R.id.frequently).performClick();
        settle();
        // The first Back only hides the preset list and the sticker stays out of textViewList; the
        // second Back finishes and restores it, leaving exactly one sticker.
        edit.onBackPressed();
        assertEquals(View.GONE, edit.findViewById(R.id.textlist_rl).getVisibility());
        assertEquals(0, SquareBlurActivity.textViewList.size());
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertEquals(1, SquareBlurActivity.textViewList.size());
        assertSame(SquareBlurActivity.textContainer, sticker.getParent());
    }

    @Test
    public void saveWritesTheSquareAndOpensTheShareScreen() throws Exception {
        pickPhoto();
        shadowOf(blur).clickMenuItem(R.id.save);
        // Save must start the share screen, passing the written file's path under the galaryImage
        // extra; that file must sit in the eninstacollage folder of external storage.
        Intent share = shadowOf(blur).getNextStartedActivity();
        assertEquals(NewShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("galaryImage"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "eninstacollage"), saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The saved image is the 320-pixel square, with the photo's two halves on either side of x
        // = 160.
        assertEquals(320, jpeg.getWidth());
        assertEquals(320, jpeg.getHeight());
        assertNear(LEFT, jpeg.getPixel(140, 160));
        assertNear(RIGHT, jpeg.getPixel(180, 160));
    }
}
