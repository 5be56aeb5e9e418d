package gameserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.msi.logocore.models.config.ConfigManager;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * One game-server stand-in for the whole test run, with ConfigManager's API URL pointing at it:
 * NetworkClient keeps the base URL of its first call, and Robolectric keeps static state across
 * test classes, so every test talks to this one.
 */
public final class TestServer {
    private static GameServer server;

    /**
     * Synchronized so that two first callers can't start two servers.
     */
    public static synchronized GameServer get() throws IOException {
        if (server == null) {
            server = new GameServer();
            server.start();
            // Set after start, since apiUrl needs the port chosen at start.
            System.setProperty(ConfigManager.API_URL_PROPERTY, server.apiUrl());
        }
        return server;
    }

    /** Runs the main looper and its clock until the condition holds (answers and channel events come on other threads). */
    public static void await(String what, BooleanSupplier condition) {
        // Fails after 8 s of wall time.
        for (long end = System.currentTimeMillis() + 8000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Advances the main looper 50 ms and runs whatever is due, so posted callbacks run
            // while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
