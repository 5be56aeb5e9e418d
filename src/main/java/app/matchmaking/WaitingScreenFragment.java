/*
 * A full-screen dialog fragment that runs the multiplayer waiting flow in one of four modes chosen
 * by its factory methods. It searches for a random opponent, sends opponent ids for a friend match
 * or rematch, or joins an invited match, all through MatchTracker. MatchEventHub and loading or
 * challenge callbacks are reposted onto the UI thread through hostActivity.runOnUiThread, and they
 * share a set of boolean flags. The versus screen needs both the loading event and
 * waitScreenShown; whichever arrives second calls showVersusScreen. A round then swaps in
 * MatchResultFragment and plays the exit animations, while cancel, not-joined and finished events
 * show a message instead.
 */
package app.matchmaking;

import app.resourceids.Animations;
import app.resourceids.Colors;
import app.resourceids.Drawables;
import app.resourceids.Layouts;
import app.resourceids.ResourceIds;
import app.resourceids.Strings;
import app.resourceids.Styles;
import app.resourceids.ViewIds;

import app.ui.DisplayUtils;
import app.ui.TimerManager;

import app.socket.MatchEventHub;
import app.socket.MatchTracker;

import app.social.DefaultShare;
import app.social.MessengerShare;
import app.social.ShareHost;
import app.social.WhatsAppSharer;

import app.util.EventBus;
import app.util.EventType;
import app.utils.FragmentUtils;
import app.utils.Logger;
import app.utils.ResourceHelper;

import app.imageloading.ImageLoadCallback;

import app.preload.ImagePreloader;

import app.analytics.Analytics;

import app.correctanswer.MatchDialogs;

import app.matches.MatchResultFragment;
import app.matches.MatchesFragment;

