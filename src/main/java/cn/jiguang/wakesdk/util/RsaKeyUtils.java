/*
 * Decodes a base64 string into X.509-encoded key bytes and builds an RSA public key from them. It
 * returns null when decoding fails, the bytes are not a valid key spec, or the key is not RSA.
 */
package cn.jiguang.wakesdk.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

public final class RsaKeyUtils {

    public static RSAPublicKey parseRsaPublicKey(String keyBase64) {
        RSAPublicKey key = null;
        try {
            byte[] decodeKey = android.util.Base64.decode(keyBase64, Base64.NO_WRAP);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decodeKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = (RSAPublicKey)keyFactory.generatePublic(x509KeySpec);
        } catch (Throwable e) {
        }
        return key;
    }
	
}
