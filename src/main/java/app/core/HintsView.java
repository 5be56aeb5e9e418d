package app.core;

import android.content.Context;
import android.widget.TextView;

import java.util.Locale;

import app.progress.ProgressData;

/** The main screen's counters: the hints (gold) and the solved-logos progress (silver). */
public class HintsView {
    private TextView goldText;
    private TextView silverText;

    /**
     * The context is not kept; only the two counter views are.
     */
    public HintsView(Context context, TextView goldText, TextView silverText) {
        this.goldText = goldText;
        this.silverText = silverText;
    }

    /**
     * Ignored after release, or when no view was given.
     */
    public void setHints(int hints) {
        if (goldText != null) {
            goldText.setText(String.valueOf(hints));
        }
    }

    public void setProgress(ProgressData progress) {
        if (silverText != null) {
            // Locale.US keeps ASCII digits whatever the device locale, for example "12/300".
            silverText.setText(String.format(Locale.US, "%d/%d", progress.getSolved(), progress.getTotal()));
        }
    }

    /** The screen's views are gone: later updates are dropped. */
    public void release() {
        goldText = null;
        silverText = null;
    }
}
