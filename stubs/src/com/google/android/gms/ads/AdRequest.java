// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads), not the real library.
package com.google.android.gms.ads;

public class AdRequest {
    /** The request went through but no ad was available: every load here ends with it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
