package app.correctanswer;

import androidx.fragment.app.DialogFragment;

import viewholders.LogoViewHolder;

/** Base of the app's full-screen dialogs (the correct-answer dialog holds the logo's view holder; the matchmaking screen). */
public abstract class SearchFragment extends DialogFragment {
    protected LogoViewHolder viewHolder;

    public void setViewHolder(LogoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /** The dialog's style (a theme id, not a layout: the subclass inflates its own views). */
    protected int getLayoutId() {
        return getTheme();
    }

    protected void setDialogTheme(int theme) {
        setStyle(STYLE_NORMAL, theme);
    }
}
