/*
 * Gives colour resource ids as int constants read from R.color. Each field has the same name as
 * its resource, and none of them holds a colour value.
 */
package app.resourceids;

import com.msi.logocore.R;

// Colours.
public abstract class Colors {
    /**
     * Several colours come in pairs that belong together: gradient centre and edge, multilayer
     * active and non-active, text won and lost, time normal and expiring.
     */
    public final static int background_gradient_center = R.color.background_gradient_center;
    public final static int background_gradient_edge = R.color.background_gradient_edge;
    public final static int bg3 = R.color.bg3;
    public final static int bg_peach = R.color.bg_peach;
    public final static int green = R.color.green;
    public final static int multilayer_active = R.color.multilayer_active;
    public final static int multilayer_non_active = R.color.multilayer_non_active;
    public final static int red = R.color.red;
    public final static int refresh_color = R.color.refresh_color;
    public final static int text_lost = R.color.text_lost;
    public final static int text_won = R.color.text_won;
    public final static int time_expiring = R.color.time_expiring;
    public final static int time_normal = R.color.time_normal;
    public final static int yellow = R.color.yellow;
}
