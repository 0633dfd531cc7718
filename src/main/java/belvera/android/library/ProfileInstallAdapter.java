/*
 * Supplies the library's AES key, making one only when EncryptedPrefs holds none. The RSA pair
 * under AndroidKeyStoreLoader's alias wraps the new key, and the wrapped bytes are stored as
 * Base64 text under prefKey.
 */
package belvera.android.library;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyPairGenerator;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class ProfileInstallAdapter {
    private ProfileInstallAdapter() {
    }

    // Returns the stored AES key (EncryptedPrefs.loadSecretKey) or makes one: a new AES key is
    // wrapped with the key store's RSA public key and stored where loadSecretKey reads it.
    public static SecretKey getOrCreateKey(Context context, CryptoConstants crypto) throws Exception {
        EncryptedPrefs prefs = new EncryptedPrefs(context);
        SecretKey key = prefs.loadSecretKey();
        if (key != null) {
            return key;
        }
        AndroidKeyStoreLoader keyStoreLoader = new AndroidKeyStoreLoader(context);
        // An existing pair is reused, so a pair left in the key store after the preferences were
        // cleared still wraps the new key.
        if (!keyStoreLoader.store.containsAlias(keyStoreLoader.alias)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, AndroidKeyStoreLoader.PROVIDER);
            generator.initialize(new KeyGenParameterSpec.Builder(keyStoreLoader.alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).build());
            generator.generateKeyPair();
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance(CryptoConstants.ALGORITHM);
        // 256 bits gives a 32-byte key for the AES-GCM cipher in CryptoConstants.
        keyGenerator.init(256);
        key = keyGenerator.generateKey();
        Cipher cipher = Cipher.getInstance(CryptoConstants.TRANSFORMATION);
        // Only the public key is needed to wrap. The PKCS1 padding set on the pair matches
        // TRANSFORMATION, which unwrapping also uses.
        cipher.init(Cipher.ENCRYPT_MODE, keyStoreLoader.store.getCertificate(keyStoreLoader.alias).getPublicKey());
        prefs.host.putString(prefs.prefKey, Base64.encodeToString(cipher.doFinal(key.getEncoded()), Base64.NO_WRAP));
        // commitEdits commits synchronously, so the wrapped key is written before the key is
        // returned and used.
        prefs.commitEdits();
        return key;
    }
}
