package app.concurrent;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.battery4.PermissionChecker;

/**
 * The confirm action of a settings prompt. Kinds 5, 6 and 7 (the notification switches of the
 * alarm and temperature dialogs) ask for the notification permission they lack; kind 8 opens the
 * battery-optimisation exemption list.
 */
public final class PendingWorkTask implements Runnable {
    public final Context context;
    public final int kind;

    public PendingWorkTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 8) {
            try {
                context.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            } catch (Exception e) {
                // no settings screen to open
            }
        } else {
            PermissionChecker.requestPermission(context);
        }
    }
}
