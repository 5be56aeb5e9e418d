/*
 * Declares a Button subclass that only passes its two constructors' arguments to Button.
 */
package com.msi.logocore.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LButton extends Button {

    public LButton(Context context) {
        super(context);
    }

    public LButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
