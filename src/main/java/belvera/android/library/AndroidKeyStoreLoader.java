package belvera.android.library;

import android.content.Context;

import java.security.KeyStore;

// Opens the Android key store that holds the library's RSA key pair under alias.
public final class AndroidKeyStoreLoader {
    public static final String PROVIDER = "AndroidKeyStore";
    public final KeyStore store;
    public final String alias;

    public AndroidKeyStoreLoader(Context context) throws Exception {
        this.store = KeyStore.getInstance(PROVIDER);
        this.store.load(null);
        this.alias = context.getPackageName() + ".belvera";
    }
}
