/*
 * Hosts the app's main screen: a bottom navigation bar wired to a navigation host, plus app update
 * checks, billing, banner ads, broadcast receivers and a few one-off prompts. The stored language
 * is applied before any views exist, and onCreate then builds each helper and keeps it in a field.
 * onDestroy takes the same helpers apart, clears the static ad, update and billing state they
 * filled, and unregisters every receiver and result launcher. Banner pause and resume follow the
 * activity's own pause and resume. Several prompts are rate-limited by timestamps kept in
 * preferences, so whether one appears depends on when the activity was last created.
 */
package com.garlanor.obvofen

import support.TextFormatter

import app.ui.FilePickerResultHandler
import app.ui.MainActionReceiver

import ads.mediation.BannerAdManager
import ads.mediation.AdLoadRunnable
import ads.mediation.BannerAdListener
import ads.mediation.MobileAdsInitializer

import cache.ActivityHelper

import app.billing.BillingController
import app.billing.AccessStore

import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI

import userconsent.ConsentState
import app.state.ValueFactory

import app.battery4.LanguagePrefs
import app.battery4.AppSettings
import app.battery4.ActivityController

import android.content.Context
import android.content.IntentFilter
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.RemoteException
import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.NavHostFragment

import androidx.core.content.ContextCompat
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.concurrent.BaseActivity
import app.concurrent.PendingWorkTask


import app.util.AppUtils

import android.util.Log

import app.battery.BatteryMonitor
import app.settings.AppRaterDialog
import app.settings.ResetFlagTask
import app.settings.SettingsDialogHelper
import actions.ClickAction
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult

import java.util.ArrayList
import java.util.Locale

import theme.ThemeColors
import app.ui.BackPressCallback
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

class MainActivity : BaseActivity() {
    @JvmField
    var adHelper: BannerAdManager? = null
    @JvmField
    var updateHelper: ActivityController? = null
    @JvmField
    var navController: NavController? = null
    @JvmField
    var bottomNav: BottomNavigationView? = null
    @JvmField
    var toast: Toast? = null
    @JvmField
    var billingHelper: BillingController? = null
    @JvmField
    var settings: AppSettings? = null
    @JvmField
    var backPressCallback: OnBackPressedCallback? = null
    @JvmField
    var backPressTime: Long = 0

    /**
     * Each receiver gets this activity and its own index; all five are registered in onCreate and
     * unregistered in onDestroy, so the two lists must stay in step.
     */
    @JvmField
    val soundPickerReceiver = MainActionReceiver(this, 0)
    @JvmField
    val accessDialogReceiver = MainActionReceiver(this, 1)
    @JvmField
    val iconChangedReceiver = MainActionReceiver(this, 2)
    @JvmField
    val backupPickerReceiver = MainActionReceiver(this, 3)
    @JvmField
    val backupDestinationReceiver = MainActionReceiver(this, 4)

    @JvmField
    val resultLauncherPrimary = registerForActivityResult(StartActivityForResult(), FilePickerResultHandler(this, 0))

    @JvmField
    val resultLauncherSecondary = registerForActivityResult(StartActivityForResult(), FilePickerResultHandler(this, 1))

    @JvmField
    val resultLauncherTertiary = registerForActivityResult(StartActivityForResult(), FilePickerResultHandler(this, 2))

    fun OnClick(view: View) {
        view.isFocusable = true
    }

