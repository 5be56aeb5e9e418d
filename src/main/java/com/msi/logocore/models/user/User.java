/*
 * Keeps the single player record, loaded as Gson JSON from SharedPreferences or reset to defaults
 * when nothing is stored, and saved after each change. Server data merges in through updateFrom,
 * which keeps the local values wherever the server's object has nulls. Hints and solved logos
 * change locally and persist too. The multiplayer state is static, and Gson skips static fields,
 * so it belongs to the process and is never saved.
 */
package com.msi.logocore.models.user;

import android.content.Context;
import android.content.SharedPreferences;

import app.resourceids.AppContextProvider;
import app.util.EventBus;
import app.util.EventType;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player, as the server sends it (Gson) and as kept locally in SharedPreferences. Until an
 * account is authorized its id is "default".
 */
public class User {

    public enum MPUserState { IDLE, IN_MATCH_MAKING }

    public interface UserDataListener {
        void onUserChanged();
    }

    public static class SpStats {
        @SerializedName("logos_solved")
        private int logosSolved;

        public int getLogosSolved() {
            return logosSolved;
        }
    }

    public static class MpStats {
        @SerializedName("total_wins")
        private int totalWins;
        @SerializedName("total_losses")
        private int totalLosses;
        @SerializedName("total_correct")
        private int totalCorrect;
        @SerializedName("total_wrong")
        private int totalWrong;
        @SerializedName("total_points")
        private int totalPoints;

        public int getTotalWins() {
            return totalWins;
        }

        public int getTotalLosses() {
            return totalLosses;
        }

        public int getTotalCorrect() {
            return totalCorrect;
        }

        public int getTotalWrong() {
            return totalWrong;
        }

        public int getTotalPoints() {
            return totalPoints;
        }
    }

    private static final Gson GSON = new Gson();
    private static User instance;

    // Null where the server did not send the field: updateFrom keeps ours then.
    private String id;
    private String name;
    @SerializedName("first_name")
    private String firstName;
    private String picture;
    private String country;
    /**
     * These are Integer rather than int so that a field the server left out stays null for
     * updateFrom; getLevel and getHints read null as 0.
     */
    private Integer level;
    private Integer hints;
    @SerializedName("sp_stats")
    private SpStats spStats;
    @SerializedName("mp_stats")
    private MpStats mpStats;
    // The one player's multiplayer state, whichever User object (this one or a server's) is read.
    private static MPUserState mpUserState = MPUserState.IDLE;

    public static synchronized User getInstance() {
        if (instance == null) {
            // With nothing stored, getString returns null, Gson's fromJson then returns null, and
            // a fresh user is made.
            instance = GSON.fromJson(prefs().getString("user", null), User.class);
            if (instance == null) {
                instance = new User();
                // reset also saves, so the default user is stored at once.
                instance.reset();
            }
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppContextProvider.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private void save() {
        // apply writes in the background; getInstance serves the in-memory instance and reads the
        // prefs only on its first call.
        prefs().edit().putString("user", GSON.toJson(this)).apply();
    }

    /** Back to a new local player. */
    public void reset() {
        id = "default";
        name = firstName = picture = country = null;
        level = 1;
        hints = 0;
        spStats = new SpStats();
        mpStats = new MpStats();
        // reset also puts the shared multiplayer state back to IDLE.
        mpUserState = MPUserState.IDLE;
        save();
    }

    /** Takes every field the server's user carries. */
    public void updateFrom(User user) {
        // For example, a server user carrying only level 3 sets the level and leaves the id, name
        // and hints as they were.
        if (user.id != null) id = user.id;
        if (user.name != null) name = user.name;
        if (user.firstName != null) firstName = user.firstName;
        if (user.picture != null) picture = user.picture;
        if (user.country != null) country = user.country;
        if (user.level != null) level = user.level;
        if (user.hints != null) hints = user.hints;
        // The stats objects are replaced whole, not merged field by field.
        if (user.spStats != null) spStats = user.spStats;
        if (user.mpStats != null) mpStats = user.mpStats;
        save();
    }

    public void dispatchUserUpdated() {
        EventBus.post(EventType.USER_UPDATED);
    }

    public void awardHints(int amount) {
        // getHints reads null as 0, so awarding 5 to a user with no hints value gives 5. The count
        // is saved before the event is posted.
        hints = getHints() + amount;
        save();
        EventBus.post(EventType.HINTS_EARNED);
    }

    public void addSolvedLogo() {
        // This increments in place on whichever SpStats the user holds, possibly one taken from
        // the server by updateFrom.
        spStats.logosSolved++;
        save();
    }

    public JSONObject toJsonObject() {
        try {
            // Round-trips through Gson's JSON text, so the static fields are left out. A
            // JSONException cannot be handled here and is rethrown unchecked.
            return new JSONObject(GSON.toJson(this));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getPicture() {
        return picture;
    }

    public String getCountry() {
        return country;
    }

    public int getLevel() {
        return level != null ? level : 0;
    }

    public int getHints() {
        return hints != null ? hints : 0;
    }

    public SpStats getSpStats() {
        return spStats;
    }

    public MpStats getMpStats() {
        return mpStats;
    }

    public MPUserState getMpUserState() {
        return mpUserState;
    }

    public void setMpUserState(MPUserState state) {
        // Sets the static state shared by every User object; it is not saved.
        mpUserState = state;
    }
}
