/*
 * Wraps one private SharedPreferences file with a single editor made at construction. Callers
 * stage changes on host, and commitEdits writes them synchronously, discarding commit's boolean
 * result.
 */
package belvera.android.library;

import android.content.Context;
import android.content.SharedPreferences;

// A named SharedPreferences file with one open editor.
public class BaseTracker {
    public final SharedPreferences delegate;
    public final SharedPreferences.Editor host;

    public BaseTracker(Context context, String name) {
        this.delegate = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.host = this.delegate.edit();
    }

    public final void commitEdits() {
        this.host.commit();
    }
}
