// Stand-in for the support library's ActionBar, under the shrunk name the app calls.
package android.support.v7.app;

/**
 * The activity's action bar, as d.f() hands it out.
 */
public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows or hides the up arrow (setDisplayHomeAsUpEnabled). */
    public void a(boolean showUpArrow) {
        actionBar.setDisplayHomeAsUpEnabled(showUpArrow);
    }
}
