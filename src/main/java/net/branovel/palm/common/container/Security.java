/*
 * Checks that purchase data was signed with the private half of a given RSA key. verifyPurchase
 * rejects empty input, turns the base64 X.509 key into a PublicKey and verifies the base64
 * signature over the data with SHA1withRSA. A bad key specification becomes IOException, a missing
 * algorithm a RuntimeException, and every other problem a false result.
 */
package net.branovel.palm.common.container;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import net.branovel.palm.common.DLog;

public class Security {

    public static boolean verifyPurchase(final String base64PublicKey, final String signedData, final String signature) throws IOException {
        // A null or empty value in any argument ends the check as false before any decoding.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            DLog.w("IABUtil/Security", "Purchase verification failed: missing data.");
            return false;
        }

        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }


    public static PublicKey generatePublicKey(final String encodedPublicKey) throws IOException {
        try {
            final byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (final NoSuchAlgorithmException e) {
            // RSA and SHA1withRSA are algorithms every Java platform must provide, so their
            // absence is treated as unrecoverable rather than as a failed check.
            throw new RuntimeException(e);
        } catch (final InvalidKeySpecException e) {
            final String msg = "Invalid key specification: " + e;
            DLog.w("IABUtil/Security", msg);
            // A malformed key surfaces as IOException, which IAPBaseFragment.verifyValidSignature
            // turns into false.
            throw new IOException(msg);
        }
    }


    public static boolean verify(final PublicKey publicKey, final String signedData, final String signature) {
        final byte[] signatureBytes;
        try {
            // Signature text that is not valid base64 fails the check instead of throwing.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (final IllegalArgumentException e) {
            DLog.w("IABUtil/Security", "Base64 decoding failed.");
            return false;
        }
        try {
            final Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // The verified bytes are the data's default-charset encoding, which is UTF-8 on
            // Android.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                DLog.w("IABUtil/Security", "Signature verification failed.");
                return false;
            }
            return true;
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (final InvalidKeyException e) {
            // Invalid key and signature exceptions are logged and fall through to the false return
            // below.
            DLog.w("IABUtil/Security", "Invalid key specification.");
        } catch (final SignatureException e) {
            DLog.w("IABUtil/Security", "Signature exception.");
        }
        return false;
    }
}
