// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms:play-services-ads), not the real library.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }
}
