package com.syravik.android.actionmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup shown by an anchor view, listing the visible items (icon above title) in a row
 * (orientation 0, LinearLayout.HORIZONTAL) or a column (1). A tap on an item calls the listener
 * with the item's position in the menu and its action id; the menu stays open until hide().
 */
public class ActionMenu extends PopupWindow {

    public interface ActionListener {
        void onAction(ActionMenu actionMenu, int position, int actionId);
    }

    private final ArrayList<ActionItem> items = new ArrayList<>();
    private final LinearLayout itemLayout;
    private ActionListener actionListener;

    public ActionMenu(Context context, int orientation) {
        super(context);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(orientation);
        setContentView(itemLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xDD000000));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void addItem(ActionItem item) {
        items.add(item);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Lists the items that are visible now and shows the menu over the anchor's top edge.
     */
    public void show(View anchor) {
        itemLayout.removeAllViews();
        int padding = (int) (8 * anchor.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final ActionItem item = items.get(i);
            if (!item.visible) {
                continue;
            }
            final int position = i;
            TextView itemView = new TextView(anchor.getContext());
            itemView.setText(item.title);
            itemView.setTextColor(Color.WHITE);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onAction(ActionMenu.this, position, item.actionId);
                }
            });
            itemLayout.addView(itemView);
        }
        showAsDropDown(anchor, 0, -anchor.getHeight());
    }

    public void hide() {
        dismiss();
    }
}
