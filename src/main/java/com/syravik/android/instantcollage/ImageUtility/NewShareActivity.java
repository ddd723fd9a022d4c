package com.syravik.android.instantcollage.ImageUtility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syravik.android.instantcollage.R;

/**
 * The share screen every editor's Save opens: ImageShow, published in the static activity field so
 * that ImageViewer can close it, and a tap on the image opens ImageViewer on the same file.
 */
public class NewShareActivity extends ImageShow {

    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        findViewById(R.id.imageshow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewShareActivity.this, ImageViewer.class);
                intent.putExtra("galaryImage", imagePath);
                startActivity(intent);
            }
        });
    }
}
