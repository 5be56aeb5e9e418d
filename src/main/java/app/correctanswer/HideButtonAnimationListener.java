/*
 * When the rate-us button's fade-out ends, sets the button to GONE through the callback's dialog,
 * so it no longer takes layout space or receives taps.
 */
package app.correctanswer;

import utils.SimpleAnimatorListener;

import android.animation.Animator;
import android.view.View;

class HideButtonAnimationListener extends SimpleAnimatorListener {
    final CorrectAnswerCallback callback;

    HideButtonAnimationListener(CorrectAnswerCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        callback.dialog.rateUsButton.setVisibility(View.GONE);
    }
}
