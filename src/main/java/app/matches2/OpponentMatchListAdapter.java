/*
 * Lists the matches between the current user and one opponent, grouped under Requests, In progress
 * and Finished headers. Both the constructor and setMatches run the same pipeline on the given
 * list in place: drop rows with any other group, add or remove header rows so each group with
 * matches has a header and no empty group keeps one, then sort by group and within it.
 * getItemViewType maps each row to a header or one of three row kinds, onCreateViewHolder inflates
 * the matching layout, and bindItem fills it, wiring accept and avatar clicks to the invite and
 * details dialogs.
 */
package app.matches2;

import app.correctanswer.MatchDialogs;

import app.matchmaking.MatchmakingFragment;

import app.resourceids.Constants;
import app.resourceids.Dimens;
import app.resourceids.ResourceIds;
import app.resourceids.Layouts;
import app.resourceids.Strings;

import app.ads.AdGate;

import app.utils.FragmentUtils;
import app.utils.ResourceHelper;
import utils.TimeFormatter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.multiplayer.Match;
import com.msi.logocore.models.socket.MatchInviteObject;
import com.msi.logocore.models.user.User;
import com.msi.logocore.utils.views.LButton;
import com.msi.logocore.utils.views.LImageView;
import com.msi.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.ListIterator;

public class OpponentMatchListAdapter extends RecyclerView.Adapter {
    /**
     * Fetched once at construction; its id picks the user's own score and decides a win or draw.
     */
    private User currentUser;
    private ArrayList matches;
    /**
     * The opponent: named in row text, set as creator of invites, and looked up among winners for
     * a draw.
     */
    private MPPlayer player;
    private MatchmakingFragment fragment;
    private Activity activity;

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public OpponentMatchListAdapter(MatchmakingFragment fragment, MPPlayer player, ArrayList matches) {
        this.player = player;
        this.currentUser = User.getInstance();
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.matches = matches;
        // Works on the caller's list itself, not a copy; filtering runs first so later steps see
        // only the three known groups, which compareMatches and getItemViewType rely on since both
        // call into the group string.
        removeUnknownGroups(matches);
        addGroupHeaders(this.matches);
        sortMatches(this.matches);
    }
    /**
     * Collects the groups that already have header rows and the groups that have match rows,
     * appends a header for each match group lacking one, then deletes header rows of groups with
     * no matches. Example: rows [Progress header, Finished match] become [Finished match, Finished
     * header]; sorting later moves the header to the front of its group.
     */
    private void addGroupHeaders(ArrayList matchList) {
        ArrayList itemGroups = new ArrayList();
        ArrayList headerGroups = new ArrayList();
        ListIterator listIterator = matchList.listIterator();
        while (true) {
            if (!listIterator.hasNext()) {
                break;
            } else {
                Match match = (Match) listIterator.next();
                String matchGroup = match.getGroup();
                if (match.isHeaderItem()) {
                    if (!headerGroups.contains(matchGroup)) {
                        headerGroups.add(matchGroup);
                    }
                } else if (!itemGroups.contains(matchGroup)) {
                    itemGroups.add(matchGroup);
                }
            }
        }
        Iterator it = itemGroups.iterator();
        while (it.hasNext()) {
            String group = (String) it.next();
            if (!headerGroups.contains(group)) {
                Match header = new Match();
                header.setGroup(group);
                header.setHeaderItem(true);
                // Appended at the end of the list; sortMatches later moves it before its group's
                // rows.
                matchList.add(header);
                headerGroups.add(group);
            }
        }
        Iterator headerIterator = headerGroups.iterator();
        while (headerIterator.hasNext()) {
            String headerGroup = (String) headerIterator.next();
            if (!itemGroups.contains(headerGroup)) {
                ListIterator rows = matchList.listIterator();
                while (rows.hasNext()) {
                    Match row = (Match) rows.next();
                    if (row.isHeaderItem() && row.getGroup().equals(headerGroup)) {
                        // Removing through the iterator lets the walk continue over the same list
                        // without a ConcurrentModificationException.
                        rows.remove();
                    }
                }
            }
        }
    }

    private void removeUnknownGroups(ArrayList matchList) {
        ListIterator listIterator = matchList.listIterator();
        while (listIterator.hasNext()) {
            String group = ((Match) listIterator.next()).getGroup();
            // A null group is dropped too, which keeps the later equals calls and the switch
            // statements from failing on null.
            if (group == null || (!group.equals("Requests") && !group.equals("Progress") && !group.equals("Finished"))) {
                listIterator.remove();
            }
        }
    }

