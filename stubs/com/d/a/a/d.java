// Stand-in for the circular floating action menu library's SubActionButton and its Builder, under the shrunk names the app calls.
package com.d.a.a;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One item of the menu: its content centred in a frame of the size the builder was given.
 */
public class d extends FrameLayout {

    d(Context context, View content, FrameLayout.LayoutParams params) {
        super(context);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setLayoutParams(params);
    }

    /** Builder */
    public static class a_2 {

        private final Context context;
        private View content;
        private FrameLayout.LayoutParams params;

        public a_2(Context context) {
            this.context = context;
        }

        /** setContentView */
        public a_2 a(View content) {
            this.content = content;
            return this;
        }

        /** setTheme: it only picks a default background, which callers replace. */
        public a_2 a(int theme) {
            return this;
        }

        /** setLayoutParams */
        public a_2 a(FrameLayout.LayoutParams params) {
            this.params = params;
            return this;
        }

        /** build */
        public d a() {
            return new d(context, content, params);
        }
    }
}
