package app.core;

import com.msi.logocore.models.Game;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.types.Pack;
import com.msi.logocore.models.user.User;

/** What the host's screens may offer; update() re-evaluates it after the config or the progress changes. */
public class HostState {

    public interface Provider {
        HostState getHostState();
    }

    private boolean multiplayerUnlocked;

    /**
     * The rule is evaluated once here. Later config or progress changes need a call to update().
     */
    public HostState() {
        update();
    }

    public boolean isMultiplayerUnlocked() {
        return multiplayerUnlocked;
    }

    public void update() {
        multiplayerUnlocked = isUnlockRuleMet();
    }

    /** The config's rule: strategy "pack" - every logo of the pack multiplayer_unlock_at solved; otherwise that many logos solved. */
    static boolean isUnlockRuleMet() {
        ConfigManager config = ConfigManager.getInstance();
        // The strategy must not be null, since equals is called on it.
        if (config.getMpUnlockStrategy().equals("pack")) {
            Pack pack = Game.packs.getPack(config.getMpUnlockAt());
            // An unknown pack id keeps multiplayer locked.
            return pack != null && isCompleted(pack);
        }
        // Otherwise the value is a count. For example, multiplayer_unlock_at 50 unlocks at the
        // 50th solved logo.
        return User.getInstance().getSpStats().getLogosSolved() >= config.getMpUnlockAt();
    }

    /** Every logo of the pack solved. */
    public static boolean isCompleted(Pack pack) {
        // A pack with no logos counts as completed, because allMatch on an empty stream returns
        // true.
        return pack.getLogos().stream().allMatch(l -> Game.answers.isSolved(l.getLid()));
    }
}
