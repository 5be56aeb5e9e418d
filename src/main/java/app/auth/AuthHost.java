package app.auth;

/** The host side of an authorization (MainActivity). */
public abstract class AuthHost {
    /** Told when an authorization step has ended and its result is applied. */
    public interface AuthListener {
        /**
         * Runs after the result is applied, so listeners read the updated state.
         */
        void onAuthComplete();
    }
}
