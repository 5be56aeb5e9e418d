package gameserver;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the game server, which can't be had here: the REST calls of NetworkService and
 * MPNetworkService (RestApi) and the real-time match channel (MatchChannel, a WebSocket on
 * api/socket), over in-memory players, friends and matches (ServerState). It listens on a free
 * localhost port; point ConfigManager's API URL at apiUrl().
 */
public final class GameServer {
    private final MockWebServer web = new MockWebServer();
    final ServerState state = new ServerState();
    final RestApi rest = new RestApi(this);
    final MatchChannel channel = new MatchChannel(this);

    public void start() throws IOException {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                return path.startsWith("/api/socket") ? channel.upgrade(request) : rest.handle(request);
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The API base URL, ending in "/api/". */
    public String apiUrl() {
        return web.url("/api/").toString();
    }

    public ServerState getState() {
        return state;
    }

    public MatchChannel getChannel() {
        return channel;
    }

    public void shutdown() throws IOException {
        web.shutdown();
    }
}
