/*
 * Tests the subscription tab of the store and the receipts the app keeps. The BillingClient static
 * lists "purchases" and "payments" are read and cleared through reflection. store() logs in, opens
 * the tab and returns its list once the row count matches getsubscriptionlist. tap() clicks a
 * product row and returns the dialog text. receipts() and keep() go through receiptDao, which
 * store() or the login screen must set first. Both billing lists are emptied after every test.
 */
package net.branovel.palm.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.login.LoginActivity;
import net.branovel.palm.repository.dao.IAPProductDao;
import net.branovel.palm.repository.entity.IAPProductRealm;
import net.branovel.palm.sidemenu.SideMenuActivity;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/** The store from the side menu, the billing stand-in's purchases and the receipts the app keeps. */
public class StoreTest extends AppHost {
    /**
     * The guest's purchases are expected to end unsubscribed, while the member account is expected
     * to already hold a subscription.
     */
    private static final String GUEST = "guest@palm.test", GUEST_PASSWORD = "guest1234";
    /**
     * Taken from the activity that owns the app's dao. receipts() and keep() fail with a
     * NullPointerException until it is set.
     */
    private IAPProductDao receiptDao;

    @After
    public void emptyTheBillingAccount() throws Exception {
        // The billing lists are static, so they outlive a test within the same JVM. Clearing them
        // keeps one test's purchases out of the next.
        billing("purchases").clear();
        billing("payments").clear();
    }

    @Test
    public void subscriptionTabListsTheProductsAndBuyingEndsUnpaid() throws Exception {
        RecyclerView list = store(GUEST, GUEST_PASSWORD);
        Set<String> expected = new HashSet<>(), shown = new HashSet<>();
        // Compared as sets of "title price" strings, so row order is ignored and duplicate rows
        // collapse into one.
        for (JsonElement p : data().getAsJsonArray("storeProducts")) expected.add(str(p, "title") + " " + str(p, "price"));
        for (int i = 0; i < list.getChildCount(); i++) shown.add(text(list.getChildAt(i), R.id.title) + " " + text(list.getChildAt(i), R.id.price));
        assertEquals(expected, shown);

        assertEquals(app.getString(R.string.really_buy_it), tap(list, text(list.getChildAt(0), R.id.title)));
        confirmDialog();
        // With no payment queued, confirming changes nothing: the user stays unsubscribed and
        // there are no purchases and no receipts.
        assertFalse(serverUser().isSubscription());
        assertTrue(billing("purchases").isEmpty());
        assertTrue(receipts().isEmpty());
    }

    @Test
    public void aSubscribedMemberIsToldSo() throws Exception {
        RecyclerView list = store("member@palm.test", "palm1234");
        assertEquals(app.getString(R.string.already_has_subscription), tap(list, text(list.getChildAt(0), R.id.title)));
    }

    @Test
    public void aPurchaseReportedPaidWithoutTheStoresSignatureIsRefused() throws Exception {
        // a token the store lists: were it sent, the server would accept it
        JsonObject receipt = data().getAsJsonArray("storeReceipts").get(0).getAsJsonObject();
        // Builds a purchase from a receipt the store lists, with a signature string that is not
        // the store's. Queuing it as a payment makes billing report it as paid.
        Purchase paid = new Purchase(receipt.toString(), "Zm9yZ2VkIHNpZ25hdHVyZQ==");
        billing("payments").add(paid);
        RecyclerView list = store(GUEST, GUEST_PASSWORD);
        String title = null;
        // Finds the product whose productId equals the purchase's sku. If none matches, title
        // stays null, tap clicks no row and it waits for a dialog.
        for (JsonElement p : data().getAsJsonArray("storeProducts")) if (str(p, "productId").equals(paid.getSku())) title = str(p, "title");
        tap(list, title);
        confirmDialog();
        settle();
        // The payment was used up and moved to purchases, yet the app kept no receipt and the
        // server shows no subscription.
        assertTrue(billing("payments").isEmpty());
        assertEquals(Collections.singletonList(paid), billing("purchases"));
        assertTrue(receipts().isEmpty());
        assertFalse(serverUser().isSubscription());
    }

    @Test
    public void checkPurchasedResendsAStoredReceiptAndMarksItCheckedWhenAccepted() throws Exception {
        // Logs in only as far as the intent for the main screen, so receipts can be stored before
        // the main screen runs.
        LoginActivity login = typeLogin(GUEST, GUEST_PASSWORD);
        Intent toMain = nextStarted(login);
        receiptDao = login.productDao;
        JsonObject listed = data().getAsJsonArray("storeReceipts").get(0).getAsJsonObject();
        // Index 0 is a receipt the store lists and index 1 is one it does not, matching the checks
        // below.
        keep(str(listed, "productId"), listed.toString());
        keep("inapp.music.monthly", "palm-receipt-not-listed");
        // Opening the main screen is what triggers resending the stored receipts.
        open(toMain);
        Waits.until("the user with the subscription", () -> app.getCurrentUser() != null && app.getCurrentUser().isSubscription());
        Waits.until("the accepted receipt checked", () -> receipts().get(0).isChecked());
        assertFalse(receipts().get(1).isChecked());
        assertTrue(serverUser().isSubscription());
    }

    /** Opens the Subscription tab from the side menu, logged in as the user, and waits for its rows. */
    private RecyclerView store(String id, String password) throws Exception {
        SideMenuActivity menu = sideMenu(login(id, password));
        receiptDao = menu.productDao;
        menu.findViewById(R.id.store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = menu.findViewById(R.id.listview);
        // The expected row count comes from the same subscription list the tab loads.
        int products = app.netService.getsubscriptionlist(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey)).blockingFirst().getResultObject().content.size();
        Waits.until("the products", () -> list.getChildCount() == products);
        return list;
    }

    /** Taps the row of the product; returns what the dialog that follows says. */
    private static String tap(RecyclerView list, String title) throws InterruptedException {
        // Clicks every row whose title matches, not just the first one.
        for (int i = 0; i < list.getChildCount(); i++) if (text(list.getChildAt(i), R.id.title).equals(title)) list.getChildAt(i).performClick();
        Waits.until("the dialog", () -> dialogText() != null);
        return dialogText();
    }

    /** The receipts the app keeps for the user, in the order kept. */
    private List<IAPProductRealm> receipts() {
        // The dao query runs on the io scheduler, and the call blocks for its first emission and
        // copies it into a list.
        return new ArrayList<>(receiptDao.findByUserId(app.prefManager.getUserId()).subscribeOn(Schedulers.io()).blockingFirst());
    }

    private void keep(String productId, String receipt) {
        IAPProductRealm row = new IAPProductRealm();
        row.setUserId(app.prefManager.getUserId());
        row.setKey(productId);
        row.setReceipt(receipt);
        // The insert runs on the io scheduler and the call blocks until it completes, so the row
        // exists before the next step.
        Completable.fromAction(() -> receiptDao.insert(row)).subscribeOn(Schedulers.io()).blockingAwait();
    }

    /** The billing stand-in's purchases or payments of the account: only a test may fill them, and only by reflection. */
    @SuppressWarnings("unchecked")
    private static List<Purchase> billing(String list) {
        try {
            // getDeclaredField finds private fields, and get(null) reads only static ones. A
            // missing field or a refused access becomes an AssertionError that fails the test.
            Field field = BillingClient.class.getDeclaredField(list);
            field.setAccessible(true);
            return (List<Purchase>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }
}
