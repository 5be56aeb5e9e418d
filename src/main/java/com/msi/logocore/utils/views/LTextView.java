package com.msi.logocore.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** The app's text view: a style can be switched at run time. */
public class LTextView extends TextView {

    public LTextView(Context context) {
        super(context);
    }

    public LTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies a style's text appearance and, if it sets one, its background. */
    public void applyStyle(int styleId) {
        setTextAppearance(styleId);
        // A text appearance carries no background, so it is read from the style separately.
        TypedArray a = getContext().obtainStyledAttributes(styleId, new int[]{android.R.attr.background});
        Drawable background = a.getDrawable(0);
        // Recycled only after the drawable has been read out of it.
        a.recycle();
        if (background != null) {
            setBackground(background);
        }
    }

    /** Marks the view active or inactive (state_activated); it stays clickable either way. */
    public void setActive(boolean active) {
        // Only the activated state changes; the look comes from state_activated selectors.
        setActivated(active);
    }
}
