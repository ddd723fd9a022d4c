/*
 * Robolectric tests for CollageActivity, run with ShadowMediaDecode, each on a fresh collage
 * opened from the first template the tabs screen offers. photo writes a PNG from given pixels,
 * pick answers the chooser that a cell tap starts, and place also answers the editor step with the
 * same file. Work the activity posts runs only when a test idles the main looper, so most actions
 * are followed by idle, and waitFor polls for views that background tasks add. canvasLayout,
 * stickerViews and saveCount are static fields of CollageActivity, which the tests read and, in
 * saveCount's case, set.
 */
package com.syravik.android.picgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syravik.android.cellview.CellView;
import com.syravik.android.instantcollage.ImageUtility.NewShareActivity;
import com.syravik.android.instantcollage.R;
import com.syravik.android.photoeditor.PhotoEditor;
import com.syravik.android.rating.RateDialog;
import com.syravik.android.stickers.StickerCatalog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaDecode.class)
public class CollageActivityTest {

    private CollageActivity collage;
    /**
     * Counts files within one test so each photo gets its own name: picked0.png, picked1.png, and
     * so on.
     */
    private int photoCount;

    /** Opens the first template of the first page from the start screen, as a user does. */
    static CollageActivity openCollage() {
        TextTabActivity tabs = TextTabActivityTest.openTabs();
        ((GridView) ((ViewPager) tabs.findViewById(R.id.pager)).getChildAt(0)).performItemClick(null, 0, 0);
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        idle();
        return collage;
    }

    @Before
    public void open() {
        collage = openCollage();
    }

