/*
 * Builds an unstarted animator that fades a view's alpha from fully transparent to opaque over the
 * given duration.
 */
package com.demo.cleanlib.grhty;

import android.animation.Animator;
import android.view.View;

public final class FadeAnimations {

    public static Animator fadeIn(View view, long duration) {
        return AnimatorBuilder.create()
                .setProperty(AnimatorBuilder.AnimProperty.Alpha)
                .setTarget(view).setDuration(duration).animateFloats(0, 1f);
    }
}
