// Stand-in for the support library's GridLayoutManager, under the name the app calls.
package android.support.v7.widget;

import android.content.Context;

/**
 * The number of columns a RecyclerView lays its items out in.
 */
public class GridLayoutManager {

    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }
}
