/*
 * Decides how ad loading starts for one BannerAdManager from its consent helper's state, then
 * starts it on a new background thread with AdLoadRunnable.
 */
package ads.mediation;

import userconsent.ConsentState;

import helpers.ActivityHelper;


import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.RequestConfiguration;

public final class MobileAdsInitializer {
    /**
     * Must be a BannerAdManager when initialize runs.
     */
    public final Object target;

    public MobileAdsInitializer(Object target) {
        this.target = target;
    }

    public MobileAdsInitializer(Object target, int variant) {
        this.target = target;
    }

    public void initialize() {
        BannerAdManager m = (BannerAdManager) this.target;
        ActivityHelper helper = m.consentHelper;
        // Returns before touching loadStarted, so a later call can still start loading.
        if (helper == null || m.activity == null) return;
        ConsentState consentState = (ConsentState) helper.state;
        if (consentState != null && consentState.isGranted()) {
            // getAndSet lets only the first call, across both branches, start a thread, even when
            // calls race.
            if (!m.loadStarted.getAndSet(true)) {
                Thread advertThread = new Thread(new AdLoadRunnable(m, 0));
                advertThread.start();
            }
        } else {
            // A null or ungranted consent state takes this path: requests are tagged as under the
            // age of consent with an empty test-device list before case 4 initializes MobileAds.
            if (!m.loadStarted.getAndSet(true)) {
                List testDeviceIds = new ArrayList();
                RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE).setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(requestConfiguration);

                Runnable advertRun = new AdLoadRunnable(m, 4);
                Thread advertThread = new Thread(advertRun);
                advertThread.start();
            }
        }
    }
}
