package ads.mediation;

import com.google.android.gms.internal.ads.je;

import admob.LocationUpdate;

// TYPE: FINAL
public final class AppOpenLoadCallback extends interstitial.ConnectivityTask {
    public AppOpenLoadCallback(BannerAdManager bannerAdManager) { this.manager = bannerAdManager; }
    public final BannerAdManager manager;

    @Override
    public final void onLoadFailed(LocationUpdate locationUpdate) {
    }

    @Override
    public final void onLoaded(Object obj) {
        je jeVar = (je) obj;
        // Stored only while the manager still has an activity.
        if (this.manager.activity != null) {
            BannerAdManager.appOpenAd = jeVar;
        }
    }
}
