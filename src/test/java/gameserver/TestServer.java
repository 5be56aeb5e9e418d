package gameserver;

import com.msi.logocore.models.config.ConfigManager;

import java.io.IOException;

/**
 * One game-server stand-in for the whole test run, with ConfigManager's API URL pointing at it:
 * NetworkClient keeps the base URL of its first call, and Robolectric keeps static state across
 * test classes, so every test talks to this one.
 */
public final class TestServer {
    private static GameServer server;

    public static synchronized GameServer get() throws IOException {
        if (server == null) {
            server = new GameServer();
            server.start();
            System.setProperty(ConfigManager.API_URL_PROPERTY, server.apiUrl());
        }
        return server;
    }
}
