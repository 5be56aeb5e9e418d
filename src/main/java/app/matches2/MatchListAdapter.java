/*
 * Shows the player's multiplayer matches in a RecyclerView. In MATCHES mode a stats row comes
 * first, followed by the list entries, which are grouped into header, match and footer rows. In
 * VIEW_MORE_MATCHES mode the list entries are shown directly, and a trailing null entry appears as
 * a loading row. The constructor, setMatches and appendMatches regroup the list through
 * MatchListHelper and refresh every row. update, addMatch and removeMatch instead work out adapter
 * positions themselves and send targeted notifications. getItemViewType turns each entry into a
 * view type, onCreateViewHolder inflates the matching layout, and bindItem sends the row to its
 * binder. Binding registers expiring rows with a one-second timer that keeps restarting itself
 * until cancelCountdownTimer is called. Row buttons lead, through a shared click debounce and ad
 * gates, to MatchDialogs screens.
 */
package app.matches2;

import app.resourceids.Colors;
import app.resourceids.Constants;
import app.resourceids.Dimens;
import app.resourceids.Layouts;
import app.resourceids.ResourceIds;
import app.resourceids.Strings;

import app.matchlist.MatchListHelper;

import app.ads.AdGate;

import app.utils.FragmentUtils;
import app.utils.Logger;
import app.utils.ResourceHelper;

import app.analytics.Analytics;

import app.multiplayer.MatchesHost;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.correctanswer.MatchDialogs;

import app.matches.MatchesFragment;

import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.multiplayer.Match;
import com.msi.logocore.models.multiplayer.OpponentMatch;
import com.msi.logocore.models.socket.MatchInviteObject;
import com.msi.logocore.models.socket.StatusObject;
import com.msi.logocore.models.user.User;
import com.msi.logocore.utils.views.AutoResizeTextView;
import com.msi.logocore.utils.views.LImageView;
import com.msi.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

/**
 * In MATCHES mode, adapter position 0 is the stats row, so a list index is one less than its
 * adapter position. bindItem, getItemViewType, getItemCount, update, removeMatch and addMatch all
 * apply this offset.
 */
public class MatchListAdapter extends RecyclerView.Adapter {
  private static final String TAG = "MatchListAdapter";
  private Activity activity;
  private FragmentManager fragmentManager;
  /**
   * Holds OpponentMatch entries: real matches, the group header and footer items added through
   * MatchListHelper, and possibly a trailing null that is shown as the loading row.
   */
  private ArrayList matches;
  private ListMode listMode;
  private MatchesHost.ActionListener actionListener;
  /**
   * Set in onAttachedToRecyclerView and null before that. The notify helpers read it.
   */
  private RecyclerView recyclerView;
  /**
   * The one repeating timer made by startCountdown. It is null when no timer is running.
   */
  private CountDownTimer countdownTimer;
  /**
   * Counts from 0 to 7 and then wraps, advancing once per timer cycle. refreshExpiryTexts uses it
   * to switch between texts for matches with more than a day left.
   */
  private int tickCount = 0;
  /**
   * Keyed by match id. A row that is bound again first drops the entry of the match it showed.
   */
  private HashMap expiryTextViews = new HashMap();
  /**
   * Maps a match id to the match whose time text the timer refreshes. Only bindMatch adds entries
   * and nothing here removes them, so refreshExpiryTexts skips any id that has no registered text
   * view.
   */
  private HashMap expiringMatches = new HashMap();
  /**
   * Passed to MatchListHelper.limitGroups except in VIEW_MORE_MATCHES mode. setMatches replaces
   * it, and appendMatches calls setMatches with null.
   */
  private HashMap groupLimits = new HashMap();
  /**
   * The SystemClock.elapsedRealtime value, in milliseconds, of the last click that isClickAllowed
   * accepted.
   */
  private long lastClickTime = 0L;

  /**
   * The caller's list is kept by reference and passed straight to rebuildGroups, so the caller
   * sees any change the grouping helpers make to it.
   */
  public MatchListAdapter(Activity activity, FragmentManager fragmentManager, ListMode listMode, ArrayList matches) {
    this.activity = activity;
    this.fragmentManager = fragmentManager;
    this.matches = matches;
    this.listMode = listMode;
    this.rebuildGroups();
  }

  /**
   * The result is a loss unless the user's id is among the winners. If the opponent's id is also
   * among them, the result is a draw. A win and a draw both use the won colour. The rematch button
   * targets rematchPlayer, which bindMatch passes as the opponent.
   */
  private void bindFinishedMatch(FinishedMatchViewHolder holder, OpponentMatch match, MPPlayer opponent, MPPlayer rematchPlayer) {
    String resultText = ResourceHelper.getString(Strings.result_lost);
    int resultColor = ResourceHelper.getResources().getColor(Colors.text_lost);
    if (match.getWinners().contains(User.getInstance().getId())) {
      resultColor = ResourceHelper.getResources().getColor(Colors.text_won);
      if (match.getWinners().contains(opponent.getId())) {
        resultText = ResourceHelper.getString(Strings.result_draw);
      } else {
        resultText = ResourceHelper.getString(Strings.result_won);
      }
    }

    holder.stateText.setText(resultText);
    holder.stateText.setTextColor(resultColor);
    // Hidden first so a recycled row never keeps a rematch button for a dummy opponent.
    holder.rematchButton.setVisibility(View.GONE);
    if (!opponent.isDummyPlayer()) {
      FragmentUtils.setViewSize(holder.rematchButton, (int) ResourceHelper.getDimension(Dimens.button_width), (int) ResourceHelper.getDimension(Dimens.button_height));
      holder.rematchButton.setVisibility(View.VISIBLE);
      holder.rematchButton.setOnClickListener((view) -> {
        this.onRematchClick(rematchPlayer, view);
      });
    }

  }

