/*
 * Adapts Animation.AnimationListener so subclasses only implement onAnimationEnd; start and repeat
 * events are ignored.
 */
package com.garmeria.vender.user.callback;

import android.view.animation.Animation;

/**
 * 只关心动画结束的监听器，子类实现 onAnimationEnd 即可。
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