    override fun attachBaseContext(context: Context) {
        // Falls back to the context passed in, so on API 33 and above it is used unchanged.
        var updatedContext = context

        // Only below API level 33 is the stored language applied by hand: the default locale, the
        // configuration locale and the layout direction are set, and a new context is built from
        // that configuration.
        if (Build.VERSION.SDK_INT < 33) {
            val languagePrefs = LanguagePrefs(context)
            val localeTag = languagePrefs.currentLanguage()
            val locale = Locale(localeTag)

            Locale.setDefault(locale)

            val configuration = context.resources.configuration
            configuration.setLocale(locale)
            configuration.setLayoutDirection(locale)

            updatedContext = context.createConfigurationContext(configuration)
        }

        super.attachBaseContext(updatedContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TextFormatter.trackScreen(this, "MainActivity")
        this.settings = AppSettings.getInstance(applicationContext)
        ActivityHelper.initialize(this)
        ThemeColors.applyTo(this)
        val defaultDisplay = windowManager.defaultDisplay
        val point = Point()
        defaultDisplay.getSize(point)
        AppUtils.screenWidth = point.x
        setContentView(R.layout.activity_main)
        // Opening the main screen starts the monitoring service (it also starts after boot).
        tasks.ConnectivityTask.start(this, "MainActivity")
        this.billingHelper = BillingController(this).apply { connect() }
        val updateController = ActivityController(this)
        this.updateHelper = updateController
        // The update check runs only once the stored time for the next update notice has passed.
        if (updateController.settings.timeNotificationUpdate <= System.currentTimeMillis()) {
            try {
                val helper = AppUpdateManagerFactory.create(this)
                updateController.updateManager = helper
                // The flag keeps the install listener from being registered twice; onDestroy
                // checks the same flag before unregistering it.
                if (!updateController.listenerRegistered) {
                    helper?.registerListener(updateController.installListener)
                    updateController.listenerRegistered = true
                }
                val updateManager = updateController.updateManager
                val infoTask = updateManager?.appUpdateInfo
                if (infoTask != null) {
                    // Update info is handed to onUpdateInfo on the main thread through the main
                    // executor.
                    infoTask.addOnSuccessListener(
                        ContextCompat.getMainExecutor(this),
                        updateController::onUpdateInfo
                    )
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.main_fragment)
        if (fragment is NavHostFragment) {
            val controller = fragment.navController
            this.navController = controller
            val navigationView = findViewById<BottomNavigationView>(R.id.bottom_nav)
            this.bottomNav = navigationView
            // Selecting an item navigates, and each destination change selects its item.
            NavigationUI.setupWithNavController(navigationView!!, controller)
            // The start tab is picked only on a fresh launch, so after a configuration change the
            // restored tab stays. A pending settings flag wins; otherwise the charging state picks
            // between the two battery screens, e.g. a plugged-in phone opens batteryFragment2.
            if (savedInstanceState == null) {
                val selectedItemId = if (this.settings!!.onSettings) {
                    R.id.settings
                } else if (BatteryMonitor.getInstance(applicationContext).isCharging(applicationContext)) {
                    R.id.batteryFragment2
                } else {
                    R.id.batteryFragment1
                }
                bottomNav!!.selectedItemId = selectedItemId
            }
            // Cleared at once so the request to open settings works only for one launch.
            this.settings!!.setOnSettings(false)
            backPressCallback = BackPressCallback(this)
            // Added with this activity as lifecycle owner, so the dispatcher drops the callback
            // when the activity is destroyed.
            onBackPressedDispatcher.addCallback(this, backPressCallback!!)
        }
        if (!this.settings!!.isOutOfRange) {
            val adManager = BannerAdManager(this)
            this.adHelper = adManager
            try {
                val initStatus = adManager.consentHelper.state as ConsentState?
                if (initStatus != null && initStatus.isGranted()) {
                    // getAndSet makes sure only one loading thread is started for a manager,
                    // however often this branch runs.
                    if (!adManager.loadStarted.getAndSet(true)) {
                        Thread(AdLoadRunnable(adManager, 0)).start()
                    }
                } else {
                    // Without granted consent the consent flow runs first and gets a
                    // MobileAdsInitializer for this manager.
                    adManager.consentHelper.initialize(adManager.activity, MobileAdsInitializer(adManager))
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions; only broadcasts
        // sent from inside the app reach the receivers.
        ContextCompat.registerReceiver(
            this,
            backupDestinationReceiver,
            IntentFilter("com.garlanor.obvofen.opendialogbackupfiledestination"), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        ContextCompat.registerReceiver(
            this,
            backupPickerReceiver,
            IntentFilter("com.garlanor.obvofen.opendialogbackupfilepicker"), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        ContextCompat.registerReceiver(
            this,
            soundPickerReceiver,
            IntentFilter("com.garlanor.obvofen.onsoundopenpicker"), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        ContextCompat.registerReceiver(
            this,
            iconChangedReceiver,
            IntentFilter("com.garlanor.obvofen.oniconchanged"), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        ContextCompat.registerReceiver(
            this,
            accessDialogReceiver,
            IntentFilter("com.garlanor.obvofen.showdialogaccess"), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        val powerManager = getSystemService("power") as PowerManager
        // The battery-optimization prompt needs three things: the app is not exempt from
        // optimization, batterySaverNotify is false, and the stored delay time has passed.
        if (!powerManager.isIgnoringBatteryOptimizations("com.garlanor.obvofen") && !AppSettings.getInstance(
                this
            ).batterySaverNotify && AppSettings.getInstance(this)
                .batterySaverNotifyDelay <= System.currentTimeMillis()
        ) {
            val helper = SettingsDialogHelper(this)
            val confirmTask = PendingWorkTask(this, 8)
            // The static flag stops a second dialog while one is already showing.
            if (!SettingsDialogHelper.updateDialogShown) {
                SettingsDialogHelper.updateDialogShown = true
                val delayedAction = ResetFlagTask(helper, 24)
                delayedAction.setDelay(500)
                delayedAction.start()
                helper.showConfirmDialog(R.string.battery_opt_subtitle, R.string.battery_opt_title, R.string.battery_opt_button, confirmTask, ClickAction(3))
                helper.dialog.show()
            }
            val appSettings = AppSettings.getInstance(this)
            // 86,400,000 ms is 24 hours, so the next prompt is due a day later; the delay is saved
            // even when the dialog was not shown this time.
            val nextNotifyTime = System.currentTimeMillis() + 86400000L
            val editor = appSettings.prefsEditor
            editor.putLong("BATTERY_SAVER_NOTIFY_TIME_DELAY", nextNotifyTime)
            // commit writes synchronously before the in-memory copy is updated, so both hold the
            // same time.
            editor.commit()
            appSettings.batterySaverNotifyDelay = nextNotifyTime
        }
        val raterPrefs = getSharedPreferences("apprater", 0)
        // Once dontshowagain is set, launches are no longer counted and the rating dialog never
        // appears.
        if (!raterPrefs.getBoolean("dontshowagain", false)) {
            val edit = raterPrefs.edit()
            val launchCount = raterPrefs.getLong("launch_count", 0L) + 1L
            edit.putLong("launch_count", launchCount)
            var firstLaunchDate = raterPrefs.getLong("date_firstlaunch", 0L)
            if (firstLaunchDate == 0L) {
                firstLaunchDate = System.currentTimeMillis()
                edit.putLong("date_firstlaunch", firstLaunchDate)
            }
            // 129,600,000 ms is 36 hours. The dialog needs at least four counted launches and 36
            // hours since the first one; the fourth launch 40 hours after the first shows it, a
            // tenth launch after 20 hours does not.
            if (launchCount >= 4L && System.currentTimeMillis() >= firstLaunchDate + 129600000L) {
                val appRaterDialog = AppRaterDialog(this)
                appRaterDialog.updateRate = 5
                try {
                    if (!AppRaterDialog.sDismissed) {
                        AppRaterDialog.sDismissed = true
                        val delayedAction = ResetFlagTask(appRaterDialog, 25)
                        delayedAction.setDelay(500)
                        delayedAction.start()
                        appRaterDialog.show(appRaterDialog.context as Context)
                        appRaterDialog.dialog.show()
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            // Applied after the dialog branch so the new count and first-launch date are kept
            // whether or not the dialog appeared.
            edit.apply()
        }
        val accessStore = AccessStore(this, "new_app")
        // The first time this runs, a zero stored time is replaced with the current time, which
        // starts the 48-hour wait below.
        if ((accessStore.get(0L, "time") as Number).toLong() == 0L) {
            accessStore.put(System.currentTimeMillis(), "time")
        }
        if (!(accessStore.get(false, "id") as Boolean)) {
            val appSettings = this.settings!!
            // The request is sent only if one of the four notification features is on and more
            // than 172,800,000 ms (48 hours) have passed since the stored time.
            if ((appSettings.isNotifyPercentShowed || appSettings.lowAlarmEnabled || appSettings.chargeNotify || appSettings.dischargeNotify) &&
                System.currentTimeMillis() > (accessStore.get(
                    0L,
                    "time"
                ) as Number).toLong() + 172800000L
            ) {
                // Only a successful response sets id to true, so after a failed request the check
                // runs again on a later onCreate.
                val responseListener = Response.Listener<String> { accessStore.put(true, "id") }
                val request = StringRequest(
                    "https://cloud-functions.example/getAppName",
                    responseListener,
                    Response.ErrorListener { }
                )
                request.setRetryPolicy(DefaultRetryPolicy(0, -1, 1.0F))
                Volley.newRequestQueue(applicationContext).add(request)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val bannerAdManager = adHelper
        if (bannerAdManager != null) {
            val adsClient = bannerAdManager.consentHelper
            if (adsClient != null) {
                // Consent state is cleared and the helper detached before the banner is taken
                // apart.
                adsClient.state = null
                bannerAdManager.consentHelper = null
            }
            if (bannerAdManager.bannerView != null) {
                // The banner gets a fresh listener, is removed from its container, paused and then
                // destroyed, and the reference is dropped so onPause and onResume skip it.
                bannerAdManager.bannerView!!.setAdListener(BannerAdListener())
                (bannerAdManager.activity!!.findViewById<View>(R.id.adView) as ConstraintLayout).removeAllViews()
                bannerAdManager.bannerView!!.clearAnimation()
                bannerAdManager.bannerView!!.clearFocus()
                if (Build.VERSION.SDK_INT >= 31) {
                    bannerAdManager.bannerView!!.clearViewTranslationCallback()
                }
                bannerAdManager.bannerView!!.clearDisappearingChildren()
                bannerAdManager.bannerView!!.pause()
                bannerAdManager.bannerView!!.destroy()
                bannerAdManager.bannerView = null
            }
            // Interstitial and app-open ads are held in static fields, so their callbacks are
            // cleared and the fields emptied here rather than left for the next activity.
            val interstitialAd = BannerAdManager.interstitialAd
            if (interstitialAd != null) {
                try {
                    interstitialAd.setFullScreenContentCallback(null)
                } catch (e: RemoteException) {
                    Log.e("Ads", "#007 Could not call remote method.", e)
                }
                try {
                    interstitialAd.setOnPaidEventListener(null)
                } catch (e: RemoteException) {
                    Log.e("Ads", "#007 Could not call remote method.", e)
                }
                BannerAdManager.interstitialAd = null
            }
            val appOpenAd = BannerAdManager.appOpenAd
            if (appOpenAd != null) {
                appOpenAd.setFullScreenContentCallback(null)
                BannerAdManager.appOpenAd = null
            }
            // Observers this activity added to the shared settings values are removed here; the
            // activity reference is cleared only afterwards.
            AppSettings.getInstance(bannerAdManager.activity!!.applicationContext).accessView.removeObservers(bannerAdManager.activity as LifecycleOwner)
            AppSettings.getInstance(bannerAdManager.activity!!.applicationContext).removeAdsView.removeObservers(bannerAdManager.activity as LifecycleOwner)
            bannerAdManager.consentHelper = null
            bannerAdManager.activity = null
            this.adHelper = null
        }
        if (backPressCallback != null) {
            backPressCallback!!.remove()
        }
        if (bottomNav != null) {
            bottomNav!!.setOnNavigationItemSelectedListener(null)
            bottomNav!!.removeAllViews()
            bottomNav = null
        }
        toast = null
        val updateController = updateHelper
        // Unregisters only if onCreate registered the listener, and resets the flag so it matches.
        if (updateController!!.listenerRegistered) {
            val updateManager = updateController.updateManager
            if (updateManager != null) {
                updateManager.unregisterListener(updateController.installListener)
                updateController.listenerRegistered = false
            }
        }
        ActivityController.loadingState = null
        updateHelper = null
        val billingController = billingHelper
        billingController!!.billingClient?.endConnection()
        billingController.billingClient = null
        billingController.context = null
        val emptyList: List<Nothing> = emptyList()
        // The static product and purchase holders are reset to empty so a new activity starts from
        // a clean billing state.
        BillingController.productDetailsFlow = ValueFactory.create(emptyList)
        BillingController.sortedProductsFlow = ValueFactory.create(emptyList)
        BillingController.processedPurchases = ArrayList()
        billingHelper = null
        this.navController = null
        val fragmentManager = supportFragmentManager
        if (fragmentManager.primaryNavigationFragment != null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(fragmentManager.primaryNavigationFragment!!)
            // commitAllowingStateLoss is used because the activity's state may already be saved by
            // the time onDestroy runs, and a plain commit would then throw.
            transaction.commitAllowingStateLoss()
        }
        // Every receiver registered in onCreate is unregistered here; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(backupDestinationReceiver)
        unregisterReceiver(backupPickerReceiver)
        unregisterReceiver(soundPickerReceiver)
        unregisterReceiver(iconChangedReceiver)
        unregisterReceiver(accessDialogReceiver)
        resultLauncherTertiary.unregister()
        resultLauncherPrimary.unregister()
        resultLauncherSecondary.unregister()
        System.gc()
    }

    override fun onPause() {
        // The banner pauses before the activity's own onPause and, below, resumes before onResume;
        // without a banner nothing happens.
        if (adHelper != null && adHelper!!.bannerView != null) {
            adHelper!!.bannerView!!.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (adHelper != null && adHelper!!.bannerView != null) {
            adHelper!!.bannerView!!.resume()
        }
        super.onResume()
    }
}
