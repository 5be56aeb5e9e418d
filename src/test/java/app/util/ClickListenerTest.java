/*
 * Checks that ClickListener passes one tap per MIN_INTERVAL_MS, using Robolectric's system clock
 * to place taps exactly.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ClickListenerTest {
    @Test
    public void aSecondTapWithinTheIntervalIsDropped() {
        int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new ClickListener() {
            @Override
            public void onLimitedClick(View v) {
                clicks[0]++;
            }
        });
        view.performClick();
        // A tap 1 ms short of the interval is dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickListener.MIN_INTERVAL_MS - 1));
        view.performClick();
        assertEquals(1, clicks[0]);
        // The third tap comes exactly MIN_INTERVAL_MS after the first and is counted. So the
        // boundary is inclusive, and a dropped tap does not restart the interval.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
