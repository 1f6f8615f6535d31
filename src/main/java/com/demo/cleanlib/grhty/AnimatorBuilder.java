/*
 * Collects animation settings through chained setters and turns them into a ValueAnimator or
 * ObjectAnimator, which is returned unstarted. create() gives a builder in object mode (type 0)
 * and createValue() gives one in value mode (type 1). animateFloats animates the single property
 * named by setProperty, while build() animates together every property queued by
 * addPropertyValues. Both paths copy the shared timing, interpolator and listener state onto the
 * new animator through applyToObject or applyToValue, so the setters must be called before the
 * final call to take effect.
 */
package com.demo.cleanlib.grhty;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class AnimatorBuilder {

    /**
     * Zero in the timing and repeat fields means unset: the apply methods skip them and leave the
     * animator's own defaults.
     */
    private long startDelay;
    private long duration;
    private int repeatCount;
    private int repeatMode;
    private TimeInterpolator interpolator;
    /**
     * Listeners are kept in insertion order, and each one is attached to every animator this
     * builder produces.
     */
    private List<Animator.AnimatorListener> listeners = new LinkedList<>();
    private List<ValueAnimator.AnimatorUpdateListener> updateListeners = new LinkedList<>();
    private View target;
    /**
     * 0 selects object mode and 1 selects value mode; only the factory methods set it.
     */
    private int type;
    private String property;
    /**
     * Per-property keyframe holders that build() combines into one ObjectAnimator.
     */
    private ArrayList<PropertyValuesHolder> holders;

    private AnimatorBuilder(int type){
        this.type = type;
        holders = new ArrayList<>();
    }

    private void applyToValue(ValueAnimator animator){
        if (interpolator != null){
            animator.setInterpolator(interpolator);
        }
        // A repeat mode is applied only when it is non-zero, which in this code happens only after
        // infinite() sets RESTART.
        if (repeatMode != 0){
            animator.setRepeatMode(repeatMode);
        }

        if (repeatCount != 0){
            animator.setRepeatCount(repeatCount);
        }

        if (duration != 0){
            animator.setDuration(duration);
        }

       if (startDelay != 0){
           animator.setStartDelay(startDelay);
       }

       if (!listeners.isEmpty()){
           for (Animator.AnimatorListener animatorListener : listeners){
               animator.addListener(animatorListener);
           }
       }

       if (!updateListeners.isEmpty()){
           for (ValueAnimator.AnimatorUpdateListener updateListener: updateListeners){
               animator.addUpdateListener(updateListener);
           }
       }


    }

    public static AnimatorBuilder createValue(){
        return new AnimatorBuilder(1);
    }

    public static AnimatorBuilder create() {
        return new AnimatorBuilder(0);
    }





    /**
     * Does the same copying as applyToValue, for an object animator; each call adds the listeners
     * again, so two animators from one builder share the same listener instances.
     */
    private void applyToObject(ObjectAnimator objectAnimator) {
        if (interpolator != null) {
            objectAnimator.setInterpolator(interpolator);
        }
        if (repeatMode != 0) {
            objectAnimator.setRepeatMode(repeatMode);
        }
        if (repeatCount != 0) {
            objectAnimator.setRepeatCount(repeatCount);
        }
        if (duration != 0) {
            objectAnimator.setDuration(duration);
        }
        if (startDelay != 0) {
            objectAnimator.setStartDelay(startDelay);
        }
        if (!listeners.isEmpty()) {
            for (Animator.AnimatorListener listener : listeners) {
                objectAnimator.addListener(listener);
            }
        }

        if (!updateListeners.isEmpty()) {
            for (ValueAnimator.AnimatorUpdateListener listener : updateListeners) {
                objectAnimator.addUpdateListener(listener);
            }
        }
    }

    /**
     * Repeats without end, jumping back to the start value on each cycle instead of reversing.
     */
    public AnimatorBuilder infinite() {
        repeatCount = ValueAnimator.INFINITE;
        repeatMode = ValueAnimator.RESTART;
        return this;
    }

    /**
     * Combines the queued holders into one ObjectAnimator on the target, so all the properties
     * share one timeline. In value mode, or with no holders, it returns a bare
     * ValueAnimator.ofInt(0) with none of the builder settings copied onto it.
     */
    public Animator build() {
        Animator animator;
        if (type != 1 && !holders.isEmpty()){
             animator = ObjectAnimator.ofPropertyValuesHolder(target,
                     getHoldersArray());
            applyToObject((ObjectAnimator) animator);
        } else {
            animator = ValueAnimator.ofInt(0);
        }
        return animator;
    }




    /**
     * Copies the holder list into an array in the same order, because ofPropertyValuesHolder takes
     * varargs.
     */
    private PropertyValuesHolder[] getHoldersArray() {
        PropertyValuesHolder[] values = new PropertyValuesHolder[holders.size()];
        holders.toArray(values);
        return values;
    }

    /**
     * Object mode drives the property from setProperty on the target; value mode only produces
     * values for the update listeners. For example, values (0, 360) with a duration of 1000 move
     * the value from 0 to 360 over one second.
     */
    public Animator animateFloats(float...values) {
        Animator animator;
        if (type == 0){
            animator = ObjectAnimator.ofFloat(target, property, values);
        } else {
            animator = ValueAnimator.ofFloat(values);
        }
       if (type == 0){
           applyToObject((ObjectAnimator) animator);
       }else {
           applyToValue((ValueAnimator) animator);
       }
        return animator;
    }


    public AnimatorBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimatorBuilder addListener(Animator.AnimatorListener listener){
        listeners.add(listener);
        return this;
    }

    public AnimatorBuilder setInterpolator(TimeInterpolator interpolator){
        this.interpolator = interpolator;
        return this;
    }

    public AnimatorBuilder addUpdateListener(ValueAnimator.AnimatorUpdateListener listener){
        updateListeners.add(listener);
        return this;
    }

    public AnimatorBuilder setTarget(View target){
        this.target = target;
        return this;
    }

    /**
     * Only the label is stored; animateFloats in object mode needs it, and build() does not use
     * it.
     */
    public AnimatorBuilder setProperty(AnimProperty property) {
        this.property = property.label;
        return this;
    }


    /**
     * Each call adds one property, and its values become evenly spaced keyframes over the full
     * duration.
     */
    public AnimatorBuilder addPropertyValues(AnimProperty property, float...values){
        holders.add(PropertyValuesHolder.ofFloat(property.label, values));
        return this;
    }

    /**
     * Wraps the callback in an update listener that unboxes the animated value as a Float, so it
     * fits animators built from float values.
     */
    public AnimatorBuilder addFloatListener(final FloatCallback callback) {
        this.updateListeners.add(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                callback.onFloat((Float) animation.getAnimatedValue());
            }
        });
        return this;
    }

    /**
     * Each label is a View property name that ObjectAnimator resolves to the matching setter, for
     * example "scaleX" to setScaleX.
     */
    public enum AnimProperty{
        Alpha("alpha"),
        ScaleX("scaleX"),
        ScaleY("scaleY"),
        Rotation("rotation"),
        RotationX("rotationX"),
        RotationY("rotationY"),
        TranslationX("translationX"),
        TranslationY("translationY");

        private String label;

        AnimProperty(String label) {
            this.label = label;
        }
    }

    public interface FloatCallback{
        void onFloat(float value);
    }
}
