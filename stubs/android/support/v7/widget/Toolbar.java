// Stand-in for the support library's Toolbar, under the name the app calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A framework toolbar that layouts declare; AppCompatActivity.setSupportActionBar makes it the action bar.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
