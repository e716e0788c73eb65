// Stand-in for com.android.billingclient.api.PurchaseHistoryResponseListener (Google Play Billing
// 3.x). The billing service cannot be had here; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
