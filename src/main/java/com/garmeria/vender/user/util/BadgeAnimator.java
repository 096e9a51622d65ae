/*
 * Builds a horizontal shake animation for a badge view; the caller sets the duration and starts
 * it.
 */
package com.garmeria.vender.user.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * 角标动画
 */
public class BadgeAnimator {

    /**
     * 左右摇晃一下（时长由调用者设置）
     */
    public static ObjectAnimator nope(View view) {
        // The amplitude is 6dp converted to pixels, e.g. 12px at density 2.
        float delta = 6 * view.getResources().getDisplayMetrics().density;
        // The view swings to plus and minus delta twice, then by half of delta, and ends at 0 so
        // it rests where it started; keyframes are spaced 0.15 apart.
        PropertyValuesHolder shake = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(0.15f, -delta),
                Keyframe.ofFloat(0.3f, delta),
                Keyframe.ofFloat(0.45f, -delta),
                Keyframe.ofFloat(0.6f, delta),
                Keyframe.ofFloat(0.75f, -delta / 2),
                Keyframe.ofFloat(0.9f, delta / 2),
                Keyframe.ofFloat(1f, 0));
        return ObjectAnimator.ofPropertyValuesHolder(view, shake);
    }
}
