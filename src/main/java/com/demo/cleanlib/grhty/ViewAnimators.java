/*
 * Ready-made rotation and scale-pulse animators for a view; each is assembled through
 * AnimatorBuilder and returned unstarted.
 */
package com.demo.cleanlib.grhty;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ViewAnimators {

    public static Animator spin(View toSpin) {
        // Ten full turns in 2800 ms, so the rotation goes from 0 to 3600 degrees.
        return rotate(toSpin, 2800, 10);
    }

    /**
     * Scales both axes through six evenly spaced keyframes, repeating forever with linear timing
     * between them. With a 2000 ms duration each of the five steps takes 400 ms: the view dips to
     * scale, holds, returns to 1, dips again and returns.
     */
    public static Animator scalePulse(View view, float scale, long duration) {
        return AnimatorBuilder.create().setDuration(duration).setTarget(view)
                .infinite().setInterpolator(new LinearInterpolator())
                .addPropertyValues(AnimatorBuilder.AnimProperty.ScaleX, 1f, scale, scale, 1f, scale, 1f)
                .addPropertyValues(AnimatorBuilder.AnimProperty.ScaleY, 1f, scale, scale, 1f, scale, 1f)
                .build();
    }

    /**
     * The end angle is 360 times rotations degrees, eased in and out so the spin starts and stops
     * slowly.
     */
    public static Animator rotate(View toRotate, long duration, int rotations) {
        return AnimatorBuilder
                .create()
                .setTarget(toRotate)
                .setProperty(AnimatorBuilder.AnimProperty.Rotation)
                .setDuration(duration)
                .setInterpolator(Interpolators.accelerateDecelerate)
                .animateFloats(0, 360 * rotations);
    }

    public static Animator pulse(View view) {
        return scalePulse(view, .9f, 2000);
    }


    /**
     * Shared interpolator instances, created once when the class is first used and reused by every
     * call.
     */
    private static final class Interpolators {
        private static final Interpolator linear = new LinearInterpolator();
        private static final Interpolator decelerate = new DecelerateInterpolator();
        private static final Interpolator accelerateDecelerate = new AccelerateDecelerateInterpolator();
        private static final Interpolator accelerate = new AccelerateInterpolator();
    }
}
