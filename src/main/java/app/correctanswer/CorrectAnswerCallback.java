/*
 * Reacts to the rate-us flow on behalf of a correct-answer dialog. Closing the flow dismisses the
 * dialog. A hide request fades the dialog's rate-us button out over 500 ms and then hands it to a
 * listener.
 */
package app.correctanswer;

import rateus.RateUsManager;

class CorrectAnswerCallback implements RateUsManager.Callback {
    final CorrectAnswerDialog dialog;

    CorrectAnswerCallback(CorrectAnswerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShown() {

    }

    @Override
    public void onClosed() {
        dialog.dismiss();
    }

    @Override
    public void onHideButton() {
        dialog.rateUsButton.animate()
            .alpha(0.0F)
            .setDuration(500)
            .setStartDelay(100)
            .setListener(new HideButtonAnimationListener(this))
            .start();
    }
}
