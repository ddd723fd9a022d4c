// Stand-in for the support library's ActionBar, under the name the app calls.
package android.support.v7.app;

/**
 * The activity's action bar, as AppCompatActivity.getSupportActionBar() hands it out.
 */
public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows or hides the up arrow. */
    public void setDisplayHomeAsUpEnabled(boolean showUpArrow) {
        actionBar.setDisplayHomeAsUpEnabled(showUpArrow);
    }
}
