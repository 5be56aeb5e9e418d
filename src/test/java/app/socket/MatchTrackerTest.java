package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.msi.logocore.models.ServerMessage;
import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.socket.LoadingObject;
import com.msi.logocore.models.socket.MatchJoinedObject;
import com.msi.logocore.models.socket.RoundObject;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resourceids.AppContextProvider;
import app.util.AppPrefs;
import gameserver.GameServer;
import gameserver.ServerState;
import gameserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MatchTrackerTest {
    private final Map<String, Object> got = new HashMap<>();
    private GameServer server;
    private ServerState.Player me;

    @Before
    public void signInAndListen() throws Exception {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        server = TestServer.get();
        me = server.getState().newPlayer("Me");
        AppPrefs.setAuthToken(me.authToken);
        // One recorder for every listener interface: handler name -> last event object.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
                AdGate.MatchJoinedListener.class, AdGate.RoundListener.class, AdGate.MatchUpdateListener.class},
                (proxy, method, args) -> got.put(method.getName(), args == null ? null : args[0]));
        AdGate.getInstance().addMatchJoinedListener("test", (AdGate.MatchJoinedListener) listener);
        AdGate.getInstance().addRoundListener("test", (AdGate.RoundListener) listener);
        AdGate.getInstance().addListener("test", (AdGate.MatchUpdateListener) listener);
    }

    @Test
    public void randomMatchIsJoinedByAnOpponentThenLoadsAndStartsARound() throws Exception {
        MatchTracker.findRandomMatch();
        MatchJoinedObject joined = await("onMatchJoined");
        MPPlayer opponent = joined.getOpponents(me.id).get(0);
        assertTrue(opponent.isDummyPlayer());
        assertEquals(2, joined.getMatch().getSize());

        LoadingObject loading = await("onLoadingEvent");
        assertEquals(5, loading.getLogos().size());
        assertTrue(loading.getLogos().get(0).getQuestionImageUrl().startsWith(server.apiUrl().replace("api/", "images/")));

        MatchTracker.sendProgress(100);
        RoundObject round = await("onRoundEvent");
        assertEquals(1, round.getNumber());
        assertEquals("Playing", server.getState().matches.get(joined.getMatch().getId()).status);
    }

    @Test
    public void pushedServerMessageReachesTheListener() throws Exception {
        MatchTracker.requestInviteLink();
        await("onChallengeReceived");
        server.getChannel().serverMessage(me.id, "Maintenance", "Back soon");
        ServerMessage message = await("onServerMessage");
        assertEquals("Back soon", message.getMessage());
    }

    @SuppressWarnings("unchecked")
    private <T> T await(String handler) throws InterruptedException {
        for (int i = 0; i < 100 && !got.containsKey(handler); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(handler + " not called; got " + got.keySet(), got.containsKey(handler));
        return (T) got.get(handler);
    }
}
