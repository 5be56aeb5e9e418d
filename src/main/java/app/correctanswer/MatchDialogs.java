/*
 * Builds and shows the app's dialogs and screens on a given FragmentManager. Informational ones go
 * through showMessage into a MessageDialog, whose OK may run an action. Match screens are shown
 * under their class's simple name, which is the tag showMatchDetails uses to find the matchmaking
 * screen again. open() swaps a full screen into the content container on the back stack under
 * MatchFactory's tag, the tag showCancelMatch looks up. The two methods that return a boolean
 * first check whether the manager can still take a dialog, and report false instead of showing.
 */
package app.correctanswer;

import androidx.fragment.app.FragmentManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.core.HostState;
import app.matches.MatchFactory;
import app.matches.MatchesFragment;
import app.matchmaking.MatchmakingFragment;
import app.matchmaking.WaitingScreenFragment;
import app.resourceids.ResourceIds;
import app.socket.MatchTracker;
import app.utils.FragmentUtils;

import com.msi.logocore.models.ServerMessage;
import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.multiplayer.OpponentMatch;
import com.msi.logocore.models.socket.MatchCancelObject;
import com.msi.logocore.models.socket.MatchFinishedObject;
import com.msi.logocore.models.socket.MatchInviteObject;

import matchmaking.MatchFragment;
import matchmaking.ResultFragment;
import matchmaking.SecondaryFragment;
import utils.TimeFormatter;

import com.msi.logocore.R;
import com.msi.logocore.models.Game;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.types.Pack;
import com.msi.logocore.models.types.TypesStats;
import com.msi.logocore.models.user.User;

import java.util.Locale;

import app.resourceids.AppContextProvider;

import app.resourceids.Strings;
import app.utils.ResourceHelper;

/** The app's dialogs, each shown on the given FragmentManager under its own tag. */
public abstract class MatchDialogs {

    // The matchmaking screen's waiting dialog, under the simple name it is looked up by.
    public static void showWaitingDialog(FragmentManager manager, String message) {
        // The fully qualified name picks the matchmaking package's SearchFragment, not this
        // package's dialog base of the same simple name.
        app.matchmaking.SearchFragment.newInstance(message).show(manager, app.matchmaking.SearchFragment.class.getSimpleName());
    }

    public static void showShareFinished(FragmentManager manager) {
        showMessage(manager, Strings.invite_shared_title, ResourceHelper.getString(Strings.invite_shared_text), "ShareFinished");
    }

    public static void showHintsAwarded(FragmentManager manager, int amount) {
        // Every "[amount]" in the text is replaced literally; e.g. with amount 3 each placeholder
        // becomes "3".
        String text = ResourceHelper.getString(Strings.hints_awarded_text).replace("[amount]", String.valueOf(amount));
        showMessage(manager, Strings.hints_awarded_title, text, "HintsAwarded");
    }

    public static void showDailyPuzzle(FragmentManager manager) {
        new DailyPuzzleDialog().show(manager, "DailyPuzzle");
    }

    /**
     * The title is a string resource id while the text arrives already resolved, so callers can
     * pass formatted or substituted text.
     */
    private static void showMessage(FragmentManager manager, int title, String text, String tag) {
        MessageDialog.newInstance(ResourceHelper.getString(title), text).show(manager, tag);
    }

    // The main screen's dialogs.
    public static void showHelp(FragmentManager manager) {
        showMessage(manager, R.string.help_title, ResourceHelper.getString(R.string.help_text), "Help");
    }

    // A badge for every finished pack.
    public static void showBadges(FragmentManager manager) {
        StringBuilder badges = new StringBuilder();
        for (Pack pack : Game.packs) {
            if (HostState.isCompleted(pack)) {
                // The separator is added only once the builder holds a name, so two finished packs
                // give "A\nB" with no leading line break.
                badges.append(badges.length() > 0 ? "\n" : "").append(pack.getName());
            }
        }
        // With no finished pack the badges_none string is shown instead of an empty message.
        showMessage(manager, R.string.badges_title, badges.length() > 0 ? badges.toString() : ResourceHelper.getString(R.string.badges_none), "Badges");
    }

