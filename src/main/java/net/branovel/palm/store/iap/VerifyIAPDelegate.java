/*
 * Contract for checking a purchase, given its purchase token and product id.
 */
package net.branovel.palm.store.iap;

public interface VerifyIAPDelegate {

    void verify(String purchaseToken, String productId);
}
