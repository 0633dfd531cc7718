/*
 * Drives a charging screen: a once-a-second coroutine started in onStart builds a ChargeUiState
 * from BatteryMonitor readings, the repository's charge table and session flow, and
 * BatteryStateHolder. A BatteryReceiver registered at the same time pushes the battery level and
 * session stats into chargeLevel and chargeInfo. The view must register this ViewModel as a
 * lifecycle observer so that onStart and onStop run. stopUpdates tears down both the loop and the
 * receiver, and onStart calls it first so a repeated start never leaves two loops or a doubled
 * registration.
 */
package app.viewmodel3

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.battery.BatteryMonitor
import app.battery.ValueTriple
import app.battery2.BatteryDatabase
import app.battery3.BatteryReceiver
import app.battery4.AppSettings
import app.model.ChargeUiState
import app.util.AppUtils
import app.state.BatteryStateHolder
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ChargeViewModel(
    val app: Application
) : AndroidViewModel(app), DefaultLifecycleObserver {

    val repository = BatteryDatabase.getInstance(app)

    val chargeSessionFlow = repository.chargeSessionFlow
    val chargeTableFlow = repository.chargeTableFlow
    val amperageChargeFlow = repository.amperageChargeFlow

    private val _chargeSession = MutableLiveData<ChargeUiState>()
    val chargeSession: LiveData<ChargeUiState> = _chargeSession

    // battery state: 1 while charging
    val stateFlow = BatteryStateHolder.state

    private val _chargeLevel = MutableLiveData<Int?>()
    val chargeLevel: LiveData<Int?> = _chargeLevel

    private val _chargeInfo = MutableLiveData<ValueTriple?>()
    val chargeInfo: LiveData<ValueTriple?> = _chargeInfo

    private val batteryMonitor = BatteryMonitor.getInstance(app)
    private val settings = AppSettings.getInstance(app)
    /**
     * Computed once when the ViewModel is built: integrateUsage over the whole 0 to 100 range of
     * the charge table, at a rate of maxMah times 0.3, then divided by 60 and truncated. The
     * update loop never refreshes it.
     */
    val estimatedMinutes: Int = batteryMonitor.integrateUsage(
            repository.chargeTable,
            0,
            100,
            ((batteryMonitor.settings as AppSettings).maxMah * 0.3).toInt()
        ).let { it / 60.0 }.toInt()

    /**
     * Each broadcast sets the level and recomputes chargeInfo from that level, so the two LiveData
     * stay in step between starts.
     */
    private val receiver = BatteryReceiver(
        batteryMonitor = batteryMonitor,
        context = app,
        callback = { level ->
            _chargeLevel.value = level
            updateChargeInfo(level)
        }
    )

    /**
     * Makes the receiver register at most once, and makes stopUpdates unregister only a registered
     * receiver, since Android throws when an unregistered receiver is unregistered.
     */
    var receiverRegistered = false

    var scrollPosition = 0

    private var updateJob: Job? = null

    /**
     * A null level leaves the previous chargeInfo in place.
     */
    fun updateChargeInfo(level: Int?) {
        if(level == null) return
        val sessionStats = repository.createSessionStats(app, level)
        _chargeInfo.value = sessionStats
    }

    override fun onStart(owner: LifecycleOwner) {
        stopUpdates()

        // viewModelScope runs on the main thread, so setting LiveData.value inside the loop is
        // allowed. The loop ends when stopUpdates cancels the job or the scope is cleared.
        updateJob = viewModelScope.launch {
            while (isActive) {
                val state = stateFlow.value
                val batteryStats = BatteryStateHolder.chargeAverage
                // While charging, the mean measured rate is divided by a capacity denominator and
                // scaled to percent. The denominator is cumulativeFraction times 100 when that is
                // nonzero, otherwise batteryCapacity. For example, a mean of 500 with capacity
                // 4000 gives 12.5, and with cumulativeFraction 0.85 gives 500 / 85 * 100, about
                // 588.2. Any other state gives 0.
                val percent = when (state) {
                    1 -> {
                        val currentValue = batteryStats?.mean?.toInt() ?: 0
                        currentValue.toDouble() / (
                                settings.cumulativeFraction.takeIf { it != 0.0 }?.let { it * 100 }
                                    ?: settings.batteryCapacity.toDouble()
                        ) * 100
                    }
                    else -> {
                        0.0
                    }
                }.toFloat()
                // Elapsed session seconds: while charging, from the session start to now,
                // otherwise the recorded start-to-end span. A start 90,000 ms ago gives 90.
                val time = chargeSessionFlow.value.let {
                    ((if (stateFlow.value == 1)
                        System.currentTimeMillis() else it.timeRange[1]) - it.timeRange[0]) / 1000
                }

                val timeText = AppUtils.getStringSessionTime(time, app)
                // a positive measured average rate wins over the configured one
                val secondsToFull = batteryMonitor.integrateUsage(
                    repository.chargeTable,
                    batteryMonitor.getLevel(app),
                    100,
                    BatteryStateHolder.chargeAverage?.mean?.toInt()?.takeIf { it > 0 }
                        ?: (batteryMonitor.settings as AppSettings).averageMah
                ).toInt()
                // Same integration as secondsToFull, but stopping at selectedPercent.
                val secondsToSelected = batteryMonitor.integrateUsage(
                    repository.chargeTable,
                    batteryMonitor.getLevel(app),
                    settings.selectedPercent,
                    BatteryStateHolder.chargeAverage?.mean?.toInt()?.takeIf { it > 0 }
                        ?: (batteryMonitor.settings as AppSettings).averageMah
                ).toInt()
                // Uses the same denominator as percent but the instantaneous current, so 400
                // against capacity 4000 formats as 10.0.
                val currentRate = if (stateFlow.value == 1) {
                    val currentPower = 100.0 * batteryMonitor.getCurrent(app) / (
                            settings.cumulativeFraction.takeIf { it != 0.0 }?.let { it * 100 }
                                ?: settings.batteryCapacity.toDouble()
                            )
                    String.format("%.1f", currentPower)
                } else String.format("%.1f", 0f)

                val percentText = String.format("%.1f", percent)
                val temperatureText = batteryMonitor.getTemperatureText(app, false)

                val currentValue = batteryMonitor.getCurrent(app).toInt().toString()
                // The product of current and voltage is truncated to an Int before scaling, so
                // 1500 and 4.2 give 6300, which formats as 6.30.
                val powerValue = String.format("%.2f", ((batteryMonitor.getCurrent(app) * batteryMonitor.getVoltage(app)).toInt()) / 1000.0)
                val voltageNow = String.format("%.3f", batteryMonitor.getVoltage(app))
                val voltageMillivolts = (batteryMonitor.getVoltage(app) * 1000).toInt()
                val currentMilliamps = batteryMonitor.getCurrent(app).toInt()
                // The Celsius reading is truncated before scaling, so 31.7 becomes 310.
                val temp = (batteryMonitor.getTemperatureCelsius().toInt() * 10)
                val power = batteryMonitor.getVoltage(app) * batteryMonitor.getCurrent(app)
                // With the same 1500 and 4.2, power is 6300.0 and energy is 63. averageRate is
                // percent times ten, truncated, so 12.5 gives 125.
                val energy = (power.toInt() / 100)
                val averageRate = (percent * 10).toInt()
                _chargeSession.value = ChargeUiState(timeText, secondsToFull, secondsToSelected, currentRate, percentText, temperatureText,
                    currentValue, powerValue, voltageNow, voltageMillivolts, currentMilliamps, temp, energy, averageRate
                )

                delay(1000L)
            }
        }

        if (receiverRegistered.not()) {
            ContextCompat.registerReceiver(
                app,
                receiver,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED
            )
            receiverRegistered = true
        }

        // Seeds the level and chargeInfo at once instead of waiting for the next battery
        // broadcast.
        _chargeLevel.value = batteryMonitor.getLevel(app)
        updateChargeInfo(batteryMonitor.getLevel(app))
    }

    fun stopUpdates() {
        updateJob?.cancel()
        updateJob = null

        if (receiverRegistered) {
            app.unregisterReceiver(receiver)
            receiverRegistered = false
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        stopUpdates()
    }
    /**
     * Unregisters the receiver if the ViewModel is cleared without a final onStop.
     */
    override fun onCleared() {
        stopUpdates()
    }
}
