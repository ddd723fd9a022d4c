package com.syravik.android.instantcollage.ImageUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syravik.android.instantcollage.MainActivity;
import com.syravik.android.instantcollage.R;
import com.syravik.android.scrapbook.ScrapBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    /** Writes a JPEG into the collage folder, as an editor's Save does. */
    static File saveJpeg(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "eninstacollage/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The file of the ACTION_SEND inside the chooser that a share button started. */
    static Uri sharedFile(Activity activity) {
        Intent send = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Presses a button of the dialog on screen. */
    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static NewShareActivity openShareScreen(File saved) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewShareActivity.class);
        intent.putExtra("galaryImage", saved.getAbsolutePath());
        return Robolectric.buildActivity(NewShareActivity.class, intent).setup().get();
    }

    private static ImageViewer tapPicture(NewShareActivity share, File saved) {
        share.findViewById(R.id.imageshow).performClick();
        Intent open = next(share);
        assertEquals(ImageViewer.class.getName(), open.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), open.getStringExtra("galaryImage"));
        return Robolectric.buildActivity(ImageViewer.class, open).setup().get();
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    @Test
    public void shareScreenShowsTheSavedPictureAndItsMenuSharesAndDeletes() throws Exception {
        File saved = saveJpeg("a.jpg");
        NewShareActivity share = openShareScreen(saved);
        assertNotNull(((ImageView) share.findViewById(R.id.imageshow)).getDrawable());
        View root = share.getWindow().getDecorView();
        find(root, com.d.a.a.a_2.class, new ArrayList<com.d.a.a.a_2>()).get(0).performClick();
        List<com.d.a.a.d> items = find(root, com.d.a.a.d.class, new ArrayList<com.d.a.a.d>());
        assertEquals(5, items.size());
        items.get(0).performClick();
        assertEquals("com.twitter.android", next(share).getPackage());
        items.get(1).performClick();
        assertEquals("market://details?id=com.instagram.android", next(share).getDataString());
        items.get(2).performClick();
        assertEquals("com.whatsapp", next(share).getPackage());
        items.get(4).performClick();
        assertEquals(Uri.fromFile(saved), sharedFile(share));
        items.get(3).performClick();
        assertFalse(saved.exists());
        assertTrue(share.isFinishing());
    }

    @Test
    public void viewerSharesAndItsDeleteClosesTheGridScreens() throws Exception {
        MainActivity.mode = 1;
        File saved = saveJpeg("b.jpg");
        NewShareActivity share = openShareScreen(saved);
        ImageViewer viewer = tapPicture(share, saved);
        viewer.findViewById(R.id.btn_whatsapp).performClick();
        assertEquals("com.whatsapp", next(viewer).getPackage());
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
    public void deleteAsksFirstAndOutsideGridAndScrapbookClosesOnlyTheViewer() throws Exception {
        MainActivity.mode = 3;
        File saved = saveJpeg("c.jpg");
        NewShareActivity share = openShareScreen(saved);
        ImageViewer viewer = tapPicture(share, saved);
        viewer.findViewById(R.id.btn_delete).performClick();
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
        main.findViewById(R.id.btn_scrapbook).performClick();
        ScrapBook scrapBook = Robolectric.buildActivity(ScrapBook.class, next(main)).setup().get();
        File saved = saveJpeg("d.jpg");
        NewShareActivity share = openShareScreen(saved);
        ImageViewer viewer = tapPicture(share, saved);
        shadowOf(viewer).clickMenuItem(R.id.menu_album);
        assertTrue(scrapBook.isFinishing() && share.isFinishing() && viewer.isFinishing());
        assertEquals(MultiPhotoSelectActivity.class.getName(), next(viewer).getComponent().getClassName());
    }
}