    /**
     * Returns an empty title for any group outside the three, though the pipeline leaves none.
     */
    private String getGroupTitle(String group) {
        switch (group) {
            case "Finished":
                return ResourceHelper.getString(Strings.group_finished);
            case "Progress":
                return ResourceHelper.getString(Strings.group_in_progress);
            case "Requests":
                return ResourceHelper.getString(Strings.group_requests);
            default:
                return "";
        }
    }

    /**
     * Builds the invite from the match id with the opponent as creator, then calls the fragment's
     * onInviteShown.
     */
    private void showInviteDialog(Match match) {
        MatchInviteObject matchInviteObject = new MatchInviteObject(match.getId());
        matchInviteObject.setCreator(this.player);
        MatchDialogs.showMatchInvite(this.fragment.getFragmentManager(), matchInviteObject);
        this.fragment.onInviteShown();
    }

    /**
     * Hands showInviteDialog to AdGate.runAfterAd as a callback, so the dialog opens only when
     * that callback runs.
     */
    private void onInviteClicked(Match match, View view) {
        if (this.fragment != null) {
            AdGate.getInstance().runAfterAd(this.activity, true, () -> this.showInviteDialog(match));
        }
    }

    /**
     * Groups sort as Requests, then Progress, then Finished. Inside a group the header comes
     * first, then playable Progress matches, then newest first.
     */
    private static int compareMatches(Match match, Match other) {
        String group = match.getGroup();
        String otherGroup = other.getGroup();

        if (group.equals(otherGroup)) {
            if (match.isHeaderItem()) {
                return -1;
            }
            if (other.isHeaderItem()) {
                return 1;
            }
            // Playable matches lead only inside Progress; in the other groups playability is
            // ignored.
            if (group.equals("Progress") && match.isPlayable() && !other.isPlayable()) {
                return -1;
            }
            if (otherGroup.equals("Progress") && other.isPlayable() && !match.isPlayable()) {
                return 1;
            }
            // Arguments are reversed for newest first: createdAt 200 against 100 gives
            // Long.compare(100, 200) = -1, so the 200 match comes first.
            return Long.compare(other.getCreatedAt(), match.getCreatedAt());
        }

        // Different groups: the earlier of Requests, Progress, Finished wins, e.g. Progress
        // against Finished returns -1 at the Progress check.
        if (group.equals("Requests")) {
            return -1;
        }
        if (otherGroup.equals("Requests")) {
            return 1;
        }
        if (group.equals("Progress")) {
            return -1;
        }
        if (otherGroup.equals("Progress")) {
            return 1;
        }
        if (group.equals("Finished")) {
            return -1;
        }
        if (otherGroup.equals("Finished")) {
            return 1;
        }
        // Reached only when neither group is one of the three known names.
        return 0;
    }

    private void sortMatches(ArrayList matchList) {
        // Collections.sort is stable, so rows that compare equal keep their prior order.
        Collections.sort(matchList, (m1, m2) -> compareMatches((Match) m1, (Match) m2));
    }
    private void onDetailsClicked(Match match, View view) {
        MatchDialogs.showMatchDetails(this.fragment.getFragmentManager(), match.getId());
    }
    @Override
    public int getItemCount() {
        return this.matches.size();
    }

