package app.multiplayer;

/** What a match list tells the screen that holds it. */
public abstract class MatchesHost {

    /** A row's action opened another screen (a rematch or an accepted invite). */
    public interface ActionListener {
        /**
         * Called once the row's action has opened the other screen.
         */
        void onAction();
    }
}
