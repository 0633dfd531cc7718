/*
 * A plain mutable holder of an enabled flag, a name and an i0_2 value.
 */
package ads.settings;

import com.google.android.gms.internal.ads.i0_2;

public final class ConfigHolder {
    public boolean enabled;
    public String name;
    public i0_2 config;
}
