/*
 * Keeps typed values in SharedPreferences, each encoded as a four-byte tag followed by its
 * payload. The encoded value is encrypted with the key loaded at construction and stored as a
 * string under a hashed form of the key name. The put methods build the tagged buffer and pass it
 * to writeEncrypted, which writes through the inherited editor and commits only when asked.
 * readValue reverses this and decodes the payload by type, and the typed getters fall back to
 * their default when the decoded object is missing or of another class. Key names are held in
 * final fields so callers such as PremiumTexts read and write the same entries.
 */
package belvera.android.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.crypto.spec.SecretKeySpec;

import types.ValueType;

public final class AppPreferences extends BaseTracker {
    public final CryptoConstants crypto;
    /**
     * Loaded once in the constructor; when it is null, every write is skipped and every read
     * returns null, so all values read as their defaults.
     */
    public final SecretKeySpec secretKey;

    public final String appIdKey;
    public final String appVersionKey;
    public final String deviceIdKey;
    public final String pushKey;
    public final String installKey;
    public final String regionKey;
    public final String countryKey;
    public final String timezoneKey;
    public final String modelKey;
    public final String manufacturerKey;
    public final String osKey;
    public final String lastTimeKey;
    public final String windowStartKey;
    public final String countKey;
    public final String sdkKey;
    public final String tokenKey;
    public final String timestampKey;
    public final String uuidKey;
    public final String firstKey;
    public final String secondKey;
    public final String eventIdKey;
    public final String labelKey;
    public final String nameKey;
    public final String groupKey;
    public final String accountKey;
    public final String networkKey;
    public final String carrierKey;
    public final String rotationKey;
    public final String batteryKey;
    public final String totalMemoryKey = "total_memory";
    public final String cpuCountKey = "cpu_count";

    /**
     * The secret key is fetched through EncryptedPrefs here, so the key in use is fixed for the
     * life of the instance.
     */
    public AppPreferences(Context context) {
        super(context, new String(new byte[]{}));
        crypto = new CryptoConstants();
        secretKey = new EncryptedPrefs(context).loadSecretKey();
        appIdKey = new String(new byte[]{});
        appVersionKey = new String(new byte[]{});
        new String(new byte[]{});
        deviceIdKey = new String(new byte[]{});
        pushKey = new String(new byte[]{98, 112});
        installKey = new String(new byte[]{});
        regionKey = new String(new byte[]{});
        countryKey = new String(new byte[]{});
        timezoneKey = new String(new byte[]{});
        modelKey = new String(new byte[]{});
        manufacturerKey = new String(new byte[]{});
        osKey = new String(new byte[]{});
        lastTimeKey = new String(new byte[]{});
        windowStartKey = new String(new byte[]{});
        countKey = new String(new byte[]{});
        sdkKey = new String(new byte[]{});
        tokenKey = new String(new byte[]{});
        timestampKey = new String(new byte[]{});
        uuidKey = new String(new byte[]{});
        firstKey = new String(new byte[]{});
        secondKey = new String(new byte[]{});
        eventIdKey = new String(new byte[]{});
        labelKey = new String(new byte[]{});
        new String(new byte[]{});
        nameKey = new String(new byte[]{});
        groupKey = new String(new byte[]{});
        accountKey = new String(new byte[]{});
        networkKey = new String(new byte[]{});
        carrierKey = new String(new byte[]{});
        new String(new byte[]{});
        rotationKey = new String(new byte[]{});
        batteryKey = new String(new byte[]{});
    }

    /**
     * Returns the default when the entry is absent, cannot be decrypted, or decodes to anything
     * other than a Long, so a value decoded as an Integer is not widened.
     */
    public final long getLong(String key, long defaultValue) {
        Object value = this.readValue(key);
        return value instanceof Long ? ((Long) value).longValue() : defaultValue;
    }

