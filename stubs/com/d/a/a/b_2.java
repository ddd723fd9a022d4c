// Stand-in for the circular floating action menu library's FloatingActionMenu and its Builder, under the shrunk names the app calls.
package com.d.a.a;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A click on the button lays the items over the content on an arc around it, from the start angle
 * to the end angle (degrees clockwise from the right); a second click takes them away.
 */
public class b_2 {

    private final ViewGroup content;
    private final View button;
    private final List<View> items;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private boolean open;

    b_2(Activity activity, View button, List<View> items, int startAngle, int endAngle) {
        this.content = (ViewGroup) activity.findViewById(android.R.id.content);
        this.button = button;
        this.items = items;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        radius = (int) (100 * activity.getResources().getDisplayMetrics().density);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (open) {
                    close();
                } else {
                    open();
                }
            }
        });
    }

    private void open() {
        int centerX = button.getLeft() + button.getWidth() / 2;
        int centerY = button.getTop() + button.getHeight() / 2;
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            double angle = Math.toRadians(startAngle + (endAngle - startAngle) * i / (double) (items.size() - 1));
            ViewGroup.LayoutParams size = item.getLayoutParams();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.width, size.height, Gravity.TOP | Gravity.LEFT);
            params.leftMargin = centerX + (int) (radius * Math.cos(angle)) - size.width / 2;
            params.topMargin = centerY + (int) (radius * Math.sin(angle)) - size.height / 2;
            content.addView(item, params);
        }
        open = true;
    }

    private void close() {
        for (View item : items) {
            content.removeView(item);
        }
        open = false;
    }

    /** Builder */
    public static class b_3 {

        private final Activity activity;
        private final List<View> items = new ArrayList<View>();
        private int startAngle;
        private int endAngle;
        private View button;

        public b_3(Activity activity) {
            this.activity = activity;
        }

        /** addSubActionView */
        public b_3 a(View item) {
            items.add(item);
            return this;
        }

        /** setStartAngle */
        public b_3 a(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        /** setEndAngle */
        public b_3 b(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        /** attachTo */
        public b_3 b(View button) {
            this.button = button;
            return this;
        }

        /** build */
        public b_2 a() {
            return new b_2(activity, button, items, startAngle, endAngle);
        }
    }
}
