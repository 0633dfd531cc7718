// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing), not the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A billing service that connects at once and answers unpaid: it offers no product and owns no
 * purchase until a test's own call adds one ({@link #addProductDetails}, {@link #addPurchase}), and
 * a purchase flow stays open until a test's own call completes it ({@link #completePurchaseFlow})
 * or cancels it ({@link #cancelPurchaseFlow}). Listeners are called at once on the calling thread.
 */
public final class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Object LOCK = new Object();
    private static final List<ProductDetails> products = new ArrayList<>();
    /** Owned purchases by purchase token. */
    private static final Map<String, Purchase> purchases = new LinkedHashMap<>();
    private static BillingClient flowClient;
    private static BillingFlowParams flowParams;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
        synchronized (LOCK) {
            if (flowClient == this) {
                flowClient = null;
                flowParams = null;
            }
        }
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>());
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        synchronized (LOCK) {
            for (QueryProductDetailsParams.Product wanted : params.products) {
                for (ProductDetails p : products) {
                    if (p.getProductId().equals(wanted.productId) && p.getProductType().equals(wanted.productType)) {
                        found.add(p);
                    }
                }
            }
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            responseListener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>());
            return;
        }
        List<Purchase> found = new ArrayList<>();
        synchronized (LOCK) {
            for (Purchase p : purchases.values()) {
                if (typeOf(p).equals(params.productType)) found.add(p);
            }
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found);
    }

    /** Opens the purchase screen: no purchase comes of it unless a test completes the flow. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        synchronized (LOCK) {
            flowClient = this;
            flowParams = params;
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        if (!ready) {
            responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.SERVICE_DISCONNECTED));
            return;
        }
        boolean owned;
        synchronized (LOCK) {
            Purchase p = purchases.get(params.purchaseToken);
            owned = p != null;
            if (owned) purchases.put(params.purchaseToken, p.acknowledged());
        }
        responseListener.onAcknowledgePurchaseResponse(result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }

    // ---- Test-facing: only a test's own call adds a product or a purchase. ----

    /** Offers a product to every later product query. */
    public static void addProductDetails(ProductDetails details) {
        synchronized (LOCK) {
            products.add(details);
        }
    }

    /** Makes the account own a purchase, as if bought earlier; later purchase queries return it. */
    public static void addPurchase(Purchase purchase) {
        synchronized (LOCK) {
            purchases.put(purchase.getPurchaseToken(), purchase);
        }
    }

    /** The product of the open purchase flow, or null when none is open. */
    public static ProductDetails getPurchaseFlowProduct() {
        synchronized (LOCK) {
            return flowParams == null ? null : flowParams.productDetailsParamsList.get(0).productDetails;
        }
    }

    /** Ends the open purchase flow with this purchase: the account owns it and the app is told. */
    public static void completePurchaseFlow(Purchase purchase) {
        BillingClient client = takeFlow();
        addPurchase(purchase);
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        client.listener.onPurchasesUpdated(result(BillingResponseCode.OK), bought);
    }

    /** Ends the open purchase flow as the user leaving it: no purchase. */
    public static void cancelPurchaseFlow() {
        takeFlow().listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
    }

    /** Forgets every product, purchase and open flow. */
    public static void reset() {
        synchronized (LOCK) {
            products.clear();
            purchases.clear();
            flowClient = null;
            flowParams = null;
        }
    }

    private static BillingClient takeFlow() {
        synchronized (LOCK) {
            BillingClient client = flowClient;
            if (client == null) throw new IllegalStateException("No purchase flow is open");
            flowClient = null;
            flowParams = null;
            return client;
        }
    }

    /** The type of the product bought, as offered; "inapp" when no offered product has its id. */
    private static String typeOf(Purchase purchase) {
        List<String> ids = purchase.getProducts();
        for (ProductDetails p : products) {
            if (!ids.isEmpty() && p.getProductId().equals(ids.get(0))) return p.getProductType();
        }
        return ProductType.INAPP;
    }

    private static BillingResult result(int code) {
        return BillingResult.of(code);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchases = params;
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (pendingPurchases == null || !pendingPurchases.oneTimeProducts) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }
}
