package utils;

/** Durations in their largest units, for the match rows' "expires in" and "finished ago" texts. */
public class TimeFormatter {
    /**
     * Day, hour, minute and second in ms, largest first; the loop depends on this order.
     */
    private static final long[] UNIT_MS = {86400000L, 3600000L, 60000L, 1000L};
    private static final String[] UNIT_NAMES = {"d", "h", "m", "s"};

    /**
     * millis in at most maxUnits consecutive units from the largest non-zero one, zero units left
     * out: 93784000 ms with 2 gives "1d 2h", 86430000 gives "1d"; under a second (or negative) is "0s".
     */
    public static String format(long millis, int maxUnits) {
        StringBuilder text = new StringBuilder();
        // A negative duration is treated as 0 and gives "0s".
        long rest = Math.max(0, millis);
        int used = 0;
        for (int i = 0; i < UNIT_MS.length && used < maxUnits; i++) {
            long value = rest / UNIT_MS[i];
            rest %= UNIT_MS[i];
            // Once a unit is counted, the smaller ones count toward maxUnits even when zero.
            // 86430000 ms with 2 spends them on 1d and 0h, so the 30s is never reached.
            if (used > 0 || value > 0) {
                used++;
                if (value > 0) {
                    text.append(text.length() > 0 ? " " : "").append(value).append(UNIT_NAMES[i]);
                }
            }
        }
        return text.length() > 0 ? text.toString() : "0s";
    }
}
