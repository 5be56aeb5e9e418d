/*
 * Totals the packs and logos, solved and completed, by walking every pack once and checking each
 * logo against the answers.
 */
package com.msi.logocore.models.types;

import com.msi.logocore.models.Game;

/** Packs and logos solved over the packs of the known pack types. */
public class TypesStats {
    public int totalPacks;
    public int completedPacks;
    public int totalLogos;
    public int solvedLogos;

    public void updateStats(Game.PackTypes packTypes, Game.Answers answers, Game.Packs packs) {
        // All four totals are reset first, so repeated calls recount instead of adding up.
        totalPacks = completedPacks = totalLogos = solvedLogos = 0;
        for (Pack pack : packs) {
            // A pack whose type is unknown is skipped and counts toward no total.
            if (packTypes.getByTid(pack.getTid()) == null) continue;
            int solved = 0;
            for (Logo logo : pack.getLogos()) {
                if (answers.isSolved(logo.getLid())) solved++;
            }
            totalPacks++;
            totalLogos += pack.getLogos().size();
            solvedLogos += solved;
            // A 10-logo pack with 10 solved counts as completed, and so does an empty pack, since
            // 0 equals 0.
            if (solved == pack.getLogos().size()) completedPacks++;
        }
    }
}
