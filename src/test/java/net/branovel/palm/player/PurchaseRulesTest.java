/*
 * Builds users from JSON with Gson, hands each to a PurchaseCheckUtils, and checks its answers for
 * sounds and scores against the item's freeYn flag, the user's purchase lists, the subscription
 * flags and the period fields. Every fixture is a JSON string, so the field names written here
 * must match what Gson maps onto User, Sound and Score. Two tests call static helpers instead:
 * PurchasableUtils for subscription product ids, and Security.verifyPurchase for receipt
 * signatures, checked against RSA keys made fresh in each run.
 */
package net.branovel.palm.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import net.branovel.palm.common.container.Security;
import net.branovel.palm.model.Score;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.User;
import net.branovel.palm.score.PurchasableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules that rights and purchases rest on: who may play or open what, what is a subscription, which receipt counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseRulesTest {
    private static final Gson GSON = new Gson();
    /**
     * Format with two %s slots; the helpers always fill both with the same value, so the sound and
     * video periods agree in every fixture.
     */
    private static final String PERIODS = "\"validSubscriptionPeriod\":\"%s\",\"validVideoSubscriptionPeriod\":\"%s\"";

    /**
     * Parses the user JSON and sets it on a new PurchaseCheckUtils; each rights check below
     * answers for the user set here.
     */
    private static PurchaseCheckUtils rightsOf(String userJson) {
        PurchaseCheckUtils rights = new PurchaseCheckUtils();
        rights.setUser(GSON.fromJson(userJson, User.class));
        return rights;
    }

    /**
     * Adds a comma only when fields is non-empty, so rightsOf("", "") gives
     * {"validSubscriptionPeriod":"","validVideoSubscriptionPeriod":""} and still parses.
     */
    private static PurchaseCheckUtils rightsOf(String fields, String period) {
        return rightsOf("{" + fields + (fields.isEmpty() ? "" : ",") + String.format(PERIODS, period, period) + "}");
    }

    /**
     * Each sound gets padUrl padN and previewUrl previewN, so getURL's choice shows in the
     * returned string: sound 2 gives pad2 or preview2.
     */
    private static Sound sound(int id, String freeYn) {
        return GSON.fromJson("{\"soundId\":" + id + ",\"freeYn\":\"" + freeYn + "\",\"padUrl\":\"pad" + id + "\",\"previewUrl\":\"preview" + id + "\"}", Sound.class);
    }

    private static Score score(int id, String freeYn) {
        return GSON.fromJson("{\"scoreId\":" + id + ",\"freeYn\":\"" + freeYn + "\"}", Score.class);
    }

    @Test
    public void soundRightsGoByFreePurchaseSubscriptionAndSpecialAndPickTheFileToPlay() {
        Sound free = sound(1, "Y"), paid = sound(2, "N"), special = sound(3, "S");
        // The subscriber has the flag and a period value of 2030-12-31; the operator is marked
        // only by the period value.
        PurchaseCheckUtils guest = rightsOf("", ""), subscriber = rightsOf("\"subscription\":true", "2030-12-31");
        PurchaseCheckUtils buyer = rightsOf("\"purchasedSoundList\":[{\"id\":2},{\"id\":3}]", "");
        PurchaseCheckUtils specialOne = rightsOf("\"soundSpecialSubscription\":true", ""), operator = rightsOf("", "PalmOperator");
        assertTrue(guest.hasSoundRight(free));
        assertFalse(guest.hasSoundRight(paid));
        assertTrue(subscriber.hasSoundRight(paid));
        // A subscription opens freeYn N but not S, and the lowercase s is refused to a subscriber
        // as well.
        assertFalse(subscriber.hasSoundRight(special));
        assertFalse(subscriber.hasSoundRight(sound(4, "s")));
        // The purchase list holds ids 2 and 3, the paid and special sounds, so a purchase grants
        // the right whatever the freeYn flag.
        assertTrue(buyer.hasSoundRight(paid) && buyer.hasSoundRight(special));
        assertTrue(specialOne.hasSoundRight(special) && operator.hasSoundRight(special));
        // Without the right getURL gives the preview file; with it, the pad file.
        assertEquals("preview2", guest.getURL(paid));
        assertEquals("pad2", subscriber.getURL(paid));

        // With no user set, the right a subscription gave is gone.
        subscriber.setUser(null);
        assertFalse(subscriber.hasSoundRight(paid));
        // the next user to log in keeps none of the last one's purchases
        buyer.setUser(GSON.fromJson("{" + String.format(PERIODS, "", "") + "}", User.class));
        assertFalse(buyer.hasSoundRight(paid));
    }

    @Test
    public void scoreRightsGoByFreePurchaseOrOperatorButNotBySubscription() {
        Score free = score(1, "Y"), paid = score(2, "N");
        // This user holds both subscription flags and a period, so the test shows that none of
        // them opens a paid score.
        PurchaseCheckUtils subscriber = rightsOf("\"subscription\":true,\"soundSpecialSubscription\":true", "2030-12-31");
        assertTrue(subscriber.hasScoreRight(free));
        assertFalse(subscriber.hasScoreRight(paid));
        assertTrue(rightsOf("\"purchasedScoreList\":[{\"id\":2}]", "").hasScoreRight(paid));
        // The operator value in lowercase counts too, so the test expects the check to ignore
        // case.
        assertTrue(rightsOf("", "palmoperator").hasScoreRight(paid));
        // After setScorePurchased the paid score opens for this instance, though its user JSON has
        // no purchasedScoreList.
        subscriber.setScorePurchased(paid);
        assertTrue(subscriber.hasScoreRight(paid));
    }

    @Test
    public void subscriptionItemsAreKnownByTheirProductIdsInAnyCase() {
        // Product ids are matched in any case; a bare prefix such as inapp.music and a one-off
        // item such as inapp.score.2 are not subscriptions.
        assertTrue(PurchasableUtils.isSubscriptionItem("inapp.music.monthly"));
        assertTrue(PurchasableUtils.isSubscriptionItem("INAPP.ALLPATH.MONTHLY"));
        assertTrue(PurchasableUtils.isSubscriptionItem("palm.premium.media"));
        assertFalse(PurchasableUtils.isSubscriptionItem("inapp.score.2"));
        assertFalse(PurchasableUtils.isSubscriptionItem("inapp.music"));
    }

    @Test
    public void verifyPurchaseRefusesMissingForgedAndTamperedReceipts() throws Exception {
        // store signs the receipt and gives verifyPurchase its public key; other signs the same
        // receipt to stand for a signature by the wrong key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair store = generator.generateKeyPair(), other = generator.generateKeyPair();
        // The key goes in as Base64 of the X.509 encoding that getEncoded returns for an RSA
        // public key.
        String key = Base64.getEncoder().encodeToString(store.getPublic().getEncoded());
        String receipt = "{\"productId\":\"inapp.music.monthly\",\"purchaseToken\":\"token-1\"}";
        String signature = sign(store, receipt);

        assertTrue(Security.verifyPurchase(key, receipt, signature));
        // An empty receipt, signature or key each gives false, not an exception.
        assertFalse(Security.verifyPurchase(key, "", signature));
        assertFalse(Security.verifyPurchase(key, receipt, ""));
        assertFalse(Security.verifyPurchase("", receipt, signature));
        // A signature by the other key, a receipt whose token changed after signing, and a
        // signature that is not Base64 all give false.
        assertFalse(Security.verifyPurchase(key, receipt, sign(other, receipt)));
        assertFalse(Security.verifyPurchase(key, receipt.replace("token-1", "token-2"), signature));
        assertFalse(Security.verifyPurchase(key, receipt, "not a signature"));
        // A key string that cannot be read as a key makes verifyPurchase throw IOException rather
        // than return false.
        assertThrows(IOException.class, () -> Security.verifyPurchase("bm90IGEga2V5", receipt, signature));
    }

    /**
     * Signs the UTF-8 bytes with SHA1withRSA and Base64-encodes the result; verifyPurchase must
     * use the same algorithm and encoding for the true case above to hold.
     */
    private static String sign(KeyPair keys, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }
}
