/*
 * Builds configured android.view.animation objects for translate, alpha, scale and rotate effects,
 * and starts an endless spin on a view. Each full factory creates the animation and sets its
 * duration, an optional interpolator and the fill flag. It then adapts the framework listener to
 * an AnimationCallback, whose three methods do nothing unless overridden. The createDefault
 * variants delegate with DEFAULT_DURATION and ACCELERATE_DECELERATE. Returned animations are not
 * started here; only startSpinAnimation starts one.
 */
package com.garmeria.vender.user.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
	/**
	 * Public and non-final, so assigning it changes the duration of every later createDefault
	 * call.
	 */
	public static int DEFAULT_DURATION = 200;

	/**
	 * Preset interpolators held as single shared instances, for passing to the full factories
	 * below.
	 */
	public static Interpolator LINEAR = new LinearInterpolator();
	public static Interpolator ACCELERATE_DECELERATE = new AccelerateDecelerateInterpolator();
	public static Interpolator ACCELERATE = new AccelerateInterpolator();
	public static Interpolator ANTICIPATE = new AnticipateInterpolator();
	public static Interpolator ANTICIPATE_OVERSHOOT = new AnticipateOvershootInterpolator();
	public static Interpolator BOUNCE = new BounceInterpolator();
	public static Interpolator DECELERATE = new DecelerateInterpolator();
	public static Interpolator OVERSHOOT = new OvershootInterpolator();

	/**
	 * A separate accelerate-decelerate instance; the createDefault factories pass
	 * ACCELERATE_DECELERATE, not this field.
	 */
	public static Interpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

	/**
	 * 动画状态回调接口类
	 *
	 */
	public static class AnimationCallback {
		/**
		 * Called when the animation starts. Default implementation is
		 * a no-op.
		 */
		public void onStart() {
		}

		/**
		 * Called when the animation repeats. Default implementation is
		 * a no-op.
		 */
		public void onRepeat() {
		}

		/**
		 * Called when the animation ends. Default implementation is
		 * a no-op.
		 */
		public void onEnd() {
		}
	}

	/**
	 * 创建移动动画
	 * 
	 * @param fromXDelta
	 * @param toXDelta
	 * @param fromYDelta
	 * @param toYDelta
	 * @param durationMillis
	 * @param interpolator
	 * @param fillEnabled
	 * @param callBack
	 * @return
	 */
	public static TranslateAnimation createTranslateAnimation(float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta,
			long durationMillis, Interpolator interpolator,
			boolean fillEnabled, final AnimationCallback callBack) {
		// This constructor treats the deltas as absolute pixels, measured from the view's current
		// position.
		TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		anim.setDuration(durationMillis);
		// A null interpolator keeps the animation's own default instead of overriding it.
		if (interpolator != null)
			anim.setInterpolator(interpolator);
		// This only switches on honoring fillBefore; fillAfter is left at its default here.
		anim.setFillEnabled(fillEnabled);
		// Each listener method checks callBack for null, so null yields an animation with no
		// callbacks. Setting this listener replaces any earlier one on the same Animation.
		anim
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if (callBack != null)
							callBack.onStart();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						if (callBack != null)
							callBack.onRepeat();
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (callBack != null)
							callBack.onEnd();
					}
				});
		return anim;
	}

	/**
	 * 创建移动动画
	 * 
	 * @param fromXDelta
	 * @param toXDelta
	 * @param fromYDelta
	 * @param toYDelta
	 * @param callBack
	 * @return
	 */
	public static TranslateAnimation createDefaultTranslateAnimation(
			float fromXDelta, float toXDelta, float fromYDelta,
			float toYDelta, final AnimationCallback callBack) {
		// Unlike the scale and rotate defaults, the translate defaults pass fillEnabled false.
		return createTranslateAnimation(fromXDelta, toXDelta, fromYDelta,
				toYDelta, DEFAULT_DURATION, ACCELERATE_DECELERATE, false,
				callBack);
	}

	public static TranslateAnimation createTranslateAnimationWithDuration(
			float fromXDelta, float toXDelta, float fromYDelta,
			float toYDelta, long durationMillis, final AnimationCallback callBack) {
		// Uses the same defaults as createDefaultTranslateAnimation, except that the caller
		// supplies the duration.
		return createTranslateAnimation(fromXDelta, toXDelta, fromYDelta,
				toYDelta, durationMillis, ACCELERATE_DECELERATE, false,
				callBack);
	}

	public static AlphaAnimation createAlphaAnimation(float fromAlpha,
			float toAlpha, long durationMillis, final AnimationCallback callBack) {

		// Alpha runs from 0 (transparent) to 1 (opaque). No interpolator or fill flag is set, so
		// the animation's own defaults apply.
		AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setDuration(durationMillis);
		anim
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if (callBack != null)
							callBack.onStart();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						if (callBack != null)
							callBack.onRepeat();
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (callBack != null)
							callBack.onEnd();
					}
				});
		return anim;

	}

	public static AlphaAnimation createDefaultAlphaAnimation(float fromAlpha,
			float toAlpha, final AnimationCallback callBack) {
		return createAlphaAnimation(fromAlpha, toAlpha, DEFAULT_DURATION,
				callBack);
	}

	/**
	 * Scale factors multiply the view's size, so 1.0 to 0.5 halves it.
	 */
	public static ScaleAnimation createScaleAnimation(float fromX, float toX,
			float fromY, float toY, long durationMillis,
			Interpolator interpolator, boolean fillEnabled,
			final AnimationCallback callBack) {
		// Without a pivot, the view scales about its top-left corner (0, 0).
		ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY);
		anim.setDuration(durationMillis);
		if (interpolator != null)
			anim.setInterpolator(interpolator);
		anim.setFillEnabled(fillEnabled);
		anim
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if (callBack != null)
							callBack.onStart();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						if (callBack != null)
							callBack.onRepeat();
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (callBack != null)
							callBack.onEnd();
					}
				});
		return anim;
	}

	public static ScaleAnimation createDefaultScaleAnimation(float fromX,
			float toX, float fromY, float toY,
			final AnimationCallback callBack) {
		// The default scale, pivot-scale and rotate factories all pass fillEnabled true.
		return createScaleAnimation(fromX, toX, fromY, toY, DEFAULT_DURATION,
				ACCELERATE_DECELERATE, true, callBack);
	}

	public static ScaleAnimation createPivotScaleAnimation(float fromX,
			float toX, float fromY, float toY, float pivotX, float pivotY,
			long durationMillis, Interpolator interpolator,
			boolean fillEnabled, final AnimationCallback callBack) {

		// pivotX and pivotY are absolute pixel coordinates from the view's left and top edges.
		ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY,
				pivotX, pivotY);

		anim.setDuration(durationMillis);
		if (interpolator != null)
			anim.setInterpolator(interpolator);
		anim.setFillEnabled(fillEnabled);
		anim
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if (callBack != null)
							callBack.onStart();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						if (callBack != null)
							callBack.onRepeat();
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (callBack != null)
							callBack.onEnd();
					}
				});

		return anim;
	}

	public static ScaleAnimation createDefaultPivotScaleAnimation(float fromX,
			float toX, float fromY, float toY, float pivotX, float pivotY,
			final AnimationCallback callBack) {
		// Same defaults as createDefaultScaleAnimation, plus the caller's absolute-pixel pivot.
		return createPivotScaleAnimation(fromX, toX, fromY, toY, pivotX,
				pivotY, DEFAULT_DURATION, ACCELERATE_DECELERATE, true, callBack);
	}

	public static ScaleAnimation createTypedPivotScaleAnimation(float fromX,
			float toX, float fromY, float toY, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue,
			long durationMillis, Interpolator interpolator,
			boolean fillEnabled, final AnimationCallback callBack) {

		// Each pivot type is one of Animation.ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT;
		// for example, RELATIVE_TO_SELF with 0.5 and 0.5 scales about the view's center.
		ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY,
				pivotXType, pivotXValue, pivotYType, pivotYValue);
		anim.setDuration(durationMillis);
		if (interpolator != null)
			anim.setInterpolator(interpolator);
		anim.setFillEnabled(fillEnabled);

		anim
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if (callBack != null)
							callBack.onStart();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						if (callBack != null)
							callBack.onRepeat();
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (callBack != null)
							callBack.onEnd();
					}
				});
		return anim;
	}

	public static ScaleAnimation createDefaultTypedPivotScaleAnimation(
			float fromX, float toX, float fromY, float toY, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue,
			final AnimationCallback callBack) {
		// Delegates with DEFAULT_DURATION, ACCELERATE_DECELERATE and fill enabled, keeping the
		// caller's typed pivot.
		return createTypedPivotScaleAnimation(fromX, toX, fromY, toY,
				pivotXType, pivotXValue, pivotYType, pivotYValue,
				DEFAULT_DURATION, ACCELERATE_DECELERATE, true, callBack);
	}

	public static RotateAnimation createRotateAnimation(float fromDegrees,
			float toDegrees, long durationMillis, Interpolator interpolator,
			boolean fillEnabled, final AnimationCallback callBack) {

		// Without a pivot, the view turns about its top-left corner; positive degrees turn
		// clockwise.
		RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees);
		anim.setDuration(durationMillis);
		if (interpolator != null)
			anim.setInterpolator(interpolator);
		anim.setFillEnabled(fillEnabled);
		anim
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if (callBack != null)
							callBack.onStart();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						if (callBack != null)
							callBack.onRepeat();
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (callBack != null)
							callBack.onEnd();
					}
				});

		return anim;
	}

	public static RotateAnimation createDefaultRotateAnimation(
			float fromDegrees, float toDegrees, final AnimationCallback callBack) {

		// Delegates with DEFAULT_DURATION, ACCELERATE_DECELERATE and fill enabled.
		return createRotateAnimation(fromDegrees, toDegrees, DEFAULT_DURATION,
				ACCELERATE_DECELERATE, true, callBack);

	}

	public static RotateAnimation createPivotRotateAnimation(float fromDegrees,
			float toDegrees, float pivotX, float pivotY, long durationMillis,
			Interpolator interpolator, boolean fillEnabled,
			final AnimationCallback callBack) {

		// The pivot is given in absolute pixels from the view's left and top edges.
		RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,
				pivotX, pivotY);
		anim.setDuration(durationMillis);
		if (interpolator != null)
			anim.setInterpolator(interpolator);
		anim.setFillEnabled(fillEnabled);
		anim
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if (callBack != null)
							callBack.onStart();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						if (callBack != null)
							callBack.onRepeat();
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (callBack != null)
							callBack.onEnd();
					}
				});

		return anim;
	}

	public static RotateAnimation createDefaultPivotRotateAnimation(
			float fromDegrees, float toDegrees, float pivotX, float pivotY,
			final AnimationCallback callBack) {
		return createPivotRotateAnimation(fromDegrees, toDegrees, pivotX,
				pivotY, DEFAULT_DURATION, ACCELERATE_DECELERATE, true, callBack);
	}

	public static RotateAnimation createTypedPivotRotateAnimation(
			float fromDegrees, float toDegrees, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue,
			long durationMillis, Interpolator interpolator,
			boolean fillEnabled, final AnimationCallback callBack) {

		// Uses the same pivot typing as createTypedPivotScaleAnimation; startSpinAnimation builds
		// this kind of centered rotation directly.
		RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,
				pivotXType, pivotXValue, pivotYType, pivotYValue);
		anim.setDuration(durationMillis);
		if (interpolator != null)
			anim.setInterpolator(interpolator);
		anim.setFillEnabled(fillEnabled);
		anim
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						if (callBack != null)
							callBack.onStart();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						if (callBack != null)
							callBack.onRepeat();
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (callBack != null)
							callBack.onEnd();
					}
				});

		return anim;
	}

	public static RotateAnimation createDefaultTypedPivotRotateAnimation(
			float fromDegrees, float toDegrees, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue,
			final AnimationCallback callBack) {

		return createTypedPivotRotateAnimation(fromDegrees, toDegrees,
				pivotXType, pivotXValue, pivotYType, pivotYValue,
				DEFAULT_DURATION, ACCELERATE_DECELERATE, true, callBack);
	}

	/**
	 * Spins the view endlessly around its own center.
	 * 
	 * @param rotateView
	 */
	public static void startSpinAnimation(View rotateView) {

		// RELATIVE_TO_SELF 0.5 on both axes puts the pivot at the view's center. Turning 0 to 360
		// degrees makes each restart line up with the previous end.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		// One full turn takes 1200 ms.
		anim.setDuration(1200);
		anim.setFillEnabled(true);
		anim.setRepeatMode(Animation.RESTART);
		// An INFINITE repeat never ends on its own; the spin stops only when the view's animation
		// is cleared or replaced.
		anim.setRepeatCount(Animation.INFINITE);
		// LINEAR keeps the speed constant within each turn and across restarts, so the spin shows
		// no pause at each repeat.
		anim.setInterpolator(LINEAR);
		// rotateView must not be null. No listener is attached, so nothing is notified on start or
		// repeat.
		rotateView.startAnimation(anim);

	}
}
