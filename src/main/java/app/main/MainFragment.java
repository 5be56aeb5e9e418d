/*
 * Builds and drives the game's main menu screen, then moves to other screens by replacing the
 * `flContent` container with new fragments on the back stack, often showing an interstitial ad.
 * `onCreateView` binds the views and gets the session, ad, purchase, share and tracker objects
 * from the host activity, which must implement their host interfaces. It then shows, hides and
 * wires each control from `ConfigManager`, `LayoutConfig`, the `Game` statics and the `User`
 * singleton. Later changes arrive from four sources: `EventBus` events, `SessionManager` state
 * callbacks, the config-loaded callback and `onResume`; each calls the matching `update*` methods.
 * Pack and logo totals are computed on an IO thread with RxJava. A self-restarting
 * `CountDownTimer` refreshes the daily-puzzle countdown, and `onDestroyView` undoes everything
 * `onCreateView` registered.
 */
package app.main;

import app.resourceids.Animations;
import app.resourceids.ButtonStyles;
import app.resourceids.Colors;
import app.resourceids.Drawables;
import app.resourceids.Layouts;
import app.resourceids.ResourceIds;
import app.resourceids.Strings;
import app.resourceids.TimerKeys;

import app.purchase.Product;
import app.purchase.Products;
import app.purchase.PurchaseManager;

import app.ui.DisplayUtils;
import app.core.HintsView;
import app.core.HostState;
import app.core.SessionManager;
import app.core.StartupBuilder;
import app.ui.TimerManager;
import app.common.ToastUtils;
import app.core.TutorialUtils;

import app.packs.PackDialogs;

import app.social.ShareFlow;

import app.tracking.Tracker;

import app.ads.AdManager;

import rateus.RateUsManager;

import app.update.UpdateChecker;

import app.utils.PackageUtils;

import app.util.EventBus;
import app.util.EventType;
import app.utils.FragmentUtils;
import app.utils.Logger;
import app.utils.ResourceHelper;
import app.util.ObserverAdapter;
import utils.SimpleAnimatorListener;
import app.util.ClickListener;

import com.msi.logocore.models.DeviceInfo;

import app.progress.ProgressData;

import app.matches.MatchFactory;

import app.correctanswer.DialogTags;
import app.correctanswer.MatchDialogs;

import app.matchmaking.WaitingScreenFragment;

import android.animation.Animator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.msi.logocore.models.Game;
import com.msi.logocore.models.LayoutConfig;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.socket.MatchInviteObject;
import com.msi.logocore.models.types.Pack;
import com.msi.logocore.models.types.PackType;
import com.msi.logocore.models.types.TypesStats;
import com.msi.logocore.models.user.User;
import com.msi.logocore.utils.views.LButton;
import com.msi.logocore.utils.views.LTextView;

import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Main screen of the game
 */

public class MainFragment extends Fragment implements SessionManager.Listener, ConfigManager.ConfigLoadCallback {

    /**
     * Filled by `findViewById` in `onCreateView`. Many uses check for null first, because
     * `findViewById` returns null when the inflated layout has no view with that id.
     */
    ImageView backgroundImage;
    View topBackground;
    View bottomBackground;
    ImageView dailyImage;
    LTextView playButton;
    LTextView secondaryButton;
    LTextView dailyButton;
    LTextView dailyHintLabel;
    LTextView dailySubLabel;
    LTextView multiplayerButton;
    LTextView multiplayerUnlockLabel;
    LButton sisterAppButton;
    LTextView userNameText;
    ImageView userPicture;
    View helpButton;
    View shareButton;
    View badgesButton;
    View statsIconButton;
    View rateUsButton;
    ViewGroup ourAppsContainer;
    View ourAppsView;
    View ourAppsButton;
    TextView goldText;
    TextView silverText;
    View loginButtons;
    View signUpButton;
    View loginWrapper;
    View loginLabel;
    View shopButton;
    View signedInBadge;
    ImageView playImageOverlay;
    View iapButton;
    TextView logosCountText;
    TextView solvedPacksText;
    TextView solvedLogosText;
    Guideline guideline;
    ViewGroup statsContainer;


    /**
     * Set at the start of `onCreateView`. Its value is subtracted from the current time to log how
     * many ms `onCreateView` and `onResume` took.
     */
    long startTime = 0;

    private SessionManager sessionManager;
    /**
     * Non-null only while the daily countdown runs. `startDailyCountdown` creates a timer only
     * when this is null, and `stopDailyCountdown` cancels it and resets it to null, so at most one
     * countdown exists at a time.
     */
    CountDownTimer dailyTimer;
    private AdManager adManager;
    private HintsView hintsView;
    private Tracker tracker;
    /**
     * Created fresh in each `onCreateView` and disposed in `onDestroyView`, so a stats computation
     * that finishes after the view is gone delivers nothing.
     */
    private CompositeDisposable disposables;
    /**
     * Assigned in `onCreateView` only when the rate button is shown; the rate button's click
     * handler passes it to `RateUsManager.show`.
     */
    private RateUsManager.Callback rateCallback;


    /**
     * Positions the two images next to the given button.
     *
     * @param secondaryImage image placed at the corner of the button
     * @param actualPlayButton button the images are aligned to
     * @param overlayImage overlay icon image
     */
    private void layoutPromoImages(ImageView secondaryImage, final View actualPlayButton, ImageView overlayImage) {
        // This runs from a post-layout callback, so the fragment may already be detached by then;
        // the layout values and `getResources` below need an attached fragment.
        if (getActivity() == null || !isAdded()) return;
        // Stays 0 when the secondary button is null or not visible, so a hidden secondary button
        // adds no vertical offset.
        int secondaryButtonHeight=0;

        RelativeLayout.LayoutParams rpSecondaryImage = (RelativeLayout.LayoutParams) secondaryImage.getLayoutParams();
        RelativeLayout.LayoutParams rpPlayButton = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
        RelativeLayout.LayoutParams rpActualPlayButton = (RelativeLayout.LayoutParams) actualPlayButton.getLayoutParams();
        RelativeLayout.LayoutParams rpOverlayImage = (RelativeLayout.LayoutParams) overlayImage.getLayoutParams();


        if(secondaryButton != null && secondaryButton.getVisibility() == View.VISIBLE){
            RelativeLayout.LayoutParams secondaryButtonParams = (RelativeLayout.LayoutParams) secondaryButton.getLayoutParams();
            secondaryButtonHeight = secondaryButtonParams.topMargin + secondaryButtonParams.bottomMargin+ secondaryButton.getHeight();
        }

        // Screen centre plus half the reference button's width gives that button's right edge.
        // Subtracting the image width and adding 15 makes the image overhang the edge by 15 px.
        // Example: screen 1080, button 600, image 120 gives 540 + 300 - 120 + 15 = 735.
        rpSecondaryImage.leftMargin = (DeviceInfo.getInstance().getWidth() / 2) +
                (actualPlayButton.getWidth() / 2) -
                secondaryImage.getWidth() + 15;
        // Stacks the play button's height and margins, the secondary button block and the
        // reference button's top margin, so the image's top lines up with the top of the reference
        // button below them.
        rpSecondaryImage.topMargin = playButton.getHeight() +
                rpPlayButton.topMargin + rpPlayButton.bottomMargin + secondaryButtonHeight
                + rpActualPlayButton.topMargin;
        secondaryImage.setLayoutParams(rpSecondaryImage);
        secondaryImage.setRotation(15);

        // Centres the overlay on the image horizontally: image left + half the image width - half
        // the overlay width. With the numbers above and a 40 px overlay: 540 + 300 - 60 - 20 + 15
        // = 775, which is the image's centre 795 minus 20.
        rpOverlayImage.leftMargin = (DeviceInfo.getInstance().getWidth() / 2) +
                (actualPlayButton.getWidth() / 2) -
                (secondaryImage.getWidth() / 2) -
                (overlayImage.getWidth() / 2) + 15;

        // Same top offset as the image, plus half the image height, minus half the height of the
        // `playImageOverlay` field. That centres the overlay vertically when the field is the
        // `overlayImage` passed in, as it is from `updatePlayButton`.
        rpOverlayImage.topMargin = playButton.getHeight() +
                rpPlayButton.topMargin + rpPlayButton.bottomMargin
                + rpActualPlayButton.topMargin + secondaryButtonHeight +
                (secondaryImage.getHeight() / 2) -
                (playImageOverlay.getHeight() / 2);

        overlayImage.setLayoutParams(rpOverlayImage);
        overlayImage.setImageResource(Drawables.play_icon);

        secondaryImage.setVisibility(View.VISIBLE);

        // Multiplayer mode takes precedence over the daily puzzle. If neither applies, the
        // challenge icon is shown and the overlay hidden, and both animations are cleared before
        // returning, so no animation starts.
        if (ConfigManager.getInstance().isMultiplayerModeActive()) {
            secondaryImage.setImageDrawable(getResources().getDrawable(Drawables.multiplayer_button_day_mode_icon));
        } else if(Game.daily_puzzle.isDailyAvailable()) {
            secondaryImage.setImageDrawable(getResources().getDrawable(Drawables.cal_day_mode));
        }else {
            overlayImage.setVisibility(View.INVISIBLE);
            secondaryImage.setImageDrawable(getResources().getDrawable(Drawables.challenge_mode_day));
            overlayImage.clearAnimation();
            secondaryImage.clearAnimation();
            return;
        }

        // The animations wait until each view has been laid out, so `DisplayUtils.animate` works
        // on measured views.
        FragmentUtils.whenLaidOut(overlayImage, () -> playShakeAnimation(overlayImage));
        FragmentUtils.whenLaidOut(secondaryImage, () -> playWobbleAnimation(secondaryImage));
    }

