/*
 * verify answers false rather than throwing on every failure: an empty key or signature, bad
 * base64, a malformed key, or a signature that does not match.
 */
package store;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import com.android.billingclient.api.Purchase;

/**
 * Checks that the store signed a purchase: its original JSON against its signature, with the app's
 * RSA public key (base64, X.509).
 */
public class PurchaseVerifier {
    public static boolean verify(Purchase purchase, String base64PublicKey) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(purchase.getSignature())) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            // The exact original JSON bytes are checked, since the store signed that text and any
            // reformatting would fail verification.
            signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
