// Stand-in for the support library's PagerAdapter, under the name the app calls.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the pages of a ViewPager. instantiateItem adds its page to the container and returns it.
 */
public abstract class PagerAdapter {

    ViewPager viewPager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Moves the pager back inside the page count if the count has shrunk below its page. */
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem());
        }
    }
}
