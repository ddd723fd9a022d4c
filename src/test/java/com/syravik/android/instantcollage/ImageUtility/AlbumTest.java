/*
 * Robolectric tests of the two photo albums and their viewers, driven through taps and button
 * clicks. The tests save JPEGs with ShareScreenTest's saveJpeg, build MultiPhotoSelectActivity or
 * MultiPhotoPremiumActivity, tap grid cells and take the intent each tap started from next, then
 * build ImageViewer or ViewerPremiumImage from that same intent. Deletes go through the delete
 * button and a Yes answer to its dialog, and shares are checked by the file Uri that sharedFile
 * reports. Ad slots sit among the pictures at AdGalleryAdapter.adPositions, so grid positions and
 * picture counts differ by them.
 */
package com.syravik.android.instantcollage.ImageUtility;

import static com.syravik.android.instantcollage.ImageUtility.ShareScreenTest.answer;
import static com.syravik.android.instantcollage.ImageUtility.ShareScreenTest.next;
import static com.syravik.android.instantcollage.ImageUtility.ShareScreenTest.saveJpeg;
import static com.syravik.android.instantcollage.ImageUtility.ShareScreenTest.sharedFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syravik.android.instantcollage.MainActivity;
import com.syravik.android.instantcollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Runs before each test so every album starts with write permission; the empty-album test
     * revokes it partway through.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static RecyclerView grid(Activity album) {
        return (RecyclerView) album.findViewById(R.id.recyclerview);
    }

    /**
     * Clicks the image of the grid child at this position and returns the intent that click
     * started, or null when it started none, as for ad slots.
     */
    private static Intent tap(Activity album, int position) {
        grid(album).getChildAt(position).findViewById(R.id.item_image).performClick();
        return next(album);
    }

    /**
     * Saves pictures named 0.jpg upward, taps one in the premium album and checks that its
     * position travels under "current" before the viewer is built from that intent.
     */
    private static ViewerPremiumImage openPremiumViewer(int position, int pictures) throws Exception {
        for (int i = 0; i < pictures; i++) {
            saveJpeg(i + ".jpg");
        }
        Intent open = tap(Robolectric.buildActivity(MultiPhotoPremiumActivity.class).setup().get(), position);
        assertEquals(position, open.getIntExtra("current", -1));
        return Robolectric.buildActivity(ViewerPremiumImage.class, open).setup().get();
    }

    /** Deletes the picture a viewer shows, answering Yes. */
    private static void deleteCurrent(Activity viewer) {
        viewer.findViewById(R.id.btn_delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void albumMixesTheAdsInAndATapOpensThePictureShownThere() throws Exception {
        saveJpeg("a.jpg");
        saveJpeg("b.jpg");
        saveJpeg("c.jpg");
        Activity album = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
        // Three pictures plus the four ad slots that the empty album shows give seven children.
        assertEquals(7, grid(album).getChildCount());
        Set<String> opened = new HashSet<String>();
        for (int position = 0; position < 7; position++) {
            TextView name = (TextView) grid(album).getChildAt(position).findViewById(R.id.item_image_name);
            Intent open = tap(album, position);
            // Ad positions show the label Advertisement and start nothing when tapped.
            if (AdGalleryAdapter.adPositions.contains(position)) {
                assertEquals("Advertisement", name.getText().toString());
                assertNull(open);
            } else {
                assertEquals(ImageViewer.class.getName(), open.getComponent().getClassName());
                // The viewer gets a full path, so only its file name is compared with the cell's
                // label.
                assertEquals(name.getText().toString(), new File(open.getStringExtra("galaryImage")).getName());
                opened.add(name.getText().toString());
            }
        }
        // Three distinct names prove each picture cell opened a different file.
        assertEquals(3, opened.size());
    }

    @Test
    public void aPictureDeletedFromTheAlbumsViewerLeavesTheAlbumAndTheOtherOneOpens() throws Exception {
        MainActivity.mode = 3;
        saveJpeg("a.jpg");
        saveJpeg("b.jpg");
        ActivityController<MultiPhotoSelectActivity> album = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup();
        Intent open = tap(album.get(), firstPicture());
        // The album is paused and stopped as if the viewer covered it, then restarted and resumed
        // after the delete so its grid can be checked again.
        album.pause().stop();
        deleteCurrent(Robolectric.buildActivity(ImageViewer.class, open).setup().get());
        album.restart().resume();
        // Lets work posted to the main looper during resume finish before the grid is counted.
        ShadowLooper.idleMainLooper();
        // One remaining picture plus the four ad slots gives five children.
        assertEquals(5, grid(album.get()).getChildCount());
        String other = tap(album.get(), firstPicture()).getStringExtra("galaryImage");
        assertNotEquals(open.getStringExtra("galaryImage"), other);
        assertTrue(new File(other).exists());
    }

    /**
     * Returns the lowest position not in adPositions, which holds a picture as long as the album
     * has at least one.
     */
    private static int firstPicture() {
        int position = 0;
        while (AdGalleryAdapter.adPositions.contains(position)) {
            position++;
        }
        return position;
    }

    @Test
    public void emptyAlbumHoldsOnlyTheAdSlotsAndEmptyPremiumAlbumSaysSo() {
        Activity album = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
        // With no pictures only the four ad slots remain, and none of them starts an activity.
        assertEquals(4, grid(album).getChildCount());
        for (int position = 0; position < 4; position++) {
            assertNull(tap(album, position));
        }
        Robolectric.buildActivity(MultiPhotoPremiumActivity.class).setup();
        assertEquals("There is no image", ShadowToast.getTextOfLatestToast());
        // While the storage permission is still being asked for, the premium album says the same.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing recorded toasts makes the next check prove that this second build showed the
        // toast itself.
        ShadowToast.reset();
        Robolectric.buildActivity(MultiPhotoPremiumActivity.class).setup();
        assertEquals("There is no image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void premiumPictureOpensItsPageToSwipeShareDeleteAndBack() throws Exception {
        ViewerPremiumImage viewer = openPremiumViewer(1, 3);
        ArrayList<String> images = viewer.getIntent().getStringArrayListExtra("images");
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // The pager opens on the tapped position, 1 of three pictures.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        viewer.findViewById(R.id.btn_more).performClick();
        // After the swipe to page 2, share sends that page's file rather than the one first
        // opened.
        assertEquals(Uri.fromFile(new File(images.get(2))), sharedFile(viewer));
        deleteCurrent(viewer);
        assertFalse(new File(images.get(2)).exists());
        // The delete removes both the file and its page, leaving two of three.
        assertEquals(2, pager.getAdapter().getCount());
        viewer.onBackPressed();
        // Back leaves the viewer by starting the premium album.
        assertEquals(MultiPhotoPremiumActivity.class.getName(), next(viewer).getComponent().getClassName());
    }

    @Test
    public void afterADeleteThePagerShowsTheNextPictureUntilNoneIsLeft() throws Exception {
        ViewerPremiumImage viewer = openPremiumViewer(0, 2);
        ArrayList<String> images = viewer.getIntent().getStringArrayListExtra("images");
        deleteCurrent(viewer);
        // Deleting page 0 of two leaves one page, and the share check confirms it is the second
        // picture.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        viewer.findViewById(R.id.btn_more).performClick();
        assertEquals(Uri.fromFile(new File(images.get(1))), sharedFile(viewer));
        deleteCurrent(viewer);
        assertFalse(new File(images.get(1)).exists());
        // Deleting the last page shows this toast, empties the pager and hides both the share and
        // delete buttons.
        assertEquals("Not image found, so add image or back to previous page.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        assertFalse(viewer.findViewById(R.id.btn_more).isShown() || viewer.findViewById(R.id.btn_delete).isShown());
    }

    @Test
    public void afterDeletingTheLastPageShareSendsThePictureNowShown() throws Exception {
        // Starting on page 1, the last of two, the delete leaves page 0 in view, so share must
        // send that file.
        ViewerPremiumImage viewer = openPremiumViewer(1, 2);
        ArrayList<String> images = viewer.getIntent().getStringArrayListExtra("images");
        deleteCurrent(viewer);
        viewer.findViewById(R.id.btn_more).performClick();
        assertEquals(Uri.fromFile(new File(images.get(0))), sharedFile(viewer));
    }
}
