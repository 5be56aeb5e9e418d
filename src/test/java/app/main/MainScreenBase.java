package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.msi.logocore.models.Game;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.sync.GameData;
import com.msi.logocore.models.types.Logo;
import com.msi.logocore.models.user.User;
import com.msi.logocore.views.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.resourceids.AppContextProvider;
import app.util.AppPrefs;
import gameserver.TestServer;

/** Starts MainActivity (the main screen) against the game-server stand-in, from a new player. */
abstract class MainScreenBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    private JSONObject cfg;
    private String savedCfg;

    @Before
    public void newPlayer() throws Exception {
        TestServer.get();
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        GameData.getInstance().reset();
        User.getInstance().reset();
        AppPrefs.clearSession();
        // The config object is private, so it is read by reflection; config() later mutates this
        // same object in place.
        Field f = ConfigManager.class.getDeclaredField("cfg");
        f.setAccessible(true);
        cfg = (JSONObject) f.get(ConfigManager.getInstance());
        // The snapshot is a string, so later puts on cfg cannot change it.
        savedCfg = cfg.toString();
    }

    @After
    public void restoreConfig() throws Exception {
        JSONObject saved = new JSONObject(savedCfg);
        // Only keys present in the snapshot are written back; each one gets its saved value.
        for (java.util.Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
            String key = keys.next();
            cfg.put(key, saved.get(key));
        }
    }

    void config(String key, Object value) throws Exception {
        cfg.put(key, value);
    }

    /**
     * Adds the first count logos, in pack order, to Game.answers. For example, solve(3) adds three
     * logos and then count-- > 0 stays false for the rest; a count above the total adds every
     * logo.
     */
    static void solve(int count) {
        for (com.msi.logocore.models.types.Pack pack : Game.packs) {
            for (Logo logo : pack.getLogos()) {
                if (count-- > 0) Game.answers.add(logo);
            }
        }
    }

    void start() {
        // setup() runs the activity through create, start and resume; idle(0) then runs what those
        // steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    static void idle(long millis) {
        // Robolectric's main looper is paused, so posted tasks run only when time is advanced
        // here; idleFor(0) runs just the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    void tap(int id) {
        view(id).performClick();
        idle(0);
    }

    Fragment find(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