  /**
   * The footer's entry carries the group whose full list the view-more button opens. A footer
   * layout without that button is left without a listener.
   */
  private void bindFooter(FooterViewHolder holder, OpponentMatch match, int position) {
    if (holder.viewMoreButton != null) {
      holder.viewMoreButton.setOnClickListener((view) -> {
        this.onGroupClick(match, view);
      });
    }

  }

  /**
   * The title, background and icon all come from the entry's group name.
   */
  private void bindHeader(HeaderViewHolder holder, OpponentMatch match, int position) {
    holder.title.setText(FragmentUtils.getGroupTitle(match.getGroup()));
    holder.background.setBackground(FragmentUtils.getGroupBackground(match.getGroup()));
    holder.icon.setBackground(FragmentUtils.getGroupIcon(match.getGroup()));
  }

  /**
   * Sets the time text to "created ago" first, then applies any expiry override, calls the binder
   * for the holder's type, and sets the background, player details and content click. Finished
   * rows skip the expiry step.
   */
  private void bindMatch(BaseViewHolder viewHolder, int position, OpponentMatch match) {
    GroupMatchViewHolder holder = (GroupMatchViewHolder) viewHolder;
    MPPlayer opponent = MPPlayer.getSingleOpponent(match.getOpponents());
    String createdText = FragmentUtils.formatTimeAgo(match.getCreatedAtDiff());
    holder.timeText.setText(createdText);
    holder.timeText.setTextColor(ResourceHelper.getColor(Colors.time_normal));
    this.expiryTextViews.values().remove(holder.timeText);
    if (!(viewHolder instanceof FinishedMatchViewHolder)) {
      // With more than a day left, the row is registered for the alternating timer. With more than
      // an hour and up to a day, it gets a fixed expires-in text in the expiring colour and no
      // timer. With up to an hour, it gets a countdown that refreshes every second. Once expired,
      // the created text stays.
      long expiresAtDiff = match.getExpiresAtDiff();
      // more than a day left: the countdown timer alternates the text
      if (expiresAtDiff > 86400000L) {
        this.expiryTextViews.put(match.getId(), holder.timeText);
        this.expiringMatches.put(match.getId(), match);
        this.startCountdown();
      } else if (expiresAtDiff > 3600000L && expiresAtDiff <= 86400000L) {
        String expiryText = String.format(ResourceHelper.getString(Strings.expires_in), FragmentUtils.formatTimeLeft(expiresAtDiff));
        holder.timeText.setText(expiryText);
        holder.timeText.setTextColor(ResourceHelper.getColor(Colors.time_expiring));
      } else if (expiresAtDiff > 0L) {
        String expiryText = String.format(ResourceHelper.getString(Strings.expires_in), FragmentUtils.formatCountdown(expiresAtDiff));
        holder.timeText.setText(expiryText);
        holder.timeText.setTextColor(ResourceHelper.getColor(Colors.time_expiring));
        this.expiryTextViews.put(match.getId(), holder.timeText);
        this.expiringMatches.put(match.getId(), match);
        this.startCountdown();
      }
    }

    if (holder instanceof RequestMatchViewHolder) {
      this.bindRequestMatch((RequestMatchViewHolder) viewHolder, match, opponent);
    } else if (holder instanceof ProgressMatchViewHolder) {
      this.bindProgressMatch((ProgressMatchViewHolder) viewHolder, match, opponent);
    } else if (holder instanceof FinishedMatchViewHolder) {
      this.bindFinishedMatch((FinishedMatchViewHolder) viewHolder, match, opponent, opponent);
    }

    // Checks the list entry after this match. In MATCHES mode the match is at index position - 1,
    // so index position is the next entry. Otherwise the match is at position and the next entry
    // is position + 1. The check is true when the match is the last of its run, which picks a
    // _closed background.
    boolean firstInGroup = this.isFirstInGroup(match, this.matches, this.isMatchesMode() ? position : position + 1);
    Drawable background;
    // Position 0 in view-more mode takes the _top variants of the backgrounds.
    if (this.isFirstPosition(position) && this.isViewMoreMode()) {
      if (firstInGroup) {
        background = ResourceHelper.getDrawable(Constants.match_bg_top_closed);
      } else {
        background = ResourceHelper.getDrawable(Constants.match_bg_top);
      }
    } else if (firstInGroup) {
      background = ResourceHelper.getDrawable(Constants.match_bg_closed);
    } else {
      background = ResourceHelper.getDrawable(Constants.match_bg);
    }

    holder.container.setBackground(background);
    // Clicks are handled by the content view. Clearing the root listener means a recycled row
    // keeps no earlier listener.
    holder.itemView.setOnClickListener(null);
    holder.name.setText(opponent.getName());
    // Shows the user's wins and then losses against this opponent, for example "3 - 1".
    holder.scoreText.setText(match.getMyWins() + " - " + match.getMyLosses());
    MPPlayer.setProfileRoundImageView(holder.picture, opponent.getPicture(), 100);
    MPPlayer.setPlayerStatus(holder.statusIcon, opponent.getStatus());
    MPPlayer.setPlayerLevel(holder.level, opponent.getLevel());
    holder.content.setOnClickListener((view) -> {
      this.onMatchClick(match, view);
    });
  }

