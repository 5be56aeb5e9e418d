package launcher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.views.MainActivity;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.Runner;

/**
 * The host's part (the Android device stands in as Robolectric): starts the game-server stand-in on
 * a free port, points the config's API URL at it, starts MainActivity and prints the texts of the
 * visible views. Runs with the test classpath (README, "Start"); Robolectric is reached by name,
 * as it is not on the app's compile classpath.
 */
public final class Launcher {

    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer();
        server.start();
        System.setProperty(ConfigManager.API_URL_PROPERTY, server.apiUrl());
        System.out.println("Game server stand-in at " + server.apiUrl());
        Runner runner = (Runner) Class.forName("org.robolectric.RobolectricTestRunner")
                .getConstructor(Class.class).newInstance(Start.class);
        Result result = new JUnitCore().run(Request.runner(runner));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.shutdown();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs in Robolectric's sandbox. */
    public static class Start {
        @Test
        public void showMainScreen() throws Exception {
            Object controller = Class.forName("org.robolectric.Robolectric").getMethod("buildActivity", Class.class).invoke(null, MainActivity.class);
            controller = controller.getClass().getMethod("setup").invoke(controller);
            Activity activity = (Activity) controller.getClass().getMethod("get").invoke(controller);
            Object looper = Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("shadowMainLooper").invoke(null);
            for (int i = 0; i < 20; i++) { // server answers arrive on other threads
                looper.getClass().getMethod("idle").invoke(looper);
                Thread.sleep(50);
            }
            System.out.println("Main screen:");
            print(activity.getWindow().getDecorView());
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                String id = "-";
                try {
                    id = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : id;
                } catch (RuntimeException e) {
                    // an id made at run time
                }
                System.out.println("  " + id + ": " + ((TextView) view).getText().toString().replace("\n", " / "));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