    static void idle() {
        // Runs only the tasks due now; tasks posted with a delay also need the clock advanced, as
        // idleFor does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the group holds the views an AsyncTask adds. */
    static void waitFor(ViewGroup group, int count) throws InterruptedException {
        // Background work needs real time, so this sleeps 10 ms and idles, up to 500 times (about
        // 5 seconds). The final assertion fails showing the count actually reached.
        for (int i = 0; i < 500 && group.getChildCount() < count; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(count, group.getChildCount());
    }

    static void touch(View view, int action, float x, float y, long time) {
        // Down time and event time are both set to time, and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, time);
        // The release comes 10 ms after the press, so the pair counts as a tap, not a long press.
        touch(view, MotionEvent.ACTION_UP, x, y, time + 10);
        idle();
    }

    static void assertNear(int expected, int actual) {
        // Compares only the low 24 bits (blue, green, red), allowing a difference under 24 each
        // and ignoring alpha. 0xFF0000FF passes against 0xFF0510F0.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 24);
        }
    }

    private void click(int id) {
        collage.findViewById(id).performClick();
    }

    /** A PNG of the given pixels, row by row, as the picker hands it over. */
    private Uri photo(int width, int... colors) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "picked" + photoCount++ + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The height is colors.length / width, so photo(4, ...) with eight colours gives a 4x2
            // bitmap filled row by row.
            Bitmap.createBitmap(colors, width, colors.length / width, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the cell, picks the photo, and returns the Intent that CollageActivity sends on. */
    private Intent pick(View cell, Uri photo) {
        cell.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(collage).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // Answering the chooser with the picked Uri makes the collage start the next activity for
        // a result, normally PhotoEditor.
        return shadowOf(collage).getNextStartedActivityForResult().intent;
    }

    /** Places a photo in the cell, handing the picked file back as the editor's result. */
    private void place(View cell, Uri photo) {
        // Skips the real editor by handing back the picked Uri as its result.
        shadowOf(collage).receiveResult(pick(cell, photo), Activity.RESULT_OK, new Intent().setData(photo));
        idle();
    }

    @Test
    public void cellTapPhotoGoesThroughPhotoEditorIntoTheCell() throws Exception {
        Uri picked = photo(1, Color.BLUE);
        Intent toEditor = pick(collage.gridLayout1, picked);
        assertEquals(PhotoEditor.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(picked, toEditor.getData());

        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class, toEditor).setup().get();
        shadowOf(editor).clickMenuItem(R.id.done);
        Intent edited = shadowOf(editor).getResultIntent();
        // The editor's real result code and Intent go back under the request the collage used to
        // start it.
        shadowOf(collage).receiveResult(toEditor, shadowOf(editor).getResultCode(), edited);
        idle();

        CellView cell = collage.photoCell1;
        // The cell view sits two levels below gridLayout1.
        assertSame(collage.gridLayout1, cell.getParent().getParent());
        assertEquals(edited.getData(), cell.getUri());
        Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(shown));
        // The one-pixel photo is fitted to the cell, so it covers its middle row end to end.
        assertNear(Color.BLUE, shown.getPixel(1, cell.getHeight() / 2));
        assertNear(Color.BLUE, shown.getPixel(cell.getWidth() - 2, cell.getHeight() / 2));
    }

    @Test
    public void doubleTapOpensTheCellMenuOfDeleteReplaceAndEdit() throws Exception {
        Uri picked = photo(1, Color.RED);
        place(collage.gridLayout1, picked);
        ViewGroup items = (ViewGroup) collage.cellPopupMenu.getContentView();
        String[] titles = {"Delete", "Replace", "Edit"};
        // Goes from Edit down to Delete so Delete runs last, because it empties the cell the other
        // items need.
        for (int item = 2; item >= 0; item--) {
            long time = SystemClock.uptimeMillis();
            // Two taps 100 ms apart on the same spot make the double tap that opens the menu.
            for (long at : new long[]{time, time + 100}) {
                touch(collage.photoCell1, MotionEvent.ACTION_DOWN, 5, 5, at);
                touch(collage.photoCell1, MotionEvent.ACTION_UP, 5, 5, at + 10);
            }
            assertTrue(collage.cellPopupMenu.isShowing());
            assertEquals(titles[item], ((TextView) items.getChildAt(item)).getText().toString());
            items.getChildAt(item).performClick();
            assertFalse(collage.cellPopupMenu.isShowing());
            if (item == 2) {
                Intent edit = shadowOf(collage).getNextStartedActivityForResult().intent;
                assertEquals(PhotoEditor.class.getName(), edit.getComponent().getClassName());
                assertEquals(picked, edit.getData());
            } else if (item == 1) {
                // Replace restarts the picker under request code 1.
                assertEquals(1, shadowOf(collage).getNextStartedActivityForResult().requestCode);
            }
        }
        assertEquals(0, collage.gridLayout1.getChildCount());
        click(R.id.edit_btn);
        // Once the cell is empty, the edit tool refuses with a toast.
        assertEquals("Please add the photo and try", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotateAndFlipTurnTheSelectedPhoto() throws Exception {
        int r = Color.RED, b = Color.BLUE, g = Color.GREEN, y = Color.YELLOW;
        // The 4x2 photo has top row r r b b and bottom row g g y y. The 1x1 red photo fills the
        // other cell, so the selection has a choice between two.
        place(collage.gridLayout2, photo(4, r, r, b, b, g, g, y, y));
        place(collage.gridLayout1, photo(1, r));
        // A single tap selects the cell: its frame shows and the tools work on its photo.
        tap(collage.photoCell2, 5, 5);
        // Advances the main looper clock 400 ms, so tasks the tap delayed also run before the
        // overlays are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, collage.cellOverlay2.getVisibility());
        assertEquals(View.GONE, collage.cellOverlay1.getVisibility());
        click(R.id.edit_btn);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.edit_image_rl).getVisibility());
        int[] buttons = {R.id.rotate_right_btn, R.id.rotate_left_btn, R.id.flip_horizontal_btn, R.id.flip_vertical_btns};
        // Traced in order: rotating right gives a 2x4 photo with g at top left, rotating left
        // restores r, the horizontal flip gives b (row b b r r), and the vertical flip brings the
        // mirrored bottom row y y g g on top.
        int[] topLeft = {g, r, b, y};
        int[] widths = {2, 4, 4, 4};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            Bitmap turned = collage.photoCell2.getUserBitmap();
            assertEquals(widths[i], turned.getWidth());
            assertEquals(topLeft[i], turned.getPixel(0, 0));
            // The cell must draw the very bitmap it holds as the user's bitmap, not a separate
            // copy.
            assertSame(turned, ((BitmapDrawable) collage.photoCell2.getDrawable()).getBitmap());
        }
    }

