/*
 * Returns a LocaleSnapshot of the default locale list, with one LocaleEntry per locale in list
 * order. The last snapshot is reused for as long as LocaleList.getDefault() returns the same
 * object. The lock keeps the cached list and its snapshot updated together.
 */
package locale;

import android.os.LocaleList;

import java.util.ArrayList;

import v4.MonitorLock;

public final class LocaleCache {
    public LocaleList cachedLocales;
    public LocaleSnapshot cachedSnapshot;
    public final MonitorLock lock = new MonitorLock();

    public LocaleSnapshot getLocales() {
        LocaleList locales = LocaleList.getDefault();
        synchronized (this.lock) {
            LocaleSnapshot snapshot = this.cachedSnapshot;
            // rebuilt only when the default locale list has changed
            if (snapshot == null || locales != this.cachedLocales) {
                int n = locales.size();
                ArrayList entries = new ArrayList(n);
                for(int i = 0; i < n; ++i) {
                    entries.add(new LocaleEntry(locales.get(i)));
                }
                snapshot = new LocaleSnapshot(entries);
                this.cachedLocales = locales;  // keep track of last cached object
                this.cachedSnapshot = snapshot;
            }
            return snapshot;
        }
    }
}