import app.matches2.PlayerAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.msi.logocore.models.ServerMessage;
import com.msi.logocore.models.multiplayer.EventCache;
import com.msi.logocore.models.multiplayer.MPFriend;
import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.socket.ChallengeRequestObject;
import com.msi.logocore.models.socket.GameObject;
import com.msi.logocore.models.socket.LoadingObject;
import com.msi.logocore.models.socket.LogoObject;
import com.msi.logocore.models.socket.MatchCancelObject;
import com.msi.logocore.models.socket.MatchFinishedObject;
import com.msi.logocore.models.socket.MatchInviteObject;
import com.msi.logocore.models.socket.MatchJoinedObject;
import com.msi.logocore.models.socket.MatchNotJoinedObject;
import com.msi.logocore.models.socket.OpponentBusyObject;
import com.msi.logocore.models.socket.RoundObject;
import com.msi.logocore.models.socket.StatusObject;
import com.msi.logocore.models.user.User;
import com.msi.logocore.utils.DiagonalGradientView;
import com.msi.logocore.utils.DiagonalView;
import com.msi.logocore.utils.views.LButton;
import com.msi.logocore.utils.views.LImageView;
import com.msi.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class WaitingScreenFragment extends app.correctanswer.SearchFragment implements MatchEventHub.MatchJoinedListener,
		MatchEventHub.MatchCancelListener, MatchEventHub.RoundListener, MatchEventHub.StatusListener {

	private static final String LOG_TAG = "WaitingScreenFragment";
	/**
	 * Key used to add all four MatchEventHub listeners and to remove them again; registerListeners
	 * and unregisterListeners must use the same value.
	 */
	private static final String LISTENER_TAG = "WaitingScreenFragment";
	/**
	 * Upper bound in milliseconds on the versus intro. onMaxDelay calls finishProgress at this
	 * point even if the diagonal line animation has not reported completion.
	 */
	private static final int PLAYERS_SCREEN_MAX_DELAY = 3500;
	/**
	 * Subtracted from the exit animation durations so views are set GONE slightly before their
	 * animation ends: an exit animation lasting d ms hides its views at d − 50 ms.
	 */
	private static final int TIME_ANIM = 50;
	/**
	 * Retry countdown after a random match is cancelled: five ticks of TIME_TIMER (5000 / 1000)
	 * before the search restarts.
	 */
	private static final long TIME_COUNTDOWN = 5000;
	/**
	 * Minimum time the versus intro runs before finishProgress, counted from the start of the
	 * diagonal line animation.
	 */
	private static final long TIME_REMATCH = 2000;
	/**
	 * After this long on the searching screen, with no loading event, onSearchTimeout shows the
	 * match card.
	 */
	private static final long TIME_SEARCH = 8000;
	/**
	 * Tick period shared by the elapsed timer and the retry countdown.
	 */
	private static final long TIME_TIMER = 1000;
	/**
	 * Minimum time the searching screen stays up; the versus screen cannot appear before
	 * onWaitOver sets waitScreenShown.
	 */
	private static final long TIME_WAIT = 1500;
	/**
	 * How long an incoming invite card stays visible before hideInviteCard slides it out.
	 */
	private static final long TIME_INVITE = 4500;
	/**
	 * Image sizes passed to MPPlayer.setProfileRoundImageView: the small one is for the invite
	 * card, the large one for the two versus avatars.
	 */
	private static final int INVITE_PROFILE_SIZE = 50;
	private static final int PROFILE_SIZE = 250;

	LTextView	countdownLabel;
	LTextView	countdownTitle;
	LTextView	elapsedLabel;
	LTextView	queuedLabel;
	LTextView	statusLabel;
	LTextView	searchLabel;
	LTextView	versusTitle;
	LTextView	joinedTitle;
	LTextView	busyLabel;
	LTextView	playerTwoName;
	LTextView	playerOneCountry;
	LTextView	playerTwoCountry;
	LTextView	inviteLabel;
	LTextView	inviteHintLabel;
	LTextView	titleText;
	LTextView	reasonLabel;
	LImageView	invitePicture;
	LImageView	whatsAppButton;
	LImageView	messengerButton;
	LImageView	defaultShareButton;
	LImageView	playerOneAvatar;
	LImageView	playerTwoAvatar;
	LImageView	playerOneFlag;
	LImageView	playerTwoFlag;
	ImageView	logoImage;
	LButton		cancelButton;
	LButton		startButton;
	LButton		playerOneLevel;
	LButton		playerTwoLevel;
	LButton		okButton;
	LButton		groupShareButton;
	LButton		closeButton;
	ProgressBar playerOneProgress;
	ProgressBar searchProgress;
	View		loadingView;
	View		matchCard;
	TextView	matchProgressText;
	DiagonalView				leftDiagonal;
	DiagonalView				rightDiagonal;
	DiagonalGradientView		leftGradient;
	DiagonalGradientView		rightGradient;
	ConstraintLayout			leftPanel;
	ConstraintLayout			rightPanel;
	ConstraintLayout			playersPanel;
	/**
	 * Package-private so HideViewAnimationListener can set it GONE when the slide-out animation
	 * ends.
	 */
	ConstraintLayout			invitePanel;
	RecyclerView				recyclerView;

	/**
	 * Set by cancelMatchIfNeeded and by the cancel and finished handlers. It blocks the versus
	 * screen, round display, status updates and progress reports. onMatchJoined, onLoadingEvent
	 * and the countdown restart clear it again.
	 */
	private boolean				matchCancelled					= false;
	/**
	 * Only ever set to true, on a disconnect, so once a disconnect is seen the wait dialog uses
	 * the longer waiting message for this fragment's life.
	 */
	private boolean				networkDown						= false;
	/**
	 * Set when a round arrives, so a later back press or cancel no longer sends
	 * MatchTracker.cancelMatch.
	 */
	private boolean				roundExited						= false;
	/**
	 * Forwarded to MatchResultFragment to record whether the user tapped the start button before
	 * the round began.
	 */
	private boolean				readyPressed					= false;
	/**
	 * Holds the result of MatchDialogs.showServerMessage. When true, onDialogEvent does not show
	 * the wait dialog right away.
	 */
	private boolean				serverMessageHandled			= false;
	/**
	 * Set by onDialogEvent and never cleared, so every later onResume shows the wait dialog again
	 * unless a visible search fragment is found.
	 */
	private boolean				resumeDialogPending				= false;
	private boolean				notJoinedFlag					= false;
	/**
	 * Set by onLoadingEvent. It is one half of the handshake with waitScreenShown that gates the
	 * versus screen, and it makes onOpponentBusy ignore busy events once loading has begun.
	 */
	private boolean				loadingReadyFlag				= false;
	/**
	 * Set by showVersusScreen so that onLoadingReady and onWaitOver cannot build the versus screen
	 * a second time.
	 */
	private boolean				matchStarted					= false;
	/**
	 * Set on the first onResume. onStart uses it to choose the enter animation the first time and
	 * the resume animation afterwards.
	 */
	private boolean				resumed;
	private boolean				waitScreenShown;
	/**
	 * Set by the first finishProgress call that finds the dialog showing, so the diagonal-done and
	 * max-delay paths report progress only once.
	 */
	private boolean				progressDialogShown;
	/**
	 * Set when onProgress sends the final 100. Together with progressDialogShown it keeps 100 from
	 * being sent twice, whichever of preloading and the intro finishes first.
	 */
	private boolean				progressComplete;
	private int					screenHeight;
	private int					screenWidth;
	/**
	 * Last preload percentage, stored even after a cancel. finishProgress reads it to decide
	 * whether 100 is already due.
	 */
	private int					progressValue					= 0;
	private int					matchSize						= 2;
	private long				countdownMillis					= 0;
	private long				elapsedMillis					= 0;
	/**
	 * Filled asynchronously through the challenge request's callback. While empty, the share
	 * buttons only request a new link and do nothing else.
	 */
	private String				inviteLink;
	private String				matchId;
	/**
	 * Raw list of MPPlayer. onMatchJoined assigns it, and so does the rematch branch of
	 * onCreateView. In the friend-creation branch a local list of the same name is used instead,
	 * so this field stays unset there until onMatchJoined.
	 */
	private ArrayList			opponents;
	/**
	 * MPFriend list from the arguments, only set for CREATE_FRIEND_MATCH. It drives the back-press
	 * cancel check and the status lookup.
	 */
	private ArrayList			friends;
	private LoadingObject		loadingObject;
	private MatchInviteObject	inviteObject;
	private MatchType			matchType;
	private Activity			hostActivity;
	private MatchJoinedObject	joinedMatch;
	private ChallengeRequestObject challengeRequest;
	private View								rootView;
	private PlayerAdapter						adapter;
	/**
	 * Handlers are created lazily through ensureHandler. cancelAllHandlers clears the ones in this
	 * group except the countdown and elapsed handlers, which cancelCountdown and stopElapsedTimer
	 * clear.
	 */
	private Handler								joinHandler;
	private Handler								invitePanelHandler;
	private Handler								diagonalHandler;
	private Handler								hideLeftHandler;
	private Handler								hideRightHandler;
	private Handler								hideBarsHandler;
	private Handler								waitScreenHandler;
	private Handler								countdownHandler;
	private Handler								elapsedTimerHandler;
	private Handler								searchTimeoutHandler;
	private Handler								exitHandler;
	private User								currentUser;
	private Animation							leftInAnim;
	private Animation							slideInAnim;
	private Animation							exitAnimLeft;
	private Animation							exitAnimRight;
	private Animation							fadeOutAnim;
	private Animation							matchCardAnim;

	/**
	 * Random-match mode needs no other arguments; onCreateView starts the search itself.
	 */
	public static WaitingScreenFragment newRandomMatch() {
		WaitingScreenFragment fragment = new WaitingScreenFragment();
		Bundle args = new Bundle();
		args.putSerializable("match_type", MatchType.FIND_RANDOM_MATCH);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The opponent travels as a Serializable argument and onCreateView reads it back under the
	 * same key.
	 */
	public static WaitingScreenFragment newRematchInstance(final MPPlayer opponent) {
		WaitingScreenFragment fragment = new WaitingScreenFragment();
		Bundle args = new Bundle();
		args.putSerializable("match_type", MatchType.OPPONENT_REMATCH);
		args.putSerializable("opponent_object", opponent);
		fragment.setArguments(args);
		return fragment;
	}

	public static WaitingScreenFragment newInviteInstance(MatchInviteObject inviteObject) {
		WaitingScreenFragment fragment = new WaitingScreenFragment();
		Bundle args = new Bundle();
		args.putSerializable("match_type", MatchType.JOIN_FRIEND_MATCH);
		args.putSerializable("invite_object", inviteObject);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The key names here must match the getArguments reads in onCreateView's CREATE_FRIEND_MATCH
	 * branch.
	 */
	public static WaitingScreenFragment newFriendMatchInstance(final ArrayList friends, final ChallengeRequestObject request, final int matchSize) {
		WaitingScreenFragment fragment = new WaitingScreenFragment();
		Bundle args = new Bundle();
		args.putSerializable("match_type", MatchType.CREATE_FRIEND_MATCH);
		args.putSerializable("friends_list", friends);
		args.putSerializable("challenge_request_object", request);
		args.putInt("match_size", matchSize);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, Styles.dialog_theme);
		setDialogTheme(Styles.dialog_enter_animation);
	}

	/**
	 * The dialog replaces back handling. In CREATE_FRIEND_MATCH it cancels on the server only when
	 * at least one friend was invited; every other mode always cancels. Every mode then dismisses
	 * with the user state reset to IDLE.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), getTheme()) {
			@Override
			public void onBackPressed() {
				// With hostActivity cleared in onDestroyView, a back press after the view is
				// destroyed does nothing.
				if (hostActivity != null) {
					hostActivity.runOnUiThread(() -> {
						if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
							if (friends.size() >= 1) {
								cancelMatchIfNeeded();
							}
						}
						else {
							cancelMatchIfNeeded();
						}
						dismissWithReset();
					});
				}
			}
		};
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Not cancelable, so outside touches do not close it; only the overridden back press and
		// the explicit buttons leave the screen.
		setCancelable(false);
		// Listeners are registered before any MatchTracker request below, so replies to those
		// requests find this fragment already registered.
		registerListeners();
		startTimer(ResourceIds.screen_open);
		ArrayList ids = new ArrayList();
		ids.add(ResourceIds.versus);
		ids.add(ResourceIds.search_tick);
		TimerManager.getInstance().preload(getContext(), ids);
		// Cached for runOnUiThread and share lookups. onDestroyView clears it, and every event
		// callback checks it for null so late events are dropped.
		hostActivity = getActivity();
		View v = inflater.inflate(Layouts.fragment_vs, container, false);
		rootView = v;
		versusTitle = v.findViewById(ViewIds.versus_title);
		playerOneLevel = v.findViewById(ViewIds.player_one_level);
		playerOneAvatar = v.findViewById(ViewIds.player_one_avatar);
		playerOneCountry = v.findViewById(ViewIds.player_one_country);
		playerOneFlag = v.findViewById(ViewIds.player_one_flag);
		playerTwoName = v.findViewById(ViewIds.player_two_name);
		playerTwoLevel = v.findViewById(ViewIds.player_two_level);
		playerTwoAvatar = v.findViewById(ViewIds.player_two_avatar);
		playerTwoCountry = v.findViewById(ViewIds.player_two_country);
		playerTwoFlag = v.findViewById(ViewIds.player_two_flag);
		playerOneProgress = v.findViewById(ViewIds.player_one_progress);
		searchProgress = v.findViewById(ViewIds.search_progress);
		loadingView = v.findViewById(ViewIds.loading_view);
		matchProgressText = v.findViewById(ViewIds.match_progress_text);
		leftDiagonal = v.findViewById(ViewIds.left_diagonal);
		rightDiagonal = v.findViewById(ViewIds.right_diagonal);
		leftGradient = v.findViewById(ViewIds.left_gradient);
		rightGradient = v.findViewById(ViewIds.right_gradient);
		logoImage = v.findViewById(ViewIds.logo_image);
		leftPanel = v.findViewById(ViewIds.left_panel);
		rightPanel = v.findViewById(ViewIds.right_panel);
		elapsedLabel = v.findViewById(ViewIds.elapsed_label);
		searchLabel = v.findViewById(ViewIds.search_label);
		busyLabel = v.findViewById(ViewIds.busy_label);
		matchCard = v.findViewById(ViewIds.match_card);
		inviteLabel = v.findViewById(ViewIds.invite_label);
		inviteHintLabel = v.findViewById(ViewIds.invite_hint_label);
		whatsAppButton = v.findViewById(ViewIds.whatsapp_button);
		messengerButton = v.findViewById(ViewIds.messenger_button);
		defaultShareButton = v.findViewById(ViewIds.default_share_button);
		cancelButton = v.findViewById(ViewIds.cancel_button);
		startButton = v.findViewById(ViewIds.start_button);
		titleText = v.findViewById(ViewIds.title_text);
		reasonLabel = v.findViewById(ViewIds.reason_label);
		okButton = v.findViewById(ViewIds.ok_button);
		countdownTitle = v.findViewById(ViewIds.countdown_title);
		countdownLabel = v.findViewById(ViewIds.countdown_label);
		invitePanel = v.findViewById(ViewIds.invite_panel);
		queuedLabel = v.findViewById(ViewIds.queued_label);
		statusLabel = v.findViewById(ViewIds.status_label);
		invitePicture = v.findViewById(ViewIds.invite_picture);
		playersPanel = v.findViewById(ViewIds.players_panel);
		joinedTitle = v.findViewById(ViewIds.joined_title);
		recyclerView = v.findViewById(ViewIds.recycler_view);
		groupShareButton = v.findViewById(ViewIds.group_share_button);
		closeButton = v.findViewById(ViewIds.close_button);
		// The invite card starts hidden; onInviteReceived shows it and hideInviteCard hides it
		// again.
		invitePanel.setVisibility(View.GONE);
		leftInAnim = AnimationUtils.loadAnimation(getContext(), Animations.left_in);
		slideInAnim = AnimationUtils.loadAnimation(getContext(), Animations.slide_in);
		exitAnimLeft = AnimationUtils.loadAnimation(getContext(), Animations.exit_left);
		exitAnimRight = AnimationUtils.loadAnimation(getContext(), Animations.exit_right);
		fadeOutAnim = AnimationUtils.loadAnimation(getContext(), Animations.fade_out);
		matchCardAnim = AnimationUtils.loadAnimation(getActivity(), Animations.wait_match_start);
		screenWidth = DisplayUtils.getScreenWidth();
		screenHeight = DisplayUtils.getScreenHeight();
		// Both diagonal lines start at the screen centre, for example (540, 960) on a 1080×1920
		// screen.
		leftDiagonal.setLine(screenWidth / 2, screenHeight / 2, screenWidth, 0);
		rightDiagonal.setLine(screenWidth / 2, screenHeight / 2, 0, screenHeight);
		leftGradient.setGradient(new Point(0, 0), new Point(screenWidth, 0), new Point(0, screenHeight), ResourceHelper.getColor(Colors.bg3), ResourceHelper.getColor(Colors.bg_peach));
		rightGradient.setGradient(new Point(0, screenHeight), new Point(screenWidth, 0), new Point(screenWidth, screenHeight), ResourceHelper.getColor(Colors.bg_peach),
				ResourceHelper.getColor(Colors.bg3));
		currentUser = User.getInstance();
		// Stays IN_MATCH_MAKING until dismissWithReset sets IDLE; dismissWithoutReset, used when a
		// round starts, leaves it unchanged.
		currentUser.setMpUserState(User.MPUserState.IN_MATCH_MAKING);
		// No null check: the factories always store one of the four types, and every later
		// comparison of matchType relies on that.
		matchType = (MatchType) getArguments().getSerializable("match_type");

		if (matchType.equals(MatchType.FIND_RANDOM_MATCH)) {
			// Null on first creation, so a fresh random search always asks for an invite link. It
			// is only set here if onChallengeReceived already ran during this fragment's life.
			if (challengeRequest == null) {
				requestInviteLink();
			}
			MatchTracker.findRandomMatch();
			showSearching();

		} else if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {

			friends = (ArrayList) getArguments().getSerializable("friends_list");

			challengeRequest = (ChallengeRequestObject) getArguments().getSerializable("challenge_request_object");
			matchSize = getArguments().getInt("match_size");

			// matchId is known immediately in this mode, so cancel, finish and busy events for
			// this match pass their matchId filters before onMatchJoined arrives.
			matchId = challengeRequest.getMatchId();

			ArrayList<MPPlayer> opponents = new ArrayList<>();
			for (MPFriend friend : (ArrayList<MPFriend>) friends) {
				MPPlayer opponent = new MPPlayer(friend);
				opponent.setStatus("Waiting");
				opponents.add(opponent);
			}

			// Dummy players are filtered out inside sendOpponentIds; the server still receives
			// matchSize.
			sendOpponentIds(opponents);

			// Only one-on-one layouts are built here; a larger size just logs an error and leaves
			// the screen as inflated.
			if (matchSize <= 2) {
				showOpponents(opponents);
			} else {
				Logger.error(LOG_TAG, "Match size can not be greater than 2!");
			}
		} else if (matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
			inviteObject = (MatchInviteObject) getArguments().getSerializable("invite_object");
			ArrayList<MPPlayer> opponent = new ArrayList<>();
			// The creator is the only known opponent of an invited match; showOpponents reads
			// index 0.
			opponent.add(inviteObject.getCreator());
			showOpponents(opponent);

			// showOpponents just set waitScreenShown to true; it is cleared so joinInvitedMatch is
			// what marks the wait as done.
			waitScreenShown = false;
			joinHandler = ensureHandler(joinHandler);
			// A zero delay still runs the join on a later pass of the handler's looper, after
			// onCreateView has returned.
			joinHandler.postDelayed(this::joinInvitedMatch, 0);
		} else if (matchType.equals(MatchType.OPPONENT_REMATCH)) {
			MPPlayer opponent = (MPPlayer) getArguments().getSerializable("opponent_object");
			// A rematch is always one-on-one, so the size is forced before the ids are sent.
			matchSize = 2;
			opponent.setStatus("Waiting");
			// Unlike the friend branch, this fills the field, so the status and busy handlers can
			// match against opponents.get(0) at once.
			opponents = new ArrayList();
			opponents.add(opponent);
			sendOpponentIds(opponents);
			if (matchSize <= 2) {
				showOpponents(opponents);
			} else {
				Logger.error(LOG_TAG, "Match size can not be greater than 2!");
			}
		}

		// Click listeners are wired only when the layout contains a match card; readyPressed is
		// cleared each time the view is created.
		if (matchCard != null) {
			cancelButton.setOnClickListener(this::onCancelClicked);
			whatsAppButton.setOnClickListener(this::onWhatsAppClicked);
			messengerButton.setOnClickListener(this::onMessengerClicked);
			defaultShareButton.setOnClickListener(this::onDefaultShareClicked);
			readyPressed = false;
			startButton.setOnClickListener(this::onReadyClicked);
		}
		return v;
	}

	/**
	 * Shows the waiting state for a known opponent, with that player's name, and starts the
	 * elapsed timer. The list must hold at least one MPPlayer, since index 0 is read. Setting
	 * waitScreenShown lets a later loading event go straight to the versus screen.
	 */
	private void showOpponents(ArrayList opponents) {
		hideAllViews();
		searchProgress.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.VISIBLE);
		elapsedLabel.setVisibility(View.VISIBLE);
		String playerName = ((MPPlayer) opponents.get(0)).getName();
		searchLabel.setText(String.format(ResourceHelper.getString(Strings.opponent_find_text), playerName));
		searchLabel.setVisibility(View.VISIBLE);
		startElapsedTimer();
		waitScreenShown = true;
	}

	/**
	 * Builds the list panel used for matches with more than two players. The adapter wraps the
	 * current opponents list, and the close button starts the match on the server.
	 */
	private void showRecyclerView() {
		playersPanel.setVisibility(View.VISIBLE);
		joinedTitle.setText(ResourceHelper.getString(Strings.all_opponent_joined));
		LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new PlayerAdapter(opponents);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		groupShareButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
				MatchTracker.startMatch();
			}
		});
	}

	/**
	 * Switches from waiting to the versus layout. It does nothing after a cancel, stops the
	 * elapsed timer, countdown and search timeout, and sets matchStarted so it cannot run twice.
	 * Player one comes from the current user and player two from
	 * MPPlayer.getSingleOpponent(opponents). The entry and diagonal animations start last, once
	 * the panels are visible.
	 */
	private void showVersusScreen() {
		if (matchCancelled) {
			return;
		}
		stopElapsedTimer();
		cancelCountdown();
		cancelSearchTimeout();
		startTimer(ResourceIds.versus);
		matchStarted = true;

		versusTitle.setText(ResourceHelper.getString(Strings.Versus));
		MPPlayer.setCountryName(playerOneCountry, currentUser.getCountry());
		MPPlayer.setPlayerLevel(playerOneLevel, currentUser.getLevel());
		MPPlayer.setProfileRoundImageView(playerOneAvatar, currentUser.getPicture(), PROFILE_SIZE);
		MPPlayer.setCountryFlag(playerOneFlag, currentUser.getCountry());
		MPPlayer opponent = MPPlayer.getSingleOpponent(opponents);
		playerTwoName.setText(opponent.getName());
		MPPlayer.setCountryName(playerTwoCountry, opponent.getCountry());
		MPPlayer.setPlayerLevel(playerTwoLevel, opponent.getLevel());
		MPPlayer.setProfileRoundImageView(playerTwoAvatar, opponent.getPicture(), PROFILE_SIZE);
		MPPlayer.setCountryFlag(playerTwoFlag, opponent.getCountry());
		// Called after the fields are filled and before the panels below are made visible, so
		// hideAllViews hides only views the versus layout does not use.
		hideAllViews();
		leftPanel.setVisibility(View.VISIBLE);
		rightPanel.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		playerOneProgress.setVisibility(View.VISIBLE);
		matchProgressText.setVisibility(View.VISIBLE);
		startEntryAnimation();
		progressDialogShown = false;
		startDiagonalAnimation();
	}

	/**
	 * Resets and shows both diagonals, slides the gradients and panels in, and starts the logo
	 * load. The same slideInAnim and leftInAnim objects are started on several views at once.
	 */
	private void startEntryAnimation() {
		leftDiagonal.reset();
		leftDiagonal.setVisibility(View.VISIBLE);
		rightDiagonal.reset();
		rightDiagonal.setVisibility(View.VISIBLE);
		leftGradient.setVisibility(View.VISIBLE);
		leftGradient.startAnimation(leftInAnim);
		rightGradient.setVisibility(View.VISIBLE);
		rightGradient.startAnimation(slideInAnim);
		DisplayUtils.animateText(matchProgressText, 750, 100, false, new int[] { 31 }, new DisplayUtils.Params(0, 16));
		rightPanel.startAnimation(slideInAnim);
		leftPanel.startAnimation(leftInAnim);
		loadLogoImage();
	}

	private void loadLogoImage() {
		if (logoImage != null) {
			// The callback may arrive after the fragment has been detached, so it checks
			// getActivity before touching the view.
			FragmentUtils.loadImage(Drawables.vs_logo, new ImageLoadCallback() {
				@Override
				public void onImageLoaded(String imageUri, View view, Bitmap bitmap) {
					if (WaitingScreenFragment.this.getActivity() == null) {
						return;
					}
					logoImage.setImageBitmap(bitmap);
					logoImage.setVisibility(View.VISIBLE);
					DisplayUtils.fadeIn(logoImage);
				}
			});
		}
	}

	/**
	 * Races the line animation against PLAYERS_SCREEN_MAX_DELAY; both paths end in finishProgress,
	 * which acts only once. For example, if the line finishes at 600 ms, onDiagonalAnimated clears
	 * the max-delay post and schedules finishProgress 1400 ms later, at 2000 ms in total.
	 */
	private void startDiagonalAnimation() {
		progressDialogShown = false;
		long startTime = System.currentTimeMillis();
		leftDiagonal.animateLine(() -> {
			onDiagonalAnimated(startTime);
		});
		diagonalHandler = ensureHandler(diagonalHandler);
		diagonalHandler.postDelayed(() -> {
			onMaxDelay();
		}, PLAYERS_SCREEN_MAX_DELAY);
	}

	/**
	 * A round arriving ends the waiting screen. roundExited stops any later cancel from reaching
	 * the server, the result fragment is committed, and this dialog dismisses without resetting
	 * user state once the exit animations finish.
	 */
	private void onRoundReady(final RoundObject round) {
		if (getView() == null) {
			Logger.debug(LOG_TAG, "View is destroyed");
			return;
		}
		if (matchCancelled) {
			return;
		}
		roundExited = true;
		showGameRound(round);
		startExitAnimation();
		// Waits for the longest of the three exit animations: durations of 300, 400 and 250 ms
		// give 400 ms before dismissal.
		long totalDuration = Math.max(Math.max(exitAnimLeft.getDuration(), exitAnimRight.getDuration()), fadeOutAnim.getDuration());
		Logger.debug(LOG_TAG, "Total exit duration: " + totalDuration);
		exitHandler = ensureHandler(exitHandler);
		exitHandler.postDelayed(this::dismissWithoutReset, totalDuration);
	}

	@Override
	public void onMatchNotJoinedEvent(MatchNotJoinedObject object) {
		if (hostActivity != null) {
			hostActivity.runOnUiThread(new Runnable() {
				@Override public void run() {
					// Set before the UI update so cancelMatchIfNeeded will not also send a cancel
					// for a match the server already refused.
					notJoinedFlag = true;
					showNotJoinedState(object);
				}
			});
		}
	}

	@Override
	public void onOpponentBusyEvent(final OpponentBusyObject object) {
		if (hostActivity != null) {
			hostActivity.runOnUiThread(() -> onOpponentBusy(object));
		}
	}

	public void onMatchCancelledEvent(MatchCancelObject obj) {
		// Ignored when no match id is known yet, when the event is for another match, when the
		// cancelling player is the current user, or when the view is gone.
		if (matchId == null || (!matchId.equals(obj.getMatch().getId()) || (obj.getPlayer() != null && currentUser.getId().equals(obj.getPlayer().getId()))) || hostActivity == null) {
			return;
		}
		hostActivity.runOnUiThread(() -> onMatchCancelled(obj));
	}

	public void onMatchFinishedEvent(MatchFinishedObject obj) {
		// Only a finish for the match this screen is waiting on is handled; a null matchId drops
		// every event.
		if (matchId == null || !matchId.equals(obj.getOpponentMatch().getId()) || hostActivity == null) {
			return;
		}
		hostActivity.runOnUiThread(() -> onMatchFinished(obj));
	}

	@Override
	public void onRoundEvent(RoundObject round) {
		if (hostActivity != null) {
			hostActivity.runOnUiThread(() -> onRoundReady(round));
		}
	}

	@Override
	public void onStatusEvent(StatusObject object) {
		if (hostActivity != null) {
			hostActivity.runOnUiThread(() -> onOpponentStatusChanged(object));
		}
	}

	@Override
	public void onDialogEvent(Object... objects) {
		// Recorded even when the dialog cannot be shown now, so onResume can show it later.
		resumeDialogPending = true;

		if (hostActivity != null && !serverMessageHandled) {
			hostActivity.runOnUiThread(this::onResumeDialog);
		}
	}

	/**
	 * Passed as the completion callback to every sharer. It waits for the share result through
	 * MatchEventHub before closing the screen.
	 */
	public void onShareComplete() {
		MatchEventHub.getInstance().awaitShareResult(hostActivity, () -> {
			closeAfterShare();
		});
	}

	private void closeAfterShare() {
		Activity activity = hostActivity;
		// The share-finished dialog goes on the parent's child manager, only while the parent is
		// added and the activity is not finishing; the cancel and dismiss below run regardless.
		if (getParentFragment() != null && getParentFragment().isAdded() && activity != null && !activity.isFinishing()) {
			MatchDialogs.showShareFinished(getParentFragment().getChildFragmentManager());
		}
		cancelMatchIfNeeded();
		dismissWithReset();
	}

	public void onServerMessage(ServerMessage message) {
		serverMessageHandled = MatchDialogs.showServerMessage(getFragmentManager(), message);
	}

	public void onNetworkChanged(Boolean connected) {
		// Only disconnects are recorded; a reconnect leaves networkDown true.
		if (!connected) {
			networkDown = true;
		}
	}

	public void onLoadingFinished() {
		cancelMatchIfNeeded();
		dismissWithReset();
	}

	public void onInviteReceived(MatchInviteObject object) {
		// An invite for the match already on screen is removed from the event cache and not shown
		// as a card.
		if (matchId != null && matchId.equals(object.getOpponentMatch().getId())) {
			EventCache.getInstance().removeMatchInvite(matchId);
			return;
		}
		String serviceMessage = ResourceHelper.getString(Strings.create_friend);
		// The default text is the friend-created message; an OPPONENT_JOINED invitation switches
		// it to the joined message.
		if (object.getInvitationType().equals(MatchInviteObject.InvitationType.OPPONENT_JOINED)) {
			serviceMessage = ResourceHelper.getString(Strings.opponent_joined);
		}

		MPPlayer invitedFriend = object.getCreator();
		MPPlayer.setProfileRoundImageView(invitePicture, invitedFriend.getPicture(), INVITE_PROFILE_SIZE);
		queuedLabel.setText(invitedFriend.getName());
		statusLabel.setText(serviceMessage);
		invitePanel.setVisibility(View.VISIBLE);
		invitePanel.startAnimation(slideInAnim);
		invitePanelHandler = ensureHandler(invitePanelHandler);
		// Each new invite posts another hide on the same handler, so earlier pending hides still
		// fire at their own time.
		invitePanelHandler.postDelayed(() -> {
			hideInviteCard();
		}, TIME_INVITE);
	}

	@Override
	public void onChallengeReceived(ChallengeRequestObject request) {
		// The request and match id are stored on the calling thread; only the link fetch is moved
		// onto the UI thread.
		challengeRequest = request;
		matchId = challengeRequest.getMatchId();
		if (hostActivity != null) {
			hostActivity.runOnUiThread(this::fetchInviteLink);
		}
	}

	/**
	 * Both generic event callbacks are ignored by this screen.
	 */
	@Override
	public void onAnyEvent(Object... params) {
	}

	@Override
	public void onLegacyEvent(Object... params) {
	}

	@Override
	public void onMatchJoined(MatchJoinedObject object) {
		Logger.debug(LOG_TAG, "playerDataLoaded: " + matchStarted + " waitScreenShown: " + waitScreenShown);
		// Cleared because the server has accepted the match; the fields below are set before the
		// UI runnable reads them.
		matchCancelled = false;
		joinedMatch = object;
		matchId = joinedMatch.getMatch().getId();
		matchSize = joinedMatch.getMatch().getSize();
		opponents = joinedMatch.getOpponents(currentUser.getId());
		if (hostActivity != null) {
			hostActivity.runOnUiThread(new Runnable() {
				@Override public void run() {
					if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
						// In friend-creation mode this updates the player list only if
						// showRecyclerView already created the adapter.
						updateAdapter(opponents);
					}
					else if (matchType.equals(MatchType.JOIN_FRIEND_MATCH) && matchSize > 2) {
						showRecyclerView();
					}
				}
			});
		}
	}

	/**
	 * Same exit as the back button: cancel on the server if still needed, then dismiss with the
	 * user state reset.
	 */
	private void onCancelClicked(View view) {
		cancelMatchIfNeeded();
		dismissWithReset();
	}

	private void onWhatsAppClicked(final View v) {
		String inviteText = getInviteText();

		// An empty text means getInviteText has just requested a link, so this tap shares nothing;
		// the user must tap again once the link arrives.
		if (!inviteText.isEmpty()) {
			WhatsAppSharer host = getWhatsAppShare();
			if (host != null) {
				host.share(currentUser.getName(), inviteText, this::onShareComplete);
				trackInvite("whatsApp");
			}
		}
	}

	private void onMessengerClicked(final View v) {
		String inviteText = getInviteText();

		if (!inviteText.isEmpty()) {
			// Unlike the other two share buttons, Messenger also notifies MatchTracker, and it
			// does so before checking that a share host exists.
			MatchTracker.onMessengerShare();
			MessengerShare host = getMessengerShare();
			if (host != null) {
				host.share(currentUser.getName(), inviteText, this::onShareComplete);
				trackInvite("messenger");
			}
		}
	}

	private void onDefaultShareClicked(final View v) {
		String inviteText = getInviteText();

		if (!inviteText.isEmpty()) {
			DefaultShare host = getDefaultShare();
			if (host != null) {
				host.share(currentUser.getName(), inviteText, this::onShareComplete);
				trackInvite("default_share");
			}
		}
	}

	/**
	 * Matches the status event against the one known opponent for each mode: the first invited
	 * friend, the invite creator, or the rematch opponent. Events for anyone else, or after a
	 * cancel, are dropped.
	 */
	private void onOpponentStatusChanged(StatusObject statusObject) {
		if (matchCancelled) {
			return;
		}
		if (matchType.equals(MatchType.CREATE_FRIEND_MATCH) && matchSize <= 2) {
			if (friends != null && friends.size() > 0 && statusObject.getId().equals(((MPFriend) friends.get(0)).getId())) {
				showOpponentStatus(statusObject.getStatus(), ((MPFriend) friends.get(0)).getName());
			}
		}
		else if (matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
			if (inviteObject != null) {
				MPPlayer creator = inviteObject.getCreator();
				if (creator.getId().equals(statusObject.getId())) {
					showOpponentStatus(statusObject.getStatus(), creator.getName());
				}
			}
		}
		else if (matchType.equals(MatchType.OPPONENT_REMATCH)) {
			if (opponents != null && opponents.size() > 0) {
				MPPlayer opponent = (MPPlayer) opponents.get(0);
				if (opponent.getId().equals(statusObject.getId())) {
					showOpponentStatus(statusObject.getStatus(), opponent.getName());
				}
			}
		}
	}

	/**
	 * Hides the views that exit by fade; startExitAnimation schedules this just before fadeOutAnim
	 * ends.
	 */
	private void hideInitialViews() {
		playerOneProgress.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		matchProgressText.setVisibility(View.GONE);
		leftDiagonal.setVisibility(View.GONE);
		rightDiagonal.setVisibility(View.GONE);
	}

	/**
	 * Collects every non-empty question and answer image URL from the loading payload and preloads
	 * them, reporting progress through onProgress. Nothing happens without a loading payload.
	 */
	private void preloadImages() {
		ArrayList urls = new ArrayList();

		if (loadingObject != null) {
			for (LogoObject logoData : loadingObject.getLogos()) {
				String imageUrl = logoData.getQuestionImageUrl();
				if (!TextUtils.isEmpty(imageUrl)) {
					urls.add(imageUrl);
				}
				String answerUrl = logoData.getAnswerImageUrl();
				if (!TextUtils.isEmpty(answerUrl)) {
					urls.add(answerUrl);
				}
			}
			ImagePreloader.getInstance().preload(urls, new ImagePreloader.PreloadCallback() {


				private void handleError(final int resultCode) {
					showPreloadError(resultCode);
				}

				@Override public void onProgressUpdate(final int progress) {
					Logger.debug(LOG_TAG, "Progress: " + progress);
					// 100 is skipped here because onCompleted reports it, so the preloader sends
					// 100 to onProgress only once.
					if (progress != 100) {
						onProgress(progress);
					}
				}

				@Override public void onStarted() {
				}

				@Override public void onCached(final boolean alreadyCached) {
				}

				@Override public void onCompleted() {
					onProgress(100);
				}

				@Override public void onError(final int resultCode) {
					if (hostActivity != null) {
						// Error callbacks are moved onto the UI thread before an AlertDialog is
						// built.
						hostActivity.runOnUiThread(() -> {
							handleError(resultCode);
						});
					}
				}
			});
		}
	}

	/**
	 * Reports intermediate progress at once. The final 100 depends on the intro: if preloading
	 * ends first, progressDialogShown is false, nothing is sent, and finishProgress sends 100
	 * later. If the intro ends first, this branch sends 100 and marks it complete.
	 */
	private void onProgress(int progress) {
		progressValue = progress;
		if (matchCancelled) {
			return;
		}
		if (progress != 100) {
			MatchTracker.sendProgress(progress);
		}
		else if (progressDialogShown && !progressComplete) {
			progressComplete = true;
			MatchTracker.sendProgress(100);
		}
	}

	/**
	 * Random-search state. The wait timer clears waitScreenShown and sets it again after
	 * TIME_WAIT, and the search timeout shows the match card after TIME_SEARCH unless loading
	 * arrives first.
	 */
	private void showSearching() {
		hideAllViews();
		searchProgress.setVisibility(View.VISIBLE);
		searchLabel.setText(String.format(ResourceHelper.getString(Strings.opponent_find_text), ResourceHelper.getString(Strings.searching_opponent)));
		searchLabel.setVisibility(View.VISIBLE);
		TimerManager.getInstance().startLooping(ResourceIds.search_tick);
		scheduleWaitScreen();
		scheduleSearchTimeout();
	}

	/**
	 * Restarts at zero and ticks once per second by reposting itself; after three ticks the label
	 * shows formatTime(3000). Only cancelHandler on this handler stops the loop.
	 */
	private void startElapsedTimer() {
		elapsedMillis = 0;
		elapsedLabel.setText(FragmentUtils.formatTime(elapsedMillis));
		elapsedTimerHandler = ensureHandler(elapsedTimerHandler);
		elapsedTimerHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				TimerManager.getInstance().tick(ResourceIds.search_tick);
				elapsedMillis += TIME_TIMER;
				elapsedLabel.setText(FragmentUtils.formatTime(elapsedMillis));
				elapsedTimerHandler.postDelayed(this, TIME_TIMER);
			}
		}, TIME_TIMER);
	}

	private void stopElapsedTimer() {
		cancelHandler(elapsedTimerHandler);
		stopTimer(ResourceIds.search_tick);
	}

	private void scheduleSearchTimeout() {
		searchTimeoutHandler = ensureHandler(searchTimeoutHandler);
		searchTimeoutHandler.postDelayed(() -> {
			onSearchTimeout();
		}, TIME_SEARCH);
	}

	private void cancelSearchTimeout() {
		cancelHandler(searchTimeoutHandler);
	}

	private void onSearchTimeout() {
		if (matchCard != null) {
			showMatchCard();
		}
	}

	private void scheduleWaitScreen() {
		waitScreenShown = false;
		waitScreenHandler = ensureHandler(waitScreenHandler);
		waitScreenHandler.postDelayed(() -> {
			onWaitOver();
		}, TIME_WAIT);
	}

	/**
	 * Second half of the handshake with onLoadingReady: the versus screen appears here only if
	 * loading has already arrived.
	 */
	private void onWaitOver() {
		waitScreenShown = true;
		if (!matchStarted && loadingReadyFlag) {
			showVersusScreen();
		}
	}

	private void showMatchCard() {
		matchCard.setVisibility(View.VISIBLE);
		matchCard.startAnimation(matchCardAnim);
	}

	/**
	 * The listener is attached to the shared exitAnimRight object after it starts. Later uses of
	 * that same object, such as in startExitAnimation, keep this listener and also hide
	 * invitePanel when they end.
	 */
	private void hideInviteCard() {
		if (invitePanel != null) {
			invitePanel.startAnimation(exitAnimRight);
			invitePanel.getAnimation().setAnimationListener(new HideViewAnimationListener(this));
		}
	}

	/**
	 * Fades the diagonals, bars and logo and slides the panels and gradients out. Each group is
	 * set GONE TIME_ANIM before its animation ends, and the root background turns transparent.
	 */
	private void startExitAnimation() {
		hideLogo();
		leftDiagonal.startAnimation(fadeOutAnim);
		rightDiagonal.startAnimation(fadeOutAnim);
		rightPanel.startAnimation(exitAnimRight);
		leftPanel.startAnimation(exitAnimLeft);
		leftGradient.startAnimation(exitAnimLeft);
		rightGradient.startAnimation(exitAnimRight);
		playerOneProgress.startAnimation(fadeOutAnim);
		loadingView.startAnimation(fadeOutAnim);
		matchProgressText.startAnimation(fadeOutAnim);
		hideBarsHandler = ensureHandler(hideBarsHandler);
		hideBarsHandler.postDelayed(() -> {
			hideInitialViews();
		}, fadeOutAnim.getDuration() - TIME_ANIM);
		hideLeftHandler = ensureHandler(hideLeftHandler);
		hideLeftHandler.postDelayed(() -> {
			hideLeftSide();
		}, exitAnimLeft.getDuration() - TIME_ANIM);
		hideRightHandler = ensureHandler(hideRightHandler);
		hideRightHandler.postDelayed(() -> {
			hideRightSide();
		}, exitAnimRight.getDuration() - TIME_ANIM);
		rootView.setBackgroundColor(ResourceHelper.getColor(android.R.color.transparent));
	}

	private void updateAdapter(ArrayList opponents) {
		if (adapter != null) {
			adapter.updatePlayers(opponents);
		}
	}

	private void hideLeftSide() {
		leftPanel.setVisibility(View.GONE);
		leftGradient.setVisibility(View.GONE);
	}

	private void hideRightSide() {
		rightPanel.setVisibility(View.GONE);
		rightGradient.setVisibility(View.GONE);
	}

	/**
	 * Returns the handshake and progress flags to their initial state so a restarted search goes
	 * through the wait/loading steps again. matchCancelled, notJoinedFlag and roundExited are not
	 * touched here.
	 */
	private void resetFlags() {
		waitScreenShown = false;
		progressDialogShown = false;
		progressComplete = false;
		loadingReadyFlag = false;
		matchStarted = false;
	}

	/**
	 * A line finishing before TIME_REMATCH clears the pending max-delay post and waits out the
	 * rest; at 2500 ms it calls finishProgress at once, and the later max-delay call is ignored
	 * because progressDialogShown is already set.
	 */
	private void onDiagonalAnimated(long startTime) {
		Logger.debug(LOG_TAG, "DiagonalLine animation completed!");
		long totalElapsed = System.currentTimeMillis() - startTime;
		if (totalElapsed < TIME_REMATCH) {
			diagonalHandler.removeCallbacksAndMessages(null);
			diagonalHandler.postDelayed(() -> {
				onDiagonalDone();
			}, TIME_REMATCH - totalElapsed);
		}
		else {
			finishProgress();
		}
	}

	private void onDiagonalDone() {
		finishProgress();
	}

	private void onMaxDelay() {
		Logger.debug(LOG_TAG, "PLAYERS_SCREEN_MAX_DELAY: completed!");
		finishProgress();
	}

	/**
	 * Runs on the UI thread after onLoadingEvent. It stops the search timeout so the match card
	 * cannot appear, starts preloading, and shows the versus screen if the wait has already
	 * elapsed.
	 */
	private void onLoadingReady() {
		if (!isViewReady()) {
			return;
		}
		cancelSearchTimeout();
		preloadImages();
		if (!matchStarted && waitScreenShown) {
			showVersusScreen();
		}
	}

	private void finishProgress() {
		// The dialog must be showing before progress is reported. progressDialogShown makes only the
		// first of the two timer paths take effect.
		if (getDialog() != null && getDialog().isShowing() && !progressDialogShown) {
			progressDialogShown = true;
			// Sends 100 only when preloading already reached 100 while the intro was still
			// running, because onProgress held that value back.
			if (!progressComplete && progressValue == 100 && !matchCancelled) {
				MatchTracker.sendProgress(100);
			}
		}
	}

	/**
	 * The dialog is not cancelable, so its button is the only way out; that button cancels the
	 * match and closes the screen.
	 */
	private void showPreloadError(final int resultCode) {
		new AlertDialog.Builder(hostActivity)
				.setTitle(ImagePreloader.getErrorTitle(resultCode))
				.setMessage(ImagePreloader.getErrorMessage(resultCode))
				.setCancelable(false)
				.setNeutralButton(Strings.ok, (dialog, which) -> onErrorDialogDismissed(dialog, which))
				.create()
				.show();
	}

	private void onErrorDialogDismissed(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		cancelMatchIfNeeded();
		dismissWithReset();
	}

	/**
	 * Stops the elapsed timer and tells the server the player is ready; the flag later goes to
	 * MatchResultFragment.
	 */
	private void onReadyClicked(View view) {
		stopElapsedTimer();
		MatchTracker.startMatch();
		readyPressed = true;
	}

	/**
	 * The server cancel is sent at most once, and not after a not-joined event or once a round has
	 * started. matchCancelled is set regardless, which silences later events and progress.
	 */
	private void cancelMatchIfNeeded() {
		if (!matchCancelled && !notJoinedFlag && !roundExited) {
			MatchTracker.cancelMatch();
		}
		matchCancelled = true;
	}

	/**
	 * Commits MatchResultFragment into fragmentContainer, using the parent's manager when the
	 * parent is MatchesFragment. It commits nothing unless both the joined match and the loading
	 * payload have arrived.
	 */
	private void showGameRound(RoundObject round) {
		FragmentManager fragmentManager = getFragmentManager();
		if (getParentFragment() instanceof MatchesFragment) {
			fragmentManager = getParentFragment().getFragmentManager();
		}
		GameObject gameObject = new GameObject();
		if (joinedMatch != null && loadingObject != null) {
			gameObject.setMatchType(matchType);
			gameObject.setPlayers(joinedMatch.getPlayers());
			gameObject.setLogos(loadingObject.getLogos());
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(Animations.fade_in, 0, 0, 0);
			transaction.replace(ViewIds.fragmentContainer,
					MatchResultFragment.newInstance(gameObject, round, matchId, readyPressed),
					MatchResultFragment.class.getSimpleName());
			transaction.addToBackStack(MatchResultFragment.class.getSimpleName());
			transaction.commit();
			getFragmentManager().executePendingTransactions();
		}
	}

	private SearchFragment findSearchFragment() {
		Fragment fragment = getChildFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName());
		// Only a search fragment that is added and visible counts, so showWaitDialog does not
		// stack a second wait dialog on top of one.
		if (fragment != null && fragment.isAdded() && fragment.isVisible() && fragment instanceof SearchFragment) {
			return (SearchFragment) fragment;
		}
		return null;
	}

	private void showWaitDialog() {
		SearchFragment fragment = findSearchFragment();
		if (fragment == null) {
			int message = Strings.app_waiting_message;
			if (networkDown) {
				// After any disconnect seen by this screen, the wait dialog uses the longer
				// waiting message.
				message = Strings.app_waiting_infinity_message;
			}
			MatchDialogs.showWaitingDialog(getChildFragmentManager(), ResourceHelper.getString(message));
		}
	}

	private boolean isViewReady() {
		return getView() != null && isAdded() && isVisible();
	}

	private void dismissWithReset() {
		dismissFragment(true);
	}

	private void dismissWithoutReset() {
		dismissFragment(false);
	}

	/**
	 * dismissAllowingStateLoss also works after the state has been saved. Only the reset variant
	 * returns the user to IDLE.
	 */
	private void dismissFragment(final boolean clearSelection) {
		dismissAllowingStateLoss();
		if (clearSelection && currentUser != null) {
			currentUser.setMpUserState(User.MPUserState.IDLE);
		}

		Logger.debug(LOG_TAG, "Parent fragment: " + getParentFragment());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		if (resumeDialogPending) {
			showWaitDialog();
		}
	}

	@Override
	public void onDestroyView() {
		// Stops every timer, handler, listener and preload started by this screen, and clears
		// hostActivity so late events fail their null checks.
		super.onDestroyView();
		cancelCountdown();
		stopElapsedTimer();
		cancelAllHandlers();
		unregisterListeners();
		cancelPreloading();
		hostActivity = null;
		rootView = null;
		leftInAnim = null;
		slideInAnim = null;
		exitAnimLeft = null;
		exitAnimRight = null;
		fadeOutAnim = null;
	}

	private void hideLogo() {
		if (logoImage != null) {
			logoImage.setVisibility(View.GONE);
		}
	}

	private void onResumeDialog() {
		showWaitDialog();
	}

	/**
	 * Replaces the content with a refusal message. Only JOIN_FRIEND_MATCH fills in the text and OK
	 * button; other modes show the titles with whatever text they held. resetFlags runs in every
	 * mode.
	 */
	private void showNotJoinedState(final MatchNotJoinedObject obj) {
		hideAllViews();
		showTitles();
		if (matchType == MatchType.JOIN_FRIEND_MATCH) {
			String reason = obj.getReason();
			String title = "", message = "";

			// Unknown or missing reasons fall through to the match status. title is always empty in
			// default, so the status switch always runs.
			switch (reason != null ? reason : "") {
			case "alreadyPlayed":
				title = ResourceHelper.getString(Strings.already_answered_title);
				message = ResourceHelper.getString(Strings.already_answered_text);
				break;
			case "full":
				title = ResourceHelper.getString(Strings.full_title);
				message = ResourceHelper.getString(Strings.full_text);
				break;
			default:
				if (TextUtils.isEmpty(title)) {
					switch (obj.getMatch().getStatus()) {
					case "Rejected":
						title = ResourceHelper.getString(Strings.declined_title);
						message = ResourceHelper.getString(Strings.declined_text);
						break;
					case "Expired":
						title = ResourceHelper.getString(Strings.timeout_title);
						message = ResourceHelper.getString(Strings.timeout_text);
						break;
					default:
						title = ResourceHelper.getString(Strings.reject_title);
						message = ResourceHelper.getString(Strings.reject_text);
						break;
					}
				}
				break;
			}

			titleText.setText(title);
			reasonLabel.setText(message);
			showOkButton();
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(final View v) {
					dismissWithReset();
				}
			});
		}

		resetFlags();
	}

	private void setInviteLink(String url) {
		inviteLink = url;
	}

	private void joinInvitedMatch() {
		// Set before the cancel check, so the wait counts as done even if the join is skipped.
		waitScreenShown = true;
		if (matchCancelled) {
			return;
		}
		// Stores the invited match's id before joining, so events for it pass the matchId filters.
		matchId = inviteObject.getOpponentMatch().getId();
		MatchTracker.joinMatch(inviteObject.getOpponentMatch().getId());
	}

	private void onMatchCancelled(final MatchCancelObject object) {
		// Marked cancelled before the UI changes so pending progress and status updates stop; the
		// cached cancel for this match is then removed.
		matchCancelled = true;
		cancelSearchTimeout();
		showCancelMessage(object);
		EventCache.getInstance().removeCancelledMatch(object.getMatch().getId());
	}

	private void onMatchFinished(MatchFinishedObject object) {
		matchCancelled = true;
		cancelSearchTimeout();
		dismissWithReset();
		// Dismissing first still leaves getFragmentManager usable here, since the dialog shows on
		// the manager this fragment belongs to.
		MatchDialogs.showMatchFinished(getFragmentManager(), object);
	}

	/**
	 * Friend and rematch modes show a message chosen by the cancel reason and an OK button that
	 * closes the screen. Random search shows a generic message and starts the retry countdown
	 * instead.
	 */
	private void showCancelMessage(MatchCancelObject obj) {
		hideAllViews();
		Animation anim = matchProgressText.getAnimation();
		// A still-running text animation is cancelled so it cannot bring the progress text back
		// over the message.
		if (anim != null && anim.hasStarted() && !anim.hasEnded()) {
			anim.cancel();
			matchProgressText.setAnimation(null);
		}
		showTitles();

		String title = "", message = "";

		switch (matchType) {
		case CREATE_FRIEND_MATCH:
		case JOIN_FRIEND_MATCH:
		case OPPONENT_REMATCH:
			String reason = obj.getReason();
			// Empty and null reasons both become "", which reaches the default case.
			if (TextUtils.isEmpty(reason)) {
				reason = "";
			}
			switch (reason) {
			case "playerReject":
				title = ResourceHelper.getString(Strings.cancel_title);
				message = ResourceHelper.getString(Strings.got_my_match_canceled);
				break;
			case "playerDisconnect":
				title = ResourceHelper.getString(Strings.reject_title);
				message = ResourceHelper.getString(Strings.disconnect_text);
				break;
			case "playerCancel":
				title = ResourceHelper.getString(Strings.reject_title);
				message = ResourceHelper.getString(Strings.reject_text);
				break;
			default:
				title = ResourceHelper.getString(Strings.reject_title);
				message = ResourceHelper.getString(Strings.reject_text);
				break;
			}

			titleText.setText(title);
			MPPlayer opponent = obj.getPlayer();
			if (opponent != null) {
				// message is a format string; without a player object the reason label keeps its
				// earlier text.
				reasonLabel.setText(String.format(message, opponent.getName()));
			}

			stopElapsedTimer();
			showOkButton();
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(final View v) {
					dismissWithReset();
				}
			});
			resetFlags();
			break;
		case FIND_RANDOM_MATCH:
			title = ResourceHelper.getString(Strings.reject_title);
			message = ResourceHelper.getString(Strings.reject_text);

			titleText.setText(title);
			reasonLabel.setText(message);

			showRetryCountdown();
			startCountdown();
			resetFlags();
			break;

		}
	}

	/**
	 * Counts down from 5000 ms in 1000 ms steps: the ticks at 4000, 3000, 2000 and 1000 replay the
	 * tick sound and repost. At 0 the flags are cleared and a new random search starts.
	 */
	private void startCountdown() {
		countdownMillis = TIME_COUNTDOWN;
		countdownLabel.setText(FragmentUtils.formatTime(countdownMillis));
		countdownHandler = ensureHandler(countdownHandler);
		countdownHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				countdownMillis = countdownMillis - TIME_TIMER;
				countdownLabel.setText(FragmentUtils.formatTime(countdownMillis));
				if(countdownMillis > 0){
					startTimer(ResourceIds.search_tick);
					countdownHandler.postDelayed(this, TIME_TIMER);
				}else{
					cancelCountdown();
					// The three guards are cleared so the new search can be cancelled on the
					// server again.
					matchCancelled = false;
					notJoinedFlag = false;
					roundExited = false;
					MatchTracker.findRandomMatch();
					showSearching();
				}
			}
		}, TIME_TIMER);
	}

	/**
	 * Busy events are ignored once loading has begun and must name the current match. The player
	 * is then matched by id against the friends list (friend mode) or the opponents list (rematch
	 * or join) before the notice shows.
	 */
	private void onOpponentBusy(OpponentBusyObject object) {
		if (loadingReadyFlag) {
			return;
		}
		if (!TextUtils.isEmpty(matchId) && matchId.equals(object.getMatchId())) {
			if (matchType.equals(MatchType.CREATE_FRIEND_MATCH) && matchSize <= 2) {
				MPPlayer player = object.getPlayer();
				if (friends != null) {
					for (MPPlayer friend : (ArrayList<MPPlayer>) friends) {
						if (player.getId().equals(friend.getId())) {
							showOpponentStatus("Busy", player.getName());
						}
					}
				}
			}
			else if (matchType.equals(MatchType.OPPONENT_REMATCH) || matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
				MPPlayer player = object.getPlayer();
				if (opponents != null) {
					for (MPPlayer opponent : (ArrayList<MPPlayer>) opponents) {
						if (player.getId().equals(opponent.getId())) {
							showOpponentStatus("Busy", player.getName());
						}
					}
				}
			}
		}
	}

	/**
	 * Colours and shows the status label for Busy, Offline or Online, case-insensitively. Any
	 * other status shows an empty label in its previous colour; an empty name shows nothing.
	 */
	private void showOpponentStatus(String status, String name) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		String serviceMsg = "";
		if (status.equalsIgnoreCase("Busy")) {
			serviceMsg = String.format(ResourceHelper.getString(Strings.opponent_busy), name);
			busyLabel.setTextColor(ResourceHelper.getColor(Colors.yellow));
		}
		else if (status.equalsIgnoreCase("Offline")) {
			serviceMsg = String.format(ResourceHelper.getString(Strings.opponent_offline), name);
			busyLabel.setTextColor(ResourceHelper.getColor(Colors.red));
		}
		else if (status.equalsIgnoreCase("Online")) {
			serviceMsg = String.format(ResourceHelper.getString(Strings.opponent_online), name);
			busyLabel.setTextColor(ResourceHelper.getColor(Colors.green));
		}
		busyLabel.setText(serviceMsg);
		busyLabel.setVisibility(View.VISIBLE);
	}

	private void trackInvite(final String channel) {
		// Logs which share channel was used, always tagged with the waiting screen as source.
		Analytics.logEvent(hostActivity, "mp_invite", new HashMap() {{
			put("channel", channel);
			put("source", "waiting_screen");
		}});
	}

	/**
	 * Dummy players are left out of the id list; the call is made even when the list is null or
	 * empty, with matchSize alone.
	 */
	private void sendOpponentIds(final ArrayList opponents) {
		ArrayList opponentIds = new ArrayList();
		if (opponents != null) {
			for (MPPlayer opp : (ArrayList<MPPlayer>) opponents) {
				if (!opp.isDummyPlayer())
					opponentIds.add(opp.getId());
			}
		}
		MatchTracker.sendOpponents(opponentIds, matchSize);
	}

	private void requestInviteLink() {
		MatchTracker.requestInviteLink();
	}

	private void fetchInviteLink() {
		// The link arrives asynchronously through setInviteLink. A rematch also re-sends its
		// opponent ids now that a challenge exists.
		challengeRequest.getInviteLink(this::setInviteLink);
		if (matchType.equals(MatchType.OPPONENT_REMATCH)) {
			sendOpponentIds(opponents);
		}
	}

	private void startTimer(int timeKey) {
		TimerManager.getInstance().start(timeKey);
	}

	private void stopTimer(int timeKey) {
		TimerManager.getInstance().stop(timeKey);
	}

	private void cancelCountdown() {
		cancelHandler(countdownHandler);
		stopTimer(ResourceIds.search_tick);
	}

	/**
	 * Reuses an existing handler, so repeated posts go to one queue that cancelHandler can clear
	 * in one call.
	 */
	private Handler ensureHandler(Handler handler) {
		return handler != null ? handler :
				new Handler();
	}

	/**
	 * The countdown and elapsed-timer handlers are not listed; onDestroyView clears them through
	 * cancelCountdown and stopElapsedTimer.
	 */
	private void cancelAllHandlers() {
		cancelHandler(invitePanelHandler);
		cancelHandler(searchTimeoutHandler);
		cancelHandler(exitHandler);
		cancelHandler(hideLeftHandler);
		cancelHandler(hideRightHandler);
		cancelHandler(hideBarsHandler);
		cancelHandler(waitScreenHandler);
		cancelHandler(diagonalHandler);
		cancelHandler(joinHandler);
	}

	private void cancelHandler(Handler handler) {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void registerListeners() {
		MatchEventHub.getInstance().addMatchJoinedListener(LISTENER_TAG, this);
		MatchEventHub.getInstance().addMatchCancelListener(LISTENER_TAG, this);
		MatchEventHub.getInstance().addRoundListener(LISTENER_TAG, this);
		MatchEventHub.getInstance().addStatusListener(LISTENER_TAG, this);
	}

	private void cancelPreloading() {
		ImagePreloader.getInstance().cancel(-111);
	}

	private void unregisterListeners() {
		MatchEventHub.getInstance().removeMatchJoinedListener(LISTENER_TAG);
		MatchEventHub.getInstance().removeMatchCancelListener(LISTENER_TAG);
		MatchEventHub.getInstance().removeRoundListener(LISTENER_TAG);
		MatchEventHub.getInstance().removeStatusListener(LISTENER_TAG);
	}

	/**
	 * EventBus registration spans onStart to onStop, so network changes are missed while the
	 * screen is stopped. The window animation is the enter one until onResume first sets resumed.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EventBus.register(this, EventType.class, this::onEvent);
		int theme = !resumed ? Styles.dialog_enter_animation : Styles.dialog_resume_animation;
		if (getDialog() != null) {
			getDialog().getWindow().setWindowAnimations(theme);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.unregister(this);
	}

	private void onEvent(final EventType eventType) {
		switch (eventType) {
		case NETWORK_CONNECTION_CHANGED:
			Object payload = eventType.getData();
			if (payload instanceof Boolean) {
				boolean connected = (Boolean) payload;
				onNetworkChanged(connected);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The host activity must implement ShareHost.ShareHostActivity; the cast is unchecked.
	 */
	private ShareHost getShareHost() {
		if (hostActivity != null) {
			return ((ShareHost.ShareHostActivity) hostActivity).getShareHost();
		}
		return null;
	}

	/**
	 * An empty link triggers a new request and returns "", which the share handlers treat as
	 * nothing to share.
	 */
	private String getInviteText() {
		if (TextUtils.isEmpty(inviteLink)) {
			requestInviteLink();
			return "";
		}
		return inviteLink;
	}

	private MessengerShare getMessengerShare() {
		ShareHost host = getShareHost();
		if (host != null) {
			return host.getMessengerShare();
		}
		return null;
	}

	private WhatsAppSharer getWhatsAppShare() {
		ShareHost host = getShareHost();
		if (host != null) {
			return host.getWhatsAppShare();
		}
		return null;
	}

	private DefaultShare getDefaultShare() {
		ShareHost host = getShareHost();
		if (host != null) {
			return host.getDefaultShare();
		}
		return null;
	}

	public void showTitles() {
		titleText.setVisibility(View.VISIBLE);
		reasonLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * Retry layout: the countdown replaces the OK button.
	 */
	public void showRetryCountdown() {
		countdownTitle.setVisibility(View.VISIBLE);
		countdownLabel.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.GONE);
	}

	public void showOkButton() {
		okButton.setVisibility(View.VISIBLE);
		countdownTitle.setVisibility(View.GONE);
		countdownLabel.setVisibility(View.GONE);

	}

	/**
	 * Hides every state view except the invite card, which has its own timer and animation.
	 */
	public void hideAllViews() {
		leftPanel.setVisibility(View.GONE);
		rightPanel.setVisibility(View.GONE);
		playersPanel.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		searchProgress.setVisibility(View.GONE);
		playerOneProgress.setVisibility(View.GONE);
		matchProgressText.setVisibility(View.GONE);
		elapsedLabel.setVisibility(View.GONE);
		searchLabel.setVisibility(View.GONE);
		busyLabel.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
		reasonLabel.setVisibility(View.GONE);
		countdownTitle.setVisibility(View.GONE);
		countdownLabel.setVisibility(View.GONE);
		okButton.setVisibility(View.GONE);
		matchCard.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);
		leftDiagonal.setVisibility(View.GONE);
		rightDiagonal.setVisibility(View.GONE);
		leftGradient.setVisibility(View.GONE);
		rightGradient.setVisibility(View.GONE);
		hideLogo();
	}

	@Override
	public void onLoadingEvent(LoadingObject obj) {
		// Both flags are set on the calling thread before onLoadingReady runs on the UI thread, so
		// onWaitOver already sees loadingReadyFlag.
		loadingReadyFlag = true;
		matchCancelled = false;
		loadingObject = obj;
		if (hostActivity != null) {
			hostActivity.runOnUiThread(this::onLoadingReady);
		}
	}

	/**
	 * Stored under "match_type" by the four factory methods; each selects one branch in
	 * onCreateView and in the event handlers.
	 */
	public enum MatchType {
		CREATE_FRIEND_MATCH,
		JOIN_FRIEND_MATCH,
		FIND_RANDOM_MATCH,
		OPPONENT_REMATCH;
	}

}
