package app.util;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops any tap coming within MIN_INTERVAL_MS of the last one it let through. */
public abstract class ClickListener implements View.OnClickListener {
    static final long MIN_INTERVAL_MS = 1000;

    /**
     * One interval in the past, so the very first tap passes.
     */
    private long lastClick = -MIN_INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic, unaffected by changes to the wall clock.
        if (now - lastClick < MIN_INTERVAL_MS) {
            return;
        }
        // Only accepted taps reset the window. Taps at 0, 600 and 1100 ms: the first and last
        // pass.
        lastClick = now;
        onLimitedClick(v);
    }

    public abstract void onLimitedClick(View v);
}
