package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garlanor.obvofen.MainActivity;

public final class FilePickerResultHandler implements ActivityResultCallback<ActivityResult> {

    public final MainActivity activity;
    public final int requestCode;

    public FilePickerResultHandler(MainActivity activity, int requestCode) {
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult a) {
        Context activity = this.activity;
        // 0 takes a picked sound, 1 imports the database, and any other code exports it.
        switch (requestCode) {
            default: {
                // Export the database to the chosen document
                int defaultIndex = MainActivity.defaultIndex;
                // -1 is Activity.RESULT_OK. A cancelled or failed pick sends nothing.
                if (a.getResultCode() == -1) {
                    activity.sendBroadcast(new Intent().setAction("com.garlanor.obvofen.ondatabasefunction")
                            .putExtra("action", "exportDB").putExtra("uri", a.getData().getData().toString()));
                }
                break;
            }
            case 1: {
                // Import the database from the chosen document
                int defaultIndex = MainActivity.defaultIndex;
                if (a.getResultCode() == -1) {
                    activity.sendBroadcast(new Intent().setAction("com.garlanor.obvofen.ondatabasefunction")
                            .putExtra("action", "importDB").putExtra("uri", a.getData().getData().toString()));
                }
                break;
            }
            case 0: {
                int defaultIndex = MainActivity.defaultIndex;
                if (a.getResultCode() == -1) {
                    Intent resultData = a.getData();
                    Uri uri = resultData.getData();

                    try {
                        final int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                        // A persistable grant keeps the sound URI readable after restarts. It
                        // throws SecurityException when the picker granted no persistable
                        // permission.
                        activity.getContentResolver().takePersistableUriPermission(uri, flag);
                    } catch (SecurityException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        Toast.makeText(activity, 2131951855, Toast.LENGTH_SHORT).show();
                        // Leaves the switch, so no sound broadcast follows a failed grant.
                        break;
                    }
                    activity.sendBroadcast(new Intent()
                            .putExtra("sound", resultData.getData().toString())
                            .setAction("com.garlanor.obvofen.onsoundgot"));
                }
            }
        }
    }
}
