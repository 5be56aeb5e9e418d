package com.msi.logocore.models.socket;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A round starts: its number (from 1) and the seconds the players have to answer. */
public class RoundObject implements Serializable {
    /**
     * Read from the "round" key; both ints stay 0 when their key is missing.
     */
    @SerializedName("round")
    private int number;
    @SerializedName("time_limit")
    private int timeLimit;

    public int getNumber() {
        return number;
    }

    public int getTimeLimit() {
        return timeLimit;
    }
}
