/*
 * Builds the app's shared helper objects once in onCreate and hands each out through a getter,
 * most of them implementing provider interfaces that screens use to reach the activity's instance.
 * Lifecycle calls and activity results are forwarded to the helpers that take them. Some helpers
 * are built from others, so the construction order matters. The first screen, MainFragment, is
 * placed in R.id.flContent only on a fresh start.
 */
package com.msi.logocore.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.ads.AdManager;
import app.analytics.EventTracker;
import app.auth.AuthHost;
import app.main.MainFragment;
import app.core.HostState;
import app.core.SessionManager;
import app.profile.ProfileController;
import app.progress.ProgressController;
import app.progress.ProgressData;
import app.purchase.PurchaseManager;
import app.resourceids.AppContextProvider;
import app.social.FacebookHelper;
import app.social.ShareFlow;
import app.social.ShareHost;
import app.social.VirtualCurrencyHelper;
import app.sync.SyncHost;
import app.tracking.Tracker;
import app.util.EventBus;

import com.msi.logocore.R;
import com.msi.logocore.models.user.User;

import rateus.RateUsManager;
import rewards.RewardHost;

/** The start: the host of the app's screens (shown in R.id.flContent) and of what they ask it for. */
public class MainActivity extends FragmentActivity implements AuthHost.AuthListener, RateUsManager.Provider,
        FacebookHelper.HelperProvider, ShareHost.ShareHostActivity, SyncHost.SyncHostProvider,
        EventTracker.EventTrackerProvider, ProgressController.ProgressHost, VirtualCurrencyHelper.HintsHost,
        SessionManager.Host, AdManager.Host, PurchaseManager.Host, ShareFlow.ShareHost, HostState.Provider,
        ProgressData.Host, User.UserDataListener, Tracker.Host {
    private ProfileController profileController;
    private RewardHost rewardHost;
    private RateUsManager rateUsManager;
    private FacebookHelper facebookHelper;
    private ShareHost shareHost;
    private SyncHost syncManager;
    private EventTracker eventTracker;
    private ProgressController progressController;
    private VirtualCurrencyHelper hintsHelper;
    private SessionManager sessionManager;
    private PurchaseManager purchaseManager;
    private AdManager adManager;
    private ShareFlow shareFlow;
    private HostState hostState;
    private ProgressData progressData;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppContextProvider.init runs before super.onCreate, so it is already set when the super
        // call recreates any restored fragments.
        AppContextProvider.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        profileController = new ProfileController(this);
        rewardHost = new RewardHost(this);
        rateUsManager = new RateUsManager(this);
        eventTracker = new EventTracker(this);
        progressController = new ProgressController(this);
        syncManager = new SyncHost(this);
        shareHost = new ShareHost(this);
        facebookHelper = new FacebookHelper(this);
        // facebookHelper receives the saved state right after it is built, before it is handed to
        // sessionManager and shareFlow.
        facebookHelper.onCreate(savedInstanceState);
        hintsHelper = new VirtualCurrencyHelper(this);
        hintsHelper.startFyberSdk();
        // sessionManager and later shareFlow receive this same facebookHelper instance, so
        // facebookHelper must be created above them.
        sessionManager = new SessionManager(this, facebookHelper);
        purchaseManager = new PurchaseManager(this);
        // adManager is built from purchaseManager, so purchaseManager has to be created on the
        // line before.
        adManager = new AdManager(this, purchaseManager);
        shareFlow = new ShareFlow(this, facebookHelper);
        hostState = new HostState();
        progressData = new ProgressData();
        tracker = new Tracker(this);
        // After a recreation the fragment manager restores the previous screen itself; replacing
        // it here would throw away that restored screen and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, MainFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        facebookHelper.onResume();
        // adManager.refresh runs on every return to the foreground, after facebookHelper has
        // resumed.
        adManager.refresh();
    }

    @Override
    protected void onPause() {
        // facebookHelper pauses before super.onPause, which is the reverse of the order used in
        // onResume.
        facebookHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        facebookHelper.onDestroy();
        EventBus.unregister(progressController);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all three helpers in turn, and nothing here filters by requestCode.
        facebookHelper.onActivityResult(requestCode, resultCode, data);
        shareHost.onActivityResult(requestCode, resultCode, data);
        hintsHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * getProfileController and getRewardHost are not overrides, so callers need a MainActivity
     * reference rather than one of the provider interfaces.
     */
    public ProfileController getProfileController() {
        return profileController;
    }

    public RewardHost getRewardHost() {
        return rewardHost;
    }

    @Override
    public RateUsManager getRateUsManager() {
        return rateUsManager;
    }

    @Override
    public FacebookHelper getFacebookHelper() {
        return facebookHelper;
    }

    @Override
    public ShareHost getShareHost() {
        return shareHost;
    }

    @Override
    public SyncHost getSyncManager() {
        return syncManager;
    }

    @Override
    public EventTracker getEventTracker() {
        return eventTracker;
    }

    @Override
    public ProgressController getProgressController() {
        return progressController;
    }

    @Override
    public VirtualCurrencyHelper getHintsHelper() {
        return hintsHelper;
    }

    @Override
    public SessionManager getSessionManager() {
        return sessionManager;
    }

    @Override
    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    @Override
    public AdManager getAdManager() {
        return adManager;
    }

    @Override
    public ShareFlow getShareFlow() {
        return shareFlow;
    }

    @Override
    public HostState getHostState() {
        return hostState;
    }

    @Override
    public ProgressData getProgressData() {
        return progressData;
    }

    @Override
    public Tracker getTracker() {
        return tracker;
    }

    // Another account signed in: what it may play is evaluated again.
    @Override
    public void onUserChanged() {
        hostState.update();
    }

    // An authorization ended: the screens showing the user refresh.
    @Override
    public void onAuthComplete() {
        User.getInstance().dispatchUserUpdated();
    }
}
