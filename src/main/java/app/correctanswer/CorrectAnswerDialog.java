/*
 * Builds and runs the dialog shown after a correct answer. onCreateView reads the logo, hint count
 * and reward sources from the arguments that newInstance fills, looks up every view, and then
 * starts staggered entrance animations. setupBottomButtons fills the lower area with unlock
 * progress or rank text, like/dislike feedback, a wiki link and the rate-us button, and whether
 * that button shows decides whether the Play Services button is considered. When the view holder
 * reports its image ready, prepareHintAnimation copies the logo bitmap into the dialog and flies
 * it to the puzzle image, then schedules the like buttons. Claiming hints goes through a reward
 * video or an interstitial fallback, and when the fallback is shown the award waits for onResume.
 */
package app.correctanswer;

import app.resourceids.Colors;
import app.resourceids.Constants;
import app.resourceids.Dimens;
import app.resourceids.ResourceIds;
import app.resourceids.Layouts;
import app.resourceids.Strings;
import app.resourceids.Styles;

import com.msi.logocore.models.DeviceInfo;

import app.social.PlayServicesHelper;

import app.utils.FragmentUtils;
import utils.LikeManager;
import app.utils.Logger;
import app.utils.ResourceHelper;
import app.utils.SimpleAnimationListener;

import app.ui.DisplayUtils;

import app.imageloading.ImageLoadCallback;

import rewards.RewardHost;

import viewholders.LogoViewHolder;

import modes.ModeLogoViewHolder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.msi.logocore.models.Game;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.types.Logo;
import com.msi.logocore.models.types.Pack;
import com.msi.logocore.models.types.PackTypeStats;
import com.msi.logocore.models.user.User;
import com.msi.logocore.utils.views.LImageButton;
import com.msi.logocore.utils.views.LImageView;
import com.msi.logocore.utils.views.LTextView;
import com.msi.logocore.views.MainActivity;
import com.msi.logocore.views.WikiActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

import rateus.RateUsManager;

/**
 * Represents the CorrectAnswerDialog that
 * appears when the user selects the correct
 * answer for the current logo that's being
 * viewed.
 */
public class CorrectAnswerDialog extends SearchFragment implements RewardHost.RewardListener {
    /**
     * Log tag, used mostly by the layout diagnostics in adjustHintContainer.
     */
    public static final String TAG = "CorrectAnswerDialog";

    /**
     * Handler bound to the looper of the thread that creates the fragment. It delays the like
     * buttons and the dismiss after a vote, and onDestroyView clears every pending post so none of
     * them runs against a destroyed view.
     */
    final Handler handler = new Handler();
    /**
     * Read from the "logo" argument in onCreateView; every setup step after that dereferences it,
     * so it must be present in the arguments.
     */
    Logo logo;
    /**
     * Next pack to unlock, fetched in onCreateView; null makes the unlock-progress area fall back
     * to user stats.
     */
    Pack nextPack;

    LImageView backgroundImage, correctImage, wikiImage;
    TextView headlineText, subtitleText, titleText,logoNameText;
    LTextView puzzleToGoText, hintText;

    /**
     * Hints this answer earns, from the "hintsAmount" argument. Zero or less hides the hint
     * container and makes adjustHintContainer do nothing. After a claim, the text shows twice this
     * value, while awardHints grants this value.
     */
    private int hintsAmount = 0;
    /**
     * Set when an interstitial fallback was shown instead of awarding at once; onResume then
     * awards, updates the view and clears it.
     */
    private boolean awaitingReward;
    /**
     * Guards onLikeDislikeClick so only the first vote is handled.
     */
    protected boolean likeHandled = false;
    /**
     * Source passed to the reward host when a reward video is requested; read from the arguments.
     */
    private String rewardVideoSource = "";
    /**
     * Source passed to showInterstitialFallback; read from the "interstitialFallbackSource"
     * argument.
     */
    private String fallbackSource = "";

    /**
     * From the "isDaily" argument, which newInstance does not put, so it stays false there; when
     * true, the bottom buttons are not set up at all.
     */
    boolean isDaily = false;

    Button nextButton;
    /**
     * Package-visible because CorrectAnswerCallback fades it and HideButtonAnimationListener
     * removes it.
     */
    Button rateUsButton;
    Button googleButton;

    LImageView overlayImage;

    protected View feedbackContainer;
    protected LImageButton likeButton;
    protected LImageButton dislikeButton;

    LinearLayout wikiContainer;
    TextView wikiText;

    /**
     * May be absent from the inflated layout; initHintView only moves it when it is found.
     */
    private Guideline hintGuideline;
    View hintContainer;
    /**
     * Optional claim view; showHintReward treats it as an LTextView when marking it done.
     */
    View claimButton;


    /**
     * Inflated root. When it is a RelativeLayout, the hint image flies as an added copy; otherwise
     * the puzzle image itself is translated.
     */
    protected View contentView;
    /**
     * Obtained from the activity only when a claim button exists. When it is null, a claim goes
     * straight to claimHintsOrDefer and awards at once.
     */
    protected RewardHost rewardHost;

