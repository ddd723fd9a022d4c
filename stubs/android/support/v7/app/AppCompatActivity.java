// Stand-in for the support library's AppCompatActivity, under the name the app calls.
package android.support.v7.app;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * An activity whose content sits below a toolbar that serves as its action bar, so the options
 * menu and the up arrow exist whatever window features the activity asks for.
 */
public class AppCompatActivity extends Activity {

    private android.widget.Toolbar bar;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        bar = new android.widget.Toolbar(this);
        layout.addView(bar);
        getLayoutInflater().inflate(layoutResID, layout);
        super.setContentView(layout);
        setActionBar(bar);
    }

    /** The action bar. */
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }

    /** Makes the layout's own toolbar the action bar in place of the one above the content. */
    public void setSupportActionBar(android.support.v7.widget.Toolbar toolbar) {
        bar.setVisibility(View.GONE);
        setActionBar(toolbar);
    }
}