    /**
     * A null written through putString reads back as null from readValue, so this returns
     * defaultValue rather than null unless the default itself is null.
     */
    public final String getString(String key, String defaultValue) {
        Object value = this.readValue(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    /**
     * Packs tag 3 and the eight-byte value into exactly 12 bytes; for example 1000 becomes the int
     * 3 followed by the long 1000, big-endian by ByteBuffer default.
     */
    public final void putLong(long value, String key, boolean commit) {
        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.putInt(3);
        buffer.putLong(value);
        byte[] bytes = buffer.array();
        this.writeEncrypted(key, commit, bytes);
    }

    public final void putString(String key, String value, boolean commit) {
        String text = value;
        // Null is written as the "__NULL__" sentinel so readValue can turn it back into null; a
        // real string equal to the sentinel also reads back as null.
        if (value == null) {
            text = "__NULL__";
        }

        // getBytes uses the platform default charset, and readValue decodes with new String(bytes)
        // under the same default, so both sides must share one charset.
        byte[] textBytes = text.getBytes();
        // The buffer is sized exactly to tag plus text, so array() carries no padding; a 5-byte
        // string gives 9 bytes, starting with tag 0.
        ByteBuffer buffer = ByteBuffer.allocate(4 + textBytes.length);
        buffer.putInt(0);
        buffer.put(textBytes);
        byte[] bytes = buffer.array();
        this.writeEncrypted(key, commit, bytes);
    }

    // Stores a type tag followed by the payload, encrypted, under the hashed key.
    public final void writeEncrypted(String key, boolean commit, byte[] data) {
        // Without a secret key nothing is written and the caller gets no signal; any exception
        // below is also swallowed, so a write can be lost silently.
        SecretKeySpec spec = this.secretKey;
        if (spec != null) {
            try {
                // Entries live under the hashed name, so readValue must hash the same key name the
                // same way to find them.
                String hashedKey = CryptoConstants.hash(key);
                String encrypted = CryptoConstants.encrypt(data, spec);
                Pair pair = new Pair<>(hashedKey, encrypted);
                String first = (String) pair.first;
                String second = (String) pair.second;
                ((SharedPreferences.Editor) this.host).putString(first, second);
                if (commit) {
                    this.commitEdits();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns null when the entry is absent, no secret key is loaded, decryption throws or yields
     * null, or the type index matches none of the handled cases.
     */
    public final Object readValue(String key) {
        String hashedKey = CryptoConstants.hash(key);
        SharedPreferences preferences = (SharedPreferences) this.delegate;
        Object value = null;
        String stored = preferences.getString(hashedKey, null);
        if (stored != null) {
            SecretKeySpec spec = this.secretKey;
            if (spec != null) {
                byte[] decrypted = null;
                try {
                    decrypted = CryptoConstants.decrypt(stored, spec);
                } catch (Throwable ignored) {
                }

                if (decrypted != null) {
                    ByteBuffer buffer = ByteBuffer.wrap(decrypted);
                    ((Buffer) buffer).position(0);
                    int storedTag = buffer.getInt();
                    // Maps the stored tag to the value type used for the lookup below.
                    int type;
                    // Tags 0 through 5 map to types 1 through 6 in order, and any other tag maps
                    // to 0; for example tag 3 written by putLong maps to type 4.
                    if (storedTag != 0) {
                        if (storedTag != 1) {
                            if (storedTag != 2) {
                                if (storedTag != 3) {
                                    if (storedTag != 4) {
                                        if (storedTag != 5) {
                                            type = 0;
                                        } else {
                                            type = 6;
                                        }
                                    } else {
                                        type = 5;
                                    }
                                } else {
                                    type = 4;
                                }
                            } else {
                                type = 3;
                            }
                        } else {
                            type = 2;
                        }
                    } else {
                        type = 1;
                    }

                    // The type then goes through ValueType.ordinal and TypeMap.typeIndexes, and
                    // that index, not the tag, decides how the remaining bytes are read.
                    int typeIndex = TypeMap.typeIndexes[ValueType.ordinal(type)];
                    if (typeIndex != 1) {
                        if (typeIndex != 2) {
                            if (typeIndex != 3) {
                                if (typeIndex != 4) {
                                    if (typeIndex == 5) {
                                        // Reads a single byte, where any nonzero value means true.
                                        value = buffer.get() != 0;
                                    }
                                } else {
                                    value = buffer.getFloat();
                                }
                            } else {
                                value = buffer.getLong();
                            }
                        } else {
                            value = buffer.getInt();
                        }
                    } else {
                        // The string case takes every byte after the tag, because putString stores
                        // no length.
                        byte[] textBytes = new byte[buffer.remaining()];
                        buffer.get(textBytes);
                        String text = new String(textBytes);
                        if (!"__NULL__".equals(text)) {
                            value = text;
                        }
                    }
                }
            }
        }

        return value;
    }

    public final String getFirst() {
        // Returns null when the entry is unset, since the default passed is null.
        return this.getString(this.firstKey, null);
    }

    public final String getSecond() {
        return this.getString(this.secondKey, null);
    }

    public final long getTimestamp() {
        // Zero stands for a timestamp that was never stored or cannot be read.
        return this.getLong(this.timestampKey, 0L);
    }

    public final void setTimestamp(long timestamp) {
        // Commits at once, so the value is persisted without waiting for another write.
        this.putLong(timestamp, this.timestampKey, true);
    }
}
