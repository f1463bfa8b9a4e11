/*
 * Three enums listing client platforms, purchase kinds and a single point type.
 */
package main.java.com.usefulsoft.radardetector.server.mobile;

public class GenerationFix {
    public enum OSType {
        iPhone, Android
    }

    public enum PurchaseType {
        Free,
        Trial,
        MonthSubscription,
        YearSubscription,
        Lifetime,
        Pro
    }

    public enum PointType {
        Ambush
    }
}
