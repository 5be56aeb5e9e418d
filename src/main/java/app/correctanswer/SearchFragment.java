package app.correctanswer;

import androidx.fragment.app.DialogFragment;

import viewholders.LogoViewHolder;

/** Base of the dialogs that sit over the logo being played: they hold its view holder. */
public abstract class SearchFragment extends DialogFragment {
    protected LogoViewHolder viewHolder;

    public void setViewHolder(LogoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /** The dialog's style (a theme id, not a layout: the subclass inflates its own views). */
    protected abstract int getLayoutId();

    protected void setDialogTheme(int theme) {
        setStyle(STYLE_NORMAL, theme);
    }
}
