package app.ui;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.msi.logocore.models.DeviceInfo;

/**
 * Screen size and the view animations of the screens. A motion is described by {@link Params}; the
 * int[] keys place it inside the duration, in percent: {} the whole duration, {end} from 0 to end,
 * {start, end} from start to end (the view rests outside).
 */
public class DisplayUtils {
    /**
     * 500 ms, from fully transparent to opaque.
     */
    private static final long FADE_MS = 500;
    private static final int SWINGS = 3;

    /** A motion: a sideways shake of amplitude dp and a swing of angle degrees, both dying out;
     *  with scales, the view also pulses from fromScale to toScale ({x, y}) and back. */
    public static class Params {
        final int amplitude;
        final int angle;
        final float[] fromScale;
        final float[] toScale;

        public Params(int amplitude, int angle) {
            this(amplitude, angle, null, null);
        }

        public Params(int amplitude, int angle, float[] fromScale, float[] toScale) {
            this.amplitude = amplitude;
            this.angle = angle;
            this.fromScale = fromScale;
            this.toScale = toScale;
        }
    }

    public static class AnimationParams extends Params {
        public AnimationParams(int amplitude, int angle) {
            super(amplitude, angle);
        }

        /** A sideways shake only. */
        public AnimationParams(int amplitude) {
            super(amplitude, 0);
        }
    }

    public static class AnimationOptions extends Params {
        public AnimationOptions(int amplitude, int angle) {
            super(amplitude, angle);
        }

        public AnimationOptions(int amplitude, int angle, float[] fromScale, float[] toScale) {
            super(amplitude, angle, fromScale, toScale);
        }
    }

    public static int getScreenWidth() {
        return DeviceInfo.getInstance().getWidth();
    }

    public static int getScreenHeight() {
        return DeviceInfo.getInstance().getHeight();
    }

    public static void fadeIn(View view) {
        Animation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(FADE_MS);
        view.startAnimation(fade);
    }

    /** Plays the motion once on a view that stays in place. */
    public static void animate(View view, int duration, int[] keys, Params params) {
        // entry is false, so the view keeps its size and alpha; only the shake, swing and scale
        // pulse play.
        play(view, new Motion(params, false, view), duration, 0, keys);
    }

    /** Brings the view in after startDelay ms: it grows from nothing and fades in while it moves. */
    public static void animateIn(View view, int duration, int startDelay, int[] keys, Params params) {
        play(view, new Motion(params, true, view), duration, startDelay, keys);
    }

    /** animateIn for a text, played over and over when repeat is set. */
    public static void animateText(TextView view, int duration, int startDelay, boolean repeat, int[] keys, Params params) {
        Motion motion = new Motion(params, true, view);
        if (repeat) {
            // Each repeat restarts x at 0, so the view vanishes and grows in again every round.
            motion.setRepeatCount(Animation.INFINITE);
        }
        play(view, motion, duration, startDelay, keys);
    }

    /** Plays the given animation over duration ms, placed by keys; its own start offset is kept. */
    public static void animateWith(View view, int duration, int[] keys, Animation animation) {
        // The duration and interpolator passed here replace any the animation already had.
        animation.setDuration(duration);
        animation.setInterpolator(window(keys));
        view.startAnimation(animation);
    }

    /** Stops the view's animation and puts it back at rest. */
    public static void reset(View view) {
        // With the animation cleared, the view is drawn without its transformation.
        view.clearAnimation();
    }

    private static void play(View view, Animation animation, int duration, int startDelay, int[] keys) {
        // The delay comes before the whole duration; the keys window lies inside the duration that
        // follows it.
        animation.setStartOffset(startDelay);
        animateWith(view, duration, keys, animation);
    }

    private static Interpolator window(int[] keys) {
        // For keys {30, 80}, start is 0.3 and end is 0.8, so t = 0.55 maps to 0.5. A single key
        // {end} starts at 0.
        final float start = keys.length > 1 ? keys[0] / 100f : 0f;
        final float end = keys.length > 0 ? keys[keys.length - 1] / 100f : 1f;
        // Clamped to 0..1, so before start the motion sits at x = 0 and after end at x = 1, both
        // resting poses.
        return t -> Math.max(0f, Math.min(1f, (t - start) / (end - start)));
    }

    private static class Motion extends Animation {
        private final Params params;
        private final boolean entry;
        private final float density;
        private float centerX, centerY;

        Motion(Params params, boolean entry, View view) {
            this.params = params;
            this.entry = entry;
            // Read once, to turn the amplitude from dp into pixels.
            this.density = view.getResources().getDisplayMetrics().density;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The center comes from the view's own size, which is first known here; rotation and
            // scale pivot on it.
            centerX = width / 2f;
            centerY = height / 2f;
        }

        @Override
        protected void applyTransformation(float x, Transformation t) {
            // Three full sine periods, damped linearly by (1 - x), so the swing is 0 at both ends
            // and dies out.
            float swing = (float) Math.sin(2 * Math.PI * SWINGS * x) * (1 - x);
            // 0 at both ends and 1 at x = 0.5: with fromScale {1, 1} and toScale {1.2, 1.2}, the
            // view is 1.2 at mid-motion.
            float bump = (float) Math.sin(Math.PI * x);
            float scaleX = 1f, scaleY = 1f;
            // When fromScale is given, toScale must be too, each holding at least {x, y}.
            if (params.fromScale != null) {
                scaleX = params.fromScale[0] + (params.toScale[0] - params.fromScale[0]) * bump;
                scaleY = params.fromScale[1] + (params.toScale[1] - params.fromScale[1]) * bump;
            }
            // Scale times x and alpha x: at x = 0 the view is invisible, at x = 1 it is full size
            // and opaque.
            if (entry) {
                scaleX *= x;
                scaleY *= x;
                t.setAlpha(x);
            }
            Matrix m = t.getMatrix();
            // setScale resets the matrix, so scale comes first and rotation and shift are added
            // after.
            m.setScale(scaleX, scaleY, centerX, centerY);
            m.postRotate(params.angle * swing, centerX, centerY);
            // The shift is applied last, so it is neither scaled nor rotated; the amplitude is in
            // dp, times density.
            m.postTranslate(params.amplitude * density * swing, 0);
        }
    }
}
