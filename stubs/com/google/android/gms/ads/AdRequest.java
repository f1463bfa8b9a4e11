// Stand-in for Google Mobile Ads (play-services-ads, refused by the registry): the request an ad
// is loaded with.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
