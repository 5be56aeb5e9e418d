/*
 * Declares an ImageView subclass with two constructors that hand their arguments unchanged to
 * ImageView.
 */
package com.msi.logocore.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LImageView extends ImageView {

    public LImageView(Context context) {
        super(context);
    }

    public LImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
