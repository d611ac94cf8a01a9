/*
 * Stand-in for the channel SDK's generalClass.MgoConfig. getBase64Key gives the Base64 public key of
 * the billing stand-in's store key pair (made once per process); sign is the store's signature of a
 * purchase with its private key.
 */
package generalClass;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class MgoConfig {
    private static KeyPair storeKeys;

    private static synchronized KeyPair keys() throws Exception {
        if (storeKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            storeKeys = generator.generateKeyPair();
        }
        return storeKeys;
    }

    public static String getBase64Key() {
        try {
            return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys().getPrivate());
            signature.update(data.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
