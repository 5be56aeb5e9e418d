package app.progress;

import com.msi.logocore.models.Game;

/** The player's progress through the game's logos, as the main screen's counter shows it. */
public class ProgressData {

    public interface Host {
        ProgressData getProgressData();
    }

    /**
     * Read from Game's global state at each call; nothing is cached.
     */
    public int getSolved() {
        return Game.answers.getCount();
    }

    public int getTotal() {
        return Game.packs.getTotalLogoCount();
    }
}
