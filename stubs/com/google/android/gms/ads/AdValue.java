// Stand-in for Google Mobile Ads (play-services-ads, refused by the registry): the revenue of a
// shown ad.
package com.google.android.gms.ads;

public final class AdValue {
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(String currencyCode, long valueMicros) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
