/*
 * Recovers a symmetric key kept in shared preferences as Base64 ciphertext by decrypting it with a
 * private key from the Android key store. loadSecretKey returns null whenever a step finds nothing
 * or throws, so callers get the same null for a key that was never stored as for a failure.
 */
package belvera.android.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import java.lang.ref.WeakReference;
import java.security.KeyStore;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedPrefs extends BaseTracker {
    public final String prefKey;
    public final WeakReference contextRef;
    public EncryptedPrefs(Context context) {
        super(context, new String(new byte[]{}));
        this.prefKey = new String(new byte[]{});
        this.contextRef = new WeakReference(context);
    }
    /**
     * The alias check comes first. Without that entry no private key is loaded and the stored
     * preference is never read. Above API level 27 the key is fetched directly with getKey, while
     * older levels go through getEntry and a PrivateKeyEntry.
     */
    public final SecretKeySpec loadSecretKey() {
        try {
            Context context = (Context) this.contextRef.get();
            AndroidKeyStoreLoader keyStoreLoader = new AndroidKeyStoreLoader(context);
            int i = Build.VERSION.SDK_INT;
            PrivateKey privateKey = null;
            if (keyStoreLoader.store.containsAlias(keyStoreLoader.alias)) {
                if (i > 27) {
                    privateKey = (PrivateKey) keyStoreLoader.store.getKey(keyStoreLoader.alias, null);
                } else {
                    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStoreLoader.store.getEntry(keyStoreLoader.alias, null);
                    if (privateKeyEntry != null) {
                        privateKey = privateKeyEntry.getPrivateKey();
                    }
                }
            }
            if (privateKey != null) {
                String string = ((SharedPreferences) this.delegate).getString(this.prefKey, null);
                if (string != null) {
                    Cipher instance = Cipher.getInstance(CryptoConstants.TRANSFORMATION);
                    // Mode 2 is Cipher.DECRYPT_MODE, and Base64 flag 2 on the next line is
                    // NO_WRAP.
                    instance.init(2, privateKey);
                    byte[] doFinal = instance.doFinal(Base64.decode(string, 2));
                    // The whole decrypted byte array becomes the key material, tagged with
                    // CryptoConstants.ALGORITHM.
                    SecretKeySpec secretKeySpec = new SecretKeySpec(doFinal, 0, doFinal.length, CryptoConstants.ALGORITHM);
                    return secretKeySpec;
                }
                return null;
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }
}
