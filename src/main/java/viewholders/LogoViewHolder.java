package viewholders;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.msi.logocore.models.types.Logo;

import java.io.IOException;
import java.io.InputStream;

import app.resourceids.ResourceIds;
import app.utils.Logger;

/** The logo being played (ids logo_image and answer_field): its image, a callback for when the image is in, and the moves the correct-answer dialog asks for. */
public class LogoViewHolder {
    private final ImageView logoImageView;
    private final EditText answerField;
    private final Runnable nextLogo;
    /**
     * Null means no callback.
     */
    private Runnable imageReadyCallback;

    public LogoViewHolder(View root, Runnable nextLogo) {
        logoImageView = root.findViewById(ResourceIds.logo_image);
        answerField = root.findViewById(ResourceIds.answer_field);
        this.nextLogo = nextLogo;
    }

    public ImageView getLogoImageView() {
        return logoImageView;
    }

    /** Runs the callback once the image is in: at once if it already is. Null removes it. */
    public void setImageReadyCallback(Runnable callback) {
        imageReadyCallback = callback;
        // A null drawable means no image is in yet, because bind clears it first.
        if (callback != null && logoImageView.getDrawable() != null) {
            callback.run();
        }
    }

    /** A logo to answer: its image and an empty field. */
    public void bind(Logo logo) {
        answerField.setText("");
        answerField.setEnabled(true);
        // Cleared first, so the old logo never shows and getDrawable stays null until the new
        // image is in.
        logoImageView.setImageDrawable(null);
        // A logo without an image leaves the view empty and never runs the ready callback.
        if (!logo.hasImage()) return;
        // try-with-resources closes the asset stream, also when decoding fails.
        try (InputStream in = logoImageView.getContext().getAssets().open(logo.getImage())) {
            logoImageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Logger.warning("LogoViewHolder", "No image " + logo.getImage());
            // A missing asset is logged; the view stays empty and the callback does not run.
            return;
        }
        if (imageReadyCallback != null) imageReadyCallback.run();
    }

    /** The typed answer is the logo's name, ignoring case and surrounding spaces. */
    public boolean isRightAnswer(Logo logo) {
        // Both sides are trimmed and case is ignored: " apple " matches "Apple".
        return answerField.getText().toString().trim().equalsIgnoreCase(logo.getName().trim());
    }

    /** A solved logo: its name in the field, which takes no more input. */
    public void showSolved(Logo logo) {
        answerField.setText(logo.getName());
        answerField.setEnabled(false);
    }

    public void moveToNextLogo(long delay) {
        // Posted on the image view, so onDialogBackPressed can cancel it with the same runnable.
        logoImageView.postDelayed(nextLogo, delay);
    }

    /** Back closed the correct-answer dialog: the solved logo stays on screen, no move to the next one is pending. */
    public void onDialogBackPressed() {
        // removeCallbacks matches by instance; this is the nextLogo posted by moveToNextLogo.
        logoImageView.removeCallbacks(nextLogo);
    }
}
