/*
 * Wires five buttons to one click handler that records a mode in a static field and then opens the
 * matching screen. Because mode is static and overwritten on every tap, later screens always see
 * the last button pressed, not the one that started their own flow.
 */
package com.syravik.android.instantcollage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syravik.android.instantcollage.ImageUtility.MultiPhotoPremiumActivity;
import com.syravik.android.instantcollage.ImageUtility.MultiPhotoSelectActivity;
import com.syravik.android.picgrid.TextTabActivity;
import com.syravik.android.scrapbook.ScrapBook;
import com.syravik.android.squareblur.SquareBlurActivity;

/**
 * The start screen: one button per feature. Each sets mode (1 grid, 2 scrapbook, 3 the others),
 * which the later screens read to know whose screens to close.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Lives only as long as the process and is not saved with the activity state; it is 0 until a
     * button is tapped.
     */
    public static int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_grid).setOnClickListener(this);
        findViewById(R.id.btn_scrapbook).setOnClickListener(this);
        findViewById(R.id.btn_square_blur).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_premium_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Class<?> screen;
        if (v.getId() == R.id.btn_grid) {
            mode = 1;
            screen = TextTabActivity.class;
        } else if (v.getId() == R.id.btn_scrapbook) {
            mode = 2;
            screen = ScrapBook.class;
        } else {
            mode = 3;
            // Square blur opens SquareBlurActivity and album opens MultiPhotoSelectActivity. Any
            // other view, including the premium album button, falls through to
            // MultiPhotoPremiumActivity.
            if (v.getId() == R.id.btn_square_blur)
                screen = SquareBlurActivity.class;
            else if (v.getId() == R.id.btn_album)
                screen = MultiPhotoSelectActivity.class;
            else
                screen = MultiPhotoPremiumActivity.class;
        }
        startActivity(new Intent(this, screen));
    }
}
