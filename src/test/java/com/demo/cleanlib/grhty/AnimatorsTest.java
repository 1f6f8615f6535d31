/*
 * Exercises the animation helpers under Robolectric: each test starts animators, advances
 * simulated frames with run() past their durations, then checks the view's final properties and
 * what the listeners captured.
 */
package com.demo.cleanlib.grhty;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimatorsTest {

    private View view;

    @Before
    public void framesFollowTheClock() {
        // Pausing the choreographer ties frame callbacks to the main looper's simulated clock, so
        // an animator advances only as far as run() idles it.
        ShadowChoreographer.setPaused(true);
        view = new View(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Runs ms of frames, one each 16 ms. */
    private static void run(long ms) {
        // The time is rounded up to whole 16 ms frames: run(200) idles 13 frames, 208 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void builderMakesObjectAndValueAnimators() {
        final List<String> events = new ArrayList<>();
        AnimatorBuilder.create().setTarget(view).setProperty(AnimatorBuilder.AnimProperty.TranslationX)
                .setDuration(100).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        events.add("end");
                    }
                }).animateFloats(0, 50f).start();
        AnimatorBuilder.create().setTarget(view).setDuration(100)
                .addPropertyValues(AnimatorBuilder.AnimProperty.ScaleX, 1f, 2f)
                .addPropertyValues(AnimatorBuilder.AnimProperty.ScaleY, 1f, 3f).build().start();
        final float[] last = new float[1];
        AnimatorBuilder.createValue().setDuration(100).addFloatListener(new AnimatorBuilder.FloatCallback() {
            @Override
            public void onFloat(float value) {
                last[0] = value;
            }
        }).animateFloats(0, 10f).start();
        // 208 ms is over twice the 100 ms duration, so all three animators have ended and hold
        // their end values.
        run(200);
        assertEquals(50f, view.getTranslationX(), 0);
        assertEquals(2f, view.getScaleX(), 0);
        assertEquals(3f, view.getScaleY(), 0);
        assertEquals(10f, last[0], 0);
        // The end listener fires once, for the translation animator.
        assertEquals("[end]", events.toString());

        ValueAnimator forever = (ValueAnimator) AnimatorBuilder.createValue().infinite().animateFloats(0, 1);
        // Robolectric runs an infinite animator once; the count asked for is kept aside
        assertEquals(ValueAnimator.INFINITE, shadowOf(forever).getActualRepeatCount());
        // infinite() also sets RESTART, so each repeat starts again from 0.
        assertEquals(ValueAnimator.RESTART, forever.getRepeatMode());
    }

    @Test
    public void viewAnimatorsFadeAndCancelSafely() {
        ViewAnimators.rotate(view, 100, 3).start();
        run(200);
        // Three turns of 360 degrees end at 1080.
        assertEquals(1080f, view.getRotation(), 0);
        ViewAnimators.spin(view).start();
        run(3000);
        // run(3000) covers 3008 ms, by which spin has finished at 3600 degrees, ten full turns.
        assertEquals(3600f, view.getRotation(), 0);

        view.setAlpha(0.3f);
        Animator fade = FadeAnimations.fadeIn(view, 100);
        // Building the fade leaves the view alone; alpha changes only once it starts.
        assertEquals(0.3f, view.getAlpha(), 0);
        fade.start();
        run(200);
        assertEquals(1f, view.getAlpha(), 0);

        final float[] scale = new float[1];
        Animator pulse = ViewAnimators.scalePulse(view, 0.5f, 1000);
        ((ValueAnimator) pulse).addUpdateListener(new AnimatorUtils.FloatListener() {
            @Override
            public void onValueChanged(float value) {
                scale[0] = value;
            }
        });
        final boolean[] ended = new boolean[1];
        pulse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended[0] = true;
            }
        });
        pulse.start();
        run(200);
        // After 208 ms of a 1000 ms pulse it is still running, with the scale near 0.5 and the
        // listener's value equal to it.
        assertTrue(pulse.isRunning());
        assertEquals(0.5f, view.getScaleX(), 0.05f);
        assertEquals(view.getScaleX(), scale[0], 0);
        AnimatorUtils.cancelSafely(pulse);
        assertFalse(pulse.isRunning());
        // A plain cancel() reports onAnimationEnd after onAnimationCancel, so ended staying false
        // shows cancelSafely stops the pulse without that callback.
        assertFalse(ended[0]);
        // Without an explicit duration, pulse lasts 2000 ms.
        assertEquals(2000, ViewAnimators.pulse(view).getDuration());
    }
}
