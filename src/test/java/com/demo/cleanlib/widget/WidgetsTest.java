/*
 * Checks the custom widgets by laying them out in a real activity, advancing simulated frames and
 * reading drawn pixels, private particle lists and callback times. The widgets also work from
 * their own threads, so run() yields real time each frame.
 */
package com.demo.cleanlib.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.demo.cleanlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Native graphics mode makes drawing into a Bitmap produce real pixels for getPixel to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private Activity activity;

    @Before
    public void screen() {
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Removing the views detaches the widgets, which the last test shows stops every loop, so
     * nothing runs on into the next test.
     */
    @After
    public void detachEverything() {
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeAllViews();
    }

    /** Runs ms of frames, one each 16 ms, giving the widgets' own threads a little real time too. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 16) {
            // The short real sleep lets background threads post their work before the frame is
            // idled.
            Thread.sleep(1);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private <T extends View> T show(T view, int width, int height) throws InterruptedException {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // Two frames let the fixed-size layout pass run, so the view has its width and height.
        run(32);
        return view;
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out: createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void divideImageViewDrawsSourceAboveAndSecondImageBelowPosition() throws Exception {
        activity.setContentView(R.layout.divide_image);
        run(32);
        DivideImageView view = (DivideImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(100, view.getWidth());

        // the 200x100 source is scaled to fit: 100x50, rows 25 to 75; position 0.5 splits at row 50
        Bitmap half = draw(view);
        assertEquals(Color.RED, half.getPixel(50, 30));
        assertEquals(Color.BLUE, half.getPixel(50, 70));
        assertEquals(Color.TRANSPARENT, half.getPixel(50, 10));

        view.setPosition(0);
        // Position 0 leaves the whole image to the source and position 1 the whole image to the
        // second one.
        assertEquals(Color.RED, draw(view).getPixel(50, 70));
        view.setPosition(1);
        assertEquals(Color.BLUE, draw(view).getPixel(50, 30));
        view.setForegroundImage(R.drawable.wide_red);
        // At position 1 row 30 comes from the second image, so replacing it with the red drawable
        // turns that row red.
        assertEquals(Color.RED, draw(view).getPixel(50, 30));

        assertThrows(UnsupportedOperationException.class, () -> view.setScaleType(ImageView.ScaleType.CENTER));
    }

    @Test
    public void floatingIconsFallUntilStopped() throws Exception {
        FrameLayout container = show(new FrameLayout(activity), 300, 600);
        FloatingIcons icons = new FloatingIcons(container, R.drawable.square_blue);
        // icons queued before a stop are not added
        icons.startFloating();
        Thread.sleep(300);
        icons.stopFloating();
        // The pause after stopping gives queued icons time to reach the looper, where the stop
        // must discard them.
        Thread.sleep(300);
        run(16);
        assertEquals(0, container.getChildCount());

        icons.startFloating();
        long deadline = System.currentTimeMillis() + 5000;
        // Waits up to 5 s of real time, a frame at a time, for ten icons to appear.
        while (container.getChildCount() < 10 && System.currentTimeMillis() < deadline) {
            run(16);
        }
        Thread.sleep(300);
        run(16);
        // Ten is the limit: the extra sleep and frame after reaching it would have shown an
        // eleventh icon.
        assertEquals(10, container.getChildCount());

        View icon = container.getChildAt(9);
        float y = icon.getTranslationY();
        run(100);
        // While floating, the last added icon keeps moving.
        assertNotEquals(y, icon.getTranslationY(), 0);

        icons.stopFloating();
        y = icon.getTranslationY();
        run(100);
        // Stopping also freezes icons already shown, not just new ones.
        assertEquals(y, icon.getTranslationY(), 0);
    }

    private static int count(RocketAnimLayout rocket, String particles) throws Exception {
        Field field = RocketAnimLayout.class.getDeclaredField(particles);
        field.setAccessible(true);
        return ((List<?>) field.get(rocket)).size();
    }

    @Test
    public void rocketRisesHoversAndFliesOffWithParticlesThenEnds() throws Exception {
        RocketAnimLayout rocket = show(new RocketAnimLayout(activity, null), 400, 800);
        final long[] endedAt = {0};
        rocket.setEndCallback(() -> endedAt[0] = SystemClock.uptimeMillis());
        rocket.start();
        String[] particles = {"bubbles", "sparks", "smokes"};
        int[] most = new int[3];
        // Particles come and go, so the peak size of each list over 1.5 s is kept rather than the
        // last.
        for (int t = 0; t < 1500; t += 16) {
            run(16);
            for (int i = 0; i < 3; i++) {
                most[i] = Math.max(most[i], count(rocket, particles[i]));
            }
        }
        for (int i = 0; i < 3; i++) {
            assertTrue(particles[i], most[i] > 0);
        }
        // hovering between the middle and 64 dp lower
        View body = rocket.getChildAt(0);
        // The view is 800 px high, so the middle is 400; the upper bound 464 treats 64 dp as 64
        // px.
        assertTrue(body.getTranslationY() >= 400 && body.getTranslationY() <= 464);
        // the flame widens from the rocket's middle to the bottom edge below it
        assertNotEquals(Color.TRANSPARENT, draw(rocket).getPixel(200, 790));

        long flownAt = 0;
        while (endedAt[0] == 0 && SystemClock.uptimeMillis() < 10000) {
            run(16);
            // Notes the first frame at which the body reaches -88.
            if (flownAt == 0 && body.getTranslationY() == -88) {
                flownAt = SystemClock.uptimeMillis();
            }
        }
        // The end callback must come 1000 ms after that, within one frame.
        assertEquals(1000, endedAt[0] - flownAt, 16);
    }

    @Test
    public void detachingStopsEveryLoop() throws Exception {
        RocketAnimLayout rocket = show(new RocketAnimLayout(activity, null), 400, 800);
        final boolean[] ended = {false};
        rocket.setEndCallback(() -> ended[0] = true);
        rocket.start();
        run(2000);
        ((ViewGroup) rocket.getParent()).removeView(rocket);
        Thread.sleep(300);
        run(5000);
        Thread.sleep(300);
        // An idle looper after 5 s of frames means no detached loop is still posting work.
        assertTrue(shadowOf(getMainLooper()).isIdle());
        assertFalse(ended[0]);
    }
}
