/*
 * Robolectric tests for the share screen (NewShareActivity) and the picture viewer (ImageViewer),
 * both opened on a JPEG that saveJpeg writes into external storage. Each test passes the file's
 * path in the "galaryImage" extra, presses a menu item or viewer button, and inspects the Intent
 * that click started. The shadow activity hands started Intents back oldest first, so each read
 * must match the click that caused it. The static MainActivity.mode, which the tests set before
 * opening the screens, decides which open screens a confirmed delete finishes.
 */
package com.syravik.android.instantcollage.ImageUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.syravik.android.instantcollage.MainActivity;
import com.syravik.android.instantcollage.R;
import com.syravik.android.scrapbook.ScrapBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    /** Writes a JPEG into the collage folder, as an editor's Save does. */
    static File saveJpeg(String name) throws Exception {
        // Uses the external-storage folder "eninstacollage", the same folder the collage save
        // writes into. mkdirs is needed because the folder may not exist yet, and FileOutputStream
        // fails when the parent directory is missing.
        File file = new File(Environment.getExternalStorageDirectory(), "eninstacollage/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The pixels don't matter: a 40x30 bitmap compressed at quality 90 only has to decode,
            // so the share screen's ImageView gets a drawable.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static Intent next(Activity activity) {
        // Removes and returns the oldest started Intent not yet read, or null when none is left.
        // Each call consumes one Intent, so reads must follow the clicks in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The file of the ACTION_SEND inside the chooser that a share button started. */
    static Uri sharedFile(Activity activity) {
        // A general share wraps ACTION_SEND in a chooser under EXTRA_INTENT. Unwrapping it and
        // checking the action tells it apart from the package-specific shares that sentTo reads
        // directly.
        Intent send = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Presses a button of the dialog on screen. */
    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Runs the work the click queued on the main looper, so the dialog's action has finished
        // before the test checks the file or the screens.
        ShadowLooper.idleMainLooper();
    }

    private static NewShareActivity openShareScreen(File saved) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewShareActivity.class);
        // The extra's key must be spelled exactly as the screens read it, or they open without a
        // picture.
        intent.putExtra("galaryImage", saved.getAbsolutePath());
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist before any click.
        return Robolectric.buildActivity(NewShareActivity.class, intent).setup().get();
    }

    private static ImageViewer tapPicture(NewShareActivity share, File saved) {
        share.findViewById(R.id.imageshow).performClick();
        Intent open = next(share);
        assertEquals(ImageViewer.class.getName(), open.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), open.getStringExtra("galaryImage"));
        // The viewer is built from the Intent the tap started, so it gets exactly the extras the
        // share screen passed on.
        return Robolectric.buildActivity(ImageViewer.class, open).setup().get();
    }

    /**
     * Depth-first search that also checks the root itself. found is both the accumulator and the
     * result, so each caller passes a new list.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** Opens the share screen's floating menu and returns its five items. */
    private static List<SubActionButton> menuItems(NewShareActivity share) {
        View root = share.getWindow().getDecorView();
        // The menu is reached from the window's decor view rather than the content layout.
        // Clicking the first FloatingActionButton opens the menu before its SubActionButtons are
        // collected, and they come back in traversal order.
        find(root, FloatingActionButton.class, new ArrayList<FloatingActionButton>()).get(0).performClick();
        return find(root, SubActionButton.class, new ArrayList<SubActionButton>());
    }

    /** The file that an app-specific share sends, checking the app. */
    private static Uri sentTo(String app, Activity activity) {
        // Package-specific shares are started directly with a target package, not through a
        // chooser. EXTRA_STREAM is returned so a test can check either the file or its absence.
        Intent send = next(activity);
        assertEquals(app, send.getPackage());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void shareScreenShowsTheSavedPictureAndItsMenuSharesAndDeletes() throws Exception {
        File saved = saveJpeg("a.jpg");
        NewShareActivity share = openShareScreen(saved);
        assertNotNull(((ImageView) share.findViewById(R.id.imageshow)).getDrawable());
        List<SubActionButton> items = menuItems(share);
        assertEquals(5, items.size());
        items.get(0).performClick();
        // No app is registered under this package in this test, so item 1 opens a market: details
        // Uri instead of sharing.
        assertEquals(Uri.fromFile(saved), sentTo("com.twitter.android", share));
        items.get(1).performClick();
        assertEquals("market://details?id=com.instagram.android", next(share).getDataString());
        items.get(2).performClick();
        assertEquals(Uri.fromFile(saved), sentTo("com.whatsapp", share));
        // Item 4 is the general chooser share. Item 3, delete, runs last because it removes the
        // file and closes the screen; from this menu it does so without a dialog.
        items.get(4).performClick();
        assertEquals(Uri.fromFile(saved), sharedFile(share));
        items.get(3).performClick();
        assertFalse(saved.exists());
        assertTrue(share.isFinishing());
    }

    @Test
    public void viewerSharesAndItsDeleteClosesTheGridScreens() throws Exception {
        // 1 is the mode the grid button sets. With it, confirming delete in the viewer also
        // finishes the share screen beneath it.
        MainActivity.mode = 1;
        File saved = saveJpeg("b.jpg");
        NewShareActivity share = openShareScreen(saved);
        ImageViewer viewer = tapPicture(share, saved);
        viewer.findViewById(R.id.btn_whatsapp).performClick();
        assertEquals(Uri.fromFile(saved), sentTo("com.whatsapp", viewer));
        viewer.findViewById(R.id.btn_instagram).performClick();
        assertEquals("market://details?id=com.instagram.android", next(viewer).getDataString());
        viewer.findViewById(R.id.btn_more).performClick();
        assertEquals(Uri.fromFile(saved), sharedFile(viewer));
        viewer.findViewById(R.id.btn_delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(saved.exists());
        assertTrue(viewer.isFinishing() && share.isFinishing());
    }

    @Test
    public void instagramShareGoesOutWithoutThePictureWhenTheMediaStoreRefusesIt() throws Exception {
        // Registering an activity with a MAIN/LAUNCHER filter makes the target package count as
        // installed, so its button goes down the share path rather than to the store.
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        shadowOf(packageManager).addActivityIfNotPresent(instagram);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packageManager).addIntentFilterForActivity(instagram, launcher);
        // A media store that cannot take the copy, as when storage is full: every insert gives null.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            // Each method returns null or 0. Only insert matters here: it refuses every copy.
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        File saved = saveJpeg("e.jpg");
        NewShareActivity share = openShareScreen(saved);
        menuItems(share).get(1).performClick();
        // The share still starts with its target package but carries no stream, because the media
        // store gave no Uri for the picture.
        assertNull(sentTo("com.instagram.android", share));
        ImageViewer viewer = tapPicture(share, saved);
        // The viewer's own button behaves the same way when the insert fails.
        viewer.findViewById(R.id.btn_instagram).performClick();
        assertNull(sentTo("com.instagram.android", viewer));
    }

    @Test
    public void deleteAsksFirstAndOutsideGridAndScrapbookClosesOnlyTheViewer() throws Exception {
        // 3 is the mode the album buttons set, so this runs outside the grid (1) and scrapbook (2)
        // modes.
        MainActivity.mode = 3;
        File saved = saveJpeg("c.jpg");
        NewShareActivity share = openShareScreen(saved);
        ImageViewer viewer = tapPicture(share, saved);
        viewer.findViewById(R.id.btn_delete).performClick();
        // Delete asks for confirmation first: the negative button leaves the file in place and
        // both screens open.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(saved.exists());
        viewer.findViewById(R.id.btn_delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(saved.exists());
        assertTrue(viewer.isFinishing());
        assertFalse(share.isFinishing());
    }

    @Test
    public void albumClosesTheScrapbookScreensAndOpensTheAlbum() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scrapbook button sets the mode to 2 and starts ScrapBook. Building that screen from
        // the started Intent makes it a live screen the album item has to finish.
        main.findViewById(R.id.btn_scrapbook).performClick();
        ScrapBook scrapBook = Robolectric.buildActivity(ScrapBook.class, next(main)).setup().get();
        File saved = saveJpeg("d.jpg");
        NewShareActivity share = openShareScreen(saved);
        ImageViewer viewer = tapPicture(share, saved);
        shadowOf(viewer).clickMenuItem(R.id.menu_album);
        assertTrue(scrapBook.isFinishing() && share.isFinishing() && viewer.isFinishing());
        // After closing all three screens, the viewer starts the album picker as its last Intent.
        assertEquals(MultiPhotoSelectActivity.class.getName(), next(viewer).getComponent().getClassName());
    }
}
