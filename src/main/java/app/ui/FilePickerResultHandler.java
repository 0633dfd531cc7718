/*
 * Receives document-picker results for MainActivity and turns each successful pick into a
 * broadcast carrying the chosen uri. requestCode 0 is a sound pick that first takes a persistable
 * read grant, 1 imports the database and any other value exports it. A result code other than
 * RESULT_OK sends nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garlanor.obvofen.MainActivity;
import com.garlanor.obvofen.R;

public final class FilePickerResultHandler implements ActivityResultCallback<ActivityResult> {

    public final MainActivity activity;
    public final int requestCode;

    public FilePickerResultHandler(MainActivity activity, int requestCode) {
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Context activity = this.activity;
        switch (requestCode) {
            default: {
                // Export the database to the chosen document
                // A cancelled or failed pick sends nothing.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Assumes result.getData() and its uri are non-null whenever RESULT_OK is
                    // returned.
                    activity.sendBroadcast(new Intent().setAction("com.garlanor.obvofen.ondatabasefunction")
                            .putExtra("action", "exportDB").putExtra("uri", result.getData().getData().toString()));
                }
                break;
            }
            case 1: {
                // Import the database from the chosen document
                if (result.getResultCode() == Activity.RESULT_OK) {
                    activity.sendBroadcast(new Intent().setAction("com.garlanor.obvofen.ondatabasefunction")
                            .putExtra("action", "importDB").putExtra("uri", result.getData().getData().toString()));
                }
                break;
            }
            case 0: {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent resultData = result.getData();
                    Uri uri = resultData.getData();

                    try {
                        // The persisted grant keeps the uri readable after the app restarts; if it
                        // cannot be taken, the error is recorded, the user is told, and no sound
                        // broadcast is sent.
                        activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        Toast.makeText(activity, R.string.sound_not_kept, Toast.LENGTH_SHORT).show();
                        // Leaves the switch so the broadcast below is skipped.
                        break;
                    }
                    // The uri is read again from resultData, so it is the same one the grant was
                    // taken for.
                    activity.sendBroadcast(new Intent()
                            .putExtra("sound", resultData.getData().toString())
                            .setAction("com.garlanor.obvofen.onsoundgot"));
                }
            }
        }
    }
}
