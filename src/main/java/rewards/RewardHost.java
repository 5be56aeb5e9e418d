package rewards;

import androidx.fragment.app.FragmentActivity;

import com.msi.logocore.models.user.User;

import adnetwork.AdNetwork;

/** The app's reward video for hints: a watched video doubles them; with no video loaded the listener's fallback claims them. */
public class RewardHost {

    public interface RewardListener {
        /** The video was watched and its hints awarded. */
        void onRewardedVideoCompleted();

        /** No video: claim the hints now, or after an interstitial fallback. */
        void claimHintsOrDefer();
    }

    private final FragmentActivity activity;
    /**
     * Replaced on every showRewardVideo, so completion reaches the latest listener.
     */
    private RewardListener listener;

    public RewardHost(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    public void showRewardVideo(int hints, String source, RewardListener listener) {
        this.listener = listener;
        if (!AdNetwork.isRewardedVideoLoaded()) {
            // No video: the fallback runs at once, and nothing is awarded here.
            listener.claimHintsOrDefer();
            return;
        }
        AdNetwork.showRewardedVideo(activity, source, () -> {
            // Twice the hints asked for: 5 awards 10.
            User.getInstance().awardHints(hints * 2);
            // The listener may have been set to null while the video played; the hints are awarded
            // either way.
            if (this.listener != null) this.listener.onRewardedVideoCompleted();
        });
    }

    /** Shows an interstitial in place of the video; false when none is loaded. */
    public boolean showInterstitialFallback(String source) {
        if (!AdNetwork.isInterstitialLoaded()) return false;
        AdNetwork.showInterstitial(activity, source);
        return true;
    }
}
