/*
 * Exposes its private Slot array to subclasses through the final getSlots accessor.
 */
package app.sentinel;

public abstract class SlotHolder {
    private Slot[] slots;

    protected final Slot[] getSlots() {
        return this.slots;
    }
}
