package ads.mediation;

/**
 * Listener of the banner: once an ad is shown it reports the banner's height to the tabs. Without a
 * manager (the listener set to detach the banner) it does nothing.
 */
public final class BannerAdListener extends com.google.android.gms.ads.AdListener {
    public final BannerAdManager manager;

    public BannerAdListener() {
        this(null);
    }

    public BannerAdListener(BannerAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
        // Posted to the container, so the height is read once the banner is laid out.
        if (manager != null && manager.bannerContainer != null) {
            manager.bannerContainer.post(new AdLoadRunnable(this, 8));
        }
    }
}
