package modes;

import android.view.View;

import viewholders.LogoViewHolder;

/** The logo holder of a play mode that moves on by itself: the correct-answer dialog doesn't move it to the next logo. */
public class ModeLogoViewHolder extends LogoViewHolder {
    /**
     * Nothing is added: nextLogo runs only when moveToNextLogo posts it.
     */
    public ModeLogoViewHolder(View root, Runnable nextLogo) {
        super(root, nextLogo);
    }
}
