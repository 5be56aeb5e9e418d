package modes;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.msi.logocore.models.types.Logo;

import java.io.IOException;
import java.io.InputStream;

import app.utils.Logger;

/** The logo on screen in a play mode: its image, a callback for when the image is in, and the moves the correct-answer dialog asks for. */
public class ModeLogoViewHolder {
    private final ImageView logoImageView;
    private final Runnable nextLogo;
    private Runnable imageReadyCallback;
    private boolean dialogBackPressed;

    public ModeLogoViewHolder(ImageView logoImageView, Runnable nextLogo) {
        this.logoImageView = logoImageView;
        this.nextLogo = nextLogo;
    }

    public ImageView getLogoImageView() {
        return logoImageView;
    }

    /** Runs the callback once the image is in: at once if it already is. Null removes it. */
    public void setImageReadyCallback(Runnable callback) {
        imageReadyCallback = callback;
        if (callback != null && logoImageView.getDrawable() != null) {
            callback.run();
        }
    }

    /** Shows the logo's image (an asset of the game data). */
    protected void showImage(Logo logo) {
        logoImageView.setImageDrawable(null);
        if (!logo.hasImage()) return;
        try (InputStream in = logoImageView.getContext().getAssets().open(logo.getImage())) {
            logoImageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Logger.warning("ModeLogoViewHolder", "No image " + logo.getImage());
            return;
        }
        if (imageReadyCallback != null) imageReadyCallback.run();
    }

    public void moveToNextLogo(long delay) {
        logoImageView.postDelayed(nextLogo, delay);
    }

    /** Back closed the correct-answer dialog: the solved logo stays on screen. */
    public void onDialogBackPressed() {
        dialogBackPressed = true;
    }

    /** Whether Back closed the last dialog; the flag is cleared. */
    public boolean takeDialogBackPressed() {
        boolean pressed = dialogBackPressed;
        dialogBackPressed = false;
        return pressed;
    }
}
