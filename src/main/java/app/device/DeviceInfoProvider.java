package app.device;

import androidx.core.splashscreen.SplashScreen;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Small callbacks chosen by kind. Kind 15 is the splash screen's keep-on-screen condition: the
 * splash leaves with the first frame. Kind 16 listens to the purchases dialog's billing client,
 * which only lists past purchases, so purchase updates need nothing there.
 */
public final class DeviceInfoProvider implements SplashScreen.KeepOnScreenCondition, PurchasesUpdatedListener {
    public final int kind;

    public DeviceInfoProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean shouldKeepOnScreen() {
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
    }
}
