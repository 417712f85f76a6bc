package com.gardenia.ulity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Open arc showing progress towards a goal. The grey track spans ARC_SWEEP degrees and the
 * coloured arc covers min(progress, max) / max of it, so values past the goal show a full arc.
 * The texts are separate views laid over it.
 */
public class ArcProgressbar extends View {

    /**
     * The arc starts at the lower left and runs clockwise over the top to the lower right.
     */
    private static final float ARC_START = 135;
    private static final float ARC_SWEEP = 270;
    private static final long ANIMATION_TIME = 1000;

    private Paint TrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF ArcRect = new RectF();

    private int MaxProgress = 100;
    /**
     * The value drawn now; during an animation it moves towards the last value set.
     */
    private int Progress = 0;
    private ValueAnimator Animator;
    /**
     * The setters may be called from any thread, so the animation is started on the main thread.
     */
    private Handler UiHandler = new Handler(Looper.getMainLooper());

    public ArcProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TrackPaint.setStyle(Paint.Style.STROKE);
        TrackPaint.setStrokeCap(Paint.Cap.ROUND);
        TrackPaint.setColor(Color.rgb(220, 220, 220));
        ArcPaint.setStyle(Paint.Style.STROKE);
        ArcPaint.setStrokeCap(Paint.Cap.ROUND);
        ArcPaint.setColor(Color.rgb(255, 255, 255));
    }

    public void setArcRGB(int r, int g, int b) {
        ArcPaint.setColor(Color.rgb(r, g, b));
        postInvalidate();
    }

    /**
     * The progress is clamped to the maximum only when drawing, so the order of the two setters
     * does not matter.
     */
    public void setMaxProgress(int max) {
        MaxProgress = max;
        postInvalidate();
    }

    /**
     * Animates from the value drawn now to the new one.
     */
    public void setProgressNotInUiThread(final int value) {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Animator != null) {
                    Animator.cancel();
                }
                Animator = ValueAnimator.ofInt(Progress, value);
                Animator.setDuration(ANIMATION_TIME);
                Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Progress = (Integer) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                Animator.start();
            }
        });
    }

    /**
     * Jumps to the new value.
     */
    public void setProgressNotInUiThreadNoAnimation(final int value) {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Animator != null) {
                    Animator.cancel();
                    Animator = null;
                }
                Progress = value;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = size / 12;
        TrackPaint.setStrokeWidth(stroke);
        ArcPaint.setStrokeWidth(stroke);

        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        ArcRect.set(left, top, left + size - stroke, top + size - stroke);

        canvas.drawArc(ArcRect, ARC_START, ARC_SWEEP, false, TrackPaint);

        // A goal of 0 or less draws an empty arc.
        if (MaxProgress > 0 && Progress > 0) {
            float sweep = ARC_SWEEP * Math.min(Progress, MaxProgress) / MaxProgress;
            canvas.drawArc(ArcRect, ARC_START, sweep, false, ArcPaint);
        }
    }
}
