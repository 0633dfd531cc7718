/*
 * Starts the connectivity task with the label BootReceiver after a normal or quick-boot power-on,
 * gated by a saved flag.
 */
package com.garlanor.obvofen.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.battery4.AppSettings
import tasks.ConnectivityTask

@Suppress(names = ["DEPRECATION"])
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED || intent?.action == "android.intent.action.QUICKBOOT_POWERON") {
            // An unset flag reads as false, so nothing starts at boot until isShowedStartPage has
            // been saved as true.
            val checkPref: Boolean =
                AppSettings.getInstance(context).sharedPreferences.getBoolean("isShowedStartPage", false)
            if (checkPref)
                ConnectivityTask.start(context, "BootReceiver")

        }
    }
}
