package app.sentinel;

/**
 * One collector's place in a SlotHolder.
 */
public abstract class Slot {
}
