/*
 * Shows the signed-in player's multiplayer match list under a profile header, and keeps that list
 * in step with live match events. On view creation the fragment registers with the event hub under
 * its tag, starts the matches timer, and wires up the list and pull-to-refresh. It then shows the
 * cached shared user and requests the matches, while a device-info lookup leads to a server user
 * fetch whose callback either does the first load or rebinds the header. Socket events are routed
 * by the user's multiplayer state to the waiting screen or to dialogs. Each list change is
 * mirrored into both the adapter and any open match dialog, and the package-visible user and
 * loaded fields are shared with the fetch callback.
 */
package app.matches;

import app.resourceids.ResourceIds;
import app.resourceids.Layouts;
import app.resourceids.Menus;
import app.resourceids.TimerKeys;
import app.resourceids.Colors;
import app.resourceids.Strings;

import app.network.MatchFetcher;
import app.network.NetworkClient;
import app.network.AuthManager;

import main.BaseFragment;

import app.ui.TimerManager;

import app.socket.MatchEventHub;

import grouping.MatchGrouper;

import app.tracking.Tracker;

import app.utils.FragmentUtils;
import app.utils.Logger;
import app.utils.ResourceHelper;
import utils.SessionInfo;
import utils.ApiConfig;

import app.correctanswer.MatchDialogs;

import app.matches2.MatchListAdapter;

import matchmaking.MatchFragment;
import matchmaking.ResultFragment;
import matchmaking.SecondaryFragment;
import app.matchmaking.WaitingScreenFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.msi.logocore.helpers.network.MPNetworkService;
import com.msi.logocore.models.DeviceInfo;
import com.msi.logocore.models.ServerMessage;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.multiplayer.GroupCounts;
import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.multiplayer.OpponentMatch;
import com.msi.logocore.models.responses.MatchesResponse;
import com.msi.logocore.models.socket.MatchCancelObject;
import com.msi.logocore.models.socket.MatchFinishedObject;
import com.msi.logocore.models.socket.MatchInviteObject;
import com.msi.logocore.models.socket.MatchUpdatedObject;
import com.msi.logocore.models.socket.StatusObject;
import com.msi.logocore.models.user.User;
import com.msi.logocore.utils.views.AutoResizeTextView;
import com.msi.logocore.utils.views.LImageView;
import com.msi.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own popup-menu click handler and as the hub's match and status listener.
 */
public class MatchesFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener, MatchEventHub.MatchUpdateListener, MatchEventHub.StatusListener {

    private static final String TAG = "MatchesFragment";

    /**
     * Null until onCreateView and again after onDestroyView; every method that touches it checks
     * for null first.
     */
    private MatchListAdapter adapter;
    /**
     * Shared with UserFetchCallback, which replaces it with the fetched user; while it is null the
     * invite, cancel, finish and server-message handlers do nothing.
     */
    User user;
    /**
     * Set once the first match load has started, either from the cached user or from the fetch
     * callback, and it decides whether the callback loads matches or only rebinds the profile;
     * nothing in these files sets it back to false.
     */
    boolean loaded;

    RecyclerView matchList;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar;
    LTextView messageText;
    LTextView nameText;
    LTextView pointsText;
    AutoResizeTextView levelText;
    ImageView pictureView;
    LImageView menuButton;

