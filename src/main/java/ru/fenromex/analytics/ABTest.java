/*
 * Assigns the user to one variation of a single A/B test, stores that choice in the "ab_test"
 * shared preferences and reports it to analytics. The static fields testName, variations and
 * threshold must be set before getVariation is called, or it throws. getVariation loads the stored
 * variation once. On first use it either draws a variation with pickWeightedVariation and reports
 * it, or marks the user OutOfTest when the launch count is below threshold. The result is cached
 * in currentVariation, which reportVariation and formatVariation then read.
 */
package ru.fenromex.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import common.EventTracker;
import common.PreferenceStore;
import common.UserProperties;
import o.AnalyticsServices;

public class ABTest {
    public enum Variation {
        Default,
        OutOfTest,
        Control,
        Test,
        Test1,
        Test2,
        Test3,
        Test4,
    }

    /**
     * Weight is the relative chance of a variation in pickWeightedVariation; label is the text
     * sent to analytics after the test name.
     */
    public static class VariationSettings {
        public int weight;
        public String label;
    }

    public static String testName;
    public static HashMap<Variation, VariationSettings> variations;
    public static int threshold;

    public static Variation currentVariation;

    public static SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("ab_test", 0);
    }

    public static String getPreferenceKey() {
        return testName + "_variation";
    }

    /**
     * Builds a list in which each variation appears weight times, then picks a uniform index. For
     * example, Control with weight 1 and Test with weight 3 give a list of four, so Test wins 3
     * times in 4. HashMap order only moves positions, not odds. If the map is empty or every
     * weight is zero, pos stays 0 and nextInt throws IllegalArgumentException.
     */
    public static Variation pickWeightedVariation() {
        ArrayList<Variation> array = new ArrayList<>();
        int pos = 0;
        for (Map.Entry<Variation, VariationSettings> pair : variations.entrySet()) {
            for (int i = 0; i < pair.getValue().weight; ++i) {
                array.add(pos + i, pair.getKey());
            }
            pos += pair.getValue().weight;
        }
        final Random random = new Random();
        final int index = random.nextInt(pos);
        return array.get(index);
    }

    public synchronized static Variation getVariation(Context context) {
        if (testName == null)
            throw new InvalidParameterException("Initialize testName");
        if (variations == null)
            throw new InvalidParameterException("Initialize variations");

        if (currentVariation == null) {
            // Variation.valueOf throws IllegalArgumentException if the stored name is not a
            // constant of Variation.
            currentVariation = Variation.valueOf(getPreferences(context).getString(getPreferenceKey(),
                    Variation.Default.name()));
            // Default means no variation has been stored yet. OutOfTest is stored as well, so a
            // user left out on the first assignment stays out later, even if the launch count changes.
            if (currentVariation == Variation.Default) {
                if (PreferenceStore.get(context).getLaunchCount() >= threshold) {
                    currentVariation = pickWeightedVariation();
                    // currentVariation is assigned first because reportVariation reads it rather
                    // than taking a parameter.
                    reportVariation();
                } else {
                    currentVariation = Variation.OutOfTest;
                }
                getPreferences(context).edit().putString(getPreferenceKey(), currentVariation
                        .name()).apply();
            }
        }
        return currentVariation;
    }

    public static String formatVariation(@NonNull Variation var) {
        // A variation with no entry in variations makes get return null, and reading its label
        // throws NullPointerException.
        return testName + ": " + variations.get(var).label;
    }

    /**
     * Отправляет вариант A/B теста в аналитику (в том числе в YandexMetrica)
     */
    public static void reportVariation() {
        if (currentVariation == null)
            return;
        if (currentVariation == Variation.OutOfTest ||
                currentVariation == Variation.Default)
            return;

        String varStr = formatVariation(currentVariation);
        if (AnalyticsServices.isEventTrackerEnabled()) {
            EventTracker.getInstance().identify(new UserProperties()
                    .set("АБ–тест", varStr));

        }
        if (AnalyticsServices.isMetricaEnabled())
            YandexMetrica.reportUserProfile(UserProfile.newBuilder()
                    .apply(Attribute.customString("АБ–тест").withValue(varStr))
                    .build());
    }
}
