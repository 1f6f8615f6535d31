/*
 * Rains copies of one drawable down a ViewGroup. startFloating starts a worker thread that posts
 * up to ten icon creations to the container's UI thread, 100 ms apart. Each addIcon builds a
 * randomly sized, partly transparent ImageView, places it at a random x just above the top edge
 * and starts its own endless fall. The volatile running flag is shared by the worker thread and
 * the posted tasks, and stopFloating clears it and cancels each animator collected so far.
 */
package com.demo.cleanlib.widget;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.demo.cleanlib.grhty.AnimatorBuilder;
import com.demo.cleanlib.grhty.AnimatorUtils;
import com.demo.cleanlib.util.UiUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class FloatingIcons {

    private Context context;
    private ViewGroup container;
    /**
     * Holds each animator addIcon has started, so stopFloating can cancel all of them.
     */
    private List<Animator> animators = new LinkedList<>();
    /**
     * Volatile because it is written on the caller's thread and read by the worker thread and by
     * tasks run on the UI thread.
     */
    private volatile boolean running;

    private Random random = new Random();
    private int iconResId;

    public FloatingIcons(ViewGroup viewGroup, int iconResId) {
        context = viewGroup.getContext();
        container = viewGroup;
        this.iconResId = iconResId;
    }

    private void addIcon() {
        // nextInt(17) yields 0 to 16, so icons are 24 to 40 dp wide and tall.
        int sizeDp = random.nextInt(17) + 24;
        int size = (int)UiUtils.DimenUtils.dpToPx(container.getContext(), sizeDp);
        View icon = createIconView(size);
        container.addView(icon);
        // Starts with the icon's full height above the top edge, the same value the fall animation
        // begins from.
        icon.setTranslationY(-size);
        // Gives an x from 0 up to width minus size, so the icon stays inside horizontally; this
        // reads the container's current width, so the container should already be laid out.
        icon.setTranslationX(
                random.nextFloat() * (container.getWidth() - size)
        );

        // Falls from above the top edge to below the bottom edge, repeating
        Animator animator = AnimatorBuilder.create()
                .setTarget(icon)
                .setInterpolator(new AccelerateInterpolator())
                .setProperty(AnimatorBuilder.AnimProperty.TranslationY)
                .infinite()
                .setDuration(800 + random.nextInt(500))
                .animateFloats(-size, container.getHeight() + size);
        animators.add(animator);
        animator.start();
    }

    private View createIconView(int size) {
        // Opacity is random between 0.5 and 1.0.
        float alpha = 0.5f + random.nextFloat() * 0.5f;
        ImageView iv = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        iv.setLayoutParams(params);
        iv.setImageResource(iconResId);
        iv.setAlpha(alpha);
        return iv;
    }

    public void startFloating() {
        // Set before the thread starts so its loop condition is already true; each call starts a
        // new thread and adds up to ten more icons.
        running = true;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                // One icon per 100 ms, at most ten per call. addIcon is posted because views must
                // be added on the container's UI thread, and is skipped if stopFloating ran first.
                while (running && count < 10){
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            if (running) {
                                addIcon();
                            }
                        }
                    });
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    count++;
                }
            }
        })).start();
    }

    public void stopFloating() {
        // Tasks already posted but not yet run see false and add nothing.
        running = false;
        for (Animator animator : animators) {
            AnimatorUtils.cancelSafely(animator);
        }
    }
}
