/*
 * Loads game.json from the assets once, in the static initializer, and publishes its pack types,
 * type stats, packs and daily logos as static lists that other classes search by id. Player
 * progress lives in GameData preferences: Answers keeps the solved logo ids as a string set, and
 * DailyPuzzle keeps the time the next daily is due. Both also update User. The first use of any
 * static member triggers the load, so AppContextProvider must already hold a context, and an
 * unreadable asset makes the class unusable.
 */
package com.msi.logocore.models;

import android.content.SharedPreferences;

import app.resourceids.AppContextProvider;
import app.util.EventBus;
import app.util.EventType;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.sync.GameData;
import com.msi.logocore.models.types.Logo;
import com.msi.logocore.models.types.Pack;
import com.msi.logocore.models.types.PackType;
import com.msi.logocore.models.types.PackTypeStats;
import com.msi.logocore.models.user.User;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The single-player game: its data from the game.json asset and the player's progress (GameData). */
public class Game {

    public static PackTypes packTypesViewModel;
    public static PackTypesStats packTypesStatsViewModel;
    public static Packs packs;
    public static Answers answers = new Answers();
    public static DailyPuzzle daily_puzzle;
    /** The pack being played; its type is the current type. */
    public static Pack currentPack;

    /**
     * Gson target: under LOWER_CASE_WITH_UNDERSCORES the field packTypes reads the JSON key
     * pack_types, and typeStats reads type_stats.
     */
    private static class Data {
        List<PackType> packTypes;
        List<Pack> packs;
        List<Logo> daily;
        List<PackTypeStats> typeStats;
    }

    static {
        Data data;
        try (Reader reader = new InputStreamReader(AppContextProvider.getAppContext().getAssets().open("game.json"), StandardCharsets.UTF_8)) {
            // A key missing from the JSON leaves its list null, and the wrapper constructors below
            // then throw NullPointerException when they copy it.
            data = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(reader, Data.class);
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so this wraps it unchecked;
            // the class then fails to initialize, and later uses get NoClassDefFoundError.
            throw new IllegalStateException("game.json", e);
        }
        packTypesViewModel = new PackTypes(data.packTypes);
        packTypesStatsViewModel = new PackTypesStats(data.typeStats);
        packs = new Packs(data.packs);
        daily_puzzle = new DailyPuzzle(data.daily);
    }

    public static int getTypeId() {
        // 0 stands for no pack being played.
        return currentPack != null ? currentPack.getTid() : 0;
    }

    public static class PackTypes extends ArrayList<PackType> {
        PackTypes(List<PackType> types) {
            super(types);
        }

        /**
         * A linear scan that returns the first pack type with this tid, or null for an unknown id.
         */
        public PackType getByTid(int tid) {
            for (PackType type : this) {
                if (type.getTid() == tid) return type;
            }
            return null;
        }

        public String getNameById(int tid) {
            PackType type = getByTid(tid);
            // An unknown id gives the empty string rather than null.
            return type != null ? type.getName() : "";
        }
    }

    public static class PackTypesStats extends ArrayList<PackTypeStats> {
        PackTypesStats(List<PackTypeStats> stats) {
            super(stats);
        }

        public PackTypeStats getTypeStats(int tid) {
            for (PackTypeStats stats : this) {
                if (stats.getTid() == tid) return stats;
            }
            return null;
        }
    }

    /** The packs in unlock order. */
    public static class Packs extends ArrayList<Pack> {
        Packs(List<Pack> packs) {
            super(packs);
        }

        public Pack getPack(int pid) {
            for (Pack pack : this) {
                if (pack.getPid() == pid) return pack;
            }
            return null;
        }

        /**
         * Adds up each pack's logo list, so a logo listed in two packs is counted twice.
         */
        public int getTotalLogoCount() {
            int count = 0;
            for (Pack pack : this) count += pack.getLogos().size();
            return count;
        }

        /** The first pack still locked, or null when all are open. */
        public Pack getNextPackToUnlock() {
            for (Pack pack : this) {
                if (pack.isLocked()) return pack;
            }
            return null;
        }
    }

    /** The solved logos, kept in GameData. */
    public static class Answers {
        private Set<String> solved() {
            // The default is used only when the key is absent; the set getStringSet returns must
            // not be modified, which is why add works on a copy.
            return GameData.getInstance().prefs().getStringSet("answers", new HashSet<>());
        }

        public boolean isSolved(int lid) {
            // Ids are stored as decimal strings, so lid 42 is kept as "42".
            return solved().contains(String.valueOf(lid));
        }

