// Stand-in for the support library's PopupMenu, under the shrunk names the app calls.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/**
 * A framework popup menu anchored to a view.
 */
public class PopupMenu extends android.widget.PopupMenu {

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    /** getMenuInflater */
    public MenuInflater b() {
        return getMenuInflater();
    }

    /** getMenu */
    public Menu a() {
        return getMenu();
    }

    /** setGravity */
    public void a(int gravity) {
        setGravity(gravity);
    }
}
