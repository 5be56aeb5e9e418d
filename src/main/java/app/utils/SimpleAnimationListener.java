package app.utils;

import android.view.animation.Animation;

/** An Animation listener for callers that only act when the animation ends. */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    /**
     * Empty defaults. Subclasses still implement onAnimationEnd.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