  /**
   * The play button appears only when the match is playable, and it opens the invite after an ad.
   * Otherwise the state text reads as waiting.
   */
  private void bindProgressMatch(ProgressMatchViewHolder holder, OpponentMatch match, MPPlayer opponent) {
    // The invite carries just the match id, with the opponent set as its creator.
    MatchInviteObject invite = new MatchInviteObject(match.getId());
    invite.setCreator(opponent);
    String stateText = ResourceHelper.getString(Strings.progress_waiting);
    holder.playButton.setVisibility(View.GONE);
    if (match.isPlayable()) {
      stateText = ResourceHelper.getString(Strings.play_now);
      FragmentUtils.setViewSize(holder.playButton, (int) ResourceHelper.getDimension(Dimens.button_width), (int) ResourceHelper.getDimension(Dimens.button_height));
      holder.playButton.setVisibility(View.VISIBLE);
      holder.playButton.setOnClickListener((view) -> {
        this.onInviteClick(invite, view);
      });
    } else {
      holder.playButton.setVisibility(View.GONE);
    }

    holder.stateText.setText(stateText);
  }

  /**
   * Both the cancel button and the play button are set to shown or hidden on every bind, so a
   * recycled row never keeps a button from an earlier match. The play button accepts the invite
   * after an ad.
   */
  private void bindRequestMatch(RequestMatchViewHolder holder, OpponentMatch match, MPPlayer opponent) {
    MatchInviteObject invite = new MatchInviteObject(match.getId());
    invite.setCreator(opponent);
    holder.stateText.setText(ResourceHelper.getString(Strings.play_now));
    if (match.isCancellable()) {
      holder.cancelButton.setVisibility(View.VISIBLE);
      holder.cancelButton.setOnClickListener((view) -> {
        this.onCancelClick(match, view);
      });
    } else {
      holder.cancelButton.setVisibility(View.GONE);
    }

    if (match.isPlayable()) {
      FragmentUtils.setViewSize(holder.playButton, (int) ResourceHelper.getDimension(Dimens.button_width), (int) ResourceHelper.getDimension(Dimens.button_height));
      holder.playButton.setVisibility(View.VISIBLE);
      holder.playButton.setOnClickListener((view) -> {
        this.onAcceptInviteClick(invite, view);
      });
    } else {
      holder.playButton.setVisibility(View.GONE);
    }

  }

