/*
 * Owns the ad views for one activity and loads three kinds of ad. Once MobileAds is initialized,
 * the static loaders run on the UI thread. loadBanner builds an AdView sized by getAdSize, places
 * it in the layout's banner container and watches two AppSettings values that can hide it. The
 * other two loaders hand their results to callbacks that fill static slots, which every manager
 * shares along with the height value. Each loader returns early without an activity and sends any
 * exception to Crashlytics.
 */
package ads.mediation;

import app.battery4.AppSettings;
import com.garlanor.obvofen.R;

import helpers.ActivityHelper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.concurrent.atomic.AtomicBoolean;

import app.state.MutableValue;
import app.state.TableFlow;
import app.state.ValueFactory;

public final class BannerAdManager {
    public ConstraintLayout bannerContainer;
    public Activity activity;
    public AdView bannerView;
    public static AppOpenAd appOpenAd;
    public static InterstitialAd interstitialAd;
    public static MutableValue heightListener;
    public ActivityHelper consentHelper;
    public final AtomicBoolean loadStarted = new AtomicBoolean(false);

    public BannerAdManager(Activity activity) {
        this.activity = activity;
        MutableValue mv = ValueFactory.create(-1);
        // This writes the static field, so each new manager replaces the shared height value with
        // a fresh one at -1, and later height writes go to it.
        this.heightListener = mv;
        // MobileAdsInitializer reads this helper's state as the ConsentState that decides how ads
        // start.
        this.consentHelper = new ActivityHelper(activity, 27);
    }

    public static void loadAppOpen(final BannerAdManager manager) {
        if (manager.activity == null) return;
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            Context appContext = manager.activity.getApplicationContext();
            String adUnitId = "YOUR_APP_OPEN_AD_UNIT_ID";
            AppOpenAd.load(appContext, adUnitId, adRequest, new AppOpenLoadCallback(manager));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void loadInterstitial(final BannerAdManager manager) {
        if (manager.activity == null) return;
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            Context appContext = manager.activity.getApplicationContext();
            String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
            InterstitialAd.load(appContext, adUnitId, adRequest, new InterstitialLoadCallback(manager));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void loadBanner(final BannerAdManager manager) {
        if (manager.activity == null) return;
        try {
            // Each call makes a new AdView, and removeAllViews below takes any earlier banner out
            // of the container.
            manager.bannerView = new AdView(manager.activity.getApplicationContext());
            String adUnitId = "YOUR_BANNER_AD_UNIT_ID";
            manager.bannerView.setAdUnitId(adUnitId);
            AdSize adSize = manager.getAdSize();
            manager.bannerView.setAdSize(adSize);

            // The activity's layout must contain banner_container. Without it the null container
            // throws here, the exception is recorded and the new AdView stays unattached.
            manager.bannerContainer = (ConstraintLayout) manager.activity.findViewById(R.id.banner_container);
            manager.bannerContainer.removeAllViews();
            manager.bannerContainer.addView(manager.bannerView);

            AdRequest adRequest = new AdRequest.Builder().build();
            manager.bannerView.setAdListener(new BannerAdListener(manager));
            manager.bannerView.loadAd(adRequest);

            Context appContext = manager.activity.getApplicationContext();
            AppSettings settings = AppSettings.getInstance(appContext);
            Observer obs = new BannerVisibilityObserver(manager, 0);
            // The activity must be a LifecycleOwner, or the cast throws after the ad request was
            // sent. A true value from either setting hides the banner.
            settings.accessView.observe((LifecycleOwner) manager.activity, obs);
            settings.removeAdsView.observe((LifecycleOwner) manager.activity, new BannerVisibilityObserver(manager, 1));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static TableFlow getFallbackHeightListener() {
        // This is null only before any manager has been built, since the constructor always sets
        // it.
        if (BannerAdManager.heightListener == null) {
            MutableValue mv = ValueFactory.create(-1);
            BannerAdManager.heightListener = mv;
        }
        return BannerAdManager.heightListener;
    }

    // Adaptive banner: height follows the width in dp, capped at 15% of the screen height and at least 50.
    public final AdSize getAdSize() {
        Resources res = this.activity.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // This is the width in pixels of the current window on API 30 and later, otherwise of the
        // display; 1080 px at density 2.625 gives widthDp 411.
        int w = Build.VERSION.SDK_INT >= 30 ? this.activity.getWindowManager().getCurrentWindowMetrics().getBounds().width() : metrics.widthPixels;
        float dp = metrics.density;
        int widthDp = (int) ((float) w / dp);
        Context ctx = this.activity;
        AdSize adaptiveSize = AdSize.BANNER;
        Resources resources;
        DisplayMetrics screenMetrics;
        int screenHeight;
        // Screen height is in dp, and it is -1 when the context, resources, display metrics or
        // configuration is missing, which later yields AdSize.INVALID.
        if (ctx != null && (resources = (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx).getResources()) != null
                && (screenMetrics = resources.getDisplayMetrics()) != null && resources.getConfiguration() != null) {
            screenHeight = Math.round(screenMetrics.heightPixels / screenMetrics.density);
        } else {
            screenHeight = -1;
        }
        AdSize size;
        if (screenHeight == -1) {
            size = AdSize.INVALID;
        } else {
            int maxHeight = Math.min(90, Math.round(screenHeight * 0.15F));
            int height;
            // Example: widthDp 411 takes the last branch, giving round(411 / 320 * 50) = 64;
            // widthDp 700 gives round(700 / 728 * 90) = 87.
            if (widthDp > 655) {
                height = Math.round(widthDp / 728.0F * 90.0F);
            } else if (widthDp > 632) {
                height = 81;
            } else if (widthDp > 526) {
                height = Math.round(widthDp / 468.0F * 60.0F);
            } else if (widthDp > 432) {
                height = 68;
            } else {
                height = Math.round(widthDp / 320.0F * 50.0F);
            }
            // Example: on a screen 300 dp tall the cap is round(45) = 45, so a height of 64 drops
            // to 45, and then the floor raises it to 50.
            int finalHeight = Math.max(Math.min(height, maxHeight), 50);
            size = new AdSize(widthDp, finalHeight);
        }
        return size;
    }
}
