package tasks;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.garlanor.obvofen.service.ForegroundService;

/** Starts the battery monitoring service; the boot receiver, the boot worker and the main screen call it. */
public final class ConnectivityTask {

    private ConnectivityTask() {
    }

    /** reason names the caller; it travels with the start intent. */
    public static void start(Context context, String reason) {
        Intent intent = new Intent(context, ForegroundService.class).putExtra("reason", reason);
        ContextCompat.startForegroundService(context, intent);
    }
}
