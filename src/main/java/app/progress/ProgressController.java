package app.progress;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.util.EventBus;
import app.util.EventType;

/**
 * The sign-in progress: a thin bar over the top of the screen, shown while the progress is between
 * 0 and 100. A Facebook sign-in ends once its friends are synced (FACEBOOK_FRIENDS_DATA_UPDATED).
 * The host unregisters it from the EventBus when it is destroyed.
 */
public class ProgressController {
    private final ProgressBar bar;

    public ProgressController(Activity activity) {
        // The horizontal style draws the setProgress percent instead of spinning.
        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setVisibility(View.GONE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Laid over the activity's content, full width, at the top.
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Friends synced means sign-in is done: 100 hides the bar.
        EventBus.register(this, EventType.class, event -> {
            if (event == EventType.FACEBOOK_FRIENDS_DATA_UPDATED) {
                setProgress(100);
            }
        });
    }

    public void setProgress(int percent) {
        bar.setProgress(percent);
        // Both 0 and 100 hide the bar. For example, 40 shows it and 100 hides it.
        bar.setVisibility(percent > 0 && percent < 100 ? View.VISIBLE : View.GONE);
    }

    public interface ProgressHost {
        ProgressController getProgressController();
    }
}
