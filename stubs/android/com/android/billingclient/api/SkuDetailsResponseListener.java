// Stand-in for com.android.billingclient.api.SkuDetailsResponseListener (Google Play Billing 3.x).
// The billing service cannot be had here; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
