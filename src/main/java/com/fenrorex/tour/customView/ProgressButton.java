/*
 * Paints a filled rounded bar from the left edge whose width follows progress divided by max, then
 * draws the usual button text and background handling on top of it. setProgress stores the value
 * and redraws at once, while setMax and setIsProgressEnable only store theirs, so they show on the
 * next redraw.
 */
package com.fenrorex.tour.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.fenrorex.tour.R;

public class ProgressButton extends AppCompatButton {
    private static final String TAG = "ProgressButton";
    /**
     * Progress defaults to a 0 to 100 scale until setMax is called.
     */
    private long mMax = 100;
    private long mProgress;
    private Paint mPaint;
    private boolean isProgressEnable = true;

    public void setMax(long max) {
        mMax = max;
    }

    /**
     * 设置进度
     */
    public void setProgress(long progress) {
        this.mProgress = progress;
        invalidate();
    }

    public void setIsProgressEnable(boolean progressEnable) {
        this.isProgressEnable = progressEnable;
    }

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor comes here too, so the paint is always created.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.tour_module_main_blue));
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (isProgressEnable) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.BLUE);
            float x1 = 0, y1 = 0;
            // Bar width is progress/max of the measured width, rounded: progress 30, max 100,
            // width 200 gives 30/100*200+0.5 = 60.5, cast to 60 pixels.
            float x2 = (int) (mProgress * 1.0f / mMax * getMeasuredWidth() + 0.5f);
            float y2 = getHeight();
            canvas.drawRoundRect(new RectF(x1, y1, x2, y2), 10, 10, mPaint);
        }

        // The bar is drawn before super.onDraw, so the button text lands on top of it.
        super.onDraw(canvas);
    }
}
