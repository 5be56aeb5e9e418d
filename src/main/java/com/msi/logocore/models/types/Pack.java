/*
 * Tells whether a pack is still locked by comparing its unlock threshold with the player's global
 * answer count.
 */
package com.msi.logocore.models.types;

import com.msi.logocore.models.Game;

import java.util.List;

/** A pack of logos of one type; it unlocks once unlock_at logos are solved. */
public class Pack {
    private int pid;
    private int tid;
    private String name;
    private String nameEn;
    private int unlockAt;
    private List<Logo> logos;

    public int getPid() {
        return pid;
    }

    public int getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }

    public String getNameEnglish() {
        return nameEn;
    }

    public List<Logo> getLogos() {
        return logos;
    }

    /**
     * For example, unlockAt 50 with 30 answers gives 20, while 60 answers clamps to 0 and the pack
     * counts as unlocked. Game.answers is read on each call, so the result follows new answers.
     */
    public int getUnlockRemainingAnswersCount() {
        return Math.max(0, unlockAt - Game.answers.getCount());
    }

    public boolean isLocked() {
        return getUnlockRemainingAnswersCount() > 0;
    }
}
