/*
 * Draws a circle outline whose sweep in degrees equals progress, starting at 280 degrees, plus a
 * three-line down arrow unless it is hidden. init computes all geometry once from the display
 * density: a square of side 24*scale, inset by 2*scale. onDraw ends by invalidating, so the view
 * redraws every frame, and the setters only store values.
 */
package com.jalrifen.householdservice.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalrifen.householdservice.util.CommonUtil;

public class CircleProgressBar extends View {
    private int progress = 0;
    private RectF rect = new RectF();
    private Paint paint;
    private float centerX;
    private float centerY;
    private boolean arrowHidden = false;
    private int color = 0xcc999999;
    private float tipOffset;
    private float scale = 1.5f;
    /**
     * Progress is passed straight to drawArc as the sweep in degrees and is not clamped, so 360 or
     * more draws a full circle.
     */
    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void setArrowHidden(boolean arrowHidden) {
        this.arrowHidden = arrowHidden;
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        scale = CommonUtil.getDensity(context);
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setColor(color);
            this.paint.setStrokeWidth(3.0f);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setAntiAlias(true);
        }

        // Example: at scale 2 the rect spans 4 to 44, the center is 24, and tipOffset is 44/2+5 =
        // 27.
        this.rect.left = 2.0f * scale;
        this.rect.top = 2.0f * scale;
        this.rect.right = scale * 24.0f - this.rect.left;
        this.rect.bottom = scale * 24.0f - this.rect.top;
        this.centerX = (this.rect.right + this.rect.left) / 2.0F;
        this.centerY = (this.rect.bottom + this.rect.top) / 2.0F;
        // The arrow tip moves 5 px lower on screens with density 2 or more.
        tipOffset = this.rect.bottom / 2.0f + (scale >= 2.0f ? 5 : 0);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.paint != null) {
            canvas.drawColor(0);
            // drawArc measures angles clockwise from the three o'clock position, and the sweep
            // grows from the start angle of 280 degrees.
            canvas.drawArc(this.rect, 280.0F, this.progress, false, this.paint);
            // 未隐藏时绘制向下的箭头
            if(!arrowHidden){
            	// The shaft runs from half the center height down to the tip, and the two lines
            	// below it form the arrowhead.
            	canvas.drawLine(this.centerX, this.centerY / 2.0F, this.centerX, tipOffset+(this.rect.top  + 8.0f ), this.paint);
                canvas.drawLine((this.rect.right - this.rect.left)/4.0f + this.centerX, this.centerY, this.centerX - 0.5f, tipOffset+(this.rect.top  + 7.0f ), this.paint);
                canvas.drawLine(this.centerX - (this.rect.right - this.rect.left)/4.0f, this.centerY, this.centerX + 0.5f, tipOffset+(this.rect.top  + 7.0f ), this.paint);
            }
        }

        // Invalidating on every draw keeps the view redrawing, which is how new progress or arrow
        // values appear without their own invalidate.
        invalidate();
    }
}