    public static void showStats(FragmentManager manager) {
        // The stats are computed afresh from the current pack types, answers and packs each time,
        // so the dialog reflects progress at the moment it opens.
        TypesStats stats = new TypesStats();
        stats.updateStats(Game.packTypesViewModel, Game.answers, Game.packs);
        User user = User.getInstance();
        // Locale.US keeps the digits plain; the stats_text format takes seven values in this
        // order: solved logos, total logos, completed packs, total packs, hints, wins, losses.
        showMessage(manager, R.string.stats_title, String.format(Locale.US, ResourceHelper.getString(R.string.stats_text),
                stats.solvedLogos, stats.totalLogos, stats.completedPacks, stats.totalPacks, user.getHints(),
                user.getMpStats().getTotalWins(), user.getMpStats().getTotalLosses()), "Stats");
    }

    public static void showSales(FragmentManager manager) {
        showMessage(manager, R.string.sales_title, ResourceHelper.getString(R.string.sales_text), "Sales");
    }

    // OK continues: the session starts.
    public static void showContinue(FragmentManager manager, Runnable onContinue) {
        // onContinue runs only when OK is pressed; closing the dialog any other way leaves it
        // unrun.
        MessageDialog.newInstance(ResourceHelper.getString(R.string.continue_title), ResourceHelper.getString(R.string.continue_text))
                .setAction(onContinue).show(manager, "Continue");
    }

    // Our other app (the config's sister app); OK opens its store page.
    public static void showOurApps(FragmentManager manager) {
        String pkg = ConfigManager.getInstance().getSisterAppBtnPackage();
        // The package is read when the dialog is built, so OK opens the store page of the package
        // configured at that moment; the tag lets screens check for this dialog before showing it
        // again.
        MessageDialog.newInstance(ResourceHelper.getString(R.string.our_apps_title), ConfigManager.getInstance().getSisterAppBtnLabel())
                .setAction(() -> FragmentUtils.openStore(AppContextProvider.getAppContext(), pkg, "referrer=utm_source%3Dour_apps"))
                .show(manager, DialogTags.OUR_APPS);
    }

    // Shows the hints-awarded dialog for the amount when the screen can take a dialog now; false keeps it for later.
    public static boolean isDialogShown(FragmentManager manager, int amount) {
        // A manager with saved state or already destroyed cannot take the dialog, so false tells
        // the caller to keep the award for later; e.g. after the activity has saved its state,
        // nothing is shown.
        if (manager.isStateSaved() || manager.isDestroyed()) {
            return false;
        }
        showHintsAwarded(manager, amount);
        return true;
    }

    // --- the matches screen's dialogs and screens ---

    public static void showCancelMatch(FragmentManager manager, String matchId) {
        MessageDialog.newInstance(null, ResourceHelper.getString(Strings.cancel_match_text)).setAction(() -> {
            // the server cancels the player's current match: this one, once joined
            MatchTracker.joinMatch(matchId);
            MatchTracker.cancelMatch();
            // After OK, the matches screen, if it is the fragment under MatchFactory's tag, drops
            // the match's row at once; any other fragment under that tag is left alone.
            Fragment matches = manager.findFragmentByTag(MatchFactory.TAG);
            if (matches instanceof MatchesFragment) {
                ((MatchesFragment) matches).removeMatch(matchId);
            }
        }).show(manager, "CancelMatch");
    }

    public static void showGroup(FragmentManager manager, String group) {
        MatchFragment.newInstance(group).show(manager, MatchFragment.class.getSimpleName());
    }

    public static void showInvite(FragmentManager manager, MatchInviteObject invite) {
        WaitingScreenFragment.newInviteInstance(invite).show(manager, WaitingScreenFragment.class.getSimpleName());
    }

    public static void showMatch(FragmentManager manager, OpponentMatch match) {
        // The screen is built from the one player that MPPlayer.getSingleOpponent returns for the
        // match's opponent list.
        MatchmakingFragment.newInstance(MPPlayer.getSingleOpponent(match.getOpponents()))
                .show(manager, MatchmakingFragment.class.getSimpleName());
    }

