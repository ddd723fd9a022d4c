// Stand-in for the support library's PopupMenu, under the name the app calls.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/**
 * A framework popup menu anchored to a view.
 */
public class PopupMenu extends android.widget.PopupMenu {

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
