// Stand-in for com.android.billingclient.api.BillingResult (Google Play Billing 3.x): the response
// code the stand-in BillingClient answers with. The billing service cannot be had here.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
