/*
 * Draws a horizontal row of LED bitmaps that fills the view's width and lights a share of them
 * given as a percentage of approach. setWarning stores the percentage, derives a Low, Medium or
 * High level from the LED count and swaps the lit bitmap to green, orange or red to match. The LED
 * count depends on the measured width, so onMeasure and onDraw recount it, and a level requested
 * before the first measure is finished in onDraw. The lit LEDs fill from the left or from the
 * right according to the direction.
 */
package app.ray.smartdriver.tracking.gui.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.smartdriver.antiradar.R;

import java.util.Locale;

import app.ray.smartdriver.tracking.gui.WarningBackgroundColor;
import app.ray.smartdriver.tracking.gui.WarningLevel;
import common.Logger;

public class CameraIndicator extends View {

    public final Context context;
    /**
     * Horizontal pitch of one LED in pixels: the gray bitmap's width plus a 6dp gap.
     */
    public final int ledStep;
    public final BitmapDrawable inactiveLed;
    public BitmapDrawable activeLed;
    public final int height;

    public int ledCount;
    public int litCount;
    public int percent;
    /**
     * Set when setWarning ran with no LEDs yet, so the level still has to be computed once the
     * view has a width.
     */
    private boolean levelPending;

    public String TAG = "CameraIndicator";
    public Configuration configuration;
    public WarningLevel indicatorLevel = WarningLevel.LowLevel;
    public WarningBackgroundColor warningLevel = WarningBackgroundColor.Default;
    public IndicatorDirection direction = IndicatorDirection.LeftLoRight;

    /**
     * Пересчет количества видимых светодиодов
     */
    public final void updateLedCount(final int width) {
        // Example: width 300 with ledStep 30 gives 10 LEDs, and percent 25 gives ceil(2.5) = 3
        // lit; rounding up lights one LED for any percentage above zero.
        ledCount = width / ledStep;
        litCount = (int) Math.ceil(((double) ledCount * (double) this.percent / 100));
        if (litCount > ledCount) {
            litCount = ledCount;
        }
    }

    public void setWarning(int percents, WarningBackgroundColor level) {
        // Values above 100 are cut to 100; values below zero pass through unchanged.
        if (percents > 100) {
            Logger.warn(TAG, String.format(Locale.ENGLISH, "Не должно быть больше 100 процентов приближения, а их: %d", percents));
            percents = 100;
        }

        this.percent = percents;
        this.warningLevel = level;

        // ledCount is zero until the first measure, and the thresholds in setWarningLevel are
        // built from it, so the level falls back to LowLevel and is recomputed in onDraw.
        if (ledCount > 0) {
            setWarningLevel(percent);
            levelPending = false;
        } else {
            indicatorLevel = WarningLevel.LowLevel;
            levelPending = true;
        }

        // Must follow the level choice, because the lit bitmap is chosen from indicatorLevel.
        updateActiveLed(context.getResources());

        invalidate();
    }

    public WarningLevel getWarningLevel() {
        return indicatorLevel;
    }

    public void setDirection(IndicatorDirection direction) {
        this.direction = direction;
    }

    public CameraIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        final Resources res = context.getResources();

        activeLed = (BitmapDrawable) res.getDrawable(R.drawable.led_h_red);
        inactiveLed = (BitmapDrawable) res.getDrawable(R.drawable.led_h_gray);

        final int ledWidth = inactiveLed.getIntrinsicWidth();
        final int ledHeight = inactiveLed.getIntrinsicHeight();

        // Fixed view height: the LED bitmap height plus vertical padding; onMeasure always reports
        // this height.
        height = ledHeight + getPaddingTop() + getPaddingBottom();
        ledStep = ledWidth + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, res.getDisplayMetrics());
        configuration = res.getConfiguration();

        // Replaces the red bitmap loaded above with the one for the starting LowLevel, which is
        // green.
        updateActiveLed(res);
    }

    public final void updateActiveLed(Resources res) {
        final int resId;
        switch (indicatorLevel) {
            case MediumLevel:
                resId = R.drawable.led_h_orange;
                break;
            case HighLevel:
                resId = R.drawable.led_h_red;
                break;
            case LowLevel:
            default:
                resId = R.drawable.led_h_green;
                break;
        }
        activeLed = (BitmapDrawable) res.getDrawable(resId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.configuration != newConfig) {
            this.configuration = newConfig;
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (inactiveLed == null) {
            return;
        }

        // Finishes a deferred setWarning once the view has LEDs; a zero percentage is left at the
        // LowLevel already set.
        if (levelPending && ledCount > 0 && percent > 0) {
            setWarning(percent, warningLevel);
        }

        updateLedCount(getMeasuredWidth());
        // Centres the row in the leftover width. Example: width 310, ledStep 30 gives 10 LEDs and
        // 10 spare pixels, so the row starts 5 pixels from the left.
        int shift = (getMeasuredWidth() - (ledStep * ledCount)) / 2;
        int left = shift > 0 ? shift : 0;

        for (int i = 0; i < ledCount; i++) {

            if (direction == IndicatorDirection.LeftLoRight) {
                Bitmap ledBitmap = (i < litCount)
                        ? activeLed.getBitmap()
                        : inactiveLed.getBitmap();
                canvas.drawBitmap(ledBitmap, (i * ledStep) + left, getPaddingTop(), null);
            } else {
                // Lights the last litCount LEDs. Example: 10 LEDs with 3 lit lights i = 7, 8 and
                // 9, where ledCount - i is 3, 2 and 1.
                Bitmap ledBitmap = ((ledCount - i) > litCount)
                        ? inactiveLed.getBitmap()
                        : activeLed.getBitmap();
                canvas.drawBitmap(ledBitmap, (i * ledStep) + left, getPaddingTop(), null);
            }
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Takes the spec size for the width whatever the spec mode, and recounts LEDs for that
        // width.
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = height;

        setMeasuredDimension(w, h);

        updateLedCount(w);
    }

    public void setWarningLevel(int percent) {
        final int count = ledCount;
        // Each LED stands for 100 / count percent; both thresholds use count / 3 with integer
        // division. Example: 10 LEDs give 10% each and 3 * 10 = 30 and 60, so below 30 is Low, 60
        // and above is High, and between is Medium. In this file it is only called when ledCount
        // is above zero.
        final float percentiles = 100f / (float) count;

        final float twoThirdsOfTotal = (float) (count / 3) * percentiles;
        final float modThird = (float) (count / 3) * percentiles * 2f;

        if (percent < twoThirdsOfTotal) {
            this.indicatorLevel = WarningLevel.LowLevel;
        } else if (percent >= modThird) {
            this.indicatorLevel = WarningLevel.HighLevel;
        } else {
            this.indicatorLevel = WarningLevel.MediumLevel;
        }
    }
}
