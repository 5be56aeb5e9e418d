/*
 * Holds three shared kotlinx Symbol constants, each created once, labelled NULL, UNINITIALIZED and
 * DONE.
 */
package app.sentinel;

import kotlinx.coroutines.internal.Symbol;

public abstract class Sentinels {
    public static final Symbol NULL_MARKER = new Symbol("NULL");
    public static final Symbol UNINITIALIZED_MARKER = new Symbol("UNINITIALIZED");
    public static final Symbol DONE_MARKER = new Symbol("DONE");
}
