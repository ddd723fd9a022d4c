/*
 * Supplies the rows of a font list on the blur text screen, each drawn in one asset font, and
 * applies the tapped font to a preview TextView it holds. getView gives each row its position as
 * its view id and sets the adapter as the row's click listener. onClick passes that id to
 * applyFont, which sets the preview's typeface and writes the index and typeface into static
 * fields of TextBlurActivity and TextActivity.
 */
package com.syravik.android.picgrid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syravik.android.instantcollage.R;

public class BlurFontAdapter extends BaseAdapter implements OnClickListener {

    /**
     * The row count comes from TextBlurActivity.fontFiles, but getView and applyFont index
     * TextActivity.fontFiles by the same position, so that array needs at least this many entries.
     */
    int fontCount = TextBlurActivity.fontFiles.length;
    Context context = null;
    TextView previewView = null;

    public BlurFontAdapter(Context context, TextView previewView) {

        this.context = context;
        this.previewView = previewView;
    }

    /**
     * id is a row position, recovered from the view id set in getView. The keyboard is hidden
     * before the new typeface is applied, and the chosen index is stored in
     * TextBlurActivity.fontIndex.
     */
    public void applyFont(int id) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(previewView.getWindowToken(), 0);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), TextActivity.fontFiles[id]);
        TextBlurActivity.fontIndex = id;
        previewView.setTypeface(typeface);
        TextActivity.currentTypeface = typeface;
    }

    @Override
    public int getCount() {
        return fontCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each row also
        // loads its font from assets again.
        View view = LayoutInflater.from(context).inflate(R.layout.single_blur_view, null);
        TextView textView = (TextView) view.findViewById(R.id.sigleview_textview);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), TextActivity.fontFiles[position]);
        textView.setTypeface(typeface);
        // The view id carries the font index to onClick, because getItem and getItemId give no
        // position data.
        view.setId(position);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        // If the preview text is empty, a toast is shown and the font stays the same, so a font
        // can only be chosen once some text exists.
        if (previewView.getText().toString().equalsIgnoreCase(""))
            Toast.makeText(context, "\tEnter Text\t", Toast.LENGTH_SHORT).show();
        else
            applyFont(v.getId());
    }
}