    /**
     * Runs on the UI thread through `onEventReceived`. `USER_UPDATED` refreshes profile, tutorial,
     * multiplayer, hints and stats together; event types not listed here are ignored.
     */
    private void handleCustomEvent(EventType eventType) {

        if (eventType == EventType.DAILY_UPDATED) {
            Logger.log(EventBus.TAG, "Handled Event: " + eventType + " -- MainFragment");
            updateDailyButton();
        }else if (eventType == EventType.USER_UPDATED) {
            Logger.log(EventBus.TAG, "Handled Event: " + eventType + " -- MainFragment");
            updateUserProfile();
            checkTutorial();
            updateMultiplayerButtons();
            updateHints();
            loadTypesStats();
        }else if (eventType == EventType.HINTS_DEDUCTED || eventType == EventType.HINTS_EARNED) {
            Logger.log(EventBus.TAG, "Handled Event: " + eventType + " -- MainFragment");
            updateHints();
        }else if (eventType == EventType.EARN_HINTS_UPDATED) {
            Logger.log(EventBus.TAG, "Handled Event: " + eventType + " -- MainFragment");
            updateEarnHints();
        }
    }

    /**
     * Clears whatever the ad manager showed, then attaches it again to the container when one
     * exists. The "our apps" view is shown only while `adManager.isVisible()` is true.
     */
    private void refreshOurApps() {
        adManager.clear();
        if (ourAppsContainer != null) {
            adManager.attach(ourAppsContainer);
        }
        if (ourAppsView != null) {
            ourAppsView.setVisibility(adManager.isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set as the ad manager's listener in `onCreateView` when the ad manager was not ready yet.
     * `runOnUiThread` keeps view changes on the main thread whichever thread fires the listener;
     * nothing happens once the fragment has no activity.
     */
    private void scheduleOurAppsRefresh() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::refreshOurApps);
        }
    }

    /**
     * Disabling marks the button inactive and applies the disabled styles to both the button and
     * its label; enabling reverses both. The label is optional in the layout.
     */
    public void setDailyLocked(boolean disabled) {
        dailyButton.setActive(!disabled);
        if (disabled) {
            dailyButton.applyStyle(ButtonStyles.daily_button_disabled);
            if (dailyHintLabel != null) {
                dailyHintLabel.applyStyle(ButtonStyles.daily_label_disabled);
            }
        } else {
            dailyButton.applyStyle(ButtonStyles.daily_button_enabled);
            if (dailyHintLabel != null) {
                dailyHintLabel.applyStyle(ButtonStyles.daily_label_enabled);
            }
        }
    }

    private void openBadges(View view) {
        MatchDialogs.showBadges(getParentFragmentManager());
    }

    /**
     * Static, so it uses the `PurchaseManager` captured in `onCreateView`. A click does nothing
     * when no product has the id `remove_ads` or the manager is null.
     */
    private static void onRemoveAdsClicked(PurchaseManager purchaseManager, View view) {
        Product removeAdsProduct = Products.getById("remove_ads");
        if (removeAdsProduct != null && purchaseManager != null) {
            purchaseManager.purchase(removeAdsProduct, "main_screen");
        }
    }

    /**
     * Launches the share flow only while the host activity still implements `ShareFlow.ShareHost`
     * and a flow was obtained.
     */
    private void onShareClicked(ShareFlow shareFlow, View view) {
        if (getActivity() instanceof ShareFlow.ShareHost && shareFlow != null) {
            shareFlow.launch();
        }
    }

    /**
     * Passed as the completion callback of the promo pack buy dialog; it opens `PlayFragment` with
     * flag 5.
     */
    private void openLevelsScreen() {
        showPlayFragment(5);
    }

