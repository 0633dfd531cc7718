package ads.mediation;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

// TYPE: FINAL
public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public AppOpenLoadCallback(BannerAdManager bannerAdManager) { this.manager = bannerAdManager; }
    public final BannerAdManager manager;

    @Override
    public final void onAdFailedToLoad(LoadAdError locationUpdate) {
    }

    @Override
    public final void onAdLoaded(AppOpenAd jeVar) {
        // Stored only while the manager still has an activity.
        if (this.manager.activity != null) {
            BannerAdManager.appOpenAd = jeVar;
        }
    }
}