    public static void showMatchCancelled(FragmentManager manager, MatchCancelObject cancel) {
        // a cancel by the server itself names no player
        String message = cancel.getPlayer() == null ? ResourceHelper.getString(Strings.reject_text)
                : String.format(ResourceHelper.getString(Strings.got_my_match_canceled), cancel.getPlayer().getName());
        // A named player fills the placeholder of got_my_match_canceled; otherwise the generic
        // reject text is shown.
        showMessage(manager, Strings.cancel_title, message, "MatchCancelled");
    }

    public static void showMatchDetails(FragmentManager manager, String matchId) {
        // The matchmaking screen must be shown under its simple-name tag and hold a match with
        // this id; the text gets the match status and the time left, formatted by TimeFormatter
        // with 2 as its second argument.
        OpponentMatch match = ((MatchmakingFragment) manager.findFragmentByTag(MatchmakingFragment.class.getSimpleName())).getMatch(matchId);
        MessageDialog.newInstance(FragmentUtils.getGroupTitle(match.getGroup()), String.format(ResourceHelper.getString(Strings.match_details_text),
                match.getStatus(), TimeFormatter.format(match.getExpiresAtDiff(), 2))).show(manager, "MatchDetails");
    }

    public static void showMatchFinished(FragmentManager manager, MatchFinishedObject result) {
        ResultFragment.newInstance(result).show(manager, ResultFragment.class.getSimpleName());
    }

    public static void showMatchInvite(Fragment top, MatchInviteObject invite) {
        // Uses the fragment's own manager, so the invite appears on the same manager as the given
        // fragment.
        showMatchInvite(top.getFragmentManager(), invite);
    }

    public static void showMatchInvite(FragmentManager manager, MatchInviteObject invite) {
        SecondaryFragment.newInstance(invite).show(manager, SecondaryFragment.class.getSimpleName());
    }

    public static void showMatchesFragment(FragmentManager manager) {
        // The queue screen replaces the current content and goes on the back stack, so Back
        // returns to the previous screen.
        open(manager, MatchFactory.newQueueFragment());
    }

    // Random opponent or a friend (the friend picker).
    public static void showNewMatchDialog(FragmentManager manager) {
        NewMatchDialog dialog = new NewMatchDialog();
        dialog.show(manager, "NewMatch");
    }

    public static void showRematch(FragmentManager manager, MPPlayer player) {
        WaitingScreenFragment.newRematchInstance(player).show(manager, WaitingScreenFragment.class.getSimpleName());
    }

    // False when the screen can take no dialog now.
    public static boolean showServerMessage(FragmentManager manager, ServerMessage message) {
        // A null manager counts as unable to show, like saved state, so the caller can keep the
        // message for later.
        if (manager == null || manager.isStateSaved()) {
            return false;
        }
        MessageDialog.newInstance(message.getTitle(), message.getMessage()).show(manager, "ServerMessage");
        return true;
    }

    public static void showStartMatch(FragmentManager manager) {
        WaitingScreenFragment.newRandomMatch().show(manager, WaitingScreenFragment.class.getSimpleName());
    }

    private static void open(FragmentManager manager, Fragment fragment) {
        // replace drops whatever fragment fills flContent; the MatchFactory tag is what
        // showCancelMatch looks up, and addToBackStack(null) lets Back undo the swap.
        manager.beginTransaction().replace(ResourceIds.flContent, fragment, MatchFactory.TAG).addToBackStack(null).commit();
    }

    public static class NewMatchDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] choices = {getString(Strings.random_opponent), getString(Strings.friend_opponent)};
            // Item positions follow the choices array: 0 is the random opponent and starts
            // matchmaking; any other position, the friend entry at 1, opens the challenge screen
            // in friend-match mode.
            return new AlertDialog.Builder(requireContext()).setTitle(Strings.new_match).setItems(choices, (d, which) -> {
                if (which == 0) {
                    // The parent manager is the one this dialog was shown on, so the next screen
                    // opens on the same manager.
                    showStartMatch(getParentFragmentManager());
                } else {
                    open(getParentFragmentManager(), MatchFactory.newChallengeFragment(WaitingScreenFragment.MatchType.CREATE_FRIEND_MATCH));
                }
            }).create();
        }
    }
}
