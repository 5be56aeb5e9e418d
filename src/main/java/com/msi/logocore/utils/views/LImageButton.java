/*
 * Declares an ImageButton subclass whose two constructors pass their context and attributes
 * straight to ImageButton, adding nothing.
 */
package com.msi.logocore.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class LImageButton extends ImageButton {

    public LImageButton(Context context) {
        super(context);
    }

    public LImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
