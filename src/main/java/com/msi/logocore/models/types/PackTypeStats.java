package com.msi.logocore.models.types;

import java.util.Map;

/** How many players solved how many logos of one pack type (answers count -> players). */
public class PackTypeStats {
    private int tid;
    private Map<Integer, Integer> histogram;

    public int getTid() {
        return tid;
    }

    /** Number of players in the statistics. */
    public int getTotal() {
        int total = 0;
        for (int players : histogram.values()) total += players;
        return total;
    }

    /** Share of players, in percent, who solved fewer logos than the user. */
    public double calculateUserPercentile(int answers) {
        int total = getTotal();
        // With no players this returns 0 instead of dividing by zero.
        if (total == 0) return 0;
        int below = 0;
        for (Map.Entry<Integer, Integer> e : histogram.entrySet()) {
            // Strictly fewer: with {0:5, 10:3, 20:2} and 10 answers, 5 of 10 players are below,
            // giving 50.0.
            if (e.getKey() < answers) below += e.getValue();
        }
        return below * 100.0 / total;
    }

    /** 1 + the number of players who solved more logos than the user. */
    public int calculateUserRank(int answers) {
        int above = 0;
        for (Map.Entry<Integer, Integer> e : histogram.entrySet()) {
            // Ties share a rank: the same histogram with 10 answers gives 2 above, rank 3; an
            // empty one gives 1.
            if (e.getKey() > answers) above += e.getValue();
        }
        return above + 1;
    }
}
