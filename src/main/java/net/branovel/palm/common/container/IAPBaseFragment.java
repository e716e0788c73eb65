/*
 * Runs an in-app purchase from a fragment with the Play Billing library. initBillingProcess must
 * be called before purchase, since it builds billingClient and sets serviceConnected when setup
 * succeeds. purchase records a delegate for the SKU, looks up its details and launches the billing
 * flow. The outcome reaches onPurchasesUpdated, which checks each purchase's signature against the
 * key string read in onViewCreated and consumes it; once consumption answers, the delegate stored
 * for that SKU gets the SKU and token and is dropped. An already-owned item is found in purchase
 * history and consumed the same way.
 */
package net.branovel.palm.common.container;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.store.iap.VerifyIAPDelegate;

@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public abstract class IAPBaseFragment extends BaseFragment implements PurchasesUpdatedListener {
    /**
     * Maps a SKU to the delegate waiting for it; a second purchase of the same SKU before
     * consumption replaces the first delegate, and an entry only leaves after its delegate has
     * been called.
     */
    private final Map<String,VerifyIAPDelegate> verifyPair = new HashMap<>();
    private BillingClient billingClient;

    /**
     * Holds the base64 public key; it is null until onViewCreated, and a null key makes
     * Security.verifyPurchase return false, so purchases arriving earlier are skipped.
     */
    private String purchasedKey;

    /**
     * While false, consume returns without contacting the service.
     */
    private boolean serviceConnected = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        purchasedKey = view.getContext().getString(R.string.purchased_key);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * billingClient is null until initBillingProcess has run.
     */
    public void purchase(final String itemName, VerifyIAPDelegate verifyIAPDelegate) {
        verifyPair.put(itemName,verifyIAPDelegate);
        List<String> skuList = new ArrayList<>();
        skuList.add(itemName);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            if(itemName.equals(sku)) {
                                BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
                                billingFlowParams.setSkuDetails(skuDetails);
                                BillingFlowParams temp = billingFlowParams.build();
                                // An ITEM_ALREADY_OWNED response means the user still holds an
                                // unconsumed copy, so loadHistory looks up its token and consumes
                                // it, which then calls the delegate as a new purchase would.
                                BillingResult br = billingClient.launchBillingFlow(baseActivity, temp);
                                DLog.i("purchase_billingResponseCode","OK: " + br.getResponseCode());
                                if(br.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                    DLog.i("purchase_billingResponseCode","ITEM_ALREADY_OWNED: ");
                                    loadHistory(itemName);
                                }
                            }
                        }
                    }
                });
    }

    public boolean availableToBillingProcess() {
        return serviceConnected;
    }

    public void initBillingProcess() {
        BillingClient.Builder builder = BillingClient.newBuilder(baseActivity);
        // The library requires pending purchases to be enabled before build(); the listener makes
        // onPurchasesUpdated receive every purchase result.
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Any other setup code leaves the flag false, and nothing here retries the
                    // connection.
                    serviceConnected = true;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect consume does nothing until a new successful setup sets the
                // flag again.
                serviceConnected = false;

            }
        });

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow is only logged, so its delegate stays in verifyPair until a
        // later purchase of that SKU overwrites it.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            DLog.d("IAPBaseFragment","User Canceled" + billingResult.getResponseCode());
        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if(purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }else {
            // Handle any other error codes.
            DLog.d("IAPBaseFragment","Other code" + billingResult.getResponseCode());
        }
    }

    /**
     * Turns an invalid key specification, reported by Security as IOException, into a failed
     * check.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(purchasedKey, signedData, signature);
        } catch (IOException e) {
            DLog.e("IAPBaseFragment", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }


    /**
     * A purchase whose signature does not match is neither consumed nor reported to its delegate.
     */
    private void handlePurchase(Purchase purchase) {
        // Verify the purchase.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            // Invalid purchase
            DLog.i("IAPBaseFragment", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        consume(purchase.getPurchaseToken(), purchase.getSku());
    }

    private void consume(String purchaseToken, String sku) {
        if (!serviceConnected) {
            return;
        }
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchaseToken);

        ConsumeParams temp = consumeParams.build();

        // The delegate is called here without looking at consumeResult's response code, and
        // removing it afterwards means only the first consume answer for a SKU reaches it.
        billingClient.consumeAsync(temp, (consumeResult, outToken) -> {
            if(verifyPair.containsKey(sku)) {
                VerifyIAPDelegate verifyIAPDelegate = verifyPair.get(sku);
                if(verifyIAPDelegate != null) {
                    verifyIAPDelegate.verify(sku,purchaseToken);
                    verifyPair.remove(sku);
                }
            }
        });

    }

    /**
     * Queries the in-app purchase history and consumes only the first record whose SKU matches,
     * skipping null records.
     */
    private void loadHistory(String sku) {
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setType(BillingClient.SkuType.INAPP);
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (billingResult, purchasesHistoryList) -> {
            for (PurchaseHistoryRecord purchase : purchasesHistoryList) {
                if(purchase == null) {
                    continue;
                }
                if(purchase.getSku().equals(sku)) {
                    consume(purchase.getPurchaseToken(),purchase.getSku());
                    break;
                }
            }
        });

    }


    public BillingClient getBillingClient() {
        return billingClient;
    }
}