    /**
     * Switches a vertical hint container to horizontal when the gap between the top anchor and the
     * bottom anchor cannot fit the container plus a 30 dp margin. The top anchor is the bottom of
     * the feedback row if it is visible, otherwise the bottom of the puzzle image. The bottom
     * anchor is the top of the unlock text if it is visible, otherwise the top of the next button.
     * Example: top 600, bottom 900, container 250 px and a margin that converts to 90 px give 300
     * < 340, so the container goes horizontal.
     */
    private void adjustHintContainer(ImageView puzzleImageView) {
        // No hints, or a container already horizontal, means nothing to do; this also makes the
        // switch one-way.
        if (hintsAmount <= 0) return;
        if (((LinearLayout) hintContainer).getOrientation() != LinearLayout.VERTICAL) return;
        final int[] location = new int[2];
        int topLocation = 0;
        int bottomLocation = 0;
        if (feedbackContainer.getVisibility() == View.VISIBLE) {
            feedbackContainer.getLocationInWindow(location);
            topLocation = location[1] + feedbackContainer.getHeight();
            Logger.debug(TAG, "Feedback Container Location 0 : " + location[0]);
            Logger.debug(TAG, "Feedback Container Location 1 : " + location[1]);
        } else {
            puzzleImageView.getLocationInWindow(location);
            topLocation = location[1] + puzzleImageView.getHeight();
            Logger.debug(TAG, "ImageView Location 0 : " + location[0]);
            Logger.debug(TAG, "ImageView Location 1 : " + location[1]);
        }
        if (puzzleToGoText.getVisibility() == View.VISIBLE) {
            puzzleToGoText.getLocationInWindow(location);
            bottomLocation = location[1];
            Logger.debug(TAG, "Puzzle To GO Location 0 : " + location[0]);
            Logger.debug(TAG, "Puzzle To GO Location 1 : " + location[1]);
        } else {
            nextButton.getLocationInWindow(location);
            bottomLocation = location[1];
            Logger.debug(TAG, "Next Button Location 0 : " + location[0]);
            Logger.debug(TAG, "Next Button Location 1 : " + location[1]);
        }
        // A zero window y is treated as not positioned yet, so the check is skipped instead of
        // using a meaningless gap.
        if (topLocation > 0 && bottomLocation > 0) {
            final int availableHeight = bottomLocation - topLocation;
            final int hintContainerHeight = hintContainer.getHeight();
            // A margin of 30 dp is required.
            final float extraSpace = 30.0F;
            final float extraSpaceInPx = FragmentUtils.dpToPx(extraSpace);
            // Not enough room below the image: lay the hint container out horizontally
            if (availableHeight < hintContainerHeight + extraSpaceInPx) {
                ((LinearLayout) hintContainer).setOrientation(LinearLayout.HORIZONTAL);
            }
            Logger.debug(TAG, "Top Location : " + topLocation);
            Logger.debug(TAG, "Bottom Location : " + bottomLocation);
            Logger.debug(TAG, "Available Height : " + availableHeight);
            Logger.debug(TAG, "Hint container Height : " + hintContainerHeight);
            Logger.debug(TAG, "Extra space : " + extraSpaceInPx);
        }
    }

    /**
     * Marks the reward as claimed. It stops the hint pulse, shows twice the base amount, and
     * leaves the claim button activated, unclickable and showing the done icon, so it cannot be
     * pressed again.
     */
    private void showHintReward() {
        hintContainer.clearAnimation();
        hintText.setText("+" + (hintsAmount * 2));
        if (claimButton != null) {
            claimButton.setClickable(false);
            claimButton.setActivated(true);
            ((LTextView) claimButton).setCompoundDrawablesWithIntrinsicBounds(Constants.claim_button_done,0, 0, 0);
        }
    }

    /**
     * Visibility follows the mobile-services config flag; a click opens the Play Services dialog.
     */
    private void showGoogleButton() {
        googleButton.setVisibility(ConfigManager.getInstance().isGoogleMobileServicesEnabled() ? View.VISIBLE : View.GONE);
        googleButton.setOnClickListener(this::showPlayServicesDialog);
    }

    /**
     * Reveals the feedback row but keeps both buttons invisible until scheduleLikeAnimation shows
     * them. The tags let the shared click handler tell the two apart. When the logo has no image,
     * the buttons are scheduled at once here. Otherwise the hint animations schedule them, using
     * their duration as the delay.
     */
    private void setupLikeDislike() {
        if (feedbackContainer != null && ConfigManager.getInstance().isLikeDislikeEnabled()) {
            feedbackContainer.setVisibility(View.VISIBLE);
            likeButton.setVisibility(View.INVISIBLE);
            likeButton.setTag("like_button");
            likeButton.setOnClickListener(this::onLikeDislikeClick);
            dislikeButton.setVisibility(View.INVISIBLE);
            dislikeButton.setTag("dislike_button");
            dislikeButton.setOnClickListener(this::onLikeDislikeClick);
            if (!logo.hasImage()) {
                scheduleLikeAnimation(0);
            }
        }
    }