        public int getCount() {
            return solved().size();
        }

        /**
         * Counts solved logos across all packs whose tid matches; a type with no packs gives 0.
         */
        public int getTypeAnswersCount(int tid) {
            int count = 0;
            for (Pack pack : packs) {
                if (pack.getTid() != tid) continue;
                for (Logo logo : pack.getLogos()) {
                    if (isSolved(logo.getLid())) count++;
                }
            }
            return count;
        }

        /** Records a right answer, also in the user's solved count; false if it was solved before. */
        public boolean add(Logo logo) {
            Set<String> solved = new HashSet<>(solved());
            // Set.add returns false for an id already present, so a repeated answer stores
            // nothing.
            if (!solved.add(String.valueOf(logo.getLid()))) {
                return false;
            }
            // apply writes to disk in the background, but later reads of these preferences see the
            // new set at once.
            GameData.getInstance().prefs().edit().putStringSet("answers", solved).apply();
            // Reached only for a newly solved id, so a repeated answer never raises the user's
            // count.
            User.getInstance().addSolvedLogo();
            return true;
        }
    }

    /** One logo a day; once solved, the next one comes at the next midnight. */
    public static class DailyPuzzle {
        private final List<Logo> logos;
        public boolean reminderClicked;

        DailyPuzzle(List<Logo> logos) {
            this.logos = logos;
        }

        public Logo getLogo() {
            Calendar today = Calendar.getInstance();
            // Index is year*366 + day of year, mod the size, so each day maps to one logo and the
            // pick moves one entry a day. It moves two at the end of a 365-day year (day 365 to
            // the next day 1 is 367 - 365 = 2). The list must be non-empty, since size 0 makes the
            // % throw ArithmeticException.
            return logos.get((today.get(Calendar.YEAR) * 366 + today.get(Calendar.DAY_OF_YEAR)) % logos.size());
        }

        /** Seconds until the next daily, 0 when one is due. */
        public int getTimeUntilNextDaily() {
            // daily_next is absent before the first solve, so the default 0 gives a negative
            // difference, which the clamp turns into 0, meaning due.
            long next = GameData.getInstance().prefs().getLong("daily_next", 0);
            // Truncated to whole seconds; for example, 90,500 ms left gives 90.
            return (int) Math.max(0, TimeUnit.MILLISECONDS.toSeconds(next - System.currentTimeMillis()));
        }

        /** Unlocked by the config's amount of solved logos, and due. */
        public boolean isDailyAvailable() {
            // Both the unlock threshold and the countdown must hold; the solved count comes from
            // the user's stats, not from Answers.
            return User.getInstance().getSpStats().getLogosSolved() >= ConfigManager.getInstance().getDailyPuzzleUnlockAmount()
                    && getTimeUntilNextDaily() <= 0;
        }

        /** The daily images ship with the app. */
        public boolean isDailyImageDownloaded() {
            return getLogo().hasImage();
        }

        /** hh:mm:ss */
        public String getTimeTillDailyUnlockText() {
            int s = getTimeUntilNextDaily();
            // For example, 3,725 s gives 01:02:05 (3725/3600 = 1, 3725/60 % 60 = 2, 3725 % 60 =
            // 5).
            return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }

        /** The largest unit only: 5h, 12m or 30s. */
        public String getTimeTillDailyUnlockShortText() {
            int s = getTimeUntilNextDaily();
            // Truncates: 7,199 s shows as 1h, and 119 s as 1m.
            return s >= 3600 ? s / 3600 + "h" : s >= 60 ? s / 60 + "m" : s + "s";
        }

        /** The day's logo is solved: the daily hints are awarded and the countdown to the next midnight starts. */
        public void solve() {
            Calendar next = Calendar.getInstance();
            // Clearing the clock fields gives today's midnight; adding a day then rolls month and
            // year over, so the last day of a month moves to the first of the next.
            next.set(Calendar.HOUR_OF_DAY, 0);
            next.set(Calendar.MINUTE, 0);
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            next.add(Calendar.DAY_OF_MONTH, 1);
            SharedPreferences prefs = GameData.getInstance().prefs();
            // Stored before the hints are awarded, so by the time the DAILY_UPDATED listeners run,
            // the daily already reads as not due.
            prefs.edit().putLong("daily_next", next.getTimeInMillis()).apply();
            User.getInstance().awardHints(ConfigManager.getInstance().getDailyHintsAmount());
            // Posted last and delivered on this thread, so listeners see both the new due time and
            // the awarded hints.
            EventBus.post(EventType.DAILY_UPDATED);
        }
    }
}
