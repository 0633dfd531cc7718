/*
 * Keeps a battery notification alive as a foreground service under id 12. A battery status monitor
 * supplies charge and discharge session stats; resolveState picks one of them and
 * updateNotification builds and posts it. Updates arrive by three paths: each change of the shared
 * charge-status flow, a polling loop that runs only while the screen is on, and broadcasts handled
 * in onBroadcast. onStartCommand enters the foreground once per started flag. onDestroy cancels
 * the coroutine scope, unregisters every receiver and shuts down the monitor.
 */
package com.garlanor.obvofen.service

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import app.battery.BatteryMonitor
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.concurrent.BatteryChangeReceiver as BaseReceiver
import app.battery.monitor.BatteryMonitor as BatteryStatusMonitor
import app.battery.monitor.NotificationHelper
import app.battery4.AppSettings
import app.battery4.BatterySession
import app.battery4.LanguagePrefs
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class ForegroundService : Service() {

    private val notificationCompat by lazy { NotificationManagerCompat.from(this) }
    private val notificationManager by lazy { getSystemService(NOTIFICATION_SERVICE) as NotificationManager }
    /**
     * Guards onStartCommand so that repeated start requests do not call startForeground again; it
     * is set back to false in onDestroy and whenever startForeground throws.
     */
    private val started = AtomicBoolean(false)
    private var notificationHelper: NotificationHelper? = null
    private var batteryStatusMonitor: BatteryStatusMonitor? = null
    private lateinit var batteryMonitor: BatteryMonitor
    private var batteryJob: Job? = null
    /**
     * Work runs on the main thread; cancelling this scope in onDestroy stops both the
     * charge-status collector and the polling loop.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * The numbers passed here are the kinds listed for onBroadcast.
     */
    private val restartReceiver = BaseReceiver(this, 4)
    private val localeReceiver = BaseReceiver(this, 0)
    private val screenOnReceiver = BaseReceiver(this, 2)
    private val screenOffReceiver = BaseReceiver(this, 1)
    private val settingsReceiver = BaseReceiver(this, 3)
    private lateinit var preferences: AppSettings


    companion object {
        const val ID_NOTIFICATION: Int = 0
    }
    /**
     * Returns charge stats when the status equals 1 and discharge stats for any other value; a
     * null monitor or a null value gives an empty BatterySession.
     */
    fun resolveState(): BatterySession {
        return if (BatteryStatusMonitor.chargeStatus.value == 1)
            batteryStatusMonitor?.chargeStats?.value ?: BatterySession()
        else
            batteryStatusMonitor?.dischargeStats?.value ?: BatterySession()
    }

    override fun onCreate() {
        super.onCreate()
        preferences = AppSettings.getInstance(this)
        if (notificationHelper == null) notificationHelper = NotificationHelper(this)
        // Built on the application context and registered at once; broadcast kind 4 replaces it
        // with a fresh instance.
        batteryStatusMonitor = BatteryStatusMonitor(applicationContext).apply { registerReceivers() }
        serviceScope.launch {
            // A plug change or a full battery shows at once, even with the screen off.
            BatteryStatusMonitor.chargeStatus.collect { updateNotification(false) }
        }
        batteryMonitor = BatteryMonitor.getInstance(this)
        // All five filters are registered not exported, so other apps cannot send to them.
        listOf(
            restartReceiver to IntentFilter("com.garlanor.obvofen.RESTART_SERVICE"),
            localeReceiver to IntentFilter().apply {
                addAction("com.garlanor.obvofen.LOCALE_CHANGED")
                addAction("android.intent.action.LOCALE_CHANGED")
            },
            screenOnReceiver to IntentFilter("android.intent.action.SCREEN_ON"),
            screenOffReceiver to IntentFilter("android.intent.action.SCREEN_OFF"),
            settingsReceiver to IntentFilter("com.garlanor.obvofen.servicesettingschange")
        ).forEach { (r, f) -> ContextCompat.registerReceiver(this, r, f, ContextCompat.RECEIVER_NOT_EXPORTED) }
        // بدء مراقبة البطارية فقط لو الشاشة مفتوحة
        if ((batteryMonitor.powerManager as PowerManager).isInteractive) {
            startBatteryMonitoring()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        started.set(false)
        // Stops the collector and the loop before the receivers and the monitor are torn down.
        serviceScope.cancel()
        // Each call is wrapped on its own, and the IllegalArgumentException thrown for a receiver
        // that is not registered is ignored, so one failure never skips the rest.
        listOf(restartReceiver, localeReceiver, screenOnReceiver, screenOffReceiver, settingsReceiver).forEach { r ->
            try {
                unregisterReceiver(r)
            } catch (_: IllegalArgumentException) {
            }
        }
        // Any exception from these three calls goes to Crashlytics instead of escaping, so
        // super.onDestroy still runs.
        try {
            this.batteryStatusMonitor?.unregisterReceivers()
            // Ends the polling thread.
            this.batteryStatusMonitor?.wakeMonitorThread()
            this.batteryStatusMonitor?.updateWidget()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        super.onDestroy()
    }

    @SuppressLint("SwitchIntDef", "RedundantSuppression")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only the first start after creation, or the first after a failed startForeground, builds
        // a notification and enters the foreground; later calls just return START_STICKY.
        if (started.compareAndSet(false, true)) {
            if (notificationHelper == null) notificationHelper = NotificationHelper(this)

            // ✅ دائماً نقرأ الحالة الحالية
            val initialState = resolveState()
            val isCharging = BatteryStatusMonitor.chargeStatus.value == 1
            val initialNotification = notificationHelper!!.buildNotification(initialState, isCharging)

            try {
                when {
                    // From API 29 a service type is passed, and earlier versions use the
                    // two-argument form. Id 12 is the one updateNotification posts to, so each
                    // update replaces this notification.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                        startForeground(
                            12,
                            initialNotification,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                        )
                    }

                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                        startForeground(
                            12,
                            initialNotification,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                        )
                    }

                    else -> {
                        startForeground(12, initialNotification)
                    }
                }
            } catch (e: Exception) {
                // Resetting the flag lets the next start command try again.
                started.set(false)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    @SuppressLint("MissingPermission")
    fun updateNotification(isForceClose: Boolean) {
        if (notificationHelper == null) notificationHelper = NotificationHelper(this)
        // With isForceClose, an empty session is shown instead of the current stats.
        val state = if (isForceClose) BatterySession() else resolveState()
        val isCharging = BatteryStatusMonitor.chargeStatus.value == 1
        val notification = notificationHelper!!.buildNotification(state, isCharging)
        // On API 33 and up, nothing is posted without the notification permission, even though the
        // notification has already been built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) return
        // From Oreo the platform manager posts it, and before that the compat manager does; both
        // use id 12, so each call overwrites the same notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.notify(12, notification)
        } else {
            notificationCompat.notify(12, notification)
        }
    }

    fun startBatteryMonitoring() {
        // Returns early while a loop is active, so repeated screen-on broadcasts never start a
        // second loop.
        if (batteryJob?.isActive == true) return
        batteryJob = serviceScope.launch {
            // While the screen is on the notification is rebuilt at the chosen rate, in seconds.
            while (true) {
                updateNotification(false)
                // The rate is read again on every pass and clamped to at least 1. For example, a
                // rate of 0 waits 1000 ms, and a rate of 5 waits 5000 ms.
                delay(maxOf(preferences.notificationUpdateRate, 1) * 1000L)
            }
        }
    }

    /** Broadcasts registered in onCreate: 4 restart, 0 locale, 2 screen on, 1 screen off, 3 settings change. */
    fun onBroadcast(kind: Int) {
        // Kind 3 and any number not matched here only rebuild the notification.
        when (kind) {
            4 -> {
                // The monitor starts afresh on the database as it is now.
                batteryStatusMonitor?.unregisterReceivers()
                batteryStatusMonitor?.wakeMonitorThread()
                // The old monitor's receivers are removed and its thread woken before the swap.
                // The collector started in onCreate reads the static chargeStatus flow, so it
                // keeps working across this replacement.
                batteryStatusMonitor = BatteryStatusMonitor(applicationContext).apply { registerReceivers() }
                updateNotification(false)
            }
            0 -> {
                // A fresh helper is created from this service before the notification is rebuilt.
                notificationHelper = NotificationHelper(this)
                updateNotification(false)
            }
            2 -> startBatteryMonitoring()
            // Screen off cancels the loop; after that, only the charge-status collector and
            // broadcasts update the notification, until a screen-on broadcast restarts polling.
            1 -> batteryJob?.cancel()
            else -> updateNotification(false)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun attachBaseContext(newBase: Context) {
        var ctx = newBase
        // Below API 33, the saved app language becomes the default locale and this service's
        // configuration, so notification text built from this context follows it; on 33 and up,
        // newBase is used as is.
        if (Build.VERSION.SDK_INT < 33) {
            val lang = LanguagePrefs(ctx).currentLanguage()
            val loc = Locale(lang)
            Locale.setDefault(loc)
            ctx = ctx.resources.configuration.let { cfg ->
                cfg.setLocale(loc)
                cfg.setLayoutDirection(loc)
                ctx.createConfigurationContext(cfg)
            }
        }
        super.attachBaseContext(ctx)
    }
}
