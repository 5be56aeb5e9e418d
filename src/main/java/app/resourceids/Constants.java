/*
 * Despite the class name, every field here is a drawable id read from R.drawable, not a
 * configuration value. Each field has the same name as its resource.
 */
package app.resourceids;

import com.msi.logocore.R;

// Drawables of the match lists and the correct-answer dialog.
public abstract class Constants {
    public final static int bg_friend_selected = R.drawable.bg_friend_selected;
    /**
     * The five bg_result_ backgrounds cover the outcomes draw, expired, lost, rejected and won.
     * Pick one by the match result.
     */
    public final static int bg_result_draw = R.drawable.bg_result_draw;
    public final static int bg_result_expired = R.drawable.bg_result_expired;
    public final static int bg_result_lost = R.drawable.bg_result_lost;
    public final static int bg_result_rejected = R.drawable.bg_result_rejected;
    public final static int bg_result_won = R.drawable.bg_result_won;
    public final static int claim_button_done = R.drawable.claim_button_done;
    public final static int correct_answer_image = R.drawable.correct_answer_image;
    /**
     * The group_ drawables match the finished, progress and requests groups of the match list.
     */
    public final static int group_finished = R.drawable.group_finished;
    public final static int group_progress = R.drawable.group_progress;
    public final static int group_requests = R.drawable.group_requests;
    /**
     * match_bg and match_bg_top each have a _closed variant for the closed state.
     */
    public final static int match_bg = R.drawable.match_bg;
    public final static int match_bg_closed = R.drawable.match_bg_closed;
    public final static int match_bg_top = R.drawable.match_bg_top;
    public final static int match_bg_top_closed = R.drawable.match_bg_top_closed;
}
