/*
 * Exercises the ScrapBook screen end to end: aspect ratios, photos passed through the picker and
 * PhotoEditor, stickers, text through TextActivity, backgrounds, saving and the exit prompt. Each
 * test gets a fresh ScrapBook from the field initializer. Canvas touches are dispatched at
 * coordinates that assume a 320 pixel canvas centred at (160, 160). Screens that ScrapBook starts
 * are built from the intents it sent, driven to Done by runStarted, and their results fed back.
 * Items are read through the static ScrapBook.canvasItems list in drawing order, so the last item
 * is on top.
 */
package com.syravik.android.scrapbook;

import static com.syravik.android.photoeditor.PhotoEditorTest.openScrapBook;
import static com.syravik.android.photoeditor.PhotoEditorTest.pickPhoto;
import static com.syravik.android.photoeditor.PhotoEditorTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syravik.android.instantcollage.ImageUtility.NewShareActivity;
import com.syravik.android.instantcollage.R;
import com.syravik.android.photoeditor.PhotoEditor;
import com.syravik.android.picgrid.TextActivity;
import com.syravik.android.scrapbook.widget.CollageItem;
import com.syravik.android.stickers.StickerCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScrapBookTest {

    /**
     * JUnit makes a new test instance per test, so each test starts on its own ScrapBook.
     */
    private final ScrapBook book = openScrapBook();

    private static void settle() {
        // Idling for a second also runs work posted with a delay, not only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A touch at (x, y) on the canvas, which hands it to the topmost item that takes it. */
    private static void touch(int action, float x, float y) {
        // Down time and event time are both 0; the canvas decides which item receives the event.
        ScrapBook.canvasLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        settle();
    }

    /** A corner (-1 left or top, 1 right or bottom) of a new item's bitmap, centred and fitted to the canvas. */
    private static void touchCorner(int width, int height, int side, int end) {
        // Items wider or taller than 320 are shrunk to fit: a 640 by 160 bitmap gets scale 0.5, so
        // its top right corner is at (320, 120).
        float scale = Math.min(1f, Math.min(320f / width, 320f / height));
        touch(MotionEvent.ACTION_DOWN, 160 + side * width * scale / 2, 160 + end * height * scale / 2);
    }

    private static CollageItem item(int index) {
        return (CollageItem) ScrapBook.canvasItems.get(index);
    }

    /**
     * Runs the screen that book started (PhotoEditor: its first tool, CROP; TextActivity: types
     * text), presses Done and hands the result back to book.
     */
    private <T extends Activity> T runStarted(Class<T> type, Intent started, String text) {
        // Fails early when ScrapBook started a different screen than expected.
        assertEquals(type.getName(), started.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started).setup().get();
        settle();
        if (screen instanceof PhotoEditor) {
            ViewGroup tools = (ViewGroup) screen.findViewById(R.id.photo_editor_tools);
            // Clicking the first tool in the tool row applies it before Done.
            tools.getChildAt(0).performClick();
        } else {
            screen.findViewById(R.id.txtpreview).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(text);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
        shadowOf(screen).clickMenuItem(R.id.done);
        // Hands the result back as if the started screen had finished.
        shadowOf(book).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
        return screen;
    }

    @Test
    public void aspectRatiosFullAndSquareResizeTheCanvas() {
        // Opens the aspect panel that holds the ratio icons.
        book.findViewById(R.id.aspratio).performClick();
        assertEquals(View.VISIBLE, book.findViewById(R.id.aspect_layout).getVisibility());
        // Short side = (int) (320 * ratio cut to two decimals); the portrait icons swap the sides.
        int[][] sizes = {{R.id.aspratio_4_3, 320, 240}, {R.id.aspratio_7_5, 320, 227},
                {R.id.aspratio_3_2, 320, 211}, {R.id.aspratio_5_3, 320, 192}, {R.id.aspratio_16_9, 320, 179},
                {R.id.aspratio_3_4, 240, 320}, {R.id.aspratio_5_7, 227, 320}, {R.id.aspratio_2_3, 211, 320},
                {R.id.aspratio_3_5, 192, 320}, {R.id.aspratio_9_16, 179, 320}, {R.id.full, -1, -1},
                {R.id.square, 320, 320}};
        // For R.id.full, -1 is ViewGroup.LayoutParams.MATCH_PARENT in both directions.
        for (int[] size : sizes) {
            book.findViewById(size[0]).performClick();
            assertEquals(size[1], ScrapBook.canvasLayout.getLayoutParams().width);
            assertEquals(size[2], ScrapBook.canvasLayout.getLayoutParams().height);
        }
    }

    @Test
    public void photoGoesThroughPickerAndEditorAndItsEditHandleReopensTheEditor() throws Exception {
        android.net.Uri picked = picture(40, 20);
        Intent edit = pickPhoto(book, picked);
        // The editor is started on the very Uri the picker returned.
        assertEquals(picked, edit.getData());
        PhotoEditor editor = runStarted(PhotoEditor.class, edit, null);
        assertEquals(1, ScrapBook.canvasItems.size());
        CollageItem photo = item(0);
        assertEquals(CollageItem.ItemType.PHOTO, photo.getImageType());
        // The canvas item keeps the Uri of the editor's output, not that of the picked picture.
        assertEquals(shadowOf(editor).getResultIntent().getData(), photo.getUri());

        // The first tool (CROP) made it 20 x 20; its edit handle is the top right corner.
        touchCorner(20, 20, 1, -1);
        // The item leaves the canvas while it is being re-edited.
        assertEquals(0, ScrapBook.canvasItems.size());
        Intent reopen = shadowOf(book).getNextStartedActivity();
        assertEquals(photo.getUri(), reopen.getData());
        PhotoEditor again = runStarted(PhotoEditor.class, reopen, null);
        assertEquals(1, ScrapBook.canvasItems.size());
        assertEquals(shadowOf(again).getResultIntent().getData(), item(0).getUri());
        // Done in the reopened editor creates a new item instead of reusing the old one.
        assertNotSame(photo, item(0));
    }

    @Test
    public void backFromTheEditorOpenedByAPhotosEditHandlePutsThePhotoBack() throws Exception {
        runStarted(PhotoEditor.class, pickPhoto(book, picture(40, 20)), null);
        CollageItem photo = item(0);
        touchCorner(20, 20, 1, -1);
        // Back without Done must put the original item back.
        Robolectric.buildActivity(PhotoEditor.class, shadowOf(book).getNextStartedActivity()).setup().get().onBackPressed();
        assertEquals(1, ScrapBook.canvasItems.size());
        assertSame(photo, item(0));
        assertSame(ScrapBook.canvasLayout, photo.getParent());
        // Leaving the editor resets ScrapBook's photo edit mode to 0.
        assertEquals(0, ScrapBook.photoEditMode);
    }

    @Test
    public void stickersAreAddedBroughtToFrontAndDeletedAfterYes() {
        book.findViewById(R.id.addsticker).performClick();
        ViewGroup stickers = (ViewGroup) book.findViewById(R.id.sticker);
        // Both stickers are added at the centre, with the second one on top.
        stickers.getChildAt(0).performClick();
        stickers.getChildAt(1).performClick();
        settle();
        CollageItem first = item(0), second = item(1);
        assertEquals(CollageItem.ItemType.STICKER, first.getImageType());
        // Drag the second sticker off the first, then touch the first: it comes to the front.
        touch(MotionEvent.ACTION_DOWN, 160, 160);
        touch(MotionEvent.ACTION_MOVE, 260, 160);
        touch(MotionEvent.ACTION_DOWN, 160, 160);
        // Touching an item moves it to the end of canvasItems and of the canvas children, so it is
        // drawn last.
        assertSame(first, item(1));
        assertSame(first, ScrapBook.canvasLayout.getChildAt(ScrapBook.canvasLayout.getChildCount() - 1));

        Bitmap art = BitmapFactory.decodeResource(book.getResources(), StickerCatalog.stickerResources[0]);
        // The top left corner is the delete handle, which asks for confirmation before removing.
        touchCorner(art.getWidth(), art.getHeight(), -1, -1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, ScrapBook.canvasItems.size());
        assertSame(second, item(0));
        // An index of -1 shows the deleted sticker is no longer a child of the canvas.
        assertEquals(-1, ScrapBook.canvasLayout.indexOfChild(first));
    }

    @Test
    public void textIsAddedAndReEditedThroughTextActivity() {
        book.findViewById(R.id.addtext).performClick();
        runStarted(TextActivity.class, shadowOf(book).getNextStartedActivity(), "Hello");
        assertEquals(CollageItem.ItemType.TEXT, item(0).getImageType());
        assertEquals("Hello", item(0).getTextValue());

        // Edit, then Back: the same item returns.
        CollageItem hello = item(0);
        // pendingTextBitmap gives the text item's size; its top right corner is the edit handle.
        touchCorner(ScrapBook.pendingTextBitmap.getWidth(), ScrapBook.pendingTextBitmap.getHeight(), 1, -1);
        assertEquals(0, ScrapBook.canvasItems.size());
        Robolectric.buildActivity(TextActivity.class, shadowOf(book).getNextStartedActivity()).setup().get().onBackPressed();
        assertSame(hello, item(0));
        assertSame(ScrapBook.canvasLayout, hello.getParent());

        touchCorner(ScrapBook.pendingTextBitmap.getWidth(), ScrapBook.pendingTextBitmap.getHeight(), 1, -1);
        Intent reopen = shadowOf(book).getNextStartedActivity();
        // The edit intent carries the current text in the "text" extra, so TextActivity opens
        // prefilled.
        assertEquals("Hello", reopen.getStringExtra("text"));
        runStarted(TextActivity.class, reopen, "Bye");
        assertEquals(1, ScrapBook.canvasItems.size());
        assertEquals("Bye", item(0).getTextValue());
    }

    @Test
    public void backgroundComesFromTheColourPickerAPatternOrAPickedPicture() throws Exception {
        book.findViewById(R.id.changebg).performClick();
        ViewGroup tiles = (ViewGroup) book.findViewById(R.id.bgchanger);
        tiles.getChildAt(0).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The swatch is found by the colour int it is tagged with.
        picker.getWindow().getDecorView().findViewWithTag(0xFFF44336).performClick();
        assertEquals(0xFFF44336, ((ColorDrawable) ScrapBook.canvasLayout.getBackground()).getColor());

        tiles.getChildAt(2).performClick();
        BitmapDrawable pattern = (BitmapDrawable) ScrapBook.canvasLayout.getBackground();
        // A pattern tile sets a bitmap background that repeats across the canvas.
        assertEquals(Shader.TileMode.REPEAT, pattern.getTileModeX());
        Bitmap pat1 = BitmapFactory.decodeResource(book.getResources(), R.drawable.pat1);
        assertEquals(pat1.getPixel(0, 0), pattern.getBitmap().getPixel(0, 0));

        tiles.getChildAt(1).performClick();
        Intent chooser = shadowOf(book).getNextStartedActivity();
        // The picture tile starts a chooser whose wrapped intent asks for content.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(book).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture(40, 20)));
        assertNotSame(pattern, ScrapBook.canvasLayout.getBackground());
        // A picked picture is set without tiling, which leaves the tile mode null.
        assertEquals(null, ((BitmapDrawable) ScrapBook.canvasLayout.getBackground()).getTileModeX());
    }

    @Test
    public void saveWritesTheCanvasAsJpegAndOpensTheShareScreen() throws Exception {
        book.findViewById(R.id.addsticker).performClick();
        ((ViewGroup) book.findViewById(R.id.sticker)).getChildAt(0).performClick();
        settle();
        // Runs AsyncTask work on the calling thread, so the save finishes before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With a file where the folder goes, the write fails: an alert says so and nothing opens.
        File folder = new File(Environment.getExternalStorageDirectory(), "eninstacollage");
        // A plain file at the folder's path makes the save fail, which covers the error path.
        assertTrue(folder.createNewFile());
        shadowOf(book).clickMenuItem(R.id.save);
        settle();
        assertNull(shadowOf(book).getNextStartedActivity());
        assertEquals("Error in Image Save", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Removing the file lets the second save create the folder and succeed.
        folder.delete();
        shadowOf(book).clickMenuItem(R.id.save);
        settle();
        Intent share = shadowOf(book).getNextStartedActivity();
        assertEquals(NewShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the saved file's path in the "galaryImage" extra.
        File saved = new File(share.getStringExtra("galaryImage"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "eninstacollage"), saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG is as wide as the 320 pixel canvas.
        assertEquals(320, jpeg.getWidth());
        int art = BitmapFactory.decodeResource(book.getResources(), StickerCatalog.stickerResources[0]).getPixel(48, 48);
        // Red channels are compared with a tolerance of 12 because JPEG compression shifts
        // colours.
        assertTrue(Math.abs(Color.red(art) - Color.red(jpeg.getPixel(160, 160))) < 12);
        // White canvas round it, and no delete handle left at the sticker's corner.
        assertTrue(Color.green(jpeg.getPixel(5, 5)) > 240 && Color.green(jpeg.getPixel(108, 108)) > 240);
    }

    @Test
    public void backClosesAnOpenPanelThenAsksBeforeLeaving() {
        book.findViewById(R.id.addsticker).performClick();
        // The first Back only closes the open sticker panel and brings back the main controls.
        book.onBackPressed();
        assertEquals(View.GONE, book.findViewById(R.id.sticker_layout).getVisibility());
        assertEquals(View.VISIBLE, book.findViewById(R.id.mainctlr).getVisibility());
        assertFalse(book.isFinishing());
        // With no panel open, Back asks for confirmation instead of finishing right away.
        book.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm Exit?", shadowOf(confirm).getTitle());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(book.isFinishing());
    }
}