    /**
     * Shows either the user's rank and percentile or the unlock progress
     * text at the bottom of the dialog. Nothing is shown in multiple-choice mode.
     */
    private void setupUnlockProgress() {
        if (!ConfigManager.getInstance().isMultipleChoiceMode()) {
            if (nextPack != null) {
                final int packUnlockRemainingAnswersCount = nextPack
                        .getUnlockRemainingAnswersCount();
                // From 4 remaining upward, except exactly 10, the rank or percentile replaces the
                // unlock text once the solved count reaches the daily puzzle unlock amount. Below
                // 4, or at exactly 10, the unlock progress always shows. Example: 7 remaining with
                // the threshold met shows stats; 3 or 10 remaining shows the unlock text.
                if (packUnlockRemainingAnswersCount >= 4 && packUnlockRemainingAnswersCount != 10) {
                    if (User.getInstance().getSpStats().getLogosSolved() >= ConfigManager.getInstance().getDailyPuzzleUnlockAmount()) {
                        // The daily puzzle unlock amount is reached
                        showUserStats();
                    } else
                        updateUnlockText();
                } else {
                    updateUnlockText();
                }
            } else {
                // No pack left to unlock, so stats are shown instead.
                showUserStats();
            }
        }
    }

    /**
     * Shows the rate-us button when the config enables it and the activity's RateUsManager accepts
     * the current solved-logo count. The activity must implement RateUsManager.Provider for the
     * cast to succeed. Returns false only when the button is shown, and setupBottomButtons passes
     * that to PlayServicesHelper.isUsable.
     */
    private boolean setupRateUsButton() {
        boolean googleButtonAllowed = true;
        if (ConfigManager.getInstance().isRateUsButtonEnabled() && getActivity() != null) {
            RateUsManager rateUsManager = ((RateUsManager.Provider) getActivity()).getRateUsManager();
            if (rateUsManager.shouldShow(User.getInstance().getSpStats().getLogosSolved())) {
                googleButtonAllowed = false;
                rateUsButton.setVisibility(View.VISIBLE);
                rateUsButton.setOnClickListener(view -> showRateDialog(rateUsManager, view));
            } else
                rateUsButton.setVisibility(View.GONE);
        } else
            rateUsButton.setVisibility(View.GONE);
        return googleButtonAllowed;
    }

    /**
     * Shows a randomly chosen title and subtitle at the top of
     * the screen.
     */
    private void setRandomHeadlines() {
        final String[] titles = {
                ResourceHelper.getString(Strings.correct_headline_1),
                ResourceHelper.getString(Strings.correct_headline_2),
                ResourceHelper.getString(Strings.correct_headline_3)
        };
        final String[] subtitles = {
                ResourceHelper.getString(Strings.correct_subtitle_1),
                ResourceHelper.getString(Strings.correct_subtitle_2),
                ResourceHelper.getString(Strings.correct_subtitle_3)
        };
        Random random = new Random();
        // Title and subtitle are drawn separately, so any of the nine pairings can appear. The
        // bound 3 must match both array lengths.
        headlineText.setText(titles[random.nextInt(3)]);
        subtitleText.setText(subtitles[random.nextInt(3)]);
    }

