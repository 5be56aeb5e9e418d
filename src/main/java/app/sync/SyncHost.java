package app.sync;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.network.AuthManager;
import app.utils.Logger;

/**
 * Keeps the signed-in player's server data fresh: the friends' single-player stats (cached by
 * AuthManager), synced now and, once started, every INTERVAL_MS until paused.
 */
public class SyncHost implements AuthManager.AuthCallback {
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes.
     */
    static final long INTERVAL_MS = 10 * 60 * 1000;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable periodicSync = () -> syncData(true, false);
    /**
     * Starting one interval in the past makes the first call sync, since elapsedRealtime is never
     * negative.
     */
    private long lastSync = -INTERVAL_MS;

    public SyncHost(Activity activity) {
        this.activity = activity;
    }

    // start: keep syncing periodically; full: sync now even when the last sync is recent.
    public void syncData(boolean start, boolean full) {
        // Cancelling first keeps at most one periodic sync queued, however often this is called.
        handler.removeCallbacks(periodicSync);
        long now = SystemClock.elapsedRealtime();
        if (full || now - lastSync >= INTERVAL_MS) {
            // Stamped before the request, so a failed sync also waits out the interval unless full
            // is set.
            lastSync = now;
            AuthManager.syncSpFriendsStats(activity, this);
        }
        if (start) {
            // periodicSync calls syncData(true, false), which posts it again, so the cycle runs
            // until pauseSync.
            handler.postDelayed(periodicSync, INTERVAL_MS);
        }
    }

    public void pauseSync() {
        handler.removeCallbacks(periodicSync);
    }

    @Override
    public void onSuccess(Object friends) {
        Logger.debug("SyncHost", "Friends stats synced");
    }

    @Override
    public void onError(String error) {
        Logger.warning("SyncHost", "Sync failed: " + error);
    }

    public interface SyncHostProvider {
        SyncHost getSyncManager();
    }
}
