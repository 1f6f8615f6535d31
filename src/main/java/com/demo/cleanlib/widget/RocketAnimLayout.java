/*
 * Plays a rocket launch inside a RelativeLayout: a rocket view rises from below the bottom edge,
 * hovers around the middle and flies off the top, while white bubbles, falling spark lines, smoke
 * dots and a translucent flame are drawn behind it. start sends message 0, and startAnimations
 * sets three volatile flags and starts worker threads that keep sending message codes to the
 * handler, which spawns particles or invalidates on the UI thread. Each particle type is taken
 * from a pool, added to its live list when its animator starts, removed and returned to the pool
 * when it ends, and dispatchDraw paints the live lists. The end of the fly-off clears launching
 * and flameOn, which stops the bubble, spark and smoke loops, and running, cleared on detach,
 * stops the frame loop.
 */
package com.demo.cleanlib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.demo.cleanlib.grhty.AnimatorBuilder;
import com.demo.cleanlib.grhty.AnimatorBuilder.AnimProperty;
import com.demo.cleanlib.grhty.AnimatorUtils;
import com.demo.cleanlib.util.MathUtils;
import com.demo.cleanlib.util.UiUtils.ColorUtils;
import com.demo.cleanlib.util.UiUtils.DimenUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public final class RocketAnimLayout extends RelativeLayout {

	private float layoutHeight;
	private float trailLength;
	private float flameTipWidth;
	private Path flamePath;
	private PointF flameControl;
	private float layoutWidth;
	private int rocketSize;
	private PointF flameBase;
	private float flameWidth;
	private Paint circlePaint;
	private Paint flamePaint;
	/**
	 * Read by every worker loop; only onDetachedFromWindow sets it back to false.
	 */
	private volatile boolean running;
	private float bubbleMinSize;
	/**
	 * Keeps the bubble and spark loops alive; cleared when the fly-off ends.
	 */
	private volatile boolean launching;
	private float lineLength;
	private Paint dotPaint;
	private float launchOffset;
	private float dotRadius;
	private Animator launchAnimator;
	private Animator hoverAnimator;
	private Animator flyAwayAnimator;
	private EndCallback endCallback;
	private float spawnRange;
	/**
	 * Total downward shift added by scrollBy during the fly-off, applied to the end height and
	 * control point of bubbles spawned afterwards.
	 */
	private float scrollOffset;
	private float scrollStep;
	private Paint trailPaint;
	private boolean movingRight;
	private View rocketView;
	/**
	 * Keeps the smoke loop running and lets drawFlame paint; cleared with launching when the
	 * fly-off ends.
	 */
	private volatile boolean flameOn;
	private float spreadWidth;
	private float sideMargin;
	private List<Bubble> bubbles = new LinkedList<>();
	private LinkedList<Bubble> bubblePool = new LinkedList<>();
	private List<Spark> sparks = new LinkedList<>();
	private LinkedList<Spark> sparkPool = new LinkedList<>();
	private List<Smoke> smokes = new LinkedList<>();
	private LinkedList<Smoke> smokePool = new LinkedList<>();

	private Random random = new Random();

	// Worker threads post message codes here so that all work runs on the UI thread
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case 1:
					invalidate();
					break;
				case 2:
					spawnBubble();
					break;
				case 3:
					spawnSpark();
					break;
				case 4:
					spawnSmoke();
					break;
				case 0:
					startAnimations();
					break;
			}
			return true;
		}
	});

	public RocketAnimLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RocketAnimLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSizes();
	}

	private void startAnimations() {
		// The flags are set before any loop starts because each loop checks them before its first
		// message and would exit at once otherwise.
		running = true;
		launching = true;
		flameOn = true;
		startBubbleLoop();
		startFrameLoop();
		startSparkLoop();
		// Creates rocketView, which spawnSmoke reads; the smoke messages are handled on this same
		// UI thread only after startAnimations returns.
		launchRocket();
		startSmokeLoop();
	}

	private void drawSparks(Canvas canvas) {
		for (Spark spark : sparks) {
			trailPaint.setColor(spark.color);
			canvas.drawLine(
					spark.position.x, spark.position.y,
					spark.position.x, spark.position.y - lineLength, trailPaint
			);
		}
	}

	private void spawnSmoke() {
		// Smoke moves from the rocket's visual bottom edge (layout bottom plus translation) down
		// to trailLength above the layout bottom, and none is spawned once the rocket is below
		// that line.
		final float end = layoutHeight - trailLength;
		final float start = rocketView.getBottom() + rocketView.getTranslationY();
		if (start > end) return;
		// x is random within a band spreadWidth wide centred horizontally.
		final Smoke smoke = obtainSmoke(1, new PointF(
				(layoutWidth / 2 - spreadWidth / 2) + random.nextFloat() * spreadWidth,
				start
		));
		AnimatorBuilder.createValue()
				.setDuration(500L)
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						float fraction = (float)valueAnimator.getAnimatedValue();
						smoke.alpha = 1 - fraction;
						// Over 500 ms opacity falls from 1 to 0 while y moves linearly from start
						// to end.
						smoke.position.y = start + fraction * (end - start);
					}
				})
				.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animator) {
						smokes.add(smoke);
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						// recycleSmoke returns the dot to smokePool for reuse by obtainSmoke.
						smokes.remove(smoke);
						recycleSmoke(smoke);
					}
				})
				.animateFloats(0f, 1f).start();
	}

	private void drawBubbles(Canvas canvas) {
		for (Bubble bubble : bubbles) {
			// All bubbles share circlePaint, so they are drawn in opaque white.
			canvas.drawCircle(bubble.position.x, bubble.position.y, bubble.radius, circlePaint);
		}
	}

	private void startBubbleLoop() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				while (launching && running) {
					// Code 2 spawns one bubble every 100 ms until launching or running is cleared.
					handler.sendEmptyMessage(2);
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		})).start();
	}

	private void startFrameLoop() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				// Redraws about every 10 ms until running is cleared on detach, so it keeps going
				// after the fly-off ends.
				while (running) {
					handler.sendEmptyMessage(1);
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		})).start();
	}

	private void spawnBubble() {
		final Bubble bubble = obtainBubble(
				new PointF(flameBase.x, flameBase.y), 0,
				layoutHeight - (random.nextFloat() * spawnRange) + scrollOffset);
		final PointF control;
		final float dest;
		// Bubbles alternate between drifting off the right and the left edge
		if (movingRight) {
			movingRight = false;
			dest = layoutWidth + trailLength;
			control = new PointF(3 * layoutWidth / 4, layoutHeight - trailLength / 2 + scrollOffset);
		} else {
			movingRight = true;
			dest = -trailLength;
			control = new PointF(layoutWidth / 4, layoutHeight - trailLength / 2 + scrollOffset);
		}
		AnimatorBuilder.createValue().setDuration(1000L)
				.setInterpolator(new AccelerateInterpolator())
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						// The radius grows from bubbleMinSize to trailLength as the value goes
						// from 0 to 1, e.g. 24 dp to 64 dp, 44 dp at 0.5.
						bubble.radius = bubbleMinSize + ((float)valueAnimator.getAnimatedValue()) * (trailLength - bubbleMinSize);
						float fraction = valueAnimator.getAnimatedFraction();
						// The start point is read from flameBase on each update, so scrollBy also
						// moves bubbles already in flight.
						bubble.position.x = MathUtils.quadBezier(flameBase.x, control.x, dest, fraction);
						bubble.position.y = MathUtils.quadBezier(flameBase.y, control.y, bubble.curve, fraction);
					}
				})
				.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animator) {
						bubbles.remove(bubble);
						recycleBubble(bubble);
					}

					public void onAnimationStart(Animator animator) {
						bubbles.add(bubble);
					}
				}).animateFloats(0, 1).start();
	}

	private Spark obtainSpark(int color, PointF position) {
		// The obtain methods reuse a pooled object when one is free and create one only when the
		// pool is empty; each gets a new PointF, so pooled objects share no position.
		Spark spark;
		if (sparkPool.isEmpty()) {
			spark = new Spark(color, position);
		} else {
			spark = sparkPool.poll();
			spark.reset(color, position);
		}
		return spark;
	}

	private Bubble obtainBubble(PointF position, float radius, float curve) {
		Bubble bubble;
		if (bubblePool.isEmpty()) {
			bubble = new Bubble(position, radius, curve);
		} else {
			bubble = bubblePool.poll();
			bubble.reset(position, radius, curve);
		}
		return bubble;
	}

	private Smoke obtainSmoke(float alpha, PointF position) {
		Smoke smoke;
		if (smokePool.isEmpty()) {
			smoke = new Smoke(alpha, position);
		} else {
			smoke = smokePool.poll();
			smoke.reset(alpha, position);
		}
		return smoke;
	}

	private void initSizes() {
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(Color.WHITE);
		trailLength = DimenUtils.dpToPx(getContext(), 64);
		bubbleMinSize = DimenUtils.dpToPx(getContext(), 24);
		spawnRange = DimenUtils.dpToPx(getContext(), 24);
		// Each full fraction of 1 passed to scrollBy shifts by one minimum bubble size, 24 dp.
		scrollStep = bubbleMinSize;
		trailPaint = new Paint();
		float strokeWidth = DimenUtils.dpToPx(getContext(), 2);
		trailPaint.setStrokeWidth(strokeWidth);
		lineLength = DimenUtils.dpToPx(getContext(), 64);
		sideMargin = DimenUtils.dpToPx(getContext(), 16);
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(Color.WHITE);
		launchOffset = DimenUtils.dpToPx(getContext(), 64);
		rocketSize = (int)DimenUtils.dpToPx(getContext(), 88);
		dotRadius = DimenUtils.dpToPx(getContext(), 3);
		spreadWidth = DimenUtils.dpToPx(getContext(), 24);
		flamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		flamePaint.setColor(ColorUtils.withAlpha(Color.WHITE, 0.5f));
		flamePath = new Path();
		// The flame narrows to an eighth of the rocket width, 11 dp for an 88 dp rocket, and
		// starts as wide as the rocket.
		flameTipWidth = rocketSize / 8f;
		flameWidth = rocketSize;
	}

	private void scrollBy(float fraction) {
		// Called on every fly-off update, so the shift adds up: three updates at fractions 0.2,
		// 0.5 and 0.9 move by 1.6 × 24 dp.
		flameBase.y = flameBase.y + fraction * scrollStep;
		scrollOffset = scrollOffset + fraction * scrollStep;
	}

	private void drawFlame(Canvas canvas) {
		if (rocketView == null) {
			return;
		}
		if (!flameOn) {
			return;
		}
		// No flame is drawn while any part of the rocket is still below the bottom edge.
		if (rocketView.getY() > (layoutHeight - rocketView.getHeight())) {
			return;
		}
		flamePath.reset();
		float cx = layoutWidth / 2;
		float cy = rocketView.getY() + rocketView.getHeight() / 2f;
		// Outlines a flame from a narrow tip at the rocket's vertical centre, curving through
		// flameControl to a base flameWidth wide on the bottom edge and back.
		flamePath.moveTo(cx + flameTipWidth / 2, cy);
		flamePath.quadTo(flameControl.x, flameControl.y, cx + flameWidth / 2, layoutHeight);
		flamePath.lineTo(cx - flameWidth / 2, layoutHeight);
		flamePath.quadTo(flameControl.x, flameControl.y, cx - flameTipWidth / 2, cy);
		flamePath.close();
		canvas.drawPath(flamePath, flamePaint);
	}

	private void recycleSpark(Spark spark) {
		sparkPool.offer(spark);
	}

	private void recycleBubble(Bubble bubble) {
		bubblePool.offer(bubble);
	}

	private void recycleSmoke(Smoke smoke) {
		smokePool.offer(smoke);
	}

	private void layoutPoints() {
		// The bubble source sits centred, spawnRange below the bottom edge, so new bubbles rise
		// into view; onSizeChanged calls this again and replaces both points.
		flameBase = new PointF(layoutWidth / 2f, layoutHeight);
		flameBase.y += spawnRange;
		flameControl = new PointF(layoutWidth / 2f, layoutHeight - trailLength / 2);
	}

	private void shrinkFlame(float fraction) {
		// Moves the width toward the tip width by the given fraction of the remaining gap, e.g. 88
		// dp with an 11 dp tip at fraction 0.5 becomes 49.5 dp; a fraction of 1 makes it equal the
		// tip.
		flameWidth -= (flameWidth - flameTipWidth) * fraction;
	}

	private void drawSmoke(Canvas canvas) {
		for (Smoke smoke : smokes) {
			dotPaint.setColor(ColorUtils.withAlpha(Color.WHITE, smoke.alpha));
			canvas.drawCircle(smoke.position.x, smoke.position.y, dotRadius, dotPaint);
		}
	}

	private void startSmokeLoop() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				while (flameOn && running) {
					handler.sendEmptyMessage(4);
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		})).start();
	}

	private void launchRocket() {
		rocketView = createRocketView();
		addView(rocketView);
		// Centred horizontally, with its top at the layout's bottom edge, so it starts fully out
		// of view.
		float tx = layoutWidth / 2 - rocketSize / 2f;
		float ty = layoutHeight;
		rocketView.setTranslationX(tx);
		rocketView.setTranslationY(ty);
		float hoverY = layoutHeight / 2;
		// The hover swings between the middle and launchOffset (64 dp) below it.
		float destY = hoverY + launchOffset;
		// Chain: rise to the middle, hover up and down, then fly off the top
		flyAwayAnimator = AnimatorBuilder.create()
				.setTarget(rocketView)
				.setProperty(AnimProperty.TranslationY)
				.setDuration(500L)
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						float fraction = valueAnimator.getAnimatedFraction();
						shrinkFlame(fraction);
						scrollBy(fraction);
					}
				})
				.setInterpolator(new AccelerateInterpolator())
				.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animator) {
						// Clearing these two flags ends the bubble, spark and smoke loops and
						// hides the flame; the frame loop keeps running.
						launching = false;
						flameOn = false;
						// The callback runs on the UI thread one second after the rocket leaves,
						// giving the remaining particles time to finish.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (endCallback != null) {
									endCallback.onEnd();
								}
							}
						}, 1000);
					}
				})
				.animateFloats(destY, -rocketSize);

		hoverAnimator = AnimatorBuilder.create()
				.setTarget(rocketView)
				.setInterpolator(new LinearInterpolator())
				.setProperty(AnimProperty.TranslationY)
				.setDuration(1500L)
				.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animator) {
						flyAwayAnimator.start();
					}
				})
				.animateFloats(hoverY, destY, hoverY, destY);

		launchAnimator = AnimatorBuilder.create()
				.setTarget(rocketView)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.setProperty(AnimProperty.TranslationY)
				.setDuration(1000L)
				.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animator) {
						hoverAnimator.start();
					}
				})
				.animateFloats(ty, hoverY);
		launchAnimator.start();
	}

	private View createRocketView() {
		ImageView rocket = new ImageView(getContext());
		// A fixed rocketSize square, which the centring and flame sizes assume.
		rocket.setLayoutParams(new FrameLayout.LayoutParams(rocketSize, rocketSize));
		return rocket;
	}

	private void startSparkLoop() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				while (launching && running) {
					// Code 3 spawns one spark every 200 ms, half the bubble rate.
					handler.sendEmptyMessage(3);
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		})).start();
	}

	private void spawnSpark() {
		PointF position = new PointF(
				sideMargin + (layoutWidth - sideMargin * 2) * random.nextFloat(), 0);
		final Spark spark = obtainSpark(
				ColorUtils.withAlpha(Color.WHITE, 0.8f + 0.2f * random.nextFloat()), position);
		// The line is drawn upward from its position, so moving to layoutHeight plus lineLength
		// carries the whole line past the bottom edge.
		final float end = layoutHeight + lineLength;
		AnimatorBuilder.createValue().setInterpolator(new LinearInterpolator())
				.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animator) {
						sparks.remove(spark);
						recycleSpark(spark);
					}

					public void onAnimationStart(Animator animator) {
						sparks.add(spark);
					}
				})
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						// Over 400 ms at constant speed, y goes from 0 to end.
						spark.position.set(spark.position.x, (Float)valueAnimator.getAnimatedValue() * end);
					}
				}).setDuration(400L).animateFloats(0, 1).start();
	}

	@Override
    protected void dispatchDraw(Canvas canvas) {
		// Custom layers are painted before the children, so the rocket view covers bubbles,
		// sparks, smoke and flame.
		drawBubbles(canvas);
		drawSparks(canvas);
		drawSmoke(canvas);
		drawFlame(canvas);
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops every worker loop, since each one checks running.
		running = false;
		AnimatorUtils.cancelSafely(launchAnimator);
		AnimatorUtils.cancelSafely(hoverAnimator);
		AnimatorUtils.cancelSafely(flyAwayAnimator);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutWidth = w;
		layoutHeight = h;
		layoutPoints();
	}

	/**
	 * Starts the whole run (handler code 0). Call it once the layout has its size, since the
	 * run reads the flame points set in onSizeChanged.
	 */
	public void start() {
		handler.sendEmptyMessage(0);
	}

	public void setEndCallback(EndCallback value) {
		endCallback = value;
	}

	/**
	 * onEnd is called on the UI thread one second after the fly-off animation ends.
	 */
	public static interface EndCallback {
		void onEnd();
	}

	private static final class Spark {
		private int color;
		private PointF position;

		public Spark(int color, PointF position) {
			this.color = color;
			this.position = position;
		}

		public void reset(int color, PointF position) {
			this.color = color;
			this.position = position;
		}
	}

	private static final class Bubble {
		private PointF position;
		private float radius;
		private float curve;

		public Bubble(PointF position, float radius, float curve) {
			this.position = position;
			this.radius = radius;
			this.curve = curve;
		}

		public void reset(PointF position, float radius, float curve) {
			this.position = position;
			this.radius = radius;
			this.curve = curve;
		}
	}

	private final class Smoke {

		private PointF position;
		private float alpha;

		public Smoke(float alpha, PointF position) {
			this.alpha = alpha;
			this.position = position;
		}

		public void reset(float alpha, PointF position) {
			this.alpha = alpha;
			this.position = position;
		}
	}
}
