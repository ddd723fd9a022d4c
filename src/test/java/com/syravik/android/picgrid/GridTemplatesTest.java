/*
 * Checks every grid template thumbnail on each of the three pager pages: clicking it must start
 * CollageActivity, and building that activity from the intent must put one template tree on the
 * canvas. The cell ids ll1 to ll9 are probed in order to count the cells. Each cell must be a
 * clickable LinearLayout nested in a LinearLayout. The shape string from shape() lets a HashSet
 * catch two positions on a page that produce the same arrangement.
 */
package com.syravik.android.picgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syravik.android.instantcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GridTemplatesTest {

    /**
     * Kept in order so that a cell count n means ll1 to lln were all found.
     */
    private static final int[] CELL_IDS = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5,
            R.id.ll6, R.id.ll7, R.id.ll8, R.id.ll9};

    /**
     * Every thumbnail of every page opens CollageActivity with its own template on the canvas:
     * a LinearLayout tree with cells ll1 to llN (2 to 4, 5 to 9, 1), each inside a LinearLayout
     * and made clickable, and no two templates of a page alike.
     */
    @Test
    public void everyThumbnailOpensItsTemplateWithItsCells() {
        // Granted before the first activity is built, so any check of these permissions made while
        // the screens start sees them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextTabActivity tabs = Robolectric.buildActivity(TextTabActivity.class).setup().get();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
        // Expected thumbnail count per page, indexed by page: 29, 21 and 2.
        int[] thumbnails = {29, 21, 2};
        // Inclusive bounds on the cell count per page; page 0 allows 2 to 4 cells, so a template
        // with 5 cells there fails.
        int[][] cellRange = {{2, 4}, {5, 9}, {1, 1}};
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            // Runs the work the page change posts, so the page's grid exists before it is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle();
            // Each page's grid is tagged with its page index as a string.
            GridView grid = (GridView) pager.findViewWithTag(String.valueOf(page));
            assertEquals(thumbnails[page], grid.getAdapter().getCount());
            Set<String> arrangements = new HashSet<>();
            for (int position = 0; position < thumbnails[page]; position++) {
                String name = "page " + page + " position " + position;
                grid.performItemClick(null, position, 0);
                // Takes the intent the click just started, so each position is checked against its
                // own intent.
                Intent intent = shadowOf(tabs).getNextStartedActivity();
                assertEquals(CollageActivity.class.getName(), intent.getComponent().getClassName());
                Robolectric.buildActivity(CollageActivity.class, intent).setup();

                // A static field set by the newest CollageActivity, so it holds the canvas of the
                // activity just built.
                FrameLayout canvas = CollageActivity.canvasLayout;
                assertEquals(name, 1, canvas.getChildCount());
                View template = canvas.getChildAt(0);
                int cells = 0;
                // Counts cells from ll1 upward and stops at the first id with no view; ll1, ll2
                // and ll4 would count as 2.
                while (cells < CELL_IDS.length && template.findViewById(CELL_IDS[cells]) != null) {
                    View cell = template.findViewById(CELL_IDS[cells]);
                    assertTrue(name, cell instanceof LinearLayout && cell.getParent() instanceof LinearLayout);
                    assertTrue(name, cell.hasOnClickListeners());
                    cells++;
                }
                // A cell above the counted ones, such as ll4 after a gap at ll3, fails here, so
                // cell ids must run without gaps.
                for (int k = cells; k < CELL_IDS.length; k++) {
                    assertNull(name, template.findViewById(CELL_IDS[k]));
                }
                assertTrue(name + ": " + cells + " cells",
                        cells >= cellRange[page][0] && cells <= cellRange[page][1]);
                // HashSet.add returns false for a shape already seen on this page, which fails the
                // assertion.
                assertTrue(name + " repeats a template", arrangements.add(shape(template)));
            }
        }
    }

    /**
     * The arrangement of a LinearLayout tree: orientation, weight and margin of each layout.
     */
    private static String shape(View view) {
        LinearLayout layout = (LinearLayout) view;
        // Recursion writes orientation, then weight and left margin when present, then the
        // children in brackets; a vertical root holding two horizontal children of weight 1 and
        // margin 0 gives "1[0,1.0,0[]0,1.0,0[]]".
        StringBuilder shape = new StringBuilder().append(layout.getOrientation());
        // The root sits in a FrameLayout and carries no LinearLayout params, so only its
        // orientation is written.
        if (layout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            shape.append(',').append(params.weight).append(',').append(params.leftMargin);
        }
        shape.append('[');
        for (int i = 0; i < layout.getChildCount(); i++) {
            shape.append(shape(layout.getChildAt(i)));
        }
        return shape.append(']').toString();
    }
}