  private void bindStats(StatsViewHolder holder, User user) {
    holder.winsText.setText(String.valueOf(user.getMpStats().getTotalWins()));
    holder.lossesText.setText(String.valueOf(user.getMpStats().getTotalLosses()));
    int correct = user.getMpStats().getTotalCorrect();
    int wrong = user.getMpStats().getTotalWrong();
    String accuracy;
    if (correct + wrong > 0) {
      // Example: 3 correct and 1 wrong gives 75.0, shown as "75%". With no answers, the else
      // branch shows "0%" and avoids dividing zero by zero.
      accuracy = formatPercent(correct * 100.0F / (correct + wrong)) + "%";
    } else {
      accuracy = "0%";
    }

    holder.accuracyText.setText(accuracy);
    holder.newMatchButton.setOnClickListener((view) -> {
      this.onNewMatchClick(view);
    });
    holder.startGameButton.setOnClickListener((view) -> {
      this.onStartGameClick(view);
    });
    // With no matches, the stats row fills the list and shows the empty-state message.
    if (this.matches.size() > 0) {
      // Changes the existing layout params in place. Inflating with the parent in
      // onCreateViewHolder gives the row its params.
      holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      holder.emptyText.setVisibility(View.GONE);
      holder.emptyImage.setVisibility(View.GONE);
    } else {
      holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
      holder.emptyText.setVisibility(View.VISIBLE);
      // The "[start_game]" placeholder in the message is replaced with the start-game string.
      holder.emptyText.setText(ResourceHelper.getString(Strings.no_matches_message).replace("[start_game]", ResourceHelper.getString(Strings.start_game)));
      holder.emptyImage.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Returns null when no fragment has the class-name tag or when the tagged fragment is of another
   * type.
   */
  private MatchesFragment findMatchesFragment() {
    Fragment fragment = FragmentUtils.findFragmentByTag(this.fragmentManager, MatchesFragment.class.getSimpleName());
    return fragment instanceof MatchesFragment ? (MatchesFragment) fragment : null;
  }

  /**
   * A whole value prints with no decimals, so 75.0 becomes "75". Any other value goes through
   * FragmentUtils.round(value, 1).
   */
  private static String formatPercent(double value) {
    return value == (double) Math.round(value) && !Double.isInfinite(value) ? String.valueOf((int) value) : String.valueOf(FragmentUtils.round(value, 1));
  }

  /**
   * "Requests" and every unrecognised group get the requests drawable. group must not be null,
   * because a switch on a null String throws NullPointerException.
   */
  public static Drawable drawableForGroup(String group) {
    switch (group) {
      case "Progress":
        return ResourceHelper.getDrawable(Constants.group_progress);
      case "Finished":
        return ResourceHelper.getDrawable(Constants.group_finished);
      case "Requests":
      default:
        return ResourceHelper.getDrawable(Constants.group_requests);
    }
  }

  // ignores clicks that come less than a second after the last accepted one
  private boolean isClickAllowed() {
    if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000L) {
      return false;
    } else {
      this.lastClickTime = SystemClock.elapsedRealtime();
      return true;
    }
  }

  /**
   * A header item never ends a group. An index past the end, or a null entry (the loading row),
   * counts as a group boundary.
   */
  private boolean isFirstInGroup(OpponentMatch match, ArrayList list, int index) {
    if (match.isHeaderItem()) {
      return false;
    } else if (list.size() > index) {
      OpponentMatch other = (OpponentMatch) list.get(index);
      if (other != null) {
        return other.isHeaderItem() || !other.getGroup().equals(match.getGroup());
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  private boolean isFirstPosition(int position) {
    return position == 0;
  }

  private boolean isMatchesMode() {
    return this.listMode.equals(MatchListAdapter.ListMode.MATCHES);
  }

  private boolean isViewMoreMode() {
    return this.listMode.equals(MatchListAdapter.ListMode.VIEW_MORE_MATCHES);
  }

  private void logMatchStart() {
    if (this.activity != null) {
      Analytics.logEvent(this.activity, "mp_match_start", "source", "matches_screen");
    }
  }

  private void logRematch() {
    if (this.activity != null) {
      Analytics.logEvent(this.activity, "mp_rematch", "source", "matches_screen");
    }
  }

  /**
   * Reads recyclerView without a null check, so the adapter must already be attached. While
   * RecyclerView is computing a layout, the notification is deferred through a posted retry.
   */
  private void notifyChangedFrom(int position) {
    if (!this.recyclerView.isComputingLayout()) {
      // Reports everything from position to the end as inserted.
      this.notifyItemRangeInserted(position, this.matches.size() - position);
    } else {
      this.notifyInsertedSafely(position);
    }

  }

  /**
   * Always posts, so the notification runs after the current layout pass at the earliest, and does
   * nothing if not attached. After setLoadingSpinner, the count reported when the post runs is
   * size minus the index, which is one row.
   */
  private void notifyInsertedSafely(int position) {
    Logger.debug(TAG, "notifyAdapterForItemInserted: " + position);
    RecyclerView view = this.recyclerView;
    if (view != null) {
      view.post(() -> {
        this.notifyChangedFrom(position);
      });
    }

  }

  /**
   * Same deferral as notifyChangedFrom, but for the removal of one row.
   */
  private void notifyRemovedFrom(int position) {
    if (!this.recyclerView.isComputingLayout()) {
      this.notifyItemRemoved(position);
    } else {
      this.notifyRemovedSafely(position);
    }

  }

  /**
   * Posts the removal notice. If a layout is still being computed when the post runs,
   * notifyRemovedFrom posts it again.
   */
  private void notifyRemovedSafely(int position) {
    Logger.debug(TAG, "notifyAdapterForItemRemoved");
    RecyclerView view = this.recyclerView;
    if (view != null) {
      view.post(() -> {
        this.notifyRemovedFrom(position);
      });
    }

  }

  /**
   * Accept, invite and rematch clicks all share one debounce timestamp, so a tap on any of them
   * blocks the other two for a second.
   */
  private void onAcceptInviteClick(MatchInviteObject invite, View view) {
    if (this.isClickAllowed()) {
      AdGate.getInstance().runAfterAd(this.activity, true, () -> {
        this.acceptInviteAndOpen(invite);
      });
    }
  }

  /**
   * Not debounced. The cancel dialog receives only the match id.
   */
  private void onCancelClick(OpponentMatch match, View view) {
    MatchDialogs.showCancelMatch(this.fragmentManager, match.getId());
  }

  private void onGroupClick(OpponentMatch match, View view) {
    openGroup(match.getGroup());
  }

  private void onInviteClick(MatchInviteObject invite, View view) {
    if (this.isClickAllowed()) {
      AdGate.getInstance().runAfterAd(this.activity, true, () -> {
        this.openInvite(invite);
      });
    }
  }

  private void onMatchClick(OpponentMatch match, View view) {
    openMatch(match);
  }

  /**
   * Opens the matches fragment only if none is registered under its class-name tag. Otherwise the
   * tap does nothing.
   */
  private void onNewMatchClick(View view) {
    MatchesFragment fragment = this.findMatchesFragment();
    if (fragment == null) {
      MatchDialogs.showMatchesFragment(this.fragmentManager);
    }

  }

  private void onRematchClick(MPPlayer player, View view) {
    if (this.isClickAllowed()) {
      AdGate.getInstance().runAfterAd(this.activity, true, () -> {
        this.startRematch(player);
      });
    }

  }

  /**
   * Logs the start event on every tap, before the interstitial gate runs.
   */
  private void onStartGameClick(View view) {
    this.logMatchStart();
    this.showMatchesWithAd();
  }

  private void openGroup(String group) {
    MatchDialogs.showGroup(this.fragmentManager, group);
  }

  private void openInvite(MatchInviteObject invite) {
    MatchDialogs.showInvite(this.fragmentManager, invite);
  }

  private void openMatch(OpponentMatch match) {
    MatchDialogs.showMatch(this.fragmentManager, match);
  }

  private void openMatchesScreen() {
    MatchDialogs.showStartMatch(this.fragmentManager);
  }

  /**
   * The order is grouping, then the per-group limits (not in view-more mode), then the header and
   * footer items. Each step works on the adapter's current list.
   */
  private void rebuildGroups() {
    MatchListHelper.groupMatches(this.matches);
    if (!this.isViewMoreMode()) {
      MatchListHelper.limitGroups(this.matches, this.groupLimits);
    }

    MatchListHelper.addGroupItems(this.matches);
  }

  /**
   * A full refresh, since regrouping can move any row.
   */
  private void reloadMatches() {
    this.rebuildGroups();
    this.notifyDataSetChanged();
  }

  private void showMatchesWithAd() {
    AdGate.getInstance().runAfterInterstitial(this.activity, () -> {
      this.openMatchesScreen();
    });
  }

  /**
   * Shows the rematch dialog, logs it, and then notifies the listener if one is set.
   */
  private void startRematch(MPPlayer player) {
    MatchDialogs.showRematch(this.fragmentManager, player);
    this.logRematch();
    MatchesHost.ActionListener listener = this.actionListener;
    if (listener != null) {
      listener.onAction();
    }

  }

  /**
   * Opens the same dialog as openInvite and also notifies the listener if one is set.
   */
  private void acceptInviteAndOpen(MatchInviteObject invite) {
    MatchDialogs.showInvite(this.fragmentManager, invite);
    MatchesHost.ActionListener listener = this.actionListener;
    if (listener != null) {
      listener.onAction();
    }

  }

  /**
   * Returns without binding when no user is loaded. A null list entry (the loading row) is not
   * bound. Other rows go to the header, footer or match binder according to the holder's type.
   */
  public void bindItem(BaseViewHolder holder, int position) {
    User user = User.getInstance();
    if (user == null) {
      return;
    }

    if (holder instanceof StatsViewHolder) {
      this.bindStats((StatsViewHolder) holder, user);
    } else {
      OpponentMatch match;
      if (this.isMatchesMode()) {
        match = (OpponentMatch) this.matches.get(position - 1);
      } else {
        match = (OpponentMatch) this.matches.get(position);
      }

      if (match != null) {
        if (holder instanceof HeaderViewHolder) {
          this.bindHeader((HeaderViewHolder) holder, match, position);
        } else if (holder instanceof FooterViewHolder) {
          this.bindFooter((FooterViewHolder) holder, match, position);
        } else if (holder instanceof GroupMatchViewHolder) {
          this.bindMatch(holder, position, match);
        }
      }
    }

  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 1:
        return new StatsViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layouts.item_match_stats, parent, false));
      case 2:
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layouts.item_match_header, parent, false));
      case 3:
        return new ProgressMatchViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layouts.item_match_progress, parent, false));
      case 4:
        return new RequestMatchViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layouts.item_match_request, parent, false));
      case 5:
        return new FinishedMatchViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layouts.item_match_finished, parent, false));
      case 6:
        return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layouts.item_match_loading, parent, false));
      case 7:
        return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layouts.item_match_footer, parent, false));
      default:
        return null;
    }
  }

  /**
   * Stops the repeating timer so the next startCountdown call makes a new one. tickCount keeps its
   * value.
   */
  public void cancelCountdownTimer() {
    CountDownTimer timer = this.countdownTimer;
    if (timer != null) {
      timer.cancel();
      this.countdownTimer = null;
    }

  }

  /**
   * Drops a trailing loading row and appends the page. It then removes duplicates through a
   * HashSet, using OpponentMatch equals and hashCode, and setMatches regroups whatever order the
   * set gives. Group limits become null.
   */
  public void appendMatches(ArrayList matches) {
    Logger.debug(TAG, "paginateMatches");
    int size = this.matches.size();
    if (size > 0 && this.matches.get(size - 1) == null) {
      this.matches.remove(size - 1);
    }

    this.matches.addAll(matches);
    HashSet unique = new HashSet(this.matches);
    this.setMatches(null, new ArrayList(unique));
  }

  /**
   * Only a trailing null counts as the spinner. The notified position is the spinner's former
   * index, as the loading row is shown only in VIEW_MORE_MATCHES mode.
   */
  public void removeLoadingSpinner() {
    Logger.debug(TAG, "removeLoadingSpinner");
    int size = this.matches.size();
    if (size > 0 && this.matches.get(size - 1) == null) {
      this.matches.remove(size - 1);
      this.notifyRemovedSafely(size - 1);
    }

  }

  /**
   * Adds the loading row only to a non-empty list whose last entry is not already null, so
   * repeated calls still add just one row. The notified position is the list index, which equals
   * the adapter position only outside MATCHES mode.
   */
  public void setLoadingSpinner() {
    Logger.debug(TAG, "setLoadingSpinner");
    int size = this.matches.size();
    if (size > 0 && this.matches.get(size - 1) != null) {
      // a null entry is shown as the loading row
      this.matches.add(null);
      this.notifyInsertedSafely(size);
    }

  }

  @Override
  public int getItemCount() {
    // The extra row in MATCHES mode is the stats row at position 0.
    return this.isMatchesMode() ? this.matches.size() + 1 : this.matches.size();
  }

  @Override
  public int getItemViewType(int position) {
    OpponentMatch match;
    // In MATCHES mode, header and footer items get their own types. Outside it, a null entry is
    // the loading row. Every other entry takes its type from its group, and an unknown group gives
    // -1.
    if (this.isMatchesMode()) {
      if (position == 0) {
        return 1;
      }

      match = (OpponentMatch) this.matches.get(position - 1);
      if (match.isHeaderItem()) {
        return 2;
      }

      if (match.isFooterItem()) {
        return 7;
      }
    } else {
      if (this.matches.get(position) == null) {
        return 6;
      }

      match = (OpponentMatch) this.matches.get(position);
    }

    switch (match.getGroup()) {
      case "Progress":
        return 3;
      case "Finished":
        return 5;
      case "Requests":
        return 4;
      default:
        return -1;
    }
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // Stored for the notify helpers, which call isComputingLayout and post on it.
    this.recyclerView = recyclerView;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Every holder that onCreateViewHolder makes is a BaseViewHolder, so this cast holds for those
    // rows.
    this.bindItem((BaseViewHolder) holder, position);
  }

  public void setListener(MatchesHost.ActionListener listener) {
    this.actionListener = listener;
  }

  /**
   * Replaces both the list and the limits by reference, regroups, and refreshes every row. The
   * limits may be null.
   */
  public void setMatches(HashMap groupLimits, ArrayList matches) {
    Logger.debug(TAG, "updateMatches");
    this.matches = matches;
    this.groupLimits = groupLimits;
    this.reloadMatches();
  }

  /**
   * Creates a timer only when none exists, so every bind that registers an expiring row reuses the
   * running one. The one-second CountDownTimer restarts itself in onFinish, which gives a tick
   * every second until cancelCountdownTimer.
   */
  public void startCountdown() {
    if (this.countdownTimer == null) {
      this.countdownTimer = new CountDownTimer(1000L, 1000L) {
        @Override
        public void onFinish() {
          // tick counter runs from 0 to 7, one step per second
          if (++MatchListAdapter.this.tickCount == 8) {
            MatchListAdapter.this.tickCount = 0;
          }

          MatchListAdapter.this.refreshExpiryTexts();
          this.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
      };
      this.countdownTimer.start();
    }

  }

  /**
   * Positions start at 1 to skip the stats row, so outside MATCHES mode the row notified is one
   * lower. A match not found in the list is added through addMatch instead.
   */
  public void update(OpponentMatch match) {
    Iterator iterator = this.matches.iterator();
    boolean found = true;
    int position = 1;
    while (true) {
      if (!iterator.hasNext()) {
        position = -1;
        found = false;
        break;
      }

      OpponentMatch item = (OpponentMatch) iterator.next();
      if (item != null && item.getId() != null && item.getId().equals(match.getId())) {
        break;
      }

      ++position;
    }

    // Example: a match at list index 2 ends with position 3. set(2) replaces it, and the row
    // notified is 3 in MATCHES mode and 2 otherwise.
    if (found) {
      this.matches.set(position - 1, match);
      this.notifyItemChanged(this.isMatchesMode() ? position : position - 1);
    } else {
      this.addMatch(match);
    }

  }

  /**
   * Runs on every timer tick over all registered matches whose text view is still registered.
   */
  public void refreshExpiryTexts() {
    Iterator iterator = this.expiringMatches.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      OpponentMatch match = (OpponentMatch) entry.getValue();
      LTextView textView = (LTextView) this.expiryTextViews.get(entry.getKey());
      if (textView != null) {
        String createdText = FragmentUtils.formatTimeAgo(match.getCreatedAtDiff());
        long expiresAtDiff = match.getExpiresAtDiff();
        // Shows the created text at tick 0 and the expires-in text at tick 5. Over the 8-tick
        // cycle, the created text shows for five seconds and the expiry for three.
        if (expiresAtDiff > 86400000L) {
          int tick = this.tickCount;
          if (tick == 0) {
            textView.setText(createdText);
            textView.setTextColor(ResourceHelper.getColor(Colors.time_normal));
          } else if (tick == 5) {
            textView.setText(String.format(ResourceHelper.getString(Strings.expires_in), FragmentUtils.formatTimeLeft(expiresAtDiff)));
            textView.setTextColor(ResourceHelper.getColor(Colors.time_normal));
          }
        } else if (expiresAtDiff > 0L && expiresAtDiff <= 3600000L) {
          textView.setText(String.format(ResourceHelper.getString(Strings.expires_in), FragmentUtils.formatCountdown(expiresAtDiff)));
          textView.setTextColor(ResourceHelper.getColor(Colors.time_expiring));
        } else {
          textView.setText(createdText);
          textView.setTextColor(ResourceHelper.getColor(Colors.time_normal));
        }
      }
    }

  }

  /**
   * Removes the match and, if that leaves its group with no matches, removes the group's header
   * and footer as well. Positions start at 1 because of the stats row, in MATCHES mode.
   */
  public void removeMatch(String matchId) {
    // Counts the non-header, non-footer entries of each group, including the match removed in this
    // pass.
    HashMap groupCounts = new HashMap();
    ListIterator iterator = this.matches.listIterator();
    // Both loops start from this offset. The first loop advances itemPosition and leaves position
    // for the second loop.
    int position = this.isMatchesMode() ? 1 : 0;
    String removedGroup = "";
    int removedPosition = -1;
    int itemPosition = position;

    while (iterator.hasNext()) {
      Match match = (OpponentMatch) iterator.next();
      // the loading row (a trailing null) is no match
      if (match == null) {
        continue;
      }
      String id = match.getId();
      String group = match.getGroup();
      if (id != null && id.equals(matchId)) {
        iterator.remove();
        removedPosition = itemPosition;
        removedGroup = group;
      }

      if (!match.isHeaderItem() && !match.isFooterItem()) {
        if (groupCounts.containsKey(group)) {
          groupCounts.put(group, (Integer) groupCounts.get(group) + 1);
        } else {
          groupCounts.put(group, 1);
        }
      }

      ++itemPosition;
    }

    if (removedPosition != -1) {
      this.notifyItemRemoved(removedPosition);
      Logger.debug(TAG, "Item removed At Position: " + removedPosition);
    }

    int headerPosition = -1;
    int footerPosition = -1;
    // the group's count still includes the removed match, so one means the group is now empty
    if (groupCounts.containsKey(removedGroup) && (Integer) groupCounts.get(removedGroup) <= 1) {
      // Example in MATCHES mode: with [header A, m1, footer A], removing m1 notifies position 2.
      // This loop then finds the header at 1 and the footer at 2, and the footer is reported at 1
      // after the header's removal.
      ListIterator groupIterator = this.matches.listIterator();

      while (groupIterator.hasNext()) {
        Match match = (OpponentMatch) groupIterator.next();
        if (match != null && match.isHeaderItem() && match.getGroup().equals(removedGroup)) {
          groupIterator.remove();
          headerPosition = position;
        }

        if (match != null && match.isFooterItem() && match.getGroup().equals(removedGroup)) {
          groupIterator.remove();
          footerPosition = position;
        }

        ++position;
      }
    }

    if (headerPosition != -1) {
      this.notifyItemRemoved(headerPosition);
      Logger.debug(TAG, "Header removed At Position: " + headerPosition);
    }

    if (footerPosition != -1) {
      // counted with the header still in place: once the header is gone, the footer sits one higher
      footerPosition = headerPosition != -1 ? footerPosition - 1 : footerPosition;
      this.notifyItemRemoved(footerPosition);
      Logger.debug(TAG, "Footer removed At Position: " + footerPosition);
    }

  }

  /**
   * Appends the match if its id is not present, regroups, and then finds where regrouping placed
   * it so it can notify an insert or a change. headerExists is taken before regrouping, so a
   * header created for a new group is reported as inserted too.
   */
  public void addMatch(OpponentMatch match) {
    Iterator iterator = this.matches.iterator();
    boolean exists = false;
    boolean headerExists = false;

    while (iterator.hasNext()) {
      Match item = (OpponentMatch) iterator.next();
      // the loading row (a trailing null) is no match
      if (item == null) {
        continue;
      }
      if (item.isHeaderItem() && item.getGroup().equals(match.getGroup())) {
        headerExists = true;
      }

      // An entry with a null or empty id never counts as the same match.
      if (!TextUtils.isEmpty(item.getId()) && item.getId().equals(match.getId())) {
        exists = true;
      }
    }

    if (!exists) {
      this.matches.add(match);
    }

    // the loading row (a trailing null) stays last while its page loads
    boolean loading = this.matches.contains(null);
    this.rebuildGroups();
    Iterator positionIterator = this.matches.iterator();
    // Starts at 1 because of the stats row, in MATCHES mode.
    int position = this.isMatchesMode() ? 1 : 0;
    int headerPosition = -1;
    int itemPosition = -1;

    while (positionIterator.hasNext()) {
      Match item = (OpponentMatch) positionIterator.next();
      String id = item.getId();
      if (!TextUtils.isEmpty(id) && id.equals(match.getId())) {
        itemPosition = position;
      }

      if (!headerExists && item.isHeaderItem() && item.getGroup().equals(match.getGroup())) {
        headerPosition = position;
      }

      ++position;
    }

    if (loading) {
      this.matches.add(null);
    }

    // The header is notified first because itemPosition was counted with the header already in
    // place. The match's insert is therefore correct once the header's insert has been reported.
    if (headerPosition != -1) {
      this.notifyItemInserted(headerPosition);
      Logger.debug(TAG, "Header inserted At Position: " + headerPosition);
    }

    if (itemPosition != -1) {
      // An id that was already present is reported as changed rather than inserted.
      if (exists) {
        this.notifyItemChanged(itemPosition);
        Logger.debug(TAG, "Item Changed At Position: " + itemPosition);
      } else {
        this.notifyItemInserted(itemPosition);
        Logger.debug(TAG, "Item inserted At Position: " + itemPosition);
      }
    }

  }

  /**
   * Sets the new status on every match whose single opponent has the status's id. If any changed,
   * it does one full refresh.
   */
  public void updatePlayerStatus(StatusObject status) {
    Iterator iterator = this.matches.iterator();
    boolean changed = false;

    while (iterator.hasNext()) {
      OpponentMatch match = (OpponentMatch) iterator.next();
      MPPlayer opponent = MPPlayer.getSingleOpponent(match.getOpponents());
      if (opponent != null && opponent.getId().equals(status.getId())) {
        opponent.setStatus(status.getStatus());
        changed = true;
      }
    }

    if (changed) {
      this.notifyDataSetChanged();
    }

  }

  /**
   * The shared base lets onBindViewHolder cast every row to one type before bindItem dispatches
   * it.
   */
  public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
      super(view);
    }
  }

  /**
   * The views common to progress, request, finished and loading rows. Each is looked up once, when
   * the holder is created.
   */
  public abstract static class GroupMatchViewHolder extends BaseViewHolder {
    public ViewGroup container;
    public ImageView picture;
    public ViewGroup content;
    public LTextView name;
    public AutoResizeTextView level;
    public LImageView statusIcon;
    public LTextView stateText;
    public LTextView timeText;
    public LTextView scoreText;
    public View divider;

    public GroupMatchViewHolder(View view) {
      super(view);
      this.container = view.findViewById(ResourceIds.match_container);
      this.picture = view.findViewById(ResourceIds.player_picture);
      this.content = view.findViewById(ResourceIds.match_content);
      this.name = view.findViewById(ResourceIds.player_name);
      this.level = view.findViewById(ResourceIds.player_level);
      this.statusIcon = view.findViewById(ResourceIds.player_status);
      this.stateText = view.findViewById(ResourceIds.match_state);
      this.timeText = view.findViewById(ResourceIds.match_time);
      this.scoreText = view.findViewById(ResourceIds.match_score);
      this.divider = view.findViewById(ResourceIds.divider);
    }
  }

  public static class FinishedMatchViewHolder extends GroupMatchViewHolder {
    TextView rematchButton;

    FinishedMatchViewHolder(View view) {
      super(view);
      this.rematchButton = view.findViewById(ResourceIds.rematch_button);
    }
  }

  public static class FooterViewHolder extends BaseViewHolder {
    public View viewMoreButton;

    public FooterViewHolder(View view) {
      super(view);
      this.viewMoreButton = view.findViewById(ResourceIds.view_more);
    }
  }

  public static class HeaderViewHolder extends BaseViewHolder {
    private LTextView title;
    private LImageView icon;
    private LinearLayout background;

    public HeaderViewHolder(View view) {
      super(view);
      this.title = view.findViewById(ResourceIds.group_title);
      this.icon = view.findViewById(ResourceIds.group_icon);
      this.background = view.findViewById(ResourceIds.group_background);
    }
  }

  /**
   * Because it extends the match holder, the match view lookups also run on the loading layout.
   * bindItem never binds this row, since its list entry is null.
   */
  public static class LoadingViewHolder extends GroupMatchViewHolder {
    public ProgressBar progressBar;

    public LoadingViewHolder(View view) {
      super(view);
      this.progressBar = view.findViewById(ResourceIds.progress_bar);
    }
  }

  public static class ProgressMatchViewHolder extends GroupMatchViewHolder {
    public TextView playButton;

    public ProgressMatchViewHolder(View view) {
      super(view);
      this.playButton = view.findViewById(ResourceIds.play_button);
    }
  }

  public static class RequestMatchViewHolder extends GroupMatchViewHolder {
    public TextView playButton;
    public LImageView cancelButton;

    public RequestMatchViewHolder(View view) {
      super(view);
      this.playButton = view.findViewById(ResourceIds.play_button);
      this.cancelButton = view.findViewById(ResourceIds.cancel_button);
    }
  }

  /**
   * Its fields are private, but the enclosing adapter can still read them, because Java lets an
   * outer class access a nested class's private members.
   */
  public static class StatsViewHolder extends BaseViewHolder {
    private LTextView winsText;
    private LTextView lossesText;
    private LTextView accuracyText;
    private LTextView emptyText;
    private LImageView emptyImage;
    private LTextView newMatchButton;
    private LTextView startGameButton;

    public StatsViewHolder(View view) {
      super(view);
      this.winsText = view.findViewById(ResourceIds.total_wins);
      this.lossesText = view.findViewById(ResourceIds.total_losses);
      this.accuracyText = view.findViewById(ResourceIds.accuracy);
      this.emptyText = view.findViewById(ResourceIds.empty_text);
      this.emptyImage = view.findViewById(ResourceIds.empty_image);
      this.newMatchButton = view.findViewById(ResourceIds.new_match_button);
      this.startGameButton = view.findViewById(ResourceIds.start_game_button);
    }
  }

  /**
   * MATCHES adds the stats row and header and footer types and applies group limits.
   * VIEW_MORE_MATCHES lists entries directly, shows a null entry as the loading row, and uses the
   * _top backgrounds at position 0.
   */
  public static enum ListMode {
    MATCHES,
    VIEW_MORE_MATCHES;
  }
}
