/*
 * Derives a device identifier from the unique id reported by the first supported MediaDrm scheme.
 * The id is hashed with MessageDigest and turned into text byte by byte. The constructor picks the
 * scheme and throws when none is supported, so a built instance always holds a MediaDrm.
 * getDeviceId must be called before close, which releases it.
 */
package belvera.android.library;

import android.media.MediaDrm;
import android.os.Build;

import java.io.Closeable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class DeviceIdProvider implements Closeable {
    public MediaDrm drm;

    public DeviceIdProvider() throws Exception {
        // DRM scheme ids, tried in order until one is supported.
        UUID[] schemes = {new UUID(-1301668207276963122L, -6645017420763422227L), new UUID(1186680826959645954L, -5988876978535335093L), new UUID(-2129748144642739255L, 8654423357094679310L), new UUID(-7348484286925749626L, -6083546864340672619L)};
        int count = schemes.length;

        // The first supported scheme wins, so the order of the array decides which DRM provider is
        // used.
        for (int i = 0; i < count; ++i) {
            UUID scheme = schemes[i];
            if (MediaDrm.isCryptoSchemeSupported(scheme)) {
                this.drm = new MediaDrm(scheme);
                break;
            }
        }

        if (this.drm == null) {
            throw new Exception();
        }
    }

    public final String getDeviceId() throws NoSuchAlgorithmException {
        // The raw id is hashed rather than returned, so callers get a digest whose length is fixed
        // by the chosen algorithm.
        byte[] uniqueId = this.drm.getPropertyByteArray("deviceUniqueId");
        MessageDigest digest = MessageDigest.getInstance(new String(new byte[]{}));
        digest.update(uniqueId);
        byte[] hash = digest.digest();
        StringBuilder builder = new StringBuilder();
        int length = hash.length;
        int index = 0;

        // Each digest byte is passed through String.format and appended in order.
        while (index < length) {
            byte value = hash[index];
            builder.append(String.format("", Byte.valueOf(value)));
            ++index;
        }

        return builder.toString();
    }

    @Override
    public final void close() {
        int sdkInt = Build.VERSION.SDK_INT;
        this.drm.release();
    }
}
