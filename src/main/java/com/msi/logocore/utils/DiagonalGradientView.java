/*
 * Draws one filled triangle whose colour blends from its first corner toward the far side.
 * setGradient rebuilds both the path and the shader, then requests a redraw, and onDraw only
 * paints what was last stored.
 */
package com.msi.logocore.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** A triangle filled with a linear gradient from its first corner to the middle of the opposite side. */
public class DiagonalGradientView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();

    public DiagonalGradientView(Context context) {
        super(context);
    }

    public DiagonalGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradient(Point a, Point b, Point c, int startColor, int endColor) {
        // The path is reset first so that a second call replaces the triangle instead of adding
        // another outline to the same path.
        triangle.reset();
        triangle.moveTo(a.x, a.y);
        triangle.lineTo(b.x, b.y);
        triangle.lineTo(c.x, c.y);
        triangle.close();
        // The gradient axis ends at the midpoint of b and c, so for b=(0,100) and c=(100,100) it
        // runs from a to (50,100); CLAMP keeps the end colours past both ends of the axis.
        paint.setShader(new LinearGradient(a.x, a.y, (b.x + c.x) / 2f, (b.y + c.y) / 2f,
                startColor, endColor, Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(triangle, paint);
    }
}
