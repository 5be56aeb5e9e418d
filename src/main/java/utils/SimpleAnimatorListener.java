package utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** An Animator listener for callers that only act when the animation ends. */
public abstract class SimpleAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Redeclared abstract so subclasses must handle the end; the other callbacks keep the
     * adapter's empty bodies.
     */
    @Override
    public abstract void onAnimationEnd(Animator animation);
}