    @Override
    public int getItemViewType(int position) {
        Match match = (Match) this.matches.get(position);
        String group = match.getGroup();
        // Type 0 is a header (empty id), 1 in-progress, 2 request, 3 finished; onCreateViewHolder
        // uses the same numbers, and -1 matches none of its cases.
        switch (group) {
            case "Finished":
                return TextUtils.isEmpty(match.getId()) ? 0 : 3;
            case "Progress":
                return TextUtils.isEmpty(match.getId()) ? 0 : 1;
            case "Requests":
                return TextUtils.isEmpty(match.getId()) ? 0 : 2;
            default:
                return -1;
        }
    }
    public void bindItem(BaseViewHolder holder, int position) {
        // Dispatches on the holder's runtime class, which onCreateViewHolder chose from the view
        // type.
        Match match = (Match) this.matches.get(position);
        long matchExpiry;
        String matchExpiryTimeString;
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.titleText.setText(getGroupTitle(match.getGroup()));
            View iconView = headerViewHolder.iconView;
            // findViewById gives null when the header layout has no icon view, so the icon is only
            // styled when present.
            if (iconView != null) {
                iconView.setBackground(MatchListAdapter.drawableForGroup(match.getGroup()));

            }
        } else if (holder instanceof RequestViewHolder) {
            RequestViewHolder requestViewHolder = (RequestViewHolder) holder;
            matchExpiry = match.getExpiresAtDiff();
            matchExpiryTimeString = TimeFormatter.format(matchExpiry, 2);
            requestViewHolder.expiryText.setText(String.format(ResourceHelper.getString(Strings.expires_in_format), matchExpiryTimeString));
            requestViewHolder.nameText.setText(String.format(ResourceHelper.getString(Strings.opponent_name_format), this.player.getName()));
            requestViewHolder.statusText.setText(ResourceHelper.getString(Strings.your_turn));
            FragmentUtils.setViewSize(requestViewHolder.acceptButton, (int) ResourceHelper.getDimension(Dimens.BUTTON_WIDTH), (int) ResourceHelper.getDimension(Dimens.BUTTON_HEIGHT));

            // Listeners are set again on each bind so a recycled holder acts on its current match,
            // not the one it showed before.
            requestViewHolder.acceptButton.setOnClickListener(view -> this.onInviteClicked(match, view));
            requestViewHolder.avatarView.setOnClickListener(view -> this.onDetailsClicked(match, view));
        } else if (holder instanceof PlayingViewHolder) {
            PlayingViewHolder playingViewHolder = (PlayingViewHolder) holder;
            matchExpiry = match.getExpiresAtDiff();
            matchExpiryTimeString = TimeFormatter.format(matchExpiry, 2);
            // Each branch sets every visibility, so a recycled row never
            // keeps the other branch's layout.
            if (match.isPlayable()) {
                playingViewHolder.statusText.setText(ResourceHelper.getString(Strings.your_turn));
                // In the playable layout expiryText carries the opponent's name and timeText the
                // expiry.
                playingViewHolder.expiryText.setText(String.format(ResourceHelper.getString(Strings.opponent_name_format), this.player.getName()));
                playingViewHolder.timeText.setText(String.format(ResourceHelper.getString(Strings.expires_in_format), matchExpiryTimeString));
                playingViewHolder.timeText.setVisibility(View.VISIBLE);
                FragmentUtils.setViewSize(playingViewHolder.actionButton, (int) ResourceHelper.getDimension(Dimens.BUTTON_WIDTH), (int) ResourceHelper.getDimension(Dimens.BUTTON_HEIGHT));
                playingViewHolder.actionButton.setVisibility(View.VISIBLE);
                playingViewHolder.scoreContainer.setVisibility(View.GONE);
                playingViewHolder.buttonContainer.setVisibility(View.GONE);
            } else {
                playingViewHolder.statusText.setText(ResourceHelper.getString(Strings.waiting_status));
                // Only the waiting branch fills the user's score, since the playable branch hides
                // the score container.
                playingViewHolder.myScoreText.setText(match.getPlayerScore(this.currentUser.getId()));
                playingViewHolder.expiryText.setText(String.format(ResourceHelper.getString(Strings.opponent_turn_format), this.player.getName(), matchExpiryTimeString));
                playingViewHolder.scoreContainer.setVisibility(View.VISIBLE);
                playingViewHolder.buttonContainer.setVisibility(View.VISIBLE);
                playingViewHolder.timeText.setVisibility(View.GONE);
                playingViewHolder.actionButton.setVisibility(View.GONE);
            }
        } else if (holder instanceof FinishedViewHolder) {
            FinishedViewHolder finishedViewHolder = (FinishedViewHolder) holder;
            // For finished matches the text shows time since creation rather than time to expiry.
            matchExpiry = System.currentTimeMillis() - match.getCreatedAt();
            matchExpiryTimeString = TimeFormatter.format(matchExpiry, 2);
            finishedViewHolder.expiryText.setText(String.format(ResourceHelper.getString(Strings.finished_ago_format), matchExpiryTimeString));
            // Lost is the default; a Rejected or Expired status overrides it before winners are
            // checked. Winners holding only the user give won, holding both players give draw:
            // winners [me, opponent] shows draw, [opponent] stays lost.
            String statusText = ResourceHelper.getString(Strings.result_lost);
            Drawable statusDrawable = ResourceHelper.getDrawable(Constants.bg_result_lost);
            if (match.getStatus().equals("Rejected")) {
                statusText = ResourceHelper.getString(Strings.result_rejected);
                statusDrawable = ResourceHelper.getDrawable(Constants.bg_result_rejected);
            } else if (match.getStatus().equals("Expired")) {
                statusText = ResourceHelper.getString(Strings.result_expired);
                statusDrawable = ResourceHelper.getDrawable(Constants.bg_result_expired);
            } else if (match.getWinners().contains(this.currentUser.getId())) {
                statusText = ResourceHelper.getString(Strings.result_won);
                statusDrawable = ResourceHelper.getDrawable(Constants.bg_result_won);
                if (match.getWinners().contains(this.player.getId())) {
                    statusText = ResourceHelper.getString(Strings.result_draw);
                    statusDrawable = ResourceHelper.getDrawable(Constants.bg_result_draw);
                }
            }

            finishedViewHolder.statusText.setText(statusText);
            finishedViewHolder.container.setBackground(statusDrawable);
            finishedViewHolder.myScoreText.setText(match.getPlayerScore(this.currentUser.getId()));
            finishedViewHolder.opponentScoreText.setText(match.getPlayerScore(this.player.getId()));
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layouts.item_match_header, parent, false));
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(Layouts.item_match_progress, parent, false);
                return new PlayingViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(Layouts.item_match_request, parent, false);
                return new RequestViewHolder(view);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(Layouts.item_match_finished, parent, false);
                return new FinishedViewHolder(view);
            default:
                return null;
        }
    }

    /**
     * Runs the same in-place pipeline as the constructor on the new list, then redraws all rows.
     */
    public void setMatches(ArrayList matches) {
        this.matches = matches;
        removeUnknownGroups(matches);
        addGroupHeaders(this.matches);
        sortMatches(this.matches);
        notifyDataSetChanged();
    }
    /**
     * Holds the section title and the optional icon of a header row.
     */
    public static class HeaderViewHolder extends BaseViewHolder {
        public ImageView iconView;
        public LTextView titleText;

        public HeaderViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(ResourceIds.header_title);
            this.iconView = view.findViewById(ResourceIds.header_icon);
        }
    }

    /**
     * Looks up the views shared by the progress, request and finished row layouts; a layout
     * lacking one leaves that field null.
     */
    public static abstract class MatchViewHolder extends BaseViewHolder {
        public LinearLayout container;
        public LTextView expiryText;
        public LTextView myScoreText;
        public LTextView opponentScoreText;
        public LTextView statusText;

        public MatchViewHolder(View view) {
            super(view);
            this.container = view.findViewById(ResourceIds.match_container);
            this.statusText = view.findViewById(ResourceIds.match_status);
            this.expiryText = view.findViewById(ResourceIds.match_info);
            this.myScoreText = view.findViewById(ResourceIds.my_score);
            this.opponentScoreText = view.findViewById(ResourceIds.opponent_score);
        }
    }
    /**
     * Adds the views that bindItem shows or hides when switching between a playable and a waiting
     * match.
     */
    public static class PlayingViewHolder extends MatchViewHolder {
        public LButton actionButton;
        public LinearLayout buttonContainer;
        public LinearLayout scoreContainer;
        public LTextView timeText;

        public PlayingViewHolder(View view) {
            super(view);
            this.timeText = view.findViewById(ResourceIds.match_time);
            this.actionButton = view.findViewById(ResourceIds.match_action_button);
            this.scoreContainer = view.findViewById(ResourceIds.score_container);
            this.buttonContainer = view.findViewById(ResourceIds.button_container);
        }
    }
    /**
     * Reads its accept button from the same id as the progress row's action button.
     */
    public static class RequestViewHolder extends MatchViewHolder {
        public LButton acceptButton;
        public LImageView avatarView;
        public LTextView nameText;

        public RequestViewHolder(View view) {
            super(view);
            this.acceptButton = view.findViewById(ResourceIds.match_action_button);
            this.avatarView = view.findViewById(ResourceIds.match_avatar);
            this.nameText = view.findViewById(ResourceIds.match_name);
        }
    }

    /**
     * Uses only the shared MatchViewHolder views.
     */
    public static class FinishedViewHolder extends MatchViewHolder {
        public FinishedViewHolder(View view) {
            super(view);
        }
    }
}
