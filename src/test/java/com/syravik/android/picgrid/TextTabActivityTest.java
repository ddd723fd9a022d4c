/*
 * Checks the screen that lists grid templates: the tab row and the ViewPager must track each
 * other, and the ratio buttons must resize the thumbnails. The chosen ratio must still apply on a
 * newly opened screen and set the shape of the collage canvas. A thumbnail click must start
 * CollageActivity with the page and position as extras. Each test reaches the screen through
 * openTabs, which starts from MainActivity.
 */
package com.syravik.android.picgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.syravik.android.instantcollage.MainActivity;
import com.syravik.android.instantcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextTabActivityTest {

    /** Opens the grid screen from the start screen's Grid button. */
    static TextTabActivity openTabs() {
        // Builds the start screen first, so the grid screen is started from the intent the Grid
        // button really sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_grid).performClick();
        return Robolectric.buildActivity(TextTabActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void tabsAndPagesStayInStep() {
        TextTabActivity tabs = openTabs();
        ViewGroup tabRow = (ViewGroup) tabs.findViewById(R.id.tabHost);
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
        // One tab per pager page.
        assertEquals(3, tabRow.getChildCount());
        assertEquals("5 to 9", ((TextView) tabRow.getChildAt(1)).getText().toString());
        // Clicking the third tab must move the pager to item 2.
        tabRow.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Pages carry their index as a string tag, as GridTemplatesTest relies on when looking
        // grids up.
        assertEquals("2", pager.getChildAt(0).getTag());
        // Moving the pager directly must move the tab selection too, so only tab 1 is selected
        // afterwards.
        pager.setCurrentItem(1);
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(tab == 1, tabRow.getChildAt(tab).isSelected());
        }
    }

    @Test
    public void ratioButtonsResizeTheThumbnailsAndTheChoiceIsKept() {
        TextTabActivity tabs = openTabs();
        float density = tabs.getResources().getDisplayMetrics().density;
        // The base thumbnail side in pixels, 130 dp scaled by the screen density.
        int base = (int) (130 * density);
        tabs.findViewById(R.id.ratio2Btn).performClick();
        // The second screen is opened after the click, so it only passes if the ratio choice
        // outlives the first screen.
        for (TextTabActivity screen : new TextTabActivity[]{tabs, openTabs()}) {
            GridView grid = (GridView) ((ViewPager) screen.findViewById(R.id.pager)).getChildAt(0);
            View thumbnail = grid.getAdapter().getView(0, null, grid).findViewById(R.id.PagerImageView);
            // With density 1: base = 130, height = (int) (130 / 1.4) / 2 = 92 / 2 = 46 and width =
            // 130 / 2 = 65.
            assertEquals((int) (base / 1.4) / 2, thumbnail.getLayoutParams().height);
            assertEquals(base / 2, thumbnail.getLayoutParams().width);
        }
        // Ratio 3 gives tall thumbnails, and the collage canvas takes the same shape.
        tabs.findViewById(R.id.ratio3Btn).performClick();
        ((GridView) ((ViewPager) tabs.findViewById(R.id.pager)).getChildAt(0)).performItemClick(null, 0, 0);
        // Building the collage from the thumbnail's intent exposes its canvas through the static
        // canvasLayout.
        Robolectric.buildActivity(CollageActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
        ViewGroup.LayoutParams canvas = CollageActivity.canvasLayout.getLayoutParams();
        assertTrue(canvas.height > canvas.width);
    }

    @Test
    public void aThumbnailOpensTheCollageWithItsPageAndPosition() {
        TextTabActivity tabs = openTabs();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        ((GridView) pager.getChildAt(0)).performItemClick(null, 4, 0);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), open.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(1, open.getIntExtra("page", -1));
        assertEquals(4, open.getIntExtra("position", -1));
        // A template of the "5 to 9" page.
        assertTrue(Robolectric.buildActivity(CollageActivity.class, open).setup().get().gridLayout5 != null);
    }
}
