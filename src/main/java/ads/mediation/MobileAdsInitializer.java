package ads.mediation;

import userconsent.ConsentState;

import helpers.ActivityHelper;

import android.os.RemoteException;

import admob.LocationCallback;
import admob.RequestSettings;

import java.util.ArrayList;
import java.util.List;

import adclient.AdsClientRegistry;
import adclient.AdsService;
import adclient.RequestSettingsParcel;

import util.Registry;

import adutil.AdLog;

// TYPE: FINAL
public final class MobileAdsInitializer implements provider.Constants {
    /**
     * Must be a BannerAdManager when initialize runs. provide returns it as is.
     */
    public final Object target;

    public MobileAdsInitializer(Object target) {
        this.target = target;
    }

    public MobileAdsInitializer(Object target, int variant) {
        this.target = target;
    }

    /**
     * Starts ad loading on a new thread at most once per manager. With consent granted it uses
     * case 0. Otherwise it first applies request settings, then uses case 4.
     */
    public void initialize() {
        BannerAdManager m = (BannerAdManager) this.target;
        ActivityHelper helper = m.consentHelper;
        if (helper == null || m.activity == null) return;
        ConsentState consentState = (ConsentState) helper.state;
        if (consentState != null && consentState.isGranted()) {
            // getAndSet keeps the once-only check atomic even if initialize is called from several
            // threads.
            if (!m.loadStarted.getAndSet(true)) {
                Thread advertThread = new Thread(new AdLoadRunnable(m, 0));
                advertThread.start();
            }
        } else {
            if (!m.loadStarted.getAndSet(true)) {
                List testDeviceIds = new ArrayList();
                RequestSettings requestConfiguration = new RequestSettings(-1, 1, null, testDeviceIds, LocationCallback.DEFAULT);
                AdsClientRegistry adsRegistry = AdsClientRegistry.getInstance();
                Object lock = adsRegistry.lock;
                // The settings swap and the service update happen under the registry lock, so
                // concurrent writers do not interleave.
                synchronized (lock) {
                    RequestSettings prev = adsRegistry.requestSettings;
                    adsRegistry.requestSettings = requestConfiguration;
                    AdsService adsService = adsRegistry.service;
                    if (adsService != null) {
                        // The service is updated only when the previous tags differ from the new
                        // -1 and 1.
                        if (prev.primaryTag != -1 || prev.secondaryTag != 1) {
                            try {
                                RequestSettingsParcel requestConfigurationParcel = new RequestSettingsParcel(requestConfiguration);
                                adsService.setRequestSettings(requestConfigurationParcel);
                            } catch (RemoteException d) {
                                AdLog.error("Unable to set request configuration parcel.", d);
                            }
                        }
                    }
                }

                Runnable advertRun = new AdLoadRunnable(m, 4);
                Thread advertThread = new Thread(advertRun);
                advertThread.start();
            }
        }
    }

    @Override
    public Object provide(Registry registry) {
        return target;
    }
}
