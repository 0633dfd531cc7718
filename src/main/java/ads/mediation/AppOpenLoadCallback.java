/*
 * Receives the result of BannerAdManager.loadAppOpen. A loaded ad fills the shared static
 * appOpenAd slot only while the manager still has an activity, and a failed load changes nothing.
 */
package ads.mediation;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public AppOpenLoadCallback(BannerAdManager bannerAdManager) { this.manager = bannerAdManager; }
    public final BannerAdManager manager;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
    }

    @Override
    public final void onAdLoaded(AppOpenAd ad) {
        if (this.manager.activity != null) {
            BannerAdManager.appOpenAd = ad;
        }
    }
}