    @Test
    public void backgroundComesFromAPatternTheColorPickerOrAPickedPicture() throws Exception {
        click(R.id.pattern_btn);
        LinearLayout tiles = (LinearLayout) collage.findViewById(R.id.pattern_ll);
        // Background work adds the 50 pattern tiles.
        waitFor(tiles, 50);
        FrameLayout canvas = CollageActivity.canvasLayout;
        tiles.getChildAt(2).performClick();
        // Tile 2 is a pattern, applied as a bitmap that repeats across the canvas.
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) canvas.getBackground()).getTileModeX());

        tiles.getChildAt(0).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Tile 0 opens a colour picker whose swatches are tagged with their colour value. Clicking
        // one sets a ColorDrawable and closes the dialog.
        picker.getWindow().getDecorView().findViewWithTag(0xFF2196F3).performClick();
        assertEquals(0xFF2196F3, ((ColorDrawable) canvas.getBackground()).getColor());
        assertFalse(picker.isShowing());

        tiles.getChildAt(1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(collage).getNextStartedActivityForResult();
        // Tile 1 starts a picker, and the picked picture becomes the canvas background.
        shadowOf(collage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo(1, Color.GREEN)));
        assertEquals(Color.GREEN, ((BitmapDrawable) canvas.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void borderSeekBarWidensTheMarginsAndFallsBackToTheTemplate() {
        click(R.id.border_width_btn);
        assertEquals(View.GONE, collage.findViewById(R.id.menu_item).getVisibility());
        SeekBar bar = (SeekBar) collage.findViewById(R.id.seekbar_sb);
        LinearLayout.LayoutParams cell = (LinearLayout.LayoutParams) collage.gridLayout1.getLayoutParams();
        // The cell's left margin and left edge are recorded before any change, so the template's
        // values can be compared when they come back.
        int template = cell.leftMargin, templateLeft = collage.gridLayout1.getLeft();
        // Even margins: each side takes half the progress, and keeps doing so as it grows.
        bar.setProgress(20);
        assertEquals("10 10 10 10", margins(cell));
        bar.setProgress(30);
        assertEquals("15 15 15 15", margins(cell));
        idle();
        // At or below the template's margin the template's margins come back, and the cell is laid out there again.
        bar.setProgress(0);
        assertEquals(template + " " + template + " " + template + " " + template, margins(cell));
        idle();
        assertEquals(templateLeft, collage.gridLayout1.getLeft());
        // The wider side of an axis takes the full progress, its opposite half.
        cell.leftMargin = template + 6;
        bar.setProgress(40);
        // With the left margin raised to the template plus 6, progress 40 sets left to 40 and the
        // other three sides to 20.
        assertEquals("40 20 20 20", margins(cell));
    }

    private static String margins(LinearLayout.LayoutParams params) {
        return params.leftMargin + " " + params.topMargin + " " + params.rightMargin + " " + params.bottomMargin;
    }

    @Test
    public void stickersAreAddedBroughtToFrontAndRemoved() throws Exception {
        click(R.id.sticker_btns);
        // The strip is filled in the background with one view per catalogue id.
        waitFor((ViewGroup) collage.findViewById(R.id.sticker_ll), StickerCatalog.stickerIds.length);
        click(StickerCatalog.stickerIds[0]);
        click(StickerCatalog.stickerIds[1]);
        idle();
        FrameLayout canvas = CollageActivity.canvasLayout;
        View first = CollageActivity.stickerViews.get(0), second = CollageActivity.stickerViews.get(1);
        // The sticker added last is the canvas's last child, so it draws on top.
        assertSame(second, canvas.getChildAt(canvas.getChildCount() - 1));
        int size = BitmapFactory.decodeResource(collage.getResources(), StickerCatalog.stickerResources[0]).getWidth();
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        second.draw(new Canvas(drawn));
        Bitmap art = BitmapFactory.decodeResource(collage.getResources(), StickerCatalog.stickerResources[1]);
        // The second sticker's art centre appears at the canvas centre, so a new sticker is placed
        // centred.
        assertEquals(art.getPixel(size / 2, size / 2), drawn.getPixel((int) x, (int) y));
        // Drag the top sticker off the other, then touch the other: it comes to the front.
        long time = SystemClock.uptimeMillis();
        touch(canvas, MotionEvent.ACTION_DOWN, x, y, time);
        // Moving size + 10 pixels to the right carries the top sticker fully clear of the one
        // under it.
        touch(canvas, MotionEvent.ACTION_MOVE, x + size + 10, y, time + 10);
        touch(canvas, MotionEvent.ACTION_UP, x + size + 10, y, time + 20);
        tap(canvas, x, y);
        // Touching the uncovered sticker moves it to the end of stickerViews and of the canvas's
        // children, putting it in front.
        assertSame(first, CollageActivity.stickerViews.get(1));
        assertSame(first, canvas.getChildAt(canvas.getChildCount() - 1));
        // Its delete handle sits on the bitmap's top left corner.
        tap(canvas, x - size / 2f, y - size / 2f);
        assertFalse(CollageActivity.stickerViews.contains(first));
        assertEquals(-1, canvas.indexOfChild(first));
        // A touch beside the stickers reaches the cell under them.
        tap(canvas, 10, 10);
        // The touch reaches the cell under the stickers, which opens the picker under request code
        // 1.
        assertEquals(1, shadowOf(collage).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void saveWritesTheCanvasAndEveryTenthPressAsksForARating() throws Exception {
        place(collage.gridLayout1, photo(1, Color.RED));
        // Drops the chooser and editor Intents that place left, so the next read is the save's own
        // Intent.
        shadowOf(collage).clearNextStartedActivities();
        // Starting at 8, the first save brings the count to 9 and shares. The second reaches 10,
        // so it shows the rating dialog instead of sharing and resets the count to 0.
        CollageActivity.saveCount = 8;
        shadowOf(collage).clickMenuItem(R.id.save);
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(NewShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("galaryImage"));
        // The capture is written as a JPEG into the "eninstacollage" folder and handed to the
        // share screen by its path.
        assertEquals("eninstacollage", saved.getParentFile().getName());
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved));
        View cell = collage.gridLayout1;
        // The selection frame was hidden before the capture, so the cell's edge shows the photo.
        assertNear(Color.RED, jpeg.getPixel(cell.getLeft() + 8, (cell.getTop() + cell.getBottom()) / 2));

        shadowOf(collage).clickMenuItem(R.id.save);
        assertNull(shadowOf(collage).getNextStartedActivity());
        assertEquals(0, CollageActivity.saveCount);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate instanceof RateDialog);
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the rating opens a market: details Uri for the app's own package.
        assertEquals("market://details?id=com.syravik.android.instantcollage",
                shadowOf(collage).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesAPanelThenAsksBeforeLeaving() {
        click(R.id.pattern_btn);
        // With a panel open, the first back only closes it and shows the menu again, leaving the
        // activity running.
        collage.onBackPressed();
        assertEquals(View.GONE, collage.findViewById(R.id.pattern_rl).getVisibility());
        assertEquals(View.VISIBLE, collage.findViewById(R.id.menu_item).getVisibility());
        assertFalse(collage.isFinishing());
        collage.onBackPressed();
        // The second back asks in a dialog, and only the positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(collage.isFinishing());
    }
}
