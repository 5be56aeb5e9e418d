/*
 * Gives style resource ids read from R.style: dialog themes and animation styles for dialog
 * windows.
 */
package app.resourceids;

import com.msi.logocore.R;

// Dialog themes and window animation styles.
public abstract class Styles {
    public final static int correct_answer_dialog = R.style.correct_answer_dialog;
    public final static int dialog_enter_animation = R.style.dialog_enter_animation;
    public final static int dialog_resume_animation = R.style.dialog_resume_animation;
    public final static int dialog_theme = R.style.dialog_theme;
}
