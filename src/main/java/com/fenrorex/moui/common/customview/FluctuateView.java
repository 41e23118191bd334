package com.fenrorex.moui.common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A waveform of vertical bars that rise and fall while audio plays, until stop() is called.
 */
public class FluctuateView extends View {

    private static final int BARS = 5;
    private static final long FRAME_MS = 120;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning = true;
    private int mFrame;

    public FluctuateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    /** Stops the animation and leaves the bars still. */
    public void stop() {
        mRunning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BARS;
        for (int i = 0; i < BARS; i++) {
            // Each bar follows a sine wave, shifted per bar; a stopped view shows them at rest.
            double phase = mRunning ? (mFrame + i * 2) * 0.6 : i * 1.2;
            // Bars keep at least 30% of the height: a sine of 0 gives 0.3 times the height, and a
            // sine of 1 gives the full height.
            float height = getHeight() * (0.3f + 0.7f * (float) Math.abs(Math.sin(phase)));
            float left = i * slot + slot / 4;
            canvas.drawRect(left, getHeight() - height, left + slot / 2, getHeight(), mPaint);
        }
        // Each frame schedules the next one 120 ms later; a stopped view draws once more at rest
        // and schedules nothing.
        if (mRunning) {
            mFrame++;
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
