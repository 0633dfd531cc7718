// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient:billing), not the real library.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
