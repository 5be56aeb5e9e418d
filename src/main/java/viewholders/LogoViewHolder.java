package viewholders;

import android.view.View;
import android.widget.EditText;

import com.msi.logocore.models.types.Logo;

import app.resourceids.ResourceIds;
import modes.ModeLogoViewHolder;

/** The logo being played and its answer field (ids logo_image and answer_field). */
public class LogoViewHolder extends ModeLogoViewHolder {
    private final EditText answerField;

    public LogoViewHolder(View root, Runnable nextLogo) {
        super(root.findViewById(ResourceIds.logo_image), nextLogo);
        answerField = root.findViewById(ResourceIds.answer_field);
    }

    /** A logo to answer: its image and an empty field. */
    public void bind(Logo logo) {
        answerField.setText("");
        answerField.setEnabled(true);
        showImage(logo);
    }

    /** The typed answer is the logo's name, ignoring case and surrounding spaces. */
    public boolean isRightAnswer(Logo logo) {
        return answerField.getText().toString().trim().equalsIgnoreCase(logo.getName().trim());
    }

    /** A solved logo: its name in the field, which takes no more input. */
    public void showSolved(Logo logo) {
        answerField.setText(logo.getName());
        answerField.setEnabled(false);
    }
}
