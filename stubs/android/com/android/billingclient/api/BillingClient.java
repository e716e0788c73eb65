// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing 3.x). The Play
// billing service cannot be had here, so this client answers as a store that sells the products of
// its catalogue to an account that owns nothing: it connects, answers product queries, and a
// purchase flow ends unpaid; there are no purchases and no history. Only the members the app calls.
// The catalogue is the "storeProducts" list (SkuDetails JSON) of the stand-in server's data file,
// read as StubServer.start reads it: system property palmstub.data, default
// stubs/data/server-data.json. Nothing in main code fills the purchases or payments lists; a test
// that needs a paid account or a paid purchase flow reaches them by reflection.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Products the store sells: its catalogue. */
    private static final List<SkuDetails> products = catalogue();
    /** Purchases the signed-in account owns and has not consumed (none here). */
    private static final List<Purchase> purchases = new ArrayList<>();
    /** Payments made for the next purchase flow of their sku (none here). */
    private static final List<Purchase> payments = new ArrayList<>();

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Listeners are answered on the main thread, as the library does. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : products) {
            if (params.getSkusList().contains(product.getSku()) && params.getSkuType().equals(product.getType())) {
                found.add(product);
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * An owned item or an unknown one fails at once (and the purchases listener hears it too); for
     * a product on sale the flow starts, and with no payment made for it, it ends cancelled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        int code = BillingResponseCode.ITEM_UNAVAILABLE;
        if (findPurchase(sku, null) != null) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
        } else if (products.contains(params.getSkuDetails())) {
            Purchase paid = null;
            for (Purchase payment : payments) {
                if (payment.getSku().equals(sku)) {
                    paid = payment;
                }
            }
            if (paid == null) {
                mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED), null));
            } else {
                payments.remove(paid);
                purchases.add(paid);
                List<Purchase> bought = Collections.singletonList(paid);
                mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought));
            }
            return new BillingResult(BillingResponseCode.OK);
        }
        BillingResult result = new BillingResult(code);
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = findPurchase(null, params.getPurchaseToken());
        int code = purchases.remove(purchase) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken()));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : purchases) {
            try {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
    }

    private static List<SkuDetails> catalogue() {
        List<SkuDetails> list = new ArrayList<>();
        try {
            String data = new String(Files.readAllBytes(Paths.get(System.getProperty("palmstub.data", "stubs/data/server-data.json"))), StandardCharsets.UTF_8);
            JSONArray a = new JSONObject(data).getJSONArray("storeProducts");
            for (int i = 0; i < a.length(); i++) {
                list.add(new SkuDetails(a.getJSONObject(i).toString()));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("The store's catalogue cannot be read", e);
        }
        return list;
    }

    private static Purchase findPurchase(String sku, String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(sku) || purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
