/*
 * Gives dimension resource ids read from R.dimen. Each field has the same name as its resource.
 */
package app.resourceids;

import com.msi.logocore.R;

// Dimensions; hint_guideline_percent is a float.
public abstract class Dimens {
    /**
     * BUTTON_HEIGHT and button_height are different R fields, so they are different resources;
     * pick by exact case.
     */
    public final static int BUTTON_HEIGHT = R.dimen.BUTTON_HEIGHT;
    public final static int BUTTON_WIDTH = R.dimen.BUTTON_WIDTH;
    public final static int button_height = R.dimen.button_height;
    public final static int button_width = R.dimen.button_width;
    public final static int hint_guideline_percent = R.dimen.hint_guideline_percent;
}
