/*
 * Deletes one named database from both the app's default database location and the no-backup files
 * directory, ignoring every failure.
 */
package belvera.android.library;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;

public final class DatabaseCleaner implements Callback2 {
    public final WeakReference contextRef;

    public DatabaseCleaner(Context context) {
        this.contextRef = new WeakReference(context);
    }

    @Override
    public final void invoke() {
        try {
            // A collected context makes get() return null, and the outer catch then ends the call
            // quietly.
            Context context = (Context) this.contextRef.get();
            String name = new String(new byte[]{});
            File databasePath = context.getDatabasePath(name);

            // This deletion has its own catch, so a failure here does not stop the check in the
            // no-backup directory.
            try {
                if (databasePath.exists()) {
                    context.deleteDatabase(databasePath.getPath());
                }
            } catch (Throwable ignored) {
            }

            File noBackupFile = new File(context.getNoBackupFilesDir(), name);
            if (noBackupFile.exists()) {
                context.deleteDatabase(noBackupFile.getPath());
            }
        } catch (Throwable ignored) {
        }
    }
}
