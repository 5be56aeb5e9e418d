package com.msi.logocore.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A text view whose text shrinks (down to MIN_SP) to fit its bounds; it never grows past the set size. */
public class AutoResizeTextView extends TextView {
    private static final int MIN_SP = 8;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int min = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_SP, getResources().getDisplayMetrics());
        // The size set by attributes is the top of the range; at or below 8 sp no autosizing is
        // set. Steps are 1 px.
        int max = (int) getTextSize();
        if (max > min) {
            setAutoSizeTextTypeUniformWithConfiguration(min, max, 1, TypedValue.COMPLEX_UNIT_PX);
        }
    }
}