    /**
     * Fills the unlock-progress text with a percentile and/or a rank for the current pack type.
     * Nothing is shown if the type has no stats or the percentile is zero or less. When both are
     * enabled, the rank text is set second and replaces the percentile text.
     */
    private void showUserStats() {
        final int packTypeId = Game.getTypeId();
        PackTypeStats typeStats = Game.packTypesStatsViewModel.getTypeStats(packTypeId);
        if (typeStats == null) {
            return;
        }

        final int typeAnswersCount = Game.answers.getTypeAnswersCount(packTypeId);
        double userPercentile = typeStats.calculateUserPercentile(typeAnswersCount);
        // The cast truncates any fractional rank toward zero.
        int userRank = (int) typeStats.calculateUserRank(typeAnswersCount);
        int showRank = 0;
        if (userPercentile > 0) {
            // Rounds down to two decimals, so 97.999 shows as 97.99 rather than rounding up to
            // 98.00.
            DecimalFormat df = new DecimalFormat("#0.00");
            df.setRoundingMode(RoundingMode.DOWN);

            if (ConfigManager.getInstance().isUserPercentileEnabled()) {
                String result = ResourceHelper.getString(Strings.user_percentile_text);
                result = result.replace("[type_name]", Game.packTypesViewModel.getNameById(packTypeId));
                result = result.replace("[user_percentile]", "<b>" + df.format(userPercentile) + "</b>");
                puzzleToGoText.setText(Html.fromHtml(result));
                puzzleToGoText.setVisibility(View.VISIBLE);
            }

            // Rank mode 2: show the rank only when it or the percentile reaches the configured limit
            if (
                ConfigManager.getInstance().getUserRankEnabled() == 2 && (
                userRank <= ConfigManager.getInstance().getUserRankMinShowRank() ||
                userPercentile >= ConfigManager.getInstance().getUserRankMinShowPercentile()
                )
            ) {
                showRank = 1;
            }

            // Rank mode 1: always show the rank
            if (ConfigManager.getInstance().getUserRankEnabled() == 1 || showRank == 1) {
                String result = ResourceHelper.getString(Strings.user_rank_text);
                // The rank gets locale grouping (12345 shows as 12,345 in an English locale),
                // while the total is inserted as is.
                result = result.replace("[user_rank]", "<b>" + NumberFormat.getIntegerInstance().format(userRank) + "</b>");
                result = result.replace("[user_rank_total]", "<b>" + typeStats.getTotal() + "</b>");
                puzzleToGoText.setText(Html.fromHtml(result));
                puzzleToGoText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With wiki content the container shows. Only when the logo also has a link do the image and
     * text become clickable and the container animate in. Without a link the image stays visible
     * but does nothing.
     */
    private void setupWikiButton() {
        if (wikiContainer == null) {
            return;
        }
        if (logo.hasWiki()) {
            // Captured now for later clicks; if it is null, openWiki does nothing.
            final Context activity = getActivity();
            final View.OnClickListener openWikiLink = view -> openWikiAsync(activity, view);
            wikiContainer.setVisibility(View.VISIBLE);
            if (logo.hasLink()) {
                wikiImage.setClickable(true);
                wikiImage.setOnClickListener(openWikiLink);
                wikiText.setVisibility(View.VISIBLE);
                wikiText.setClickable(true);
                wikiText.setOnClickListener(openWikiLink);
                DisplayUtils.animateIn(
                    wikiContainer,
                    1000,
                    240,
                    new int[]{},
                    new DisplayUtils.AnimationOptions(3, 16)
                );
            } else {
                wikiImage.setClickable(false);
                wikiText.setVisibility(View.GONE);
                wikiText.setClickable(false);
            }
        } else {
            wikiContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs before the entrance animations in onCreateView, which only animate the views these
     * steps left visible.
     */
    private void setupBottomButtons() {
        setupUnlockProgress();

        setupLikeDislike();

        setupWikiButton();

        final boolean googleShouldBeUsed = PlayServicesHelper.isUsable(setupRateUsButton());
        if (googleShouldBeUsed)
            showGoogleButton();
    }

    /**
     * Posts showLikeButtons after the given delay in milliseconds. It pulls the feedback row above
     * the flying hint image and requests a layout from the parent so the new drawing order takes
     * effect.
     */
    private void scheduleLikeAnimation(long delay) {
        if (feedbackContainer != null && ConfigManager.getInstance().isLikeDislikeEnabled()) {
            handler.postDelayed(this::showLikeButtons, delay);
            feedbackContainer.bringToFront();
            feedbackContainer.getParent().requestLayout();
        }
    }

    /**
     * Grants the hints and, while the fragment is still attached, shows the hints-awarded dialog.
     */
    private void awardHints() {
        User.getInstance().awardHints(hintsAmount);
        if (getActivity() != null) {
            MatchDialogs.showHintsAwarded(
                getActivity().getSupportFragmentManager(),
                hintsAmount
            );
        }
    }

    /**
     * Stores the hint amount and both reward sources for onCreateView. Unless deferAward is set,
     * the hints are granted right here while the arguments are built, not when the user claims
     * them.
     */
    protected static void addHintArguments(
        Bundle args,
        int hintsAmount,
        boolean deferAward,
        String rewardSource,
        String fallbackSource
    ) {
        args.putInt("hintsAmount", hintsAmount);
        args.putString("rewardVideoSource", rewardSource);
        args.putString("interstitialFallbackSource", fallbackSource);
        if (!deferAward) {
            User.getInstance().awardHints(hintsAmount);
        }
    }

    /**
     * Looks up the hint views. With at least one hint, it shows "+amount", sets the guideline from
     * a dimen resource, and runs an entrance animation that chains into a second animation when it
     * ends. It then connects the claim button to the activity's reward host, which requires the
     * activity to be a MainActivity.
     */
    private void initHintView(View v) {
        this.hintContainer = v.findViewById(ResourceIds.hint_container);
        if (this.hintsAmount <= 0) {
            this.hintContainer.setVisibility(View.GONE);
            return;
        }
        if (this.hintGuideline != null) {
            final TypedValue outValue = new TypedValue();
            // With resolveRefs true, any reference is followed, and the dimen is read as a raw
            // float for the guideline percent.
            getResources().getValue(Dimens.hint_guideline_percent, outValue, true);
            final float percentValue = outValue.getFloat();
            this.hintGuideline.setGuidelinePercent(percentValue);
        }
        this.hintText = v.findViewById(ResourceIds.hint_text);
        this.claimButton = v.findViewById(ResourceIds.claim_button);
        hintContainer.setVisibility(View.VISIBLE);
        hintText.setText("+" + hintsAmount);

        DisplayUtils.animate(hintContainer, 1000, new int[]{31}, new DisplayUtils.AnimationOptions(0, 16));
        hintContainer.getAnimation().setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    DisplayUtils.animate(hintContainer, 1000, new int[] {35, 50},
                        new DisplayUtils.AnimationOptions(0, 20, new float[]{1.0F, 1.0F}, new float[]{0.9F, 0.9F})
                    );
                }
            }
        );

        if (this.claimButton != null) {
            if (getActivity() != null) {
                rewardHost = ((MainActivity) getActivity()).getRewardHost();
                if (rewardHost != null) {
                    // This dialog receives reward completion and fallback calls.
                    rewardHost.setListener(this);
                }
            }
            this.claimButton.setVisibility(View.VISIBLE);
            this.claimButton.setOnClickListener(this::onClaimClicked);
        }
    }

    /**
     * Runs later from the handler, so it checks the buttons again and skips when either is null.
     */
    private void showLikeButtons() {
        if (likeButton == null || dislikeButton == null)
            return;
        likeButton.setVisibility(View.VISIBLE);
        dislikeButton.setVisibility(View.VISIBLE);
        DisplayUtils.animateIn(likeButton, 750, 0, new int[]{31}, new DisplayUtils.AnimationOptions(0, 16));
        DisplayUtils.animateIn(dislikeButton, 750, 0, new int[]{31}, new DisplayUtils.AnimationOptions(0, 16));
    }

    /**
     * Deferred form of placeAnimatedImage, run once the logo view has a size.
     */
    private void animatePuzzleView(ImageView puzzleImageView) {
        placeAnimatedImage(puzzleImageView, viewHolder);
    }

    /**
     * Plays a reward video only when the activity is alive and a reward host exists. Otherwise it
     * goes to claimHintsOrDefer, which may show the fallback or award at once.
     */
    private void proceedAfterReward() {
        if (getActivity() != null
            && !getActivity().isFinishing()
            && rewardHost != null
        ) {
            rewardHost.showRewardVideo(hintsAmount, rewardVideoSource, this);
        } else {
            claimHintsOrDefer();
        }
    }

    private void onClaimClicked(View v) {
        FragmentUtils.runWhenActive(getActivity(), this::proceedAfterReward);
    }

    /**
     * Adjusts the hint container first. It then chooses the copy-in-layout path for a
     * RelativeLayout root or the direct translate path otherwise. Nothing runs without a logo
     * image view.
     */
    private void animateHintImage(
        final LogoViewHolder viewholder,
        final ImageView puzzleImageView
    ) {
        if (viewholder.getLogoImageView() != null) {
            adjustHintContainer(puzzleImageView);
            if (contentView instanceof RelativeLayout) {
                animateHintInLayout((RelativeLayout) contentView, viewholder.getLogoImageView(), puzzleImageView);
            } else {
                animateHintFromView(viewholder.getLogoImageView(), puzzleImageView);
            }
        }
    }

    /**
     * Made unclickable at once so a double tap cannot advance twice.
     */
    private void onNextClicked(View v) {
        v.setClickable(false);
        dismissAndContinue();
    }

    private void showPlayServicesDialog(View v) {
        new PlayServicesHelper(getActivity())
            .showDialog();
    }

    /**
     * Tags the request with this dialog as its source. The callback lets the flow dismiss the
     * dialog or hide the button.
     */
    private void showRateDialog(RateUsManager rateUsManager, View v) {
        rateUsManager.setSource("correct_answer_dialog");
        rateUsManager.show(new CorrectAnswerCallback(this));
    }

    /**
     * Load the wiki activity and
     * display the wiki context for the
     * corresponding puzzle
     */
    private void openWiki(final Context context) {
        // Passes the logo name and link to WikiActivity; a null context does nothing.
        if (context != null) {
            Intent intent = new Intent(context.getApplicationContext(), WikiActivity.class);
            intent.putExtra("name", logo.getName());
            intent.putExtra("link", logo.getLink());
            startActivity(intent);
        }
    }

    private void openWikiAsync(final Context context, final View button) {
        FragmentUtils.runWhenActive(context, () -> openWiki(context));
    }

    /**
     * Displays a DialogFragment that gives the
     * game participant information about the
     * current logo that's being viewed.
     * @param viewholder Associated LogoViewHolder for this item
     * @param logo Logo to show
     * @return Dialog that's sliding in to show the correct answer
     */
    public static CorrectAnswerDialog newInstance(
            final LogoViewHolder viewholder,
            final Logo logo
    ) {
        // The view holder is handed over through setViewHolder, not the Bundle. If it is null when
        // the view is created, onCreateView dismisses the dialog and records the problem.
        CorrectAnswerDialog correctAnswerDialog = new CorrectAnswerDialog();
        correctAnswerDialog.setViewHolder(viewholder);
        Bundle args = new Bundle();
        args.putSerializable("logo", logo);
        // The award is deferred, so hints are granted only when the user claims them.
        addHintArguments(
            args,
            logo.getAwardedHintsAmount(),
            true,
            "correct_answer",
            "correct_answer_fallback"
        );
        correctAnswerDialog.setArguments(args);
        return correctAnswerDialog;
    }

    /**
     * Closes the dialog and moves the holder to the next logo with no delay, except for
     * ModeLogoViewHolder instances, which are not advanced here.
     */
    private void dismissAndContinue() {
        dismissAllowingStateLoss();
        if (viewHolder != null &&
            !(viewHolder instanceof ModeLogoViewHolder))
            viewHolder.moveToNextLogo(0L);
    }

    /**
     * Only the first tap counts. The tapped view flips its selected state, and the vote goes to
     * LikeManager only if addLikedAndDislikedLogo returns true. The dialog closes 100 ms later
     * either way, and the button is identified by the tags set in setupLikeDislike.
     */
    public void onLikeDislikeClick(View view) {
        if (likeHandled)
            return;
        likeHandled = true;
        view.setSelected(!view.isSelected());
        if (logo.addLikedAndDislikedLogo()) {
            if (view.getTag().toString().equals("like_button")) {
                LikeManager.like(logo.getLid());
            } else if (view.getTag().toString().equals("dislike_button")) {
                LikeManager.dislike(logo.getLid());
            }
        }
        handler.postDelayed(this::dismissAndContinue, 100L);
    }

    /**
     * Updates the unlock progress text of the dialog.
     */
    protected void updateUnlockText() {
        // Daily-puzzle progress wins while the solved count is below the unlock amount and the
        // daily puzzle is enabled. Example: an amount of 20 with 14 solved shows 6 logos left.
        // Otherwise the next pack's remaining count and name fill the same template. With neither,
        // the text keeps its current visibility.
        if (User.getInstance().getSpStats().getLogosSolved() < ConfigManager.getInstance().getDailyPuzzleUnlockAmount()
                && ConfigManager.getInstance().isDailyPuzzleEnabled()
        ) {
            puzzleToGoText.setVisibility(View.VISIBLE);
            String temp = getResources().getString(Strings.logos_to_unlock_text);
            temp = temp.replace("[logos_left]", "" + (ConfigManager.getInstance().getDailyPuzzleUnlockAmount() - User.getInstance().getSpStats().getLogosSolved()));
            temp = temp.replace("[next_pack]", getResources().getString(Strings.daily_puzzle_name));
            puzzleToGoText.setText(temp);
        } else if (nextPack != null) {
            puzzleToGoText.setVisibility(View.VISIBLE);
            String temp = getResources().getString(Strings.logos_to_unlock_text);
            temp = temp.replace("[logos_left]", "" + nextPack.getUnlockRemainingAnswersCount());
            temp = temp.replace("[pack_name]", nextPack.getName());
            temp = temp.replace("[next_pack]", nextPack.getName());
            puzzleToGoText.setText(temp);
        }
    }


    @Override
    protected int getLayoutId() {
        return Styles.correct_answer_dialog;
    }

    /**
     * Animate the the hint from the live answer image view to
     * the image view.
     *
     * @param imageFromAnswerView Image view from which animating the hint image
     * @param hintImageToAnimate Image view the hint that is animated.
     */
    public void animateHintFromView(
            final ImageView imageFromAnswerView,
            final ImageView hintImageToAnimate
    ) {
        // Slides the target image vertically from the source image's window y to its own, starting
        // after 300 ms; horizontal offset is ignored. Example: source y 400 and target y 1000 give
        // offsetY 600, so the image starts 600 px higher. The like buttons are scheduled after
        // getDuration, which excludes the start offset.
        if (imageFromAnswerView == null
                || hintImageToAnimate == null
                || getContext() == null
                || imageFromAnswerView.getDrawable() == null
        ) {
            return;
        }

        int imageFromAnswerViewLocation[] = new int[2];
        imageFromAnswerView.getLocationInWindow(imageFromAnswerViewLocation);
        int hintImageToAnimateLocation[] = new int[2];
        hintImageToAnimate.getLocationInWindow(hintImageToAnimateLocation);
        int offsetY = hintImageToAnimateLocation[1] - imageFromAnswerViewLocation[1];
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                0, 0, -offsetY, 0);
        translateAnimation.setStartOffset(300);
        DisplayUtils.animateWith(hintImageToAnimate, 1000, new int[]{34}, translateAnimation);
        scheduleLikeAnimation(hintImageToAnimate.getAnimation().getDuration());
    }

    /**
     * Adds a copy of the answer image to the given layout and moves it
     * onto the target image view.
     * @param rootLayout Root view used for it
     * @param imageFromAnswerView image for drawable
     * @param hintImageToAnimate Image to animate
     */
    public void animateHintInLayout(
        final RelativeLayout rootLayout,
        final ImageView imageFromAnswerView,
        final ImageView hintImageToAnimate
    ) {
        // Adds a new ImageView with the source bitmap to the root. It is sized to the source plus
        // the source's window offset on both sides and padded by that offset, so the image is
        // drawn where the source sits. It then moves by the difference of the two window
        // positions. Example: a 200x200 source at (100, 300) gives a 400x800 view padded 100/300,
        // and a target at (150, 700) gives a move of (50, 400).
        if (rootLayout == null
            || imageFromAnswerView == null
            || hintImageToAnimate == null
            || getContext() == null
            || imageFromAnswerView.getDrawable() == null
        ) {
            return;
        }
        ImageView fakeImageView = new ImageView(getContext());
        // The source drawable must be a BitmapDrawable or this cast throws.
        final Bitmap bitmap = ((BitmapDrawable) imageFromAnswerView.getDrawable()).getBitmap();
        if (bitmap != null)
            fakeImageView.setImageBitmap(bitmap);

        int imageFromAnswerViewLocation[] = new int[2];
        imageFromAnswerView.getLocationInWindow(imageFromAnswerViewLocation);
        int hintImageToAnimateLocation[] = new int[2];
        hintImageToAnimate.getLocationInWindow(hintImageToAnimateLocation);
        int fakeViewSize[] = new int[2];
        fakeViewSize[0] = imageFromAnswerView.getWidth() + imageFromAnswerViewLocation[0] * 2;
        fakeViewSize[1] = imageFromAnswerView.getHeight() + imageFromAnswerViewLocation[1] * 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(fakeViewSize[0], fakeViewSize[1]);
        fakeImageView.setPadding(imageFromAnswerViewLocation[0], imageFromAnswerViewLocation[1], imageFromAnswerViewLocation[0], imageFromAnswerViewLocation[1]);
        rootLayout.addView(fakeImageView, layoutParams);
        DisplayUtils.animateWith(
            fakeImageView,
            1000,
            new int[] {34},
            new TranslateAnimation(
                0,
                hintImageToAnimateLocation[0] - imageFromAnswerViewLocation[0],
                0,
                hintImageToAnimateLocation[1] - imageFromAnswerViewLocation[1]
            )
        );

        scheduleLikeAnimation(fakeImageView.getAnimation().getDuration());
    }

    /**
     * Copies the logo image into the dialog, waiting for the logo view
     * to be laid out first if it has no size yet, and then starts the
     * hint animation.
     */
    public void prepareHintAnimation() {
        if (viewHolder == null) {
            return;
        }
        final ImageView puzzleImageViewForAnim = contentView.findViewById(ResourceIds.puzzle_image);
        if (viewHolder.getLogoImageView() != null) {
            // A zero width or height means the logo view is not laid out yet, and copying now
            // would size the copy to zero.
            if (viewHolder.getLogoImageView().getWidth() == 0 || viewHolder.getLogoImageView().getHeight() == 0) {
                FragmentUtils.whenLaidOut(viewHolder.getLogoImageView(), () -> animatePuzzleView(puzzleImageViewForAnim));
            } else {
                placeAnimatedImage(puzzleImageViewForAnim, viewHolder);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the custom dialog theme. The dialog is not cancelable, so a touch outside does not
        // close it; onCreateDialog handles back presses.
        setStyle(STYLE_NORMAL, Styles.dialog_theme);
        setDialogTheme(Styles.correct_answer_dialog);
        setCancelable(false);
    }

    /**
     * Returns a dialog whose back press closes it, except in
     * multiple-choice mode.
     * @param savedInstanceState saved state
     * @return current dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a holder or an activity, the default dialog is used; onCreateView then dismisses
        // if the holder is missing.
        if (viewHolder == null || getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            return new Dialog(
                getActivity(),
                getTheme()
            ) {
                @Override
                public void onBackPressed() {
                    // Back closes the dialog and notifies the holder only outside multiple-choice
                    // mode; in that mode back does nothing.
                    if (!ConfigManager.getInstance().isMultipleChoiceMode()) {
                        dismissAllowingStateLoss();
                        closeHintPanel();
                    }
                }
            };
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.log("CorrectAnswerDialog", "OnCreateView");

        // A dialog created without its view holder cannot work, so it dismisses itself and records
        // a non-fatal exception with Crashlytics.
        if (viewHolder == null) {
            dismissAllowingStateLoss();
            FirebaseCrashlytics.getInstance().recordException(
                new IllegalStateException(this + " : LogoViewHolder instance is null")
            );
            return null;
        }
        // A transparent window background lets the dialog's own gradient fill the screen.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        logo = (Logo) getArguments().getSerializable("logo");
        isDaily = getArguments().getBoolean("isDaily");
        hintsAmount = getArguments().getInt("hintsAmount");
        rewardVideoSource = getArguments().getString("rewardVideoSource");
        fallbackSource = getArguments().getString("interstitialFallbackSource");

        nextPack = Game.packs.getNextPackToUnlock();

        contentView = inflater.inflate(
            Layouts.dialog_correct_answer,
            container,
            false
        );

        correctImage = contentView.findViewById(ResourceIds.correct_image);
        backgroundImage = contentView.findViewById(ResourceIds.background_image);
        headlineText = contentView.findViewById(ResourceIds.headline_text);
        subtitleText = contentView.findViewById(ResourceIds.subtitle_text);
        logoNameText = contentView.findViewById(ResourceIds.logo_name_text);
        overlayImage = contentView.findViewById(ResourceIds.overlay_image);
        hintGuideline = contentView.findViewById(ResourceIds.hint_guideline);
        titleText = contentView.findViewById(ResourceIds.hint_text);
        puzzleToGoText = contentView.findViewById(ResourceIds.puzzle_to_go_text);
        rateUsButton = contentView.findViewById(ResourceIds.rate_us_button);
        googleButton = contentView.findViewById(ResourceIds.google_button);
        nextButton = contentView.findViewById(ResourceIds.next_button);

        feedbackContainer = contentView.findViewById(ResourceIds.feedback_container);
        likeButton = contentView.findViewById(ResourceIds.like_button);
        dislikeButton = contentView.findViewById(ResourceIds.dislike_button);

        wikiContainer = contentView.findViewById(ResourceIds.wiki_container);
        wikiImage = contentView.findViewById(ResourceIds.wiki_image);
        wikiText = contentView.findViewById(ResourceIds.wiki_text);

        // Hidden up front; the bottom-button setup decides whether it shows.
        puzzleToGoText.setVisibility(View.GONE);

        if (viewHolder != null) {
            // The holder calls back when its image is ready; onDestroyView clears this callback.
            viewHolder.setImageReadyCallback(this::prepareHintAnimation);
        }

        logoNameText.setText(logo.getName().toUpperCase());

        // Setup a radial gradient
        if (backgroundImage != null && backgroundImage.getDrawable() instanceof GradientDrawable) {
            final int[] colors = new int[]{
                    ResourceHelper.getColor(Colors.background_gradient_center),
                    ResourceHelper.getColor(Colors.background_gradient_edge)
            };
            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    colors);
            gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // The radius is half the longer screen side; 1080x2340 gives 1170.
            gradient.setGradientRadius(DeviceInfo.getInstance().getWidth() > DeviceInfo.getInstance().getHeight() ? DeviceInfo.getInstance().getWidth() / 2 : DeviceInfo.getInstance().getHeight() / 2);
            gradient.setGradientCenter(0.5f, 0.5f);
            backgroundImage.setImageDrawable(gradient);
        }

        if (correctImage != null) {
            FragmentUtils.loadImage(Constants.correct_answer_image, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(
                        String uri,
                        View view,
                        Bitmap loadedImage
                ) {
                    // Ignored once the fragment is detached, because the views no longer belong to
                    // an activity.
                    if (getActivity() == null)
                        return;
                    correctImage.setImageBitmap(loadedImage);

                    // Clears any earlier animation state before starting the 12.5-second
                    // animation.
                    DisplayUtils.reset(correctImage);
                    DisplayUtils.animate(
                        correctImage,
                        12500,
                        new int[]{30, 50},
                        new DisplayUtils.AnimationOptions(2, 18)
                    );

                }
            });
        }

        setRandomHeadlines();
        initHintView(contentView);

        nextButton.setOnClickListener(this::onNextClicked);

        // A daily puzzle shows no unlock text, feedback, wiki or store buttons.
        if (!isDaily)
            setupBottomButtons();
        else
            puzzleToGoText.setVisibility(View.GONE);

        // Staggered start delays order the entrances. The optional views below are animated only
        // when the setup steps left them visible.
        DisplayUtils.animateIn(
            headlineText,
            1000,
            250,
            new int[]{32},
            new DisplayUtils.AnimationOptions(0, 16)
        );
        DisplayUtils.animateIn(
            subtitleText,
            1000,
            750,
            new int[]{32},
            new DisplayUtils.AnimationOptions(0, 16)
        );
        DisplayUtils.animateIn(
            nextButton,
            1000,
            210,
            new int[]{},
            new DisplayUtils.AnimationOptions(3, 16)
        );
        if(puzzleToGoText.getVisibility() == View.VISIBLE){
        DisplayUtils.animateIn(
            puzzleToGoText,
            1000,
            200,
            new int[]{},
            new DisplayUtils.AnimationOptions(3, 16)
        );}
        if(rateUsButton.getVisibility() == View.VISIBLE) {
            DisplayUtils.animateIn(
                rateUsButton,
                1000,
                220,
                new int[]{},
                new DisplayUtils.AnimationOptions(3, 16)
            );
        }
        if(googleButton.getVisibility() == View.VISIBLE){
        DisplayUtils.animateIn(
            googleButton,
            1000,
            230,
            new int[]{},
            new DisplayUtils.AnimationOptions(3, 16)
        );}

        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Drops the holder callback and every handler post, so prepareHintAnimation,
        // showLikeButtons and the delayed dismiss cannot run against a torn-down view.
        super.onDestroyView();
        if (viewHolder != null)
            viewHolder.setImageReadyCallback(null);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a claim that claimHintsOrDefer deferred on the next resume after the fallback
        // was shown. The flag is cleared so this happens only once.
        if (awaitingReward) {
            awardHints();
            showHintReward();
            awaitingReward = false;
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        showHintReward();
    }

    /**
     * Also reached from proceedAfterReward when no reward video can be played.
     */
    @Override
    public void claimHintsOrDefer() {
        // With no fallback shown the hints are granted now. When a fallback is shown, the award
        // waits for onResume.
        final boolean noFallbackShown = rewardHost == null || !rewardHost.showInterstitialFallback(fallbackSource);
        if (noFallbackShown) {
            awardHints();
            showHintReward();
        } else {
            awaitingReward = true;
        }
    }

    /**
     * Copies the logo bitmap and size onto the dialog's puzzle image. It then waits for that image
     * to be laid out at the new size before animating, because the animation reads its window
     * position. The logo drawable must be a BitmapDrawable or null.
     */
    public void placeAnimatedImage(ImageView puzzleImageViewForAnim, LogoViewHolder viewholder) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) viewholder.getLogoImageView().getDrawable();
        if (bitmapDrawable != null)
            puzzleImageViewForAnim.setImageBitmap(bitmapDrawable.getBitmap());
        ViewGroup.LayoutParams layoutParams = puzzleImageViewForAnim.getLayoutParams();
        layoutParams.width = viewholder.getLogoImageView().getWidth();
        layoutParams.height = viewholder.getLogoImageView().getHeight();
        puzzleImageViewForAnim.setLayoutParams(layoutParams);
        FragmentUtils.whenLaidOut(
            puzzleImageViewForAnim,
            () -> animateHintImage(viewholder, puzzleImageViewForAnim)
        );
    }

    /**
     * Forwards the back press to the view holder after the dialog is dismissed.
     */
    public void closeHintPanel() {
        if (viewHolder != null)
            viewHolder.onDialogBackPressed();
    }

}
