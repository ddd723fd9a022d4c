// Stand-in for the design library's CollapsingToolbarLayout, under the name the app calls.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A frame that shows its title at its bottom left, over its other children.
 */
public class CollapsingToolbarLayout extends FrameLayout {

    private final TextView titleView;

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView.bringToFront();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
