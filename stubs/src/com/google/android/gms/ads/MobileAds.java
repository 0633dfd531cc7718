// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms:play-services-ads), not the real library.
package com.google.android.gms.ads;

import android.content.Context;

/** Initialisation completes at once; no ad is ever served (see {@link AdRequest#ERROR_CODE_NO_FILL}). */
public final class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static volatile RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    /** Completes at once: there is nothing to start. */
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