    public static MatchesFragment newInstance() {
        return new MatchesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Paired with unregisterEventListeners in onDestroyView; both sides use TAG as the key.
        registerEventListeners();

        // Only the matches timer key is started here, and onMenuItemClick stops the same key
        // before opening the new-match dialog.
        ArrayList<Integer> keys = new ArrayList<>();
        keys.add(TimerKeys.matches_timer);
        TimerManager.getInstance().start(getContext(), keys);

        View view = inflater.inflate(Layouts.fragment_matches, container, false);

        matchList = view.findViewById(ResourceIds.matches_recycler);
        swipeRefresh = view.findViewById(ResourceIds.swipe_refresh);
        progressBar = view.findViewById(ResourceIds.progress_bar);
        messageText = view.findViewById(ResourceIds.message_text);
        nameText = view.findViewById(ResourceIds.user_name);
        pointsText = view.findViewById(ResourceIds.user_points);
        levelText = view.findViewById(ResourceIds.user_level);
        pictureView = view.findViewById(ResourceIds.user_picture);
        menuButton = view.findViewById(ResourceIds.menu_button);

        // Starts empty in MATCHES mode; rows arrive through setMatches once the fetch returns.
        adapter = new MatchListAdapter(getActivity(), getFragmentManager(), MatchListAdapter.ListMode.MATCHES, new ArrayList<>());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        matchList.setLayoutManager(layoutManager);
        matchList.setAdapter(adapter);
        matchList.setHasFixedSize(true);

        // The menu, whose only handled item starts a new match, appears only in multiplayer
        // standalone mode; the null check allows a layout without the button.
        if (menuButton != null) {
            if (ConfigManager.getInstance().isMultiplayerStandaloneMode()) {
                menuButton.setVisibility(View.VISIBLE);
                menuButton.setOnClickListener(this::onMenuClicked);
            } else {
                menuButton.setVisibility(View.GONE);
            }
        }

        // Spinner on, message and list hidden until refreshUser or a fetch result changes the
        // state.
        updateVisibility(true, false);

        swipeRefresh.setColorSchemeResources(Colors.refresh_color);

        swipeRefresh.setOnRefreshListener(this::onRefresh);

        // Signed in, this starts the cached-user load and the server fetch; signed out, it shows
        // the not-available message, which overrides the loading state set above.
        refreshUser();

        // A signed-out player still gets a header from the shared user if one exists, but no
        // matches are requested and loaded stays false.
        if (!FragmentUtils.isSignedIn()) {
            user = User.getInstance();
            if (user != null) {
                user.setMpUserState(User.MPUserState.IDLE);
                bindUserProfile();
            }
        }

        // Tracking is skipped when the host activity does not provide a tracker.
        Tracker tracker = getTracker();
        if (tracker != null) {
            tracker.trackScreen("MatchesFragment");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the adapter's countdown so it no longer ticks on a detached list, and drops the
        // adapter so later events skip list updates.
        if (adapter != null) {
            adapter.cancelCountdownTimer();
            adapter = null;
        }

        unregisterEventListeners();
    }

    /**
     * Returns null when the fragment is detached or the activity is not a Tracker.Host.
     */
    private Tracker getTracker() {
        return (getActivity() instanceof Tracker.Host)
                ? ((Tracker.Host) getActivity()).getTracker()
                : null;
    }

    private void refreshUser() {
        if (FragmentUtils.isSignedIn()) {
            loadUser();
        } else {
            messageText.setText(ResourceHelper.getString(Strings.not_available_message));
            updateVisibility(false, true);
        }
    }

    /**
     * The swipe spinner is cleared as soon as the requests are started, not when they finish.
     */
    private void onRefresh() {
        refreshUser();
        swipeRefresh.setRefreshing(false);
    }

    private void onMenuClicked(View view) {
        showMenu(view);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The timer is stopped before the dialog opens; returning false leaves any other item to
        // default handling.
        if (item.getItemId() == ResourceIds.new_match_item) {
            TimerManager.getInstance().stop(TimerKeys.matches_timer);
            MatchDialogs.showNewMatchDialog(getFragmentManager());
            return true;
        }
        return false;
    }

    private void registerEventListeners() {
        MatchEventHub.getInstance().addListener(TAG, this);
        MatchEventHub.getInstance().addStatusListener(TAG, this);
    }

    private void unregisterEventListeners() {
        MatchEventHub.getInstance().removeListener(TAG);
        MatchEventHub.getInstance().removeStatusListener(TAG);
    }

    /**
     * Guard for asynchronous results: true only while the view exists and the fragment is attached
     * and visible, so responses landing after the view is gone are dropped.
     */
    final boolean isViewActive() {
        return getView() != null && isAdded() && isVisible();
    }

    /**
     * The cached shared user is shown at once and the matches requested. The device-info lookup
     * runs even when no cached user exists, and in that case its fetch callback performs the first
     * load instead.
     */
    private void loadUser() {
        user = User.getInstance();
        if (user != null) {
            user.setMpUserState(User.MPUserState.IDLE);
            loaded = true;
            loadMatches();
            bindUserProfile();
        }
        fetchDeviceInfo();
    }

    private void fetchDeviceInfo() {
        // The lookup hands the device info to fetchUser as a callback, so the user request waits
        // for it.
        DeviceInfo.getInstanceWithAdvertisingId(this::fetchUser);
    }

    private void fetchUser(DeviceInfo deviceInfo) {
        // The request carries the app key, the device info as JSON and the session key;
        // UserFetchCallback holds this fragment and applies the result.
        NetworkClient.getRetrofit().create(MPNetworkService.class).getUser(ApiConfig.appKey, deviceInfo.toJsonString(), SessionInfo.getSessionKey()).enqueue(new UserFetchCallback(this));
    }

    /**
     * Package-visible so UserFetchCallback can trigger it; it is also re-run after every finished
     * match, which rebuilds the whole list.
     */
    final void loadMatches() {
        MatchFetcher.fetchMatches(getActivity(), new AuthManager.AuthCallback<MatchesResponse>() {
            @Override
            public void onSuccess(MatchesResponse response) {
                handleResponse(response);
            }

            public void handleResponse(MatchesResponse response) {
                // Responses arriving after the view is gone or hidden are discarded.
                if (!isViewActive())
                    return;

                showMatches(response);
            }

            @Override
            public void onError(String errorMessage) {
                // showError applies the same active-view check before touching views.
                showError(errorMessage);
            }
        });
    }

    /**
     * Requires user to be non-null. The first name is preferred, and getName() is used when the
     * first name is null or empty.
     */
    final void bindUserProfile() {
        String name = user.getFirstName();
        if (TextUtils.isEmpty(name)) {
            name = user.getName();
        }

        nameText.setText(name);
        pointsText.setText(String.valueOf(user.getMpStats().getTotalPoints()));
        MPPlayer.setPlayerLevel(levelText, user.getLevel());
        MPPlayer.setProfileRoundImageView(pictureView, user.getPicture(), 100);
    }

    /**
     * Shows the busy message as an error only while the user is idle or in matchmaking; other
     * states and a null user show nothing.
     */
    public void showBusyMessage() {
        if (user != null) {
            switch (user.getMpUserState()) {
                case IN_MATCH_MAKING:
                case IDLE:
                    showError(ResourceHelper.getString(Strings.busy_message));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * countGroups supplies the per-group more-available flags and the grouper arranges the
     * matches; afterwards spinner and message are hidden so the list shows.
     */
    private void showMatches(MatchesResponse matchesResponse) {
        if (adapter != null) {
            adapter.setMatches(countGroups(matchesResponse), new MatchGrouper().group(matchesResponse.getOpponentMatches(), null));
        }

        updateVisibility(false, false);
    }

    private void showError(String text) {
        if (!isViewActive())
            return;

        if (messageText != null) {
            messageText.setText(text);
        }

        updateVisibility(false, true);
    }

    /**
     * Progress follows loading and the message follows showMessage, while the list is shown only
     * when both are false. For example, (false, true) leaves only the message, (true, false) only
     * the spinner, and (false, false) only the list.
     */
    private void updateVisibility(boolean loading, boolean showMessage) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageText.setVisibility(showMessage ? View.VISIBLE : View.GONE);

        matchList.setVisibility((loading || showMessage) ? View.GONE : View.VISIBLE);
    }

    /**
     * The fragment itself handles the item clicks through onMenuItemClick.
     */
    private void showMenu(View anchor) {
        PopupMenu popup = new PopupMenu(getContext(), anchor);

        popup.setOnMenuItemClickListener(this);

        popup.inflate(Menus.matches_menu);

        popup.show();
    }

    /**
     * Routes the invite by state: in matchmaking it goes to the waiting screen if one is open,
     * when idle it is shown as a dialog over the top fragment, and any other state gets no prompt.
     * Default invites are then added to the lists in every state.
     */
    public void onMatchInvite(MatchInviteObject matchInviteObject) {
        if (user != null) {
            switch (user.getMpUserState()) {
                case IN_MATCH_MAKING: {
                    WaitingScreenFragment fragment = findMatchmakingFragment();
                    if (fragment != null) {
                        fragment.onInviteReceived(matchInviteObject);
                    }
                }
                break;
                case IDLE:
                    MatchDialogs.showMatchInvite(findTopFragment(), matchInviteObject);
                    break;
            }

            if (matchInviteObject.getInvitationType().equals(MatchInviteObject.InvitationType.DEFAULT_MATCH_INVITE)) {
                OpponentMatch opponentMatch = matchInviteObject.getOpponentMatch();
                if (opponentMatch != null) {
                    addMatch(opponentMatch);
                }
            }
        }
    }

    /**
     * An open MatchFragment stays and hosts the invite, while an open result or secondary dialog
     * is dismissed, allowing state loss, and this fragment hosts it instead. With nothing open
     * this fragment is returned.
     */
    private Fragment findTopFragment() {
        Fragment activeFragment = findActiveFragment();
        if (activeFragment != null) {
            if (activeFragment instanceof MatchFragment) {
                return activeFragment;
            } else {
                ((DialogFragment) activeFragment).dismissAllowingStateLoss();
            }
        }

        return this;
    }

    /**
     * Routed by state like invites; the cancelled match is then removed from the list and from any
     * open match dialog, whatever the state.
     */
    public void onMatchCancel(MatchCancelObject matchCancelObject) {
        if (user != null) {
            switch (user.getMpUserState()) {
                case IN_MATCH_MAKING: {
                    WaitingScreenFragment fragment = findMatchmakingFragment();
                    if (fragment != null) {
                        fragment.onMatchCancelledEvent(matchCancelObject);
                    }
                }
                break;
                case IDLE:
                    MatchDialogs.showMatchCancelled(getFragmentManager(), matchCancelObject);
                    break;
            }

            removeMatch(matchCancelObject.getMatch().getId());
        }
    }

    @Override
    public void onMatchUpdated(MatchUpdatedObject matchUpdatedObject) {
        updateMatch(matchUpdatedObject.getOpponentMatch());
    }

    /**
     * After routing, the whole list is fetched again instead of patched, and an open match dialog
     * is told to refresh.
     */
    public void onMatchFinished(MatchFinishedObject matchFinishedObject) {
        if (user != null) {
            switch (user.getMpUserState()) {
                case IN_MATCH_MAKING: {
                    WaitingScreenFragment fragment = findMatchmakingFragment();
                    if (fragment != null) {
                        fragment.onMatchFinishedEvent(matchFinishedObject);
                    }
                }
                break;
                case IDLE:
                    MatchDialogs.showMatchFinished(getFragmentManager(), matchFinishedObject);
                    break;
            }
            loadMatches();

            MatchFragment matchFragment = findMatchFragment();
            if (matchFragment != null) {
                matchFragment.refresh();
            }
        }
    }

    @Override
    public void onMatchRemoved(String removedMatchId) {
        removeMatch(removedMatchId);
    }

    /**
     * Server messages reach the player only when idle (as a dialog) or in matchmaking (through the
     * waiting screen); other states drop them.
     */
    public void onServerMessage(ServerMessage message) {
        if (user != null) {
            switch (user.getMpUserState()) {
                case IDLE:
                    MatchDialogs.showServerMessage(getFragmentManager(), message);
                    break;
                case IN_MATCH_MAKING: {
                    WaitingScreenFragment fragment = findMatchmakingFragment();
                    if (fragment != null) {
                        fragment.onServerMessage(message);
                    }
                }
                break;
            }
        }
    }

    /**
     * Each finder looks up the fragment tagged with its class's simple name, and returns null when
     * there is no fragment manager or the tag holds another type.
     */
    private WaitingScreenFragment findMatchmakingFragment() {
        if (getFragmentManager() != null) {
            Fragment waitingFragment = FragmentUtils.findFragmentByTag(getFragmentManager(), WaitingScreenFragment.class.getSimpleName());
            if (waitingFragment instanceof WaitingScreenFragment) {
                return (WaitingScreenFragment) waitingFragment;
            }
        }

        return null;
    }

    private ResultFragment findResultFragment() {
        if (getFragmentManager() != null) {
            Fragment resultFragment = FragmentUtils.findFragmentByTag(getFragmentManager(), ResultFragment.class.getSimpleName());
            if (resultFragment instanceof ResultFragment) {
                return (ResultFragment) resultFragment;
            }
        }

        return null;
    }

    private MatchFragment findMatchFragment() {
        if (getFragmentManager() != null) {
            Fragment matchFragment = FragmentUtils.findFragmentByTag(getFragmentManager(), MatchFragment.class.getSimpleName());
            if (matchFragment instanceof MatchFragment) {
                return (MatchFragment) matchFragment;
            }
        }

        return null;
    }

    private SecondaryFragment findSecondaryFragment() {
        if (getFragmentManager() != null) {
            Fragment secondaryFragment = FragmentUtils.findFragmentByTag(getFragmentManager(), SecondaryFragment.class.getSimpleName());
            if (secondaryFragment instanceof SecondaryFragment) {
                return (SecondaryFragment) secondaryFragment;
            }
        }

        return null;
    }

    /**
     * Checks in a fixed priority: a result dialog wins over a secondary one, which wins over a
     * match dialog, so when several are open the result dialog is returned.
     */
    public DialogFragment findActiveFragment() {
        ResultFragment resultFragment = findResultFragment();
        if (resultFragment != null) {
            return resultFragment;
        }

        SecondaryFragment secondaryFragment = findSecondaryFragment();
        if (secondaryFragment != null) {
            return secondaryFragment;
        }

        MatchFragment matchFragment = findMatchFragment();
        if (matchFragment != null) {
            return matchFragment;
        }

        return null;
    }

    /**
     * Removes the match from both the list and any open match dialog so the two stay in step;
     * either may be absent.
     */
    public void removeMatch(String matchId) {
        if (adapter != null) {
            adapter.removeMatch(matchId);
        }

        MatchFragment matchFragment = findMatchFragment();
        if (matchFragment != null) {
            matchFragment.removeMatch(matchId);
        }
    }

    /**
     * Status reaches an open result dialog and the list's player status; hub events arrive here
     * through onStatusUpdate.
     */
    public void updateStatus(StatusObject statusObject) {
        ResultFragment resultFragment = findResultFragment();
        if (resultFragment != null) {
            resultFragment.updateStatus(statusObject);
        }

        if (adapter != null) {
            adapter.updatePlayerStatus(statusObject);
        }
    }

    @Override
    public void onStatusUpdate(StatusObject statusObject) {
        // The update changes views, so it is moved onto the UI thread; if the fragment has no
        // activity the event is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> handleStatus(statusObject));
        }
    }

    private void handleStatus(StatusObject statusObject) {
        updateStatus(statusObject);
    }

    /**
     * Takes the shared user rather than the fetched copy, which UserFetchCallback has already
     * merged into it; requires the shared user to exist.
     */
    public void reloadUser() {
        user = User.getInstance();
        bindUserProfile();
        // The stats row (position 0) is bound from the shared user too.
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Mirrors the change into the list and any open match dialog.
     */
    private void updateMatch(OpponentMatch opponentMatch) {
        if (adapter != null) {
            adapter.update(opponentMatch);
        }

        MatchFragment matchFragment = findMatchFragment();
        if (matchFragment != null) {
            matchFragment.updateMatch(opponentMatch);
        }
    }

    /**
     * Adds the match to both the list and any open match dialog; either may be absent.
     */
    private void addMatch(OpponentMatch opponentMatch) {
        if (adapter != null) {
            adapter.addMatch(opponentMatch);
        }

        MatchFragment matchFragment = findMatchFragment();
        if (matchFragment != null) {
            matchFragment.addMatch(opponentMatch);
        }
    }

    /**
     * Ignored when no user is held; each change is logged.
     */
    public void setUserState(User.MPUserState state) {
        if (user != null) {
            user.setMpUserState(state);
            Logger.log("TestMatchInvite", "User state set with new state : " + state);
        }
    }

    // Flags each group whose server-side count exceeds the number of matches loaded for it.
    public HashMap countGroups(MatchesResponse response) {
        // Server totals per group, compared below with the matches actually returned.
        GroupCounts groups = response.getGroupCounts();
        int finishedCount = 0;
        int progressCount = 0;
        int requestCount = 0;

        // Matches whose group is none of the three names are not counted.
        for (OpponentMatch match : response.getOpponentMatches()) {
            switch (match.getGroup()) {
                case "Progress":
                    progressCount++;
                    break;
                case "Finished":
                    finishedCount++;
                    break;
                case "Requests":
                    requestCount++;
                    break;
            }
        }
        // With 12 finished on the server and 10 loaded, Finished is true; with 5 in progress and 5
        // loaded, Progress is false.
        HashMap counts = new HashMap();
        counts.put("Finished", finishedCount < groups.getFinished());
        counts.put("Progress", progressCount < groups.getProgress());
        counts.put("Requests", requestCount < groups.getRequests());

        return counts;
    }
}
