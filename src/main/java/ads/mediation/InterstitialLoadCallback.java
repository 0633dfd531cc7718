package ads.mediation;

import admob.LocationUpdate;

public final class InterstitialLoadCallback extends interstitial.ConnectivityTask {
    public InterstitialLoadCallback(BannerAdManager bannerAdManager) { this.manager = bannerAdManager; }
    public final BannerAdManager manager;

    @Override
    public final void onLoadFailed(LocationUpdate locationUpdate) {
        // A failed load clears the shared static ad, so an earlier one is not kept.
        BannerAdManager.interstitialAd = null;
    }

    @Override
    public final void onLoaded(Object obj) {
        interstitial.ActivityCallback activityCallback = (interstitial.ActivityCallback) obj;
        // The result is stored only while the manager still has an activity.
        if (this.manager.activity != null) {
            BannerAdManager.interstitialAd = activityCallback;
        }
    }
}
