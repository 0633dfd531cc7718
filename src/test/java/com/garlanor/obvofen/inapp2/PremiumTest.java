package com.garlanor.obvofen.inapp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.Purchase;
import com.garlanor.obvofen.R;
import com.garlanor.obvofen.TestState;
import com.garlanor.obvofen.startingactivity.StartingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ads.mediation.BannerAdManager;
import ads.mediation.MobileAdsInitializer;
import app.battery.monitor.BatteryMonitor;
import app.battery4.AppSettings;
import app.billing.AccessStore;
import app.billing.BillingController;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * A bare activity standing in for the main screen; tests pause, stop and resume it around the
     * premium screen.
     */
    private ActivityController<ComponentActivity> host;
    /**
     * Carries the banner container's id so that the ad code, which is given only the host
     * activity, can find it and add the banner to it.
     */
    private ConstraintLayout banner;

    /** The main screen's part here: a banner container, its ads and the billing controller. */
    @Before
    public void openMainScreen() throws Exception {
        forgetSettings();
        host = Robolectric.buildActivity(ComponentActivity.class).setup();
        FrameLayout root = new FrameLayout(host.get());
        banner = new ConstraintLayout(host.get());
        banner.setId(R.id.banner_container);
        root.addView(banner);
        host.get().setContentView(root);
    }

    /** The settings singleton and the billing stand-in outlive a test. */
    @After
    public void forgetSettings() throws Exception {
        TestState.fresh();
        // Without this, products would pile up across tests, because `addProductDetails` appends:
        // each product would then be listed twice, and the last-five-texts check would fail.
        BillingClient.reset();
    }

    private void offerProducts() {
        // Prices are in micros, so 1_990_000 is $1.99, and periods are ISO 8601 durations (P1M a
        // month, P14D fourteen days, P1W a week). For the two-phase products the first phase is
        // the intro offer and the last is the recurring price, as the expected texts show: "then
        // $9.99 / year, 14 days free".
        BillingClient.addProductDetails(subscription("month.advanced", new PricingPhase("$1.99", 1_990_000, "P1M")));
        BillingClient.addProductDetails(subscription("annual.advanced",
                new PricingPhase("Free", 0, "P14D"), new PricingPhase("$9.99", 9_990_000, "P1Y")));
        BillingClient.addProductDetails(subscription("weekly.advanced",
                new PricingPhase("$0.49", 490_000, "P1M"), new PricingPhase("$0.99", 990_000, "P1W")));
        // Built from one-time offer details rather than subscription offers; the screen shows it
        // as the "Lifetime access" row.
        BillingClient.addProductDetails(new ProductDetails("advanced_access_forever",
                new ProductDetails.OneTimePurchaseOfferDetails("$19.99", 19_990_000)));
    }

    private static ProductDetails subscription(String id, PricingPhase... phases) {
        List<PricingPhase> list = new ArrayList<>();
        Collections.addAll(list, phases);
        // Every subscription gets exactly one offer, with the phases in the order given, under the
        // id plus "-offer".
        return new ProductDetails(id, Collections.singletonList(new SubscriptionOfferDetails(id + "-offer", list)));
    }

    /** Starts ads and billing as MainActivity.onCreate does. */
    private void startAdsAndBilling() throws InterruptedException {
        BannerAdManager ads = new BannerAdManager(host.get());
        ads.consentHelper.initialize(ads.activity, new MobileAdsInitializer(ads));
        // The loads run on a thread of their own, which posts them to the main thread.
        for (int i = 0; i < 200 && banner.getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        new BillingController(host.get()).connect();
    }

    private ActivityController<PremiumActivity> openPremium() {
        ActivityController<PremiumActivity> premium = Robolectric.buildActivity(PremiumActivity.class).setup();
        // Lets the screen's posted work and first composition finish before the test reads its
        // nodes.
        idle();
        return premium;
    }

    private static void idle() {
        // Moves the paused main looper's clock 100 ms ahead, running every task due by then,
        // including ones posted with a delay of up to 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The merged semantics nodes of the Compose screen, in screen order. */
    private static List<SemanticsNode> nodes(ComponentActivity activity) {
        // Searches the view tree depth-first and stops at the first view that is a Compose root,
        // so the activity must show Compose content.
        RootForTest root = findRoot(activity.getWindow().getDecorView());
        // Measures and lays out first, so that the node tree reflects any state change since the
        // last frame.
        root.measureAndLayoutForTest();
        return SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true);
    }

    private static RootForTest findRoot(View view) {
        if (view instanceof RootForTest) return (RootForTest) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RootForTest found = findRoot(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(SemanticsNode node) {
        // The text property is a list, so its string form is bracketed and comma-joined: a row
        // with two texts reads "[Lifetime access, $19.99]", a button reads "[Buy]". A node with no
        // text gives "".
        Object text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        return text == null ? "" : text.toString();
    }

    private static List<String> texts(ComponentActivity activity) {
        List<String> texts = new ArrayList<>();
        for (SemanticsNode node : nodes(activity)) texts.add(text(node));
        return texts;
    }

    private static void click(ComponentActivity activity, String label) {
        for (SemanticsNode node : nodes(activity)) {
            // Matches a substring of that joined form, and only nodes that can be clicked. The
            // first such node in screen order wins, so "Buy" hits the "[Buy]" button.
            if (text(node).contains(label) && node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                // Idles after the click so the recomposition and any billing call it posted have
                // run before the caller continues.
                idle();
                return;
            }
        }
        throw new AssertionError("Nothing to click with " + label + " in " + texts(activity));
    }

    private static Purchase purchase(String json) throws Exception {
        return new Purchase(json, "");
    }

    /** Buy on the lifetime row opens the stand-in's purchase flow, which the test completes. */
    private static void buyLifetimeAccess(ComponentActivity premium) throws Exception {
        // Selects the lifetime row first; the assertion that follows proves that Buy then launches
        // the flow for that product.
        click(premium, "Lifetime access");
        click(premium, "Buy");
        assertEquals("advanced_access_forever", BillingClient.getPurchaseFlowProduct().getProductId());
        BillingClient.completePurchaseFlow(purchase("{\"productId\":\"advanced_access_forever\","
                + "\"purchaseToken\":\"t1\",\"purchaseState\":1,\"acknowledged\":false}"));
        idle();
    }

    @Test
    public void screenListsTheOfferedProductsWithPriceAndPeriod() throws Exception {
        offerProducts();
        startAdsAndBilling();

        // Only the last five nodes are compared, so texts above the product list do not affect
        // this test.
        List<String> texts = texts(openPremium().get());
        // Subscriptions cheapest first, each with its price, period and intro offer; then the lifetime product.
        assertEquals(Arrays.asList("[then $0.99 / week, $0.49 per month]", "[$1.99 / month]",
                "[then $9.99 / year, 14 days free]", "[Lifetime access, $19.99]", "[Buy]"),
                texts.subList(texts.size() - 5, texts.size()));
    }

    @Test
    public void acknowledgedPurchaseGrantsPremiumAndHidesTheAds() throws Exception {
        offerProducts();
        startAdsAndBilling();
        // Kept before the purchase; the assertions read fields of this same singleton after the
        // app has changed them.
        AppSettings settings = AppSettings.getInstance(host.get());
        // The host goes to the background, as the main screen does under the premium screen;
        // resuming it afterwards lets it react to the purchase when it comes back.
        host.pause().stop();
        ActivityController<PremiumActivity> premium = openPremium();

        buyLifetimeAccess(premium.get());

        assertTrue(settings.accessBought);
        assertTrue(settings.accessView.getValue());
        assertTrue(premium.get().isFinishing());
        host.start().resume();
        idle();
        // After a purchase the banner is hidden and emptied, and the reported banner height
        // returns to -1, the value it also has when no banner ever loaded.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        assertEquals(-1, BannerAdManager.heightListener.getValue());
        // The monitor's access check finds the purchase confirmed and keeps the history.
        TestState.battery(host.get(), BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 50, 4012, 305);
        new BatteryMonitor(host.get()).checkTimeCheck();
        // 0L is both the default passed to `get` and the expected value, so the check holds
        // whether "time_check" is absent or stored as 0.
        assertEquals(0L, new AccessStore(host.get()).get(0L, "time_check"));
    }

    @Test
    public void offerOpenedByOnboardingSellsAfterOnboardingIsGone() throws Exception {
        offerProducts();
        // Puts the battery state in place before onboarding is created.
        TestState.battery(host.get(), BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 80, 4012, 305);
        ActivityController<StartingActivity> onboarding = Robolectric.buildActivity(StartingActivity.class).setup();
        // Agrees on page 1, then jumps straight to page 6 and idles so the pager settles before
        // its start button is pressed.
        onboarding.get().pagerAdapter.views[1].findViewById(R.id.agreeButton).performClick();
        onboarding.get().viewPager.setCurrentItem(6);
        idle();
        onboarding.get().pagerAdapter.views[6].findViewById(R.id.startButton).performClick();
        // The offer intent that onboarding started, fed unchanged to the premium screen so it gets
        // the same extras.
        Intent offer = shadowOf(host.get().getApplication()).getNextStartedActivity();
        ActivityController<PremiumActivity> premium = Robolectric.buildActivity(PremiumActivity.class, offer).setup();
        // As on a device, onboarding is destroyed once the offer over the main screen is shown.
        onboarding.destroy();
        idle();

        buyLifetimeAccess(premium.get());

        assertTrue(AppSettings.getInstance(host.get()).accessBought);
        assertTrue(premium.get().isFinishing());
    }

    @Test
    public void withoutPurchaseTheScreenOffersBuyingAndPremiumStaysOff() throws Exception {
        offerProducts();
        startAdsAndBilling();
        AppSettings settings = AppSettings.getInstance(host.get());
        ActivityController<PremiumActivity> premium = openPremium();

        click(premium.get(), "Buy");
        BillingClient.cancelPurchaseFlow();
        idle();
        click(premium.get(), "Buy");
        // A pending purchase is not acknowledged, so it grants nothing yet.
        BillingClient.completePurchaseFlow(purchase("{\"productId\":\"weekly.advanced\","
                + "\"purchaseToken\":\"t2\",\"purchaseState\":4,\"acknowledged\":false}"));
        idle();

        assertFalse(settings.accessBought);
        assertFalse(settings.accessView.getValue());
        assertFalse(premium.get().isFinishing());
        assertTrue(texts(premium.get()).contains("[Buy]"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void ownedPurchaseIsRestoredOnConnectAndRevokedOnceGone() throws Exception {
        offerProducts();
        BillingClient.addPurchase(purchase("{\"productId\":\"month.advanced\",\"purchaseToken\":\"t3\"}"));
        startAdsAndBilling();
        idle();
        AppSettings settings = AppSettings.getInstance(host.get());
        assertTrue(settings.accessBought);

        // Empties the owned purchases. A fresh controller then finds none on connect, and access
        // is taken back from the same settings object.
        BillingClient.reset();
        new BillingController(host.get()).connect();
        idle();

        assertFalse(settings.accessBought);
        assertFalse(settings.accessView.getValue());
    }

    @Test
    public void adLoadFailureLeavesTheScreensWorking() throws Exception {
        offerProducts();
        startAdsAndBilling();

        // The empty banner stays in place; no height reaches the tabs and no full-screen ad is kept.
        assertEquals(1, banner.getChildCount());
        assertEquals(-1, BannerAdManager.heightListener.getValue());
        assertNull(BannerAdManager.interstitialAd);
        assertNull(BannerAdManager.appOpenAd);
        assertFalse(host.get().isFinishing());
    }
}
