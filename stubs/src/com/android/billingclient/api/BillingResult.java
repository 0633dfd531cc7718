// Stand-in for Play Billing's BillingResult (com.android.billingclient:billing), not the real library.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    static BillingResult of(int responseCode) {
        return new BillingResult(responseCode);
    }
}
