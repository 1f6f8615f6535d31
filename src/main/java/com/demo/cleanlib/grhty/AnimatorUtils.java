/*
 * Helpers for stopping animators and for receiving float updates without a cast in every caller.
 */
package com.demo.cleanlib.grhty;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;

public class AnimatorUtils {

    /**
     * Listeners are removed before cancel, so no onAnimationCancel or onAnimationEnd callbacks
     * reach them; a null animator is ignored.
     */
    public static void cancelSafely(Animator animator) {
        // isPaused exists only from API 19, so older devices check the running state alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animator != null) {
                animator.removeAllListeners();
                if (animator.isRunning() || animator.isPaused()) {
                    animator.cancel();
                }
            }
        } else {
            if (animator != null) {
                animator.removeAllListeners();
                if (animator.isRunning()) {
                    animator.cancel();
                }
            }
        }
    }

    /**
     * Unboxes each frame's animated value as a Float, so the animator must produce float values.
     */
    public static abstract class FloatListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (Float) animation.getAnimatedValue();
            onValueChanged(value);
        }

        public abstract void onValueChanged(float value);
    }
}
