// Stand-in for the circular floating action menu library's FloatingActionButton and its Builder, under the shrunk names the app calls.
package com.d.a.a;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The round button, added over the activity's content.
 */
public class a_2 extends FrameLayout {

    /** Gravity of each position, 1 (top centre) clockwise to 8 (top left). */
    private static final int[] GRAVITIES = {
            Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
            Gravity.RIGHT | Gravity.CENTER_VERTICAL, Gravity.BOTTOM | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.LEFT,
            Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.TOP | Gravity.LEFT};

    a_2(Activity activity, View content, int backgroundResource) {
        super(activity);
        setBackgroundResource(backgroundResource);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this);
    }

    /** setPosition: the given size and margins at one of the eight edge positions. */
    public void a(int position, FrameLayout.LayoutParams params) {
        params.gravity = GRAVITIES[position - 1];
        setLayoutParams(params);
    }

    /** Builder */
    public static class a_3 {

        private final Activity activity;
        private View content;
        private int backgroundResource;

        public a_3(Activity activity) {
            this.activity = activity;
        }

        /** setContentView */
        public a_3 a(View content) {
            this.content = content;
            return this;
        }

        /** setTheme: it only picks a default background, which b(int) replaces. */
        public a_3 a(int theme) {
            return this;
        }

        /** setBackgroundDrawable */
        public a_3 b(int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        /** build: makes the button and adds it to the content. */
        public a_2 a() {
            return new a_2(activity, content, backgroundResource);
        }
    }
}
