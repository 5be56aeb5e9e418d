/*
 * Gives view ids read from R.id as int constants, so they follow the resource build. Apart from
 * fragmentContainer, each field has the same name as its id and the fields are in alphabetical
 * order.
 */
package app.resourceids;

import com.msi.logocore.R;

// View ids of the matchmaking screen (fragment_vs); fragmentContainer is the activity's content container.
public abstract class ViewIds {
    /**
     * Keep new ids in alphabetical order. Only fragmentContainer is placed outside that order, at
     * the end.
     */
    public final static int busy_label = R.id.busy_label;
    public final static int cancel_button = R.id.cancel_button;
    public final static int close_button = R.id.close_button;
    public final static int countdown_label = R.id.countdown_label;
    public final static int countdown_title = R.id.countdown_title;
    public final static int default_share_button = R.id.default_share_button;
    public final static int elapsed_label = R.id.elapsed_label;
    public final static int group_share_button = R.id.group_share_button;
    public final static int invite_hint_label = R.id.invite_hint_label;
    public final static int invite_label = R.id.invite_label;
    public final static int invite_panel = R.id.invite_panel;
    public final static int invite_picture = R.id.invite_picture;
    public final static int joined_title = R.id.joined_title;
    /**
     * The left_ and right_ ids come as mirrored sets: diagonal, gradient and panel on each side.
     */
    public final static int left_diagonal = R.id.left_diagonal;
    public final static int left_gradient = R.id.left_gradient;
    public final static int left_panel = R.id.left_panel;
    public final static int loading_view = R.id.loading_view;
    public final static int logo_image = R.id.logo_image;
    public final static int match_card = R.id.match_card;
    public final static int match_progress_text = R.id.match_progress_text;
    public final static int messenger_button = R.id.messenger_button;
    public final static int ok_button = R.id.ok_button;
    /**
     * The player_one_ and player_two_ ids run in parallel: avatar, country, flag, level, and then
     * progress or name.
     */
    public final static int player_one_avatar = R.id.player_one_avatar;
    public final static int player_one_country = R.id.player_one_country;
    public final static int player_one_flag = R.id.player_one_flag;
    public final static int player_one_level = R.id.player_one_level;
    public final static int player_one_progress = R.id.player_one_progress;
    public final static int player_two_avatar = R.id.player_two_avatar;
    public final static int player_two_country = R.id.player_two_country;
    public final static int player_two_flag = R.id.player_two_flag;
    public final static int player_two_level = R.id.player_two_level;
    public final static int player_two_name = R.id.player_two_name;
    public final static int players_panel = R.id.players_panel;
    public final static int queued_label = R.id.queued_label;
    public final static int reason_label = R.id.reason_label;
    public final static int recycler_view = R.id.recycler_view;
    public final static int right_diagonal = R.id.right_diagonal;
    public final static int right_gradient = R.id.right_gradient;
    public final static int right_panel = R.id.right_panel;
    public final static int search_label = R.id.search_label;
    public final static int search_progress = R.id.search_progress;
    public final static int start_button = R.id.start_button;
    public final static int status_label = R.id.status_label;
    public final static int title_text = R.id.title_text;
    public final static int versus_title = R.id.versus_title;
    /**
     * whatsapp_button, messenger_button and default_share_button are the three share buttons in
     * this list.
     */
    public final static int whatsapp_button = R.id.whatsapp_button;
    /**
     * The field name differs from the resource: in layouts, this id is flContent, so searching for
     * fragmentContainer there finds nothing.
     */
    public final static int fragmentContainer = R.id.flContent;
}
