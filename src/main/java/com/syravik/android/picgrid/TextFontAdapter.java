/*
 * Supplies the rows of a font list on the text screen, each drawn in one asset font, and applies
 * the tapped font to a preview TextView it holds. getView gives each row its position as its view
 * id and sets the adapter as the row's click listener. onClick passes that id to applyFont, which
 * sets the preview's typeface and records the index and typeface in TextActivity's static
 * fontIndex and currentTypeface.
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

public class TextFontAdapter extends BaseAdapter implements OnClickListener {

    /**
     * The row count and the font loaded for each row both come from TextActivity.fontFiles, so
     * positions and font indexes always match.
     */
    int fontCount = TextActivity.fontFiles.length;
    Context context = null;
    TextView previewView = null;

    public TextFontAdapter(Context context, TextView previewView) {

        this.context = context;
        this.previewView = previewView;
    }

    /**
     * id is a row position, recovered from the view id set in getView. The keyboard is hidden
     * before the typeface is loaded and applied.
     */
    public void applyFont(int id) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(previewView.getWindowToken(), 0);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), TextActivity.fontFiles[id]);
        TextActivity.fontIndex = id;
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

        // A new single_view row is inflated on every call and convertView is not reused, so the
        // row's font is loaded from assets each time.
        View view = LayoutInflater.from(context).inflate(R.layout.single_view, null);
        TextView textView = (TextView) view.findViewById(R.id.sigleview_textview);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), TextActivity.fontFiles[position]);
        textView.setTypeface(typeface);
        // The view id carries the font index to onClick, because getItem and getItemId return no
        // position data.
        view.setId(position);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        // If the preview text is empty, a toast is shown and the font stays the same.
        if (previewView.getText().toString().equalsIgnoreCase(""))
            Toast.makeText(context, "\tEnter Text\t", Toast.LENGTH_SHORT).show();
        else
            applyFont(v.getId());
    }
}
