// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Google Play Billing 3.x).
// The billing service cannot be had here; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
