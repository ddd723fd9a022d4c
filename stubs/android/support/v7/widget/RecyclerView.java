// Stand-in for the support library's RecyclerView, its Adapter and ViewHolder, under the names the app calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays its items out row by row in the layout manager's columns, each column an equal share of the
 * width, and scrolls them with a vertical drag. As in the real one, the items are created and bound
 * when it is next measured after setAdapter, all of them at once; the item views are its children,
 * in adapter order.
 */
public class RecyclerView extends ViewGroup {

    private final int touchSlop;
    private GridLayoutManager layoutManager;
    private Adapter pendingAdapter;
    private int contentHeight;
    private float lastY;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        pendingAdapter = adapter;
        requestLayout();
    }

    /** Items keep the margins their layouts give them. */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pendingAdapter != null) {
            for (int position = 0; position < pendingAdapter.getItemCount(); position++) {
                ViewHolder holder = pendingAdapter.onCreateViewHolder(this, 0);
                pendingAdapter.onBindViewHolder(holder, position);
                addViewInLayout(holder.itemView, -1, holder.itemView.getLayoutParams(), true);
            }
            pendingAdapter = null;
        }
        int width = getDefaultSize(0, widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            int column = MeasureSpec.makeMeasureSpec(width / layoutManager.spanCount, MeasureSpec.EXACTLY);
            measureChildWithMargins(getChildAt(i), column, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        }
        setMeasuredDimension(width, getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int rowTop = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int column = i % layoutManager.spanCount;
            if (column == 0) {
                rowTop += rowHeight;
                rowHeight = 0;
            }
            View child = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = column * (right - left) / layoutManager.spanCount + params.leftMargin;
            int childTop = rowTop + params.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, params.topMargin + child.getMeasuredHeight() + params.bottomMargin);
        }
        contentHeight = rowTop + rowHeight;
    }

    /** Takes the touches over from the items once they move vertically past the touch slop. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop;
    }

    /** Scrolls by the drag, between the first row and the end of the last. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int y = getScrollY() + (int) (lastY - event.getY());
            scrollTo(0, Math.max(0, Math.min(y, contentHeight - getHeight())));
        }
        lastY = event.getY();
        return true;
    }

    /** Makes and fills the item views. */
    public abstract static class Adapter {

        public abstract int getItemCount();

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    }

    /** Holds one item view. */
    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
