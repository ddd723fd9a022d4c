// Stand-in for the support library's NavUtils, under the name the app calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Up navigation to the parent activity that the manifest names.
 */
public class NavUtils {

    /** Starts the parent over the activities above it and finishes. */
    public static void navigateUpFromSameTask(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            Intent upIntent = new Intent().setClassName(activity, info.parentActivityName);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(upIntent);
            activity.finish();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
