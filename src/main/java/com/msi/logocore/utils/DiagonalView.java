/*
 * Draws one white line whose far end moves from the start point to the end point over a fixed
 * time. setLine stores the end points. animateLine drives a progress fraction from 0 to 1, and
 * onDraw uses it to place the moving end. reset stops the animator and sets progress back to 0,
 * which hides the line, because nothing is drawn at 0.
 */
package com.msi.logocore.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import utils.SimpleAnimatorListener;

/** The versus screen's line: drawn from its start point (the centre) growing to its end point (a corner). */
public class DiagonalView extends View {
    private static final long LINE_MS = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startX, startY, endX, endY;
    private float progress;
    private ValueAnimator animator;

    public DiagonalView(Context context) {
        this(context, null);
    }

    public DiagonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // The stroke width is 3 dp converted to pixels, so the line keeps the same apparent
        // thickness on screens of different density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLine(int fromX, int fromY, int toX, int toY) {
        startX = fromX;
        startY = fromY;
        endX = toX;
        endY = toY;
        invalidate();
    }

    /** Stops a running animation without its callback and hides the line. */
    public void reset() {
        if (animator != null) {
            // Listeners are removed before cancel because cancel still delivers onAnimationEnd,
            // which would otherwise run the previous caller's onDone during a reset.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    /** Grows the line from start to end, then runs onDone. */
    public void animateLine(final Runnable onDone) {
        reset();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(LINE_MS);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onDone.run();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0) {
            // The moving end is the start plus progress times the span: from (0,0) to (100,40),
            // progress 0.5 draws the line to (50,20).
            canvas.drawLine(startX, startY, startX + (endX - startX) * progress, startY + (endY - startY) * progress, paint);
        }
    }
}
