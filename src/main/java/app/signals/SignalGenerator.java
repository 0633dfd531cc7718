/*
 * Looks the package info up once when constructed and keeps it, so both getters read the same
 * answer.
 */
package app.signals;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

// Reads the app's version from its package info; an unreadable package gives null and 0.
public final class SignalGenerator {
    private final PackageInfo packageInfo;

    public SignalGenerator(Context context) {
        PackageInfo info;
        // Any Throwable, not only a missing package, leaves the info null.
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable ignored) {
            info = null;
        }
        this.packageInfo = info;
    }

    public String getVersionName() {
        return this.packageInfo == null ? null : this.packageInfo.versionName;
    }

    public long getVersionCode() {
        if (this.packageInfo == null) {
            return 0L;
        }
        // From API 28 the long code also carries versionCodeMajor in its upper bits; earlier
        // releases have only the int field.
        return Build.VERSION.SDK_INT >= 28 ? this.packageInfo.getLongVersionCode() : this.packageInfo.versionCode;
    }
}
