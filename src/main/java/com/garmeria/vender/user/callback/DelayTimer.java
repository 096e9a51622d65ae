/*
 * Runs onFinish once on the main thread after a fixed delay, counted from each call to start().
 */
package com.garmeria.vender.user.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时执行：start() 之后 delayMillis 毫秒在主线程回调 onFinish()。
 */
public abstract class DelayTimer {
    private final long delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DelayTimer(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public abstract void onFinish();

    /**
     * Each call posts a new callback, so calling start twice runs onFinish twice; nothing here
     * cancels a pending one.
     */
    public void start() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        }, delayMillis);
    }
}
