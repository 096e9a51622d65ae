/*
 * Draws a 270-degree white arc with round ends and keeps redrawing itself, so the arc makes one
 * full turn per second. Each onDraw fits the arc inside the padding, takes its angle from the
 * uptime clock, and asks for the next frame only while the view is shown.
 */
package com.garmeria.vender.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 旋转的加载进度圈: an arc that turns once a second while the view is shown.
 */
public class ProgressWheel extends View {
    private static final long TURN_MILLIS = 1000;
    private static final float ARC_SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        // The stroke is 3dp in pixels, e.g. 9px at density 3.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps its outer edge inside the view and its padding.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // The start angle follows the clock, so the arc keeps turning at the same speed however
        // often frames come.
        float startAngle = 360f * (SystemClock.uptimeMillis() % TURN_MILLIS) / TURN_MILLIS;
        // At uptime 12250 ms, 250 of the 1000 ms in a turn have passed, so the arc starts at 90
        // degrees and sweeps 270 more.
        canvas.drawArc(bounds, startAngle, ARC_SWEEP, false, paint);
        // Only a shown wheel asks for the next frame.
        if (isShown()) {
            // When the view is hidden the frames stop; they resume the next time the view is
            // drawn.
            postInvalidateOnAnimation();
        }
    }
}
