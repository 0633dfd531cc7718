/*
 * Carries ad start-up work between threads, one action per caseId. MobileAdsInitializer starts
 * case 0 or 4 on a new background thread. That case initializes MobileAds with the application
 * context, then posts three more instances to the UI thread. Those load the banner, the
 * interstitial and the app-open ad through BannerAdManager's static loaders, in that posting
 * order. BannerAdListener posts the default case to the banner container, which copies the
 * container's height into the shared heightListener.
 */
package ads.mediation;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

import app.state.MutableValue;

public final class AdLoadRunnable implements Runnable {
    /**
     * Its type must match caseId: a BannerAdManager for ids 0 to 7, a BannerAdListener otherwise.
     * A mismatch throws ClassCastException in run.
     */
    public final Object payload;
    public final int caseId;

    public AdLoadRunnable(Object payload, int caseId) {
        this.caseId = caseId;
        this.payload = payload;
    }

    /**
     * caseId picks the action. Cases 0 and 4 initialize MobileAds, then queue three loads. Cases 1
     * and 5 run loadBanner, 2 and 6 run loadInterstitial, 3 and 7 run loadAppOpen. Any other id
     * expects a BannerAdListener payload and reports the banner height.
     */
    @Override
    public final void run() {
        int cid = this.caseId;
        Object p = this.payload;
        switch (cid) {
            case 4: {
                BannerAdManager m = (BannerAdManager) p;
                if (m.activity != null) {
                    // Runs on whichever thread executes this instance, which is the background
                    // thread for cases 0 and 4, before any load is queued.
                    MobileAds.initialize(m.activity.getApplicationContext());
                    Activity a = m.activity;
                    // If the activity is cleared after initialization, no load is queued.
                    if (a != null) {
                        a.runOnUiThread(new AdLoadRunnable(m, 5));
                        m.activity.runOnUiThread(new AdLoadRunnable(m, 6));
                        m.activity.runOnUiThread(new AdLoadRunnable(m, 7));
                    }
                }
                return;
            }
            case 0: {
                BannerAdManager m2 = (BannerAdManager) p;
                if (m2.activity != null) {
                    MobileAds.initialize(m2.activity.getApplicationContext());
                    Activity a2 = m2.activity;
                    if (a2 != null) {
                        a2.runOnUiThread(new AdLoadRunnable(m2, 1));
                        m2.activity.runOnUiThread(new AdLoadRunnable(m2, 2));
                        m2.activity.runOnUiThread(new AdLoadRunnable(m2, 3));
                    }
                }
                return;
            }
            case 7:
                BannerAdManager.loadAppOpen((BannerAdManager) p);
                return;
            case 3:
                BannerAdManager.loadAppOpen((BannerAdManager) p);
                return;
            case 6:
                BannerAdManager.loadInterstitial((BannerAdManager) p);
                return;
            case 2:
                BannerAdManager.loadInterstitial((BannerAdManager) p);
                return;
            case 5:
                BannerAdManager.loadBanner((BannerAdManager) p);
                return;
            case 1:
                BannerAdManager.loadBanner((BannerAdManager) p);
                return;
            // The payload's manager must be set. A height is pushed only when
            // both a listener and a container exist.
            default: {
                BannerAdListener dlg = (BannerAdListener) p;
                MutableValue mv = BannerAdManager.heightListener;
                if (mv != null) {
                    BannerAdManager owner = dlg.manager;
                    if (owner.bannerContainer != null) {
                        // getHeight gives pixels, while getAdSize sizes the banner in dp.
                        mv.setValue(owner.bannerContainer.getHeight());
                    }
                }
            }
        }
    }
}
