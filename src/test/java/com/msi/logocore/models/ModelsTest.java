/*
 * Loads the game's config and data from assets, then follows answers into user stats, pack unlocks
 * and per-type percentiles and ranks. The GameData and User singletons are reset before each test,
 * because static state outlives a test under Robolectric.
 */
package com.msi.logocore.models;

import static org.junit.Assert.*;

import app.resourceids.AppContextProvider;

import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.sync.GameData;
import com.msi.logocore.models.types.Pack;
import com.msi.logocore.models.types.PackTypeStats;
import com.msi.logocore.models.types.TypesStats;
import com.msi.logocore.models.user.User;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Before
    public void setUp() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        GameData.getInstance().reset();
        User.getInstance().reset();
    }

    private static void solve(Pack pack) {
        // Adds every logo of the pack to Game.answers, which updates the stats that follow.
        pack.getLogos().forEach(Game.answers::add);
    }

    @Test
    public void configAndGameDataLoadFromAssets() {
        ConfigManager config = ConfigManager.getInstance();
        assertEquals(3, config.getDailyHintsAmount());
        assertEquals("logos", config.getMpUnlockStrategy());
        assertFalse(config.hasPromoPack());
        assertTrue(LayoutConfig.hasBadgeSupport());
        System.setProperty(ConfigManager.API_URL_PROPERTY, "http://127.0.0.1:9/");
        assertEquals("http://127.0.0.1:9/", config.getApiBaseUrl());
        System.clearProperty(ConfigManager.API_URL_PROPERTY);
        assertEquals("http://localhost:8080/", config.getApiBaseUrl());

        // The assets hold 12 logos. Pack 2 is "Classic", type 2 is "Fiction", and type id 9 does
        // not exist.
        assertEquals(12, Game.packs.getTotalLogoCount());
        assertEquals("Classic", Game.packs.getPack(2).getName());
        assertEquals("Fiction", Game.packTypesViewModel.getNameById(2));
        assertNull(Game.packTypesViewModel.getByTid(9));
        assertTrue(Game.packs.getPack(1).getLogos().get(0).hasLink());
        assertFalse(Game.packs.getPack(1).getLogos().get(3).hasWiki());
    }

    @Test
    public void answersDriveStatsAndUnlocks() {
        // Before any answers, pack 2 is next to unlock.
        assertEquals(2, Game.packs.getNextPackToUnlock().getPid());
        solve(Game.packs.getPack(1));
        // Re-adding a solved logo returns false and counts nothing, so 4 stays 4 after pack 1's
        // four logos.
        assertFalse(Game.answers.add(Game.packs.getPack(1).getLogos().get(0)));
        assertEquals(4, User.getInstance().getSpStats().getLogosSolved());
        assertEquals(4, Game.answers.getTypeAnswersCount(1));
        assertEquals(0, Game.answers.getTypeAnswersCount(2));
        Pack next = Game.packs.getNextPackToUnlock();
        assertEquals(3, next.getPid());
        // With pack 1 solved, pack 3 is next to unlock and needs 2 more answers.
        assertEquals(2, next.getUnlockRemainingAnswersCount());

        TypesStats stats = new TypesStats();
        stats.updateStats(Game.packTypesViewModel, Game.answers, Game.packs);
        // One of 3 packs is complete, and 4 of 12 logos are solved.
        assertEquals(1, stats.completedPacks);
        assertEquals(3, stats.totalPacks);
        assertEquals(4, stats.solvedLogos);
        assertEquals(12, stats.totalLogos);

        solve(Game.packs.getPack(2));
        // Once pack 2 is solved too, no pack is left to unlock.
        assertNull(Game.packs.getNextPackToUnlock());
    }

    @Test
    public void percentileAndRank() {
        PackTypeStats stats = Game.packTypesStatsViewModel.getTypeStats(1);
        // Type 1's distribution covers 1000 players. Here 2 solved maps to 65.0 percent and rank
        // 201, and 8 solved maps to rank 1 and 99.2 percent.
        assertEquals(1000, stats.getTotal());
        assertEquals(0.0, stats.calculateUserPercentile(0), 1e-9);
        assertEquals(65.0, stats.calculateUserPercentile(2), 1e-9);
        assertEquals(201, stats.calculateUserRank(2));
        assertEquals(1, stats.calculateUserRank(8));
        assertEquals(99.2, stats.calculateUserPercentile(8), 1e-9);
        // A type with no stats gives null.
        assertNull(Game.packTypesStatsViewModel.getTypeStats(7));
    }
}