    /**
     * The promo pack id comes from config. If that pack is not loaded, the problem is logged and
     * recorded to Crashlytics, and the method returns before any dialog or interstitial is shown.
     */
    private void onPromoPackClicked(View view) {
        int pid = ConfigManager.getInstance().getPromoPid();
        Pack pack = Game.packs.getPack(pid);
        if (pack == null) {
            Logger.log("MainFragment", "PromoPack is not loaded!");
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("PromoPack is not loaded: Pid: " + ConfigManager.getInstance().getPromoPid()));
            return;
        }
        PackDialogs.showBuy(getActivity(), pack, this::openLevelsScreen);
        adManager.showInterstitial();
    }

    private static void onRateUsClicked(RateUsManager rateManager, RateUsManager.Callback callback, View view) {
        rateManager.setSource("main_fragment");
        rateManager.show(callback);
    }

    /**
     * Opens the configured app if it is installed. Otherwise it opens its store page with a
     * URL-encoded referrer whose `utm_medium` is this app's package name. An empty package name
     * does neither.
     */
    private void onSisterAppClicked(View view) {
        final String sisterAppBtnPackage = ConfigManager.getInstance().getSisterAppBtnPackage();
        if (PackageUtils.isInstalled(getActivity(), sisterAppBtnPackage)) {
            PackageUtils.open(getActivity(), sisterAppBtnPackage);
        } else if (!sisterAppBtnPackage.isEmpty()) {
            String referrer = "referrer=utm_source%3Dsister_app_btn%26utm_medium%3D" + getActivity().getPackageName();
            FragmentUtils.openStore(getActivity(), sisterAppBtnPackage, referrer);
        }
    }

    private void onLoginClicked(View view) {
        ((SessionManager.Host) getActivity()).getSessionManager().login("main_screen");
    }

    private void onSignupClicked(View view) {
        ((SessionManager.Host) getActivity()).getSessionManager().signUp("main_screen");
    }

    private void startSession() {
        sessionManager.startSession();
    }

    /**
     * The shop button opens the continue dialog, which is given `startSession` to run; the button
     * is wired only when `sessionManager` exists.
     */
    private void onContinueClicked(View view) {
        MatchDialogs.showContinue(getParentFragmentManager(), this::startSession);
    }

    /**
     * The lock check comes before the network check, so a locked user gets the unlock text even
     * when offline. Only an unlocked, online click opens the queue screen and then the
     * interstitial.
     */
    private void onMultiplayerClicked(boolean locked, View view) {
        if (locked) {
            ToastUtils.showToast(getContext(), getMultiplayerUnlockText(true));
            return;
        }
        if (!FragmentUtils.isNetworkAvailable()) {
            String message = ResourceHelper.getString(Strings.no_connection_message);
            ToastUtils.showErrorToast(getContext(), message);
            return;
        }
        openNewGameScreen();
        adManager.showInterstitial();
    }

    /**
     * Secondary button handler: opens `PlayFragment` with flag 2, then shows an interstitial.
     */
    private void onPlayTypeClicked(View view) {
        showPlayFragment(2);
        adManager.showInterstitial();
    }

    /**
     * Runs on the IO scheduler from `loadTypesStats`. It computes stats from the packs, answers
     * and type model in `Game`, emits exactly one result and then completes.
     */
    private static void buildTypesStats(ObservableEmitter<TypesStats> emitter) {
        TypesStats typesStats = new TypesStats();
        typesStats.updateStats(Game.packTypesViewModel, Game.answers, Game.packs);
        emitter.onNext(typesStats);
        emitter.onComplete();
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * The dialog opens if the daily image is already downloaded or the network is up; otherwise a
     * no-connection toast appears. The interstitial is requested in both cases.
     */
    private void openDailyPuzzle() {
        if (Game.daily_puzzle.isDailyImageDownloaded() || FragmentUtils.isNetworkAvailable()) {
            MatchDialogs.showDailyPuzzle(getParentFragmentManager());
        } else {
            ToastUtils.showToast(getActivity(), ResourceHelper.getString(Strings.no_connection_message));
        }
        adManager.showInterstitial();


    }

    /**
     * The four animations are enter, exit, pop-enter and pop-exit. `addToBackStack` lets Back
     * return to this screen. The flag passed to `PlayFragment.newInstance` is 1, 2 or 5 depending
     * on which button was used.
     */
    private void showPlayFragment(int flag) {
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(Animations.slide_in_from_right, Animations.slide_out_to_left, Animations.slide_in_from_left, Animations.slide_out_to_right)
                .replace(ResourceIds.flContent, PlayFragment.newInstance(flag), "PlayFragment")
                .addToBackStack(null).commit();
    }

    private void updateHints() {
        if (hintsView != null) {
            hintsView.setHints(User.getInstance().getHints());
        }
    }

    /**
     * The stats arrive asynchronously, so the view may be gone by then; `isScreenInvalid` stops
     * text being set on a dead screen. Either text view may be missing from the layout.
     */
    private void updateStatsText(TypesStats typesStats) {
        if (isScreenInvalid()) return;
        if (solvedPacksText != null) {
            String text = String.format(ResourceHelper.getString(Strings.cool_x_x_template), ResourceHelper.getString(Strings.puzzles), typesStats.completedPacks, typesStats.totalPacks);
            solvedPacksText.setText(text);
        }
        if (solvedLogosText != null) {
            String text = String.format(ResourceHelper.getString(Strings.logos_x_x_template), typesStats.solvedLogos, typesStats.totalLogos);
            solvedLogosText.setText(text);
        }
    }

    /**
     * Asks for the tutorial only after at least one logo is solved; `TutorialUtils` receives the
     * key `tutorial`.
     */
    private void checkTutorial() {
        int solved = User.getInstance().getSpStats().getLogosSolved();
        if (solved > 0) {
            TutorialUtils.showTutorial(getActivity(), "tutorial");
        }
    }

    /**
     * Shows the secondary button with the given label; a click opens `PlayFragment` with flag 2.
     */
    private void showSecondaryButton(final String labelText) {
        if (secondaryButton != null) {
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(labelText);
            secondaryButton.setOnClickListener(this::onPlayTypeClicked);
        }
    }

    private void hideSecondaryButton() {
        if (secondaryButton != null) {
            secondaryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook, called once at the end of `onCreateView`.
     */
    private void onViewCreatedExtra() {
    }

    /**
     * Returns while the login wrapper is `GONE`. Since `updateLayoutHeights` may set it `GONE`, it
     * is measured again only after `onSessionStateChanged` makes it visible. The guideline's
     * percent is read now, and the fit check waits until the play button is laid out so heights
     * are real.
     */
    private void alignPlayButton() {
        if (loginWrapper.getVisibility() == View.GONE) {
            return;
        }
        if (guideline != null) {
            final double guidelinePercent = ((ConstraintLayout.LayoutParams)guideline.getLayoutParams()).guidePercent;

            if (playButton != null) {
                FragmentUtils.whenLaidOut(playButton, () -> updateLayoutHeights(guidelinePercent));
            }
        }
    }

    /**
     * Skips all work when neither stats text view exists. Stats are built on an IO thread and
     * delivered on the main thread. The subscription joins `disposables`, so `onDestroyView`
     * cancels it.
     */
    private void loadTypesStats() {
        if (solvedPacksText == null && solvedLogosText == null) {
            return;
        }

        Disposable disposable = Observable
                .<TypesStats>create(emitter -> buildTypesStats(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<TypesStats>() {
                    @Override
                    public void onNext(TypesStats typesStats) {
                        super.onNext(typesStats);
                        updateStatsText(typesStats);
                    }
                });
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Builds an `UpdateChecker` from the current config values each time it runs; it is called
     * from both `onResume` and `onConfigLoaded`, so newly loaded config is picked up.
     */
    private void checkForUpdates() {
        new UpdateChecker()
                .setVersions(ConfigManager.getInstance().getUpdateMinVersion(), ConfigManager.getInstance().getUpdateNewVersion())
                .setTargetPackage(ConfigManager.getInstance().getUpdateTargetPackageName())
                .setTitle(ConfigManager.getInstance().getUpdateCustomTitle())
                .setMessage(ConfigManager.getInstance().getUpdateCustomMessage())
                .setBadVersions(ConfigManager.getInstance().getUpdateBadVersions())
                .setChangeLog(ConfigManager.getInstance().getUpdateChangeLog(), ConfigManager.getInstance().isUpdateHasChangeLog())
                .check(getContext());
    }

    /**
     * Multiple-choice mode shows the full unlock amount. Other modes fill the template with the
     * remaining count; for example, with an unlock amount of 10 and 4 solved, `remaining` is 6 and
     * replaces `[solved_count]`.
     */
    private String getDailyUnlockText(int remaining) {
        final String message;
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            message = String.format(Locale.US, ResourceHelper.getString(Strings.daily_puzzle_mc_message), ConfigManager.getInstance().getDailyPuzzleUnlockAmount());
        } else {
            message = ResourceHelper.getString(Strings.solve_to_unlock_template)
                    .replace("[solved_count]", remaining + "")
                    .replace("[object_plural_lower]", getResources().getString(Strings.object_plural_lower));
        }
        return message;
    }

    /**
     * Returns null when the host activity does not implement `ProgressData.Host`;
     * `updateEarnHints` then does nothing.
     */
    private ProgressData getProgressData() {
        if (getActivity() instanceof ProgressData.Host) {
            return ((ProgressData.Host) getActivity()).getProgressData();
        }
        return null;
    }

    /**
     * Under the `pack` strategy the text names the unlocking pack in English. If that pack id is
     * not loaded, the template is returned unformatted and the bad id is recorded. Under any other
     * strategy the count left is the threshold minus the logos solved, e.g. 50 - 20 = 30.
     */
    private String getMultiplayerUnlockText(boolean isLocked) {
        String text;
        int unlockCondition = ConfigManager.getInstance().getMpUnlockAt();
        if (ConfigManager.getInstance().getMpUnlockStrategy().equals("pack")) {
            if (!isLocked) {
                text = ResourceHelper.getString(Strings.solve_levels_from_to_template_unlocked);
            } else {
                text = ResourceHelper.getString(Strings.solve_levels_from_to_template);
            }
            Pack pack = Game.packs.getPack(ConfigManager.getInstance().getMpUnlockAt());
            if (pack != null) {
                text = String.format(Locale.US, text, pack.getNameEnglish());
            } else {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Invalid PID in '" + ConfigManager.getInstance().getMpUnlockAt() +"' in config 'multiplayer_unlock_at'"));
            }

        } else {
            if (!isLocked) {
                text = ResourceHelper.getString(Strings.solve_objects_to_unlock_template_unlocked);
            } else {
                text = ResourceHelper.getString(Strings.solve_objects_to_unlock_template);
            }
            unlockCondition = unlockCondition - User.getInstance().getSpStats().getLogosSolved();
            text = String.format(Locale.US, text, unlockCondition, ResourceHelper.getString(Strings.object_plural_lower));
        }
        return text;
    }

    /**
     * Event bus callbacks are posted to the UI thread because `handleCustomEvent` touches views.
     */
    private void onEventReceived(EventType eventType) {
        getActivity().runOnUiThread(() -> {
            handleCustomEvent(eventType);
        });
    }

    /**
     * Binds views, wires controls and registers this fragment with the event bus, the session
     * manager and the config loader. `onDestroyView` releases each of these, so this setup and
     * that teardown must stay matched.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        startTime = System.currentTimeMillis();
        disposables = new CompositeDisposable();
        View view = inflater.inflate(Layouts.fragment_main, parent, false);
        backgroundImage = view.findViewById(ResourceIds.background_image);
        topBackground = view.findViewById(ResourceIds.top_background);
        bottomBackground = view.findViewById(ResourceIds.bottom_background);
        dailyImage = view.findViewById(ResourceIds.image);
        playButton = view.findViewById(ResourceIds.play_button);
        secondaryButton = view.findViewById(ResourceIds.play_button_2);
        dailyButton = view.findViewById(ResourceIds.daily_button);
        dailyHintLabel = view.findViewById(ResourceIds.daily_button_label);
        dailySubLabel = view.findViewById(ResourceIds.timer_label);
        sisterAppButton = view.findViewById(ResourceIds.sister_app_button_1);
        userNameText = view.findViewById(ResourceIds.profile_name);
        multiplayerButton = view.findViewById(ResourceIds.upper_button);
        multiplayerUnlockLabel = view.findViewById(ResourceIds.non_multiplayer_mode_button_label);
        userPicture = view.findViewById(ResourceIds.profile_picture);
        helpButton = view.findViewById(ResourceIds.help_button);
        shareButton = view.findViewById(ResourceIds.button_location);
        badgesButton = view.findViewById(ResourceIds.button_debug);
        statsIconButton = view.findViewById(ResourceIds.stats_button);
        rateUsButton = view.findViewById(ResourceIds.button_rate);
        ourAppsContainer = view.findViewById(ResourceIds.our_apps_container);
        ourAppsView = view.findViewById(ResourceIds.our_apps_view);
        ourAppsButton = view.findViewById(ResourceIds.button_our_apps);
        goldText = view.findViewById(ResourceIds.level);
        silverText = view.findViewById(ResourceIds.silver_text);
        loginButtons = view.findViewById(ResourceIds.wrapper_facebook_login);
        signUpButton = view.findViewById(ResourceIds.button_sign_up);
        loginWrapper = view.findViewById(ResourceIds.wrapper_guest_login);
        loginLabel = view.findViewById(ResourceIds.guest_login_label);
        shopButton = view.findViewById(ResourceIds.button_shop);
        signedInBadge = view.findViewById(ResourceIds.guest_profile_wrapper);
        playImageOverlay = view.findViewById(ResourceIds.play_image_overlay);
        iapButton = view.findViewById(ResourceIds.iap_button);
        logosCountText = view.findViewById(ResourceIds.logos_count_text);
        solvedPacksText = view.findViewById(ResourceIds.solved_packs_text);
        solvedLogosText = view.findViewById(ResourceIds.solved_logos_text);
        guideline = view.findViewById(ResourceIds.level_guideline);
        statsContainer = view.findViewById(ResourceIds.stats_wrapper);
        hintsView = new HintsView(getContext(), goldText, silverText);

        Logger.log("MainFragment", "onCreateView before");

        // Registered here and unregistered in `onDestroyView`; events arrive through
        // `onEventReceived`.
        EventBus.register(this, EventType.class, this::onEventReceived);

        if (getActivity() != null) {
            // Both managers come from the host activity once per view. Later code calls
            // `adManager` without a null check, so this block must run first.
            sessionManager = ((SessionManager.Host) getActivity()).getSessionManager();
            adManager = ((AdManager.Host) getActivity()).getAdManager();
        }



        if (logosCountText != null) {
            String packsText = ResourceHelper.getString(Strings.puzzles_solved_unofficial);
            if (packsText.contains("[total_count]")) {
                // Rounds the total down to a multiple of 100 that is strictly below it: 1234 gives
                // (1233 / 100) * 100 = 1200, and an exact 1200 gives 1100.
                packsText = packsText.replace("[total_count]", (((Game.packs.getTotalLogoCount() - 1) / 100) * 100) + "");
            }
            packsText = packsText.replace("[object_plural]", ResourceHelper.getString(Strings.object_plural));
            logosCountText.setText(packsText);
        }


        if (LayoutConfig.hasMainWrapperBackgroundImage()) {
            FragmentUtils.loadImage(Drawables.main_wrapper_background, backgroundImage);
            backgroundImage.setVisibility(View.VISIBLE);
        }
        FragmentUtils.loadImage(Drawables.main_top_background, (ImageView) topBackground);
        if (bottomBackground != null && bottomBackground.getVisibility() == View.VISIBLE) {
            FragmentUtils.loadImage(Drawables.main_bottom_background, (ImageView) bottomBackground);
        }
        // The "our apps" widget appears only on phones with Google Mobile Services enabled. If the
        // ad manager is not ready yet, `scheduleOurAppsRefresh` is called later to attach it;
        // tablets hide the container.
        boolean isTablet = DeviceInfo.getInstance().isTablet();
        if (!isTablet && ConfigManager.getInstance().isGoogleMobileServicesEnabled()) {
            if (!adManager.isReady()) {
                adManager.setListener(this::scheduleOurAppsRefresh);
            } else if (ourAppsContainer != null) {
                adManager.attach(ourAppsContainer);
            }
        } else {
            if (ourAppsContainer != null) {
                ourAppsContainer.setVisibility(View.GONE);
            }
        }
        // Primary play flag 1 decides whether the play button exists; its click opens
        // `PlayFragment` with flag 1 and then an interstitial.
        if (FragmentUtils.hasFlag(ConfigManager.getInstance().getPrimaryPlayFlags(), 1)) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new ClickListener() {
                @Override
                public void onLimitedClick(View v) {
                    showPlayFragment(1);
                    adManager.showInterstitial();
                }
            });
        } else {
            playButton.setVisibility(View.GONE);
        }

        // A configured promo pack takes precedence over the secondary play flags.
        if (ConfigManager.getInstance().hasPromoPack()) {
            if (secondaryButton != null) {
                // A promo pack that is not loaded hides the button, as an unknown pack type does.
                Pack promoPack = Game.packs.getPack(ConfigManager.getInstance().getPromoPid());
                if (promoPack == null) {
                    hideSecondaryButton();
                } else {
                    secondaryButton.setText(promoPack.getName());
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setOnClickListener(this::onPromoPackClicked);
                }
            }
        } else if (FragmentUtils.hasFlag(ConfigManager.getInstance().getSecondaryPlayFlags(), 1)) {
            final String secondaryButtonText = ResourceHelper.getString(Strings.continue_solving_template);

            if (FragmentUtils.hasFlag(ConfigManager.getInstance().getSecondaryPlayFlags(), 2)) {
                PackType packType = Game.packTypesViewModel.getByTid(ConfigManager.getInstance().getSecondaryPlayTypeId());
                if (packType == null) {
                    // Type for button is invalid
                    hideSecondaryButton();
                } else {
                    showSecondaryButton(secondaryButtonText.replace("[type_name]", packType.getName()));
                }
            } else if (FragmentUtils.hasFlag(ConfigManager.getInstance().getSecondaryPlayFlags(), 4)) {
                showSecondaryButton(secondaryButtonText.replace("[type_name]", ResourceHelper.getString(Strings.mixed_types)));
            }
        } else {
            hideSecondaryButton();
        }

        if (ConfigManager.getInstance().isRateUsButtonEnabled() && rateUsButton != null) {
            RateUsManager rateManager = ((RateUsManager.Provider) getActivity()).getRateUsManager();
            // Whether the rate button appears depends on the rate manager's decision for the
            // current solved count.
            if (rateManager.shouldShow(User.getInstance().getSpStats().getLogosSolved())) {
                rateUsButton.setVisibility(View.VISIBLE);
                // The lambda reads the `rateCallback` field when clicked, which is after the
                // assignment just below.
                rateUsButton.setOnClickListener((v) -> onRateUsClicked(rateManager, rateCallback, v));
                rateCallback = new RateUsManager.Callback() {
                    @Override
                    public void onShown() {
                        // Do nothing.
                    }

                    @Override
                    public void onClosed() {

                    }

                    // Fades the button out over 500 ms after a 100 ms delay, and sets it `GONE`
                    // only when the fade ends, so it stops taking layout space.
                    @Override
                    public void onHideButton() {
                        if (rateUsButton != null) {
                            rateUsButton.animate()
                                    .alpha(0f)
                                    .setDuration(500)
                                    .setStartDelay(100)
                                    .setListener(new SimpleAnimatorListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            if (rateUsButton != null) {
                                                rateUsButton.setVisibility(View.GONE);
                                            }
                                        }
                                    })
                                    .start();
                        }
                    }
                };
            } else {
                rateUsButton.setVisibility(View.GONE);
            }
        }

        // Also calls `updateMultiplayerState`, which positions the promo images.
        updateDailyButton();

        /* Sister app button from config */
        if (sisterAppButton != null) {
            // Both borders and the button follow the sister app enabled flag. The "new" label
            // needs that flag and the new-flag setting together; label and click handler are set
            // only when enabled.
            View border = view.findViewById(ResourceIds.sister_app_button_1_border);
            if (border != null) {
                border.setVisibility((ConfigManager.getInstance().isSisterAppBtnEnabled() ? View.VISIBLE : View.GONE));
            }

            View borderLandscape = view.findViewById(ResourceIds.sister_app_button_1_border_landscape);
            if (borderLandscape != null) {
                borderLandscape.setVisibility((ConfigManager.getInstance().isSisterAppBtnEnabled()) ? View.VISIBLE : View.GONE);
            }

            View newLabel = view.findViewById(ResourceIds.sister_app_new_label);
            if (newLabel != null) {
                newLabel.setVisibility(ConfigManager.getInstance().isSisterAppBtnEnabled() &&
                        ConfigManager.getInstance().isSisterAppBtnNewFlagEnabled() ? View.VISIBLE : View.GONE);
            }

            sisterAppButton.setVisibility((ConfigManager.getInstance().isSisterAppBtnEnabled() ? View.VISIBLE : View.GONE));
            if (ConfigManager.getInstance().isSisterAppBtnEnabled()) {
                sisterAppButton.setText(ConfigManager.getInstance().getSisterAppBtnLabel());
                sisterAppButton.setOnClickListener(this::onSisterAppClicked);
            }
        }

        if (loginButtons != null) {
            if (loginButtons instanceof Button) {
                // The left-side icon is applied only when the view really is a `Button`; the click
                // handler is set for any view type.
                FragmentUtils.setButtonStyle(getActivity().getApplicationContext(), Drawables.login_icon, "left", (Button) loginButtons);
            }
            loginButtons.setOnClickListener(this::onLoginClicked);
        }

        if (signUpButton != null) {
            if (signUpButton instanceof Button) {
                FragmentUtils.setButtonStyle(getActivity().getApplicationContext(), Drawables.sign_up_icon, "left", (Button) signUpButton);
            }

            signUpButton.setOnClickListener(this::onSignupClicked);
        }

        // Guarded on `sessionManager` because the continue dialog's callback calls
        // `sessionManager.startSession`.
        if (shopButton != null && sessionManager != null) {
            shopButton.setOnClickListener(this::onContinueClicked);
        }

        if (ourAppsButton != null) {
            ourAppsButton.setOnClickListener(new ClickListener() {
                @Override
                public void onLimitedClick(View v) {
                    // The `our_apps` timer starts on every tap. The dialog is added only when no
                    // fragment with its tag exists, so quick repeated taps do not stack dialogs.
                    TimerManager.getInstance().start(TimerKeys.our_apps);
                    if (getParentFragmentManager().findFragmentByTag(DialogTags.OUR_APPS) == null) {
                        MatchDialogs.showOurApps(getParentFragmentManager());
                    }
                }
            });
        }

        helpButton.setOnClickListener(new ClickListener() {
            @Override
            public void onLimitedClick(View view) {
                MatchDialogs.showHelp(getParentFragmentManager());
            }
        });

        if (badgesButton != null) {
            // The badges button appears only when the layout config supports badges.
            if (LayoutConfig.hasBadgeSupport()) {
                badgesButton.setVisibility(View.VISIBLE);
                badgesButton.setOnClickListener(this::openBadges);
            } else {
                badgesButton.setVisibility(View.GONE);
            }

        }

        // The stats icon appears only when `LayoutConfig` enables it on the main screen; a click
        // opens the stats dialog.
        if (LayoutConfig.isMainStatsIconEnabled()) {
            statsIconButton.setVisibility(View.VISIBLE);
            statsIconButton.setOnClickListener(new ClickListener() {
                @Override
                public void onLimitedClick(View view) {
                    MatchDialogs.showStats(getParentFragmentManager());
                }
            });
        } else {
            statsIconButton.setVisibility(View.GONE);
        }


        PurchaseManager purchaseManager = ((PurchaseManager.Host) getActivity()).getPurchaseManager();
        if (iapButton != null) {
            // Hidden on tablets or when in-app purchases are off; the click handler is set
            // whatever the visibility.
            iapButton.setVisibility(!DeviceInfo.getInstance().isTablet() && ConfigManager.getInstance().isIapEnabled() ? View.VISIBLE : View.GONE);
            iapButton.setOnClickListener((v) -> onRemoveAdsClicked(purchaseManager, v));
        }

        ShareFlow shareFlow = ((ShareFlow.ShareHost) getActivity()).getShareFlow();
        // Visible only while logged in; `onSessionStateChanged` applies the same rule when the
        // session changes.
        shareButton.setVisibility(SessionManager.isLoggedIn() ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener((v) -> onShareClicked(shareFlow, v));

        if (ourAppsView != null) {
            ourAppsView.setVisibility(adManager.isVisible() ? View.VISIBLE : View.GONE);
            ourAppsView.setOnClickListener(new ClickListener() {
                private void openOurApps() {
                    adManager.showOurApps();
                }

                @Override
                public void onLimitedClick(View v) {
                    // The ad manager's "our apps" screen opens only when `runIfOnline` finds the
                    // device online.
                    FragmentUtils.runIfOnline(getActivity(), this::openOurApps);
                }
            });
        }

        if (sessionManager != null) {
            // Removed in `onDestroyView`; state changes arrive in `onSessionStateChanged`.
            sessionManager.addListener(this);
        }

        updateHints();
        updateEarnHints();
        loadTypesStats();
        checkTutorial();
        updateMultiplayerButtons();
        // Open the daily puzzle when its reminder was clicked
        if (Game.daily_puzzle.reminderClicked) {
            openDailyPuzzle();
            // The flag is cleared after opening, so recreating the view does not open the daily
            // puzzle a second time.
            Game.daily_puzzle.reminderClicked = false;
        }
        updateMultiplayerState();

        tracker = ((Tracker.Host) getActivity()).getTracker();
        tracker.trackScreen("MainFragment");
        // This fragment receives `onConfigLoaded` until `onDestroyView` clears the callback.
        ConfigManager.getInstance().setConfigLoadCallback(this);


        onViewCreatedExtra();

        Logger.log("MainFragment", "onCreateView after");

        Logger.log("MainFragment", "onCreateViewCompleted in: " + (System.currentTimeMillis() - startTime) + " ms");
        return view;
    }

    /**
     * Adds the heights and margins of the visible play, secondary and multiplayer buttons, plus
     * the stats and ad container heights. It then hides the login wrapper if it does not fit below
     * the guideline. Example: screen 2000, guideline 0.4 gives 1200 below; stats 300, buttons 500
     * and ad 150 leave 250; a wrapper of 120 + 20 + 40 + 10 = 190 fits.
     */
    private void updateLayoutHeights(double guidelinePercent){


        int playButtonHeight = 0, secondaryButtonHeight = 0, multiplayerHeight = 0;
        int statisticsHeight = 0;
        int wrapperHeight = 0, labelHeight = 0;
        int  unlockViewHeight = 0;
        float adHeight = 0;

        int playButtonMargin = 0, secondaryButtonMargin = 0, multiplayerMargin = 0;
        int wrapperMargin = 0, labelMargin = 0;
        int unlockViewMargin = 0;
         if (playButton != null && playButton.getVisibility() == View.VISIBLE) {
             playButtonHeight = playButton.getHeight();
             playButtonMargin = ((ConstraintLayout.LayoutParams) playButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) playButton.getLayoutParams()).bottomMargin;
             Logger.log("MainFragment", "Play Button Height : " + playButtonHeight);
             Logger.log("MainFragment", "Play Button margins : " + playButtonMargin);
        }
        if (secondaryButton != null && secondaryButton.getVisibility() == View.VISIBLE) {
            secondaryButtonHeight = secondaryButton.getHeight();
            secondaryButtonMargin = ((ConstraintLayout.LayoutParams) secondaryButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) secondaryButton.getLayoutParams()).bottomMargin;

           Logger.log("MainFragment", "Secondary Button Height : " + secondaryButtonHeight);
            Logger.log("MainFragment", "Secondary Button margins : " + secondaryButtonMargin);
        }

        if (multiplayerButton != null && multiplayerButton.getVisibility() == View.VISIBLE) {
            multiplayerHeight = multiplayerButton.getHeight();
            multiplayerMargin = ((ConstraintLayout.LayoutParams) multiplayerButton.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) multiplayerButton.getLayoutParams()).bottomMargin;


          Logger.log("MainFragment", "Multiplayer Button Height : " + multiplayerHeight);
            Logger.log("MainFragment", "Multiplayer Button margins : " + multiplayerMargin);

            if (multiplayerUnlockLabel != null && multiplayerUnlockLabel.getVisibility() == View.VISIBLE) {
                unlockViewHeight = multiplayerUnlockLabel.getHeight();
                unlockViewMargin = ((ConstraintLayout.LayoutParams) multiplayerUnlockLabel.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) multiplayerUnlockLabel.getLayoutParams()).bottomMargin;

              Logger.log("MainFragment", "UnlockMessage height : " + unlockViewHeight);
                Logger.log("MainFragment", "UnlockMessage margins : " + unlockViewMargin);
            }
        }

      // The stats and ad containers are counted by height alone, with no margins and no visibility
      // check.
      statisticsHeight = statsContainer != null ? statsContainer.getHeight() : 0;
        Logger.log("MainFragment", "Stats Container Height : " + statisticsHeight);
        adHeight = ourAppsContainer != null ? ourAppsContainer.getHeight() : 0.0F;
        Logger.log("MainFragment", "OurApps widget Height : " + adHeight);
        // The unlock message counts without its margins
        final int buttonsHeight = playButtonHeight + playButtonMargin + secondaryButtonHeight + secondaryButtonMargin + multiplayerHeight + multiplayerMargin + unlockViewHeight;
        // Space left below the guideline for the login wrapper. guidelinePercent is the guideline's
        // fraction of the screen, so 1.0 - guidelinePercent is the part under it. The result can be
        // negative, which always hides the wrapper.
        final int availableHeight = (int) (DeviceInfo.getInstance().getHeight() * (1.0 - guidelinePercent) - statisticsHeight - buttonsHeight - adHeight);
        Logger.log("MainFragment", "Total Height : " + DeviceInfo.getInstance().getHeight());
        Logger.log("MainFragment", "Available Height : " + availableHeight);

        if (loginWrapper.getVisibility() == View.VISIBLE) {
            if (loginButtons != null) {
                wrapperHeight = loginButtons.getHeight();
                wrapperMargin = ((ConstraintLayout.LayoutParams) loginButtons.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) loginButtons.getLayoutParams()).bottomMargin;

                Logger.log("MainFragment", "Login buttons Height : " + wrapperHeight);
                Logger.log("MainFragment", "Login buttons margins : " + wrapperMargin);
            }
            if (loginLabel != null) {
                labelHeight = loginLabel.getHeight();
                labelMargin = ((ConstraintLayout.LayoutParams) loginLabel.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) loginLabel.getLayoutParams()).bottomMargin;

               Logger.log("MainFragment", "Login Label Height : " + labelHeight);
              Logger.log("MainFragment", "Login Label margins : " + labelMargin);
            }
        }
        // When the login wrapper is not `VISIBLE`, every part stays 0, so the wrapper is removed
        // only if `availableHeight` is negative.
        wrapperHeight += wrapperMargin + labelHeight + labelMargin;
     Logger.log("MainFragment", "Login buttons wrapper Height : " + wrapperHeight);
        Logger.log("MainFragment", "Height difference : " + (availableHeight - wrapperHeight));

            // Even when it fits, the wrapper is shown only if both Google and Facebook login are
            // enabled in config.
            if (availableHeight < wrapperHeight) {
            // remove wrapper
            loginWrapper.setVisibility(View.GONE);
          Logger.log("MainFragment", "Login buttons are removed because of less space");
        } else {
            loginWrapper.setVisibility(ConfigManager.getInstance().isGoogleLoginEnabled() && ConfigManager.getInstance().isFacebookLoginEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Undoes every registration made in `onCreateView` (session listener, config callback, ad
     * listener, event bus), releases the hints view, stops the countdown and disposes pending
     * stats work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sessionManager != null) {
            sessionManager.removeListener(this);
        }
        hintsView.release();
        stopDailyCountdown();
        ConfigManager.getInstance().setConfigLoadCallback(null);
        adManager.setListener(null);
        EventBus.unregister(this);
        if (disposables != null) {
            Logger.log("MainFragment", "MainFragment Total disposable instances: " + disposables.size());
            disposables.dispose();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while the screen is paused; `onResume` calls `updateDailyButton`,
        // which starts it again if the daily is still locked.
        stopDailyCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sessionManager != null) {
            sessionManager.resume();
        }

        updateDailyButton();
        updateMultiplayerButtons();
        alignPlayButton();
        checkForUpdates();
        Logger.log("MainFragment","onResume completed in: " + (System.currentTimeMillis() - startTime) + " ms");

    }

    /**
     * The promo images sit beside the multiplayer button in multiplayer mode and beside the daily
     * button otherwise. The daily image serves as the secondary image in both cases.
     */
    public void updateMultiplayerState() {


        if(ConfigManager.getInstance().isMultiplayerModeActive()){
            updatePlayButton(multiplayerButton, playImageOverlay, dailyImage);
        }else{
            updatePlayButton(dailyButton, playImageOverlay, dailyImage);
        }

    }

    /**
     * Does nothing if any needed view is missing. Positioning waits until the secondary image is
     * laid out, because `layoutPromoImages` reads its measured width and height.
     */
    public void updatePlayButton(View actualPlayButton, ImageView overlayImage, ImageView secondaryImage){

        if (overlayImage == null || secondaryImage == null || playButton == null){
            return;
        }

            overlayImage.setVisibility(View.VISIBLE);
            secondaryImage.setVisibility(View.VISIBLE);
            FragmentUtils.whenLaidOut(secondaryImage, () -> layoutPromoImages(secondaryImage, actualPlayButton, overlayImage));

    }
    /**
     * Both helpers only fix the constants given to `DisplayUtils.animate`. The overlay's animation
     * has ten times the duration of the image's wobble and also takes an angle.
     */
    private static void playShakeAnimation(final ImageView view) {
        final int amplitude = 2;
        final int duration = 10000;
        final int angle = 18;
        final int[] delays = {30, 50};

        DisplayUtils.animate(view, duration, delays, new DisplayUtils.AnimationParams(amplitude, angle));
    }

    private static void playWobbleAnimation(final ImageView view) {
        final int duration = 1000;
        final int[] delays = {37, 50};

        DisplayUtils.animate(view, duration, delays, new DisplayUtils.AnimationParams(5));
    }



    /**
     * Locks the button first. If logos are still needed, the label shows the requirement;
     * otherwise the wait is for the next day, so the timer starts. Example: unlock amount 10 with
     * 10 solved gives 0, which starts the countdown.
     */
    public void showDailyCountdown() {
        setDailyLocked(true);

        int remaining = ConfigManager.getInstance().getDailyPuzzleUnlockAmount() - User.getInstance().getSpStats().getLogosSolved();
        if (remaining > 0) {
            if (dailyHintLabel != null) {
                final String message = getDailyUnlockText(remaining);
                dailyHintLabel.setText(message);
            }
        } else {
            startDailyCountdown();
        }
    }

    /**
     * This method and the three below share one transaction pattern with `MatchFactory.TAG`; they
     * differ only in which match fragment `MatchFactory` builds.
     */
    public void openNewGameScreen() {
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(Animations.slide_in_from_right, Animations.slide_out_to_left, Animations.slide_in_from_left, Animations.slide_out_to_right)
                .replace(ResourceIds.flContent, MatchFactory.newQueueFragment(), MatchFactory.TAG)
                .addToBackStack(null).commit();
    }

    public void openInviteScreen(final MatchInviteObject object) {
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(Animations.slide_in_from_right, Animations.slide_out_to_left, Animations.slide_in_from_left, Animations.slide_out_to_right)
                .replace(ResourceIds.flContent, MatchFactory.newInviteFragment(object), MatchFactory.TAG)
                .addToBackStack(null).commit();
    }

    public void openChallengeScreen(final WaitingScreenFragment.MatchType type) {
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(Animations.slide_in_from_right, Animations.slide_out_to_left, Animations.slide_in_from_left, Animations.slide_out_to_right)
                .replace(ResourceIds.flContent, MatchFactory.newChallengeFragment(type), MatchFactory.TAG)
                .addToBackStack(null).commit();
    }

    public void openInviteScreenForPlayer(final WaitingScreenFragment.MatchType type, final MPPlayer player) {
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(Animations.slide_in_from_right, Animations.slide_out_to_left, Animations.slide_in_from_left, Animations.slide_out_to_right)
                .replace(ResourceIds.flContent, MatchFactory.newInviteForPlayerFragment(type, player), MatchFactory.TAG)
                .addToBackStack(null).commit();
    }

    /**
     * Applies the icon styles to the login and sign-up buttons again; called when a signed-out
     * state shows the login wrapper.
     */
    public void applyButtonStyles() {
        if (getActivity() == null) {
            return;
        }
        if (signUpButton instanceof Button) {
            FragmentUtils.setButtonStyle(getActivity().getApplicationContext(), Drawables.sign_up_icon, "left", (Button) signUpButton);
        }
        if (loginButtons instanceof Button) {
            FragmentUtils.setButtonStyle(getActivity().getApplicationContext(), Drawables.login_icon, "left", (Button) loginButtons);
        }
    }

    /**
     * Hides both views when multiplayer is off. Otherwise the lock state comes from the host
     * activity's `HostState`. A missing button is recorded and stops here, while a missing label
     * is only recorded. The click handler keeps the lock state from this call, so it changes only
     * when this method runs again.
     */
    public void updateMultiplayerButtons() {
        if (getActivity() == null) {
            return;
        }
        if (!ConfigManager.getInstance().isMultiplayerModeActive()) {
            if (multiplayerButton != null) {
                multiplayerButton.setVisibility(View.GONE);
            }
            if (multiplayerUnlockLabel != null) {
                multiplayerUnlockLabel.setVisibility(View.GONE);
            }
            return;
        }
        if (multiplayerButton == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Multiplayer button does not exist!"));
            return;
        }
        if (multiplayerUnlockLabel == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Multiplayer unlock message textview does not exist!"));
        }
        boolean isLocked = !((HostState.Provider) getActivity()).getHostState().isMultiplayerUnlocked();

        multiplayerButton.setVisibility(View.VISIBLE);
        multiplayerButton.setBackgroundResource(isLocked ? Drawables.multilayer_button_non_active : Drawables.multilayer_button_active);
        multiplayerButton.setTextColor(ResourceHelper.getColor(isLocked ? Colors.multilayer_non_active : Colors.multilayer_active));
        multiplayerButton.setOnClickListener((view) -> onMultiplayerClicked(isLocked, view));
        if (multiplayerUnlockLabel != null) {
            if (isLocked) {
                multiplayerUnlockLabel.setVisibility(View.VISIBLE);
                multiplayerUnlockLabel.setText(getMultiplayerUnlockText(false));
            } else {
                multiplayerUnlockLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The name is set only when non-null, so a previous name stays visible. The picture is always
     * loaded and made visible.
     */
    public void updateUserProfile() {
        if (userNameText != null && User.getInstance().getName() != null) {
            userNameText.setText(User.getInstance().getName());
        }

        if (userPicture != null) {
            FragmentUtils.loadPicture(User.getInstance().getPicture(), userPicture);
            userPicture.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the host's progress data to the hints view; this does nothing when the host activity
     * does not provide progress data.
     */
    public void updateEarnHints() {
        ProgressData progressData = getProgressData();
        if (progressData == null) {
            return;
        }

        hintsView.setProgress(progressData);
    }

    /**
     * A 250 ms timer whose `onFinish` restarts it gives a repeating 250 ms tick; `onTick` has no
     * work. Once the next daily is due, it stops itself and `updateDailyButton` switches the
     * button to available.
     */
    public void startDailyCountdown() {
        if (dailyTimer == null) {
            dailyTimer = new CountDownTimer(250, 250) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    if (Game.daily_puzzle.getTimeUntilNextDaily() <= 0) {
                        stopDailyCountdown();
                        updateDailyButton();
                    } else {
                        if (dailyHintLabel != null) {
                            dailyHintLabel.setText(Game.daily_puzzle.getTimeTillDailyUnlockText());
                        }
                        if (dailySubLabel != null) {
                            dailySubLabel.setText(Game.daily_puzzle.getTimeTillDailyUnlockShortText());
                        }
                        start();
                    }
                }
            }.start();
        }
    }

    /**
     * Cancels the timer and nulls it so that the next `startDailyCountdown` creates a new one.
     */
    public void stopDailyCountdown() {
        if (dailyTimer != null) {
            dailyTimer.cancel();
            dailyTimer = null;
        }
    }

    /**
     * Handles three states. Disabled hides the button and labels and returns without a click
     * handler. Available stops the countdown and shows the hint reward. Locked shows the sub-label
     * and a requirement text or countdown. The promo images are then repositioned and a fresh
     * click handler is set.
     */
    public void updateDailyButton() {
        if (dailyButton == null) {
            return;
        }

        if (!ConfigManager.getInstance().isDailyPuzzleEnabled()) {
            dailyButton.setVisibility(View.GONE);
            if (dailyHintLabel != null) {
                dailyHintLabel.setVisibility(View.GONE);
            }
            if (dailySubLabel != null) {
                dailySubLabel.setVisibility(View.GONE);
            }
            return;
        } else if (Game.daily_puzzle.isDailyAvailable()) {
            stopDailyCountdown();
            setDailyLocked(false);

            if (dailyHintLabel != null) {
                dailyHintLabel.setText(ResourceHelper.getString(Strings.receive_hints_template).replace("[amount]", "" + ConfigManager.getInstance().getDailyHintsAmount()));
            }
            if (dailySubLabel != null) {
                dailySubLabel.setVisibility(View.GONE);
            }
        } else {
            if (dailySubLabel != null) {
                dailySubLabel.setVisibility(View.VISIBLE);
            }

            showDailyCountdown();
        }
        updateMultiplayerState();
        dailyButton.setOnClickListener(new ClickListener() {
            @Override
            public void onLimitedClick(View v) {
                if (Game.daily_puzzle.isDailyAvailable()) {
                    openDailyPuzzle();
                } else {
                    // Under the unlock amount, the message asks for more solves; at or above it,
                    // it points to the next day. Example: amount 10 and 7 solved selects the solve
                    // template with `[solved_count]` 3.
                    int messageTemplate = User.getInstance().getSpStats().getLogosSolved() < ConfigManager.getInstance().getDailyPuzzleUnlockAmount() ? Strings.daily_solve_to_unlock_template : Strings.solve_to_unlock_tomorrow_template;
                    String message = ResourceHelper.getString(messageTemplate)
                            .replace("[solved_count]", (ConfigManager.getInstance().getDailyPuzzleUnlockAmount() - User.getInstance().getSpStats().getLogosSolved()) + "")
                            .replace("[object_plural_lower]", getResources().getString(Strings.object_plural_lower))
                            .replace("[daily_puzzle]", getResources().getString(Strings.daily_puzzle))
                            .replace("[time]", Game.daily_puzzle.getTimeTillDailyUnlockText());
                    ToastUtils.showToast(getContext(), message);

                    DisplayUtils.animate(dailyImage, 1000, new int[]{36}, new DisplayUtils.AnimationParams(6));

                }

            }
        });
        Logger.log("MainFragment", "Updating button state");
    }

    public boolean isScreenInvalid() {
        // True whenever views or resources should not be touched: removed, detached, not added, no
        // view or no activity.
        return isRemoving() || isDetached() || !isAdded() || getView() == null || getActivity() == null;
    }


    /**
     * Signing in hides the login wrapper and shows the profile. Signing out shows the wrapper
     * again, restyles its buttons, blanks the profile and re-runs the fit check. `addRule(verb,
     * 0)` removes a rule, so the two branches swap the "our apps" view between right-aligned and
     * centred.
     */
    @Override
    public void onSessionStateChanged(SessionManager state) {
        if (getView() == null) {
            return;
        }

        if (SessionManager.isSignedIn()) {
            loginWrapper.setVisibility(View.GONE);
            if (signedInBadge != null) {
                signedInBadge.setVisibility(View.VISIBLE);
                if (ourAppsView != null && ConfigManager.getInstance().isOurAppsRealignOnsession()) {
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ourAppsView.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    ourAppsView.setLayoutParams(params);
                }
            }
            updateUserProfile();
        } else {
            loginWrapper.setVisibility(View.VISIBLE);
            applyButtonStyles();
            if (signedInBadge != null) {
                signedInBadge.setVisibility(View.GONE);
            }

            if (ourAppsView != null && ConfigManager.getInstance().isOurAppsRealignOnsession()) {
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ourAppsView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                ourAppsView.setLayoutParams(params);
            }

            if (userNameText != null) {
                userNameText.setText("");
            }
            if (userPicture != null) {
                userPicture.setVisibility(View.INVISIBLE);
            }
            alignPlayButton();
        }
        shareButton.setVisibility(SessionManager.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * Skipped when the screen is invalid. The sales dialog needs sales enabled, a new sale and a
     * screen that is not small. `HostState.update` runs before `updateMultiplayerButtons`, which
     * reads the multiplayer lock from that state.
     */
    @Override
    public void onConfigLoaded() {
        if (isScreenInvalid()) {
            return;
        }

        if (ConfigManager.getInstance().isSalesEnabled() && !DeviceInfo.getInstance().isSmallScreen() && ConfigManager.getInstance().isNewSale()) {
            MatchDialogs.showSales(getParentFragmentManager());
        }

        if (tracker != null) {
            new StartupBuilder().setDefaults().setTracker(tracker).start();
        }

        checkForUpdates();

        if (getActivity() != null) {
            ((HostState.Provider) getActivity()).getHostState().update();

            updateMultiplayerButtons();
        }
    }
}
