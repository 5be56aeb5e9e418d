/*
 * Gives drawable resource ids read from R.drawable. Each field has the same name as its resource.
 */
package app.resourceids;

import com.msi.logocore.R;

// Drawables of the main and waiting screens.
public abstract class Drawables {
    public final static int cal_day_mode = R.drawable.cal_day_mode;
    public final static int challenge_mode_day = R.drawable.challenge_mode_day;
    public final static int login_icon = R.drawable.login_icon;
    public final static int main_bottom_background = R.drawable.main_bottom_background;
    public final static int main_top_background = R.drawable.main_top_background;
    public final static int main_wrapper_background = R.drawable.main_wrapper_background;
    /**
     * The multilayer button drawables come in active and non-active pairs, like the multilayer
     * colours in Colors.
     */
    public final static int multilayer_button_active = R.drawable.multilayer_button_active;
    public final static int multilayer_button_non_active = R.drawable.multilayer_button_non_active;
    /**
     * The day-mode drawables here and cal_day_mode are separate resources from play_icon and the
     * other non-day icons.
     */
    public final static int multiplayer_button_day_mode_icon = R.drawable.multiplayer_button_day_mode_icon;
    public final static int play_icon = R.drawable.play_icon;
    public final static int sign_up_icon = R.drawable.sign_up_icon;
    public final static int vs_logo = R.drawable.vs_logo;
}
