// Stand-in for com.android.billingclient.api.ConsumeResponseListener (Google Play Billing 3.x).
// The billing service cannot be had here; see BillingClient.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
