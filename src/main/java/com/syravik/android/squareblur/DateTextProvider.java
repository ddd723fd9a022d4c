package com.syravik.android.squareblur;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Today's date written out in a few formats, for use as ready-made text.
 */
public class DateTextProvider {

    private final String[] patterns = {"dd/MM/yyyy", "MM/dd/yyyy", "yyyy-MM-dd", "d MMMM yyyy",
            "MMMM d, yyyy", "EEEE, d MMMM yyyy"};

    public ArrayList<String> getDateTexts() {
        Date today = new Date();
        ArrayList<String> texts = new ArrayList<>();
        for (String pattern : patterns) {
            texts.add(new SimpleDateFormat(pattern).format(today));
        }
        return texts;
    }
}
