/*
 * Onboarding screen. It pages through cards from CardPagerAdapter, with a spring dots indicator
 * and a page listener, and connects a BillingController when created. onDestroy ends the billing
 * connection, clears the controller's context and resets BillingController's static product flows
 * and purchase list to empty. It also unregisters the receivers of the adapter's battery card. A
 * permission result with request code 1 sets the low-alarm switch on the fifth page to the current
 * permission state.
 */
package com.garlanor.obvofen.startingactivity;

import app.state.ValueFactory;
import app.battery4.AppSettings;
import app.battery4.PermissionChecker;
import app.billing.BillingController;
import cache.ActivityHelper;
import app.concurrent.BaseActivity;
import app.dashboard.BatteryCard;
import app.dashboard.CardPagerAdapter;
import app.dashboard.PagerListener;
import app.util.AppUtils;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.garlanor.obvofen.R;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.util.ArrayList;

import kotlin.collections.EmptyList;

public class StartingActivity extends BaseActivity {
    public AppSettings settings;

    public BillingController onboardingController;

    public CardPagerAdapter pagerAdapter;

    public ViewPager viewPager;

    /**
     * Only makes the clicked view focusable.
     */
    public void OnClick(View view) {
        view.setFocusable(true);
    }

    public final PagerListener pageChangeListener = new PagerListener(this, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        settings = AppSettings.getInstance(this);

        ActivityHelper.initialize(this);

        setContentView(R.layout.starting_page);

        // connect is called once here; onDestroy ends the connection and nulls the controller, so
        // it cannot be used after that.
        onboardingController = new BillingController(this);
        onboardingController.connect();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The display width in pixels goes into the static AppUtils.screenWidth before
        // CardPagerAdapter is created.
        AppUtils.screenWidth = size.x;

        // The adapter is created only after screenWidth is set, and it must exist before the
        // pager, indicator and listener are attached.
        pagerAdapter = new CardPagerAdapter(this);
        viewPager = findViewById(R.id.pager_starter);
        viewPager.setAdapter(pagerAdapter);
        final SpringDotsIndicator dotsIndicator =
                findViewById(R.id.dots_indicator);
        dotsIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The client is closed only if present, but the field is cleared either way.
        BillingClient billingClient = onboardingController.billingClient;
        if (billingClient != null) {
            billingClient.endConnection();
        }
        onboardingController.billingClient = null;
        onboardingController.setContext(null);
        // The static flows get fresh values wrapping Kotlin's empty list, and the purchase list is
        // replaced, so billing state held in statics does not carry over to the next instance.
        EmptyList emptyList = EmptyList.INSTANCE;
        BillingController.productDetailsFlow = ValueFactory.create(emptyList);
        BillingController.sortedProductsFlow = ValueFactory.create(emptyList);
        BillingController.processedPurchases = new ArrayList<>();
        onboardingController = null;

        // Either the adapter or its card may be null, and each is checked before unregistering.
        if (pagerAdapter != null) {
            BatteryCard batteryCard = pagerAdapter.card;
            if (batteryCard != null) {
                batteryCard.unregisterReceivers();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; views[4] is the fifth page, and its switch mirrors
        // whether permission is now granted, so a denial unchecks it.
        switch (requestCode) {
            case 1:
                boolean isAllowed = PermissionChecker.hasPermission(this);
                SwitchCompat switchCompat =
                        pagerAdapter.views[4].findViewById(R.id.alarmLowSwitch);
                switchCompat.setChecked(isAllowed);
                break;
        }
    }
}
