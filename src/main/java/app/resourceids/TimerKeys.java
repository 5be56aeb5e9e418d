package app.resourceids;

import com.msi.logocore.R;

// Sound keys of TimerManager (res/raw).
public abstract class TimerKeys {
    /**
     * R.raw ids of the library; a removed sound fails to compile here.
     */
    public final static int matches_timer = R.raw.matches_timer;
    public final static int our_apps = R.raw.our_apps;
}
