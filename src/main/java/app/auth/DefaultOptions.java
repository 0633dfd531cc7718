/*
 * An API options value with no fields and a shared singleton instance. Equality first checks
 * identity, then type, then returns the combined result of five helper calls. The hash code is the
 * same for every instance.
 */
package app.auth;

import app.api.ApiOptions;

import com.google.android.gms.internal.measurement.m1_2;

import java.util.Arrays;

public final class DefaultOptions implements ApiOptions {
    public static final DefaultOptions INSTANCE = new DefaultOptions();

    public DefaultOptions() {
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DefaultOptions)) {
            return false;
        }
        return m1_2.g(null, null) && m1_2.g(null, null) && m1_2.g(null, null) && m1_2.g(null, null) && m1_2.g(null, null);
    }

    @Override
    public final int hashCode() {
        // Every instance hashes the same constant nine-element array, so the hash code never
        // differs between instances.
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
