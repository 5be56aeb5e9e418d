package app.resourceids;

import com.msi.logocore.R;

// Layout ids of the first commit's screens.
public abstract class Layouts {
    public final static int fragment_vs = R.layout.fragment_vs;
    public final static int fragment_main = R.layout.fragment_main;
    // match rows (MatchListAdapter), the match-list dialogs and the friend picker
    public final static int item_match_finished = R.layout.item_match_finished;
    public final static int item_match_footer = R.layout.item_match_footer;
    public final static int item_match_header = R.layout.item_match_header;
    public final static int item_match_loading = R.layout.item_match_loading;
    public final static int item_match_progress = R.layout.item_match_progress;
    public final static int item_match_request = R.layout.item_match_request;
    public final static int item_match_stats = R.layout.item_match_stats;
    public final static int dialog_match_list = R.layout.dialog_match_list;
    public final static int fragment_friends = R.layout.fragment_friends;
}
