/*
 * Shows the premium Compose screen, passing it the shared app settings and the activity itself.
 * Before any resources load, the app's saved language can be forced onto the context. While the
 * activity is alive, it listens for one app-private broadcast action.
 */
package com.garlanor.obvofen.inapp2

import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.core.content.ContextCompat
import app.concurrent.BatteryChangeReceiver
import app.battery4.AppSettings
import app.battery4.LanguagePrefs
import app.billing.BillingController
import java.util.Locale

/**
 * Premium screen host. Its broadcast receiver and its billing connection, through which the product
 * rows buy, are opened in onCreate and closed in onDestroy, so they live as long as the activity.
 */
class PremiumActivity : ComponentActivity() {

    /**
     * Built when the field is initialised, with this activity and the code 12; it only receives
     * broadcasts once onCreate registers it.
     */
    private val dialogReceiver = BatteryChangeReceiver(this, 12)
    private lateinit var billing: BillingController

    @SuppressLint("ObsoleteSdkInt")
    override fun attachBaseContext(base: Context) {
        // Below TIRAMISU, the saved language becomes both the default locale and this context's
        // configuration, so strings and layout direction follow it; from TIRAMISU on, base is used
        // unchanged.
        val context = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val prefs = LanguagePrefs(base)
            val lang = prefs.currentLanguage()
            val locale = Locale(lang)
            Locale.setDefault(locale)
            val config = base.resources.configuration
            config.setLocale(locale)
            config.setLayoutDirection(locale)
            base.createConfigurationContext(config)
        } else {
            base
        }
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this filter.
        ContextCompat.registerReceiver(
            this,
            dialogReceiver,
            IntentFilter("com.garlanor.obvofen.showdialogaccess"), ContextCompat.RECEIVER_NOT_EXPORTED
        )

        billing = BillingController(this).apply { connect() }
        val prefs = AppSettings.getInstance(this)
        enableEdgeToEdge()

        val content: @Composable () -> Unit = {
            PremiumScreenv2(prefs, this@PremiumActivity)
        }

        setContent(content = content)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(dialogReceiver)
        // When billingClient is null, no connection is ended.
        billing.billingClient?.endConnection()
    }
}
