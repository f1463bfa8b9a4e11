/*
 * Groups six nested enums that name fixed choices: platform, purchase tier, activation method,
 * sale level, document kind and display kind. The outer class holds no state or methods.
 */
package main.java.com.usefulsoft.radardetector.server.user;

public class GenerationFix {
    public enum OSType {
        iPhone,
        Android
    }

    public enum PurchaseType {

        Free,
        Trial,
        MonthSubscription,
        YearSubscription,
        Lifetime,
        Pro
    }

    public enum Activation {
        PromoCode,
        Ride
    }

    public enum Sale {
        Empty,
        Medium,
        /**
         * The trailing comma after the last constant is legal Java and adds no value.
         */
        Super,
    }

    public enum DocumentType {
        Driver,
        Car
    }

    public enum DisplayType {
        LCD,
        OLED
    }
}
