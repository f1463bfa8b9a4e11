/*
 * Draws a pie-like sector over a RelativeLayout, starting at the top (270 degrees) and sweeping
 * clockwise by angle degrees. The stroke is as wide as the smaller canvas side. Callers change the
 * sweep through setAngle.
 */
package main.java.com.usefulsoft.radardetector.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.smartdriver.antiradar.R;

import common.ColorResolver;

public class Circle extends RelativeLayout {

    private final Paint paint = new Paint();
    private float angle;
    private RectF bounds;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ColorResolver.resolve(context, R.color.addPointConfirmBackground));
        angle = 0;
    }

    public float getAngle() {
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size and bounds are fixed on the first draw, so later size changes don't resize the arc.
        if (bounds == null) {
            int size = Math.min(canvas.getWidth(), canvas.getHeight());
            paint.setStrokeWidth(size);
            bounds = new RectF(0f, 0f, size - 0f, size - 0f);
        }
        if (bounds != null) {
            canvas.drawArc(bounds, 270, angle, false, paint);
        }
    }

    /**
     * Only stores the value, so the new sweep shows on the next draw.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

}
