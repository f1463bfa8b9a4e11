/*
 * Reads colors from the current theme. getDisabledThemeColor uses the disabled-state color of the
 * attribute's ColorStateList when that list is stateful. Otherwise it scales the alpha of the
 * plain theme color by a float read from the theme into a TypedValue cached per thread.
 * getThemeColor and getThemeColorStateList pass one attribute to ThemedAttributes.obtain through
 * the shared TEMP_ARRAY and recycle the result in finally. checkAppCompatTheme tests whether the
 * theme defines a required attribute.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public abstract class ColorUtils {
    /**
     * Holds one TypedValue per thread so getTypedValue can reuse it instead of allocating a new
     * one on each call.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * In Android state sets, a negative entry matches only when that state is off.
     */
    public static final int[] DISABLED_STATE_SET = {-16842910};
    public static final int[] FOCUSED_STATE_SET = {16842908};
    public static final int[] ACTIVATED_STATE_SET = {16843518};
    public static final int[] PRESSED_STATE_SET = {16842919};
    public static final int[] CHECKED_STATE_SET = {16842912};
    public static final int[] SELECTED_STATE_SET = {16842913};
    public static final int[] PRESSED_FOCUSED_STATE_SET = {-16842919, -16842908};
    public static final int[] EMPTY_STATE_SET = new int[0];
    /**
     * One-element array reused to pass a single attribute; each getter overwrites slot 0 before
     * use.
     */
    public static final int[] TEMP_ARRAY = new int[1];

    public static void checkAppCompatTheme(View view, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(ThemeStyleable.THEME_ATTRS);
        try {
            if (!typedArray.hasValue(ThemeStyleable.REQUIRED_ATTR_INDEX)) {
                // The warning text is built but not reported anywhere
                new StringBuilder().append("View ").append(view.getClass()).append(" is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if hasValue throws.
            typedArray.recycle();
        }
    }

    public static int getDisabledThemeColor(Context context, int baseColorThemeAttr) {
        ColorStateList colorStateList = getThemeColorStateList(context, baseColorThemeAttr);
        // A missing or non-stateful list falls through to the alpha-scaled plain color.
        if (colorStateList != null && colorStateList.isStateful()) {
            return colorStateList.getColorForState(DISABLED_STATE_SET, colorStateList.getDefaultColor());
        }
        TypedValue value = getTypedValue();
        // The theme attribute resolved here supplies the alpha multiplier, read back with
        // value.getFloat().
        context.getTheme().resolveAttribute(16842803, value, true);
        return getThemeColorWithAlpha(context, baseColorThemeAttr, value.getFloat());
    }

    public static int getThemeColor(Context context, int attr) {
        int[] attrs = TEMP_ARRAY;
        attrs[0] = attr;
        ThemedAttributes attributes = ThemedAttributes.obtain(context, null, attrs);
        try {
            // Index 0 is the only attribute in TEMP_ARRAY; the second argument is the fallback
            // color.
            return attributes.getColor(0, 0);
        } finally {
            attributes.recycle();
        }
    }

    public static int getThemeColorWithAlpha(Context context, int baseColorThemeAttr, float alphaMultiplier) {
        int baseColor = getThemeColor(context, baseColorThemeAttr);
        // Example: base alpha 255 with multiplier 0.5 gives Math.round(127.5) = 128 as the alpha
        // passed to setAlphaComponent.
        int compositeColor = ColorMath.setAlphaComponent(baseColor, Math.round(Color.alpha(baseColor) * alphaMultiplier));
        return compositeColor;
    }

    public static ColorStateList getThemeColorStateList(Context context, int attr) {
        int[] attrs = TEMP_ARRAY;
        attrs[0] = attr;
        ThemedAttributes attributes = ThemedAttributes.obtain(context, null, attrs);
        try {
            return attributes.getColorStateList(0);
        } finally {
            attributes.recycle();
        }
    }

    /**
     * Creates and stores the TypedValue on a thread's first call; later calls on that thread get
     * the same object, so each caller overwrites what the previous one left in it.
     */
    public static TypedValue getTypedValue() {
        ThreadLocal<TypedValue> threadLocal = typedValueCache;
        TypedValue typedValue = threadLocal.get();
        if (typedValue == null) {
            TypedValue created = new TypedValue();
            threadLocal.set(created);
            return created;
        }
        return typedValue;
    }
}
