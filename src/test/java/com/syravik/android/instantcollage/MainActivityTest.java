/*
 * Checks that a MAIN/LAUNCHER Intent for this package resolves to MainActivity. It then clicks
 * each main button in turn, comparing the static MainActivity.mode the button sets and the class
 * of the activity it starts against the matching entries of three parallel arrays.
 */
package com.syravik.android.instantcollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syravik.android.instantcollage.ImageUtility.MultiPhotoPremiumActivity;
import com.syravik.android.instantcollage.ImageUtility.MultiPhotoSelectActivity;
import com.syravik.android.picgrid.TextTabActivity;
import com.syravik.android.scrapbook.ScrapBook;
import com.syravik.android.squareblur.SquareBlurActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensMainWhoseButtonsStartTheirScreensInTheirMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Restricting the query to the app's own package keeps launcher activities from other
        // packages out of the resolution.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        int[] buttons = {R.id.btn_grid, R.id.btn_scrapbook, R.id.btn_square_blur, R.id.btn_album,
                R.id.btn_premium_album};
        Class<?>[] screens = {TextTabActivity.class, ScrapBook.class, SquareBlurActivity.class,
                MultiPhotoSelectActivity.class, MultiPhotoPremiumActivity.class};
        // Parallel to buttons and screens: grid sets 1, scrapbook 2, and square blur and both
        // album buttons 3.
        int[] modes = {1, 2, 3, 3, 3};
        for (int i = 0; i < buttons.length; i++) {
            // Reset before each click, so the check proves this button set the mode rather than a
            // value left by the previous one.
            MainActivity.mode = 0;
            main.findViewById(buttons[i]).performClick();
            assertEquals(modes[i], MainActivity.mode);
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
