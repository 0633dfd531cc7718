/*
 * Receives the result of BannerAdManager.loadInterstitial and keeps the static interstitialAd
 * slot, shared by all managers, pointing at a ready ad or at null.
 */
package ads.mediation;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public InterstitialLoadCallback(BannerAdManager bannerAdManager) { this.manager = bannerAdManager; }
    public final BannerAdManager manager;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // Unlike the app-open callback, a failure clears the slot and drops any earlier ad.
        BannerAdManager.interstitialAd = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        // With no activity left, the loaded ad is discarded and the slot keeps its old value.
        if (this.manager.activity != null) {
            BannerAdManager.interstitialAd = ad;
            // An interstitial shows once: it is dropped when shown, so it is not shown again.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    BannerAdManager.interstitialAd = null;
                }
            });
        }
    }
}
