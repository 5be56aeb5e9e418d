package app.resourceids;

import com.msi.logocore.R;

// Styles of the daily button and its label, enabled and disabled.
public abstract class ButtonStyles {
    /**
     * Style resource ids; the button and its label take the enabled or disabled pair together.
     */
    public final static int daily_button_disabled = R.style.daily_button_disabled;
    public final static int daily_button_enabled = R.style.daily_button_enabled;
    public final static int daily_label_disabled = R.style.daily_label_disabled;
    public final static int daily_label_enabled = R.style.daily_label_enabled;
}
