package app.correctanswer;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.resourceids.Styles;

import viewholders.LogoViewHolder;

/** Base of the app's full-screen dialogs, in the dialog theme (the correct-answer and daily dialogs hold the logo's view holder). */
public abstract class SearchFragment extends DialogFragment {
    protected LogoViewHolder viewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the theme takes effect.
        setDialogTheme(Styles.dialog_theme);
    }

    public void setViewHolder(LogoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /** The dialog's style (a theme id, not a layout: the subclass inflates its own views). */
    protected int getLayoutId() {
        // Returns the theme set by setDialogTheme, which is 0 before onCreate runs.
        return getTheme();
    }

    protected void setDialogTheme(int theme) {
        setStyle(STYLE_NORMAL, theme);
    }
}
