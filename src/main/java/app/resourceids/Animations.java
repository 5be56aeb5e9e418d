/*
 * Gives the res/anim animation ids as int constants read from R.anim, so they follow the resource
 * build. Each field has the same name as its resource.
 */
package app.resourceids;

import com.msi.logocore.R;

// View and fragment animations (res/anim).
public abstract class Animations {
    public final static int exit_left = R.anim.exit_left;
    public final static int exit_right = R.anim.exit_right;
    public final static int fade_in = R.anim.fade_in;
    public final static int fade_out = R.anim.fade_out;
    /**
     * left_in and slide_in_from_left are separate resources; choose by name, not by direction.
     */
    public final static int left_in = R.anim.left_in;
    public final static int slide_in = R.anim.slide_in;
    public final static int slide_in_from_left = R.anim.slide_in_from_left;
    public final static int slide_in_from_right = R.anim.slide_in_from_right;
    public final static int slide_out_to_left = R.anim.slide_out_to_left;
    public final static int slide_out_to_right = R.anim.slide_out_to_right;
    public final static int wait_match_start = R.anim.wait_match_start;
}
