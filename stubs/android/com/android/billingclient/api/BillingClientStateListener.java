// Stand-in for com.android.billingclient.api.BillingClientStateListener (Google Play Billing 3.x).
// The billing service cannot be had here; see BillingClient.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
