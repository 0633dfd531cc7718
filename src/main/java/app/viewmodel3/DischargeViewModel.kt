/*
 * Builds the discharge screen's state. The loop launched in onStart combines the current discharge
 * session with BatteryStateHolder's state and BatteryMonitor's current into formatted texts, while
 * a BatteryReceiver keeps dischargeLevel current. dischargeTable is filled only in onStart.
 * stopUpdates both ends the loop and unregisters the receiver, so it runs first in onStart and
 * again in onStop and onCleared.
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
import app.model.BatteryStats2
import app.util.AppUtils
import app.state.BatteryStateHolder
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Lifecycle observer that refreshes dischargeSession once a second between onStart and onStop.
 */
class DischargeViewModel(
    val app: Application
) : AndroidViewModel(app), DefaultLifecycleObserver {

    val repository = BatteryDatabase.getInstance(app)
    val dischargeSessionFlow = repository.dischargeSessionFlow
    val dischargeTableFlow = repository.dischargeTableFlow

    private val _dischargeLevel = MutableLiveData<Int?>()
    val dischargeLevel: LiveData<Int?> = _dischargeLevel

    private val _dischargeTable = MutableLiveData<Array<ValueTriple?>>()
    val dischargeTable: LiveData<Array<ValueTriple?>> = _dischargeTable

    // battery state: 2 while discharging
    val stateFlow = BatteryStateHolder.state

    private val _dischargeSession = MutableLiveData<BatteryStats2>()
    val dischargeSession: LiveData<BatteryStats2> = _dischargeSession

    private var updateJob: Job? = null

    private val batteryMonitor = BatteryMonitor.getInstance(app)
    private val settings = AppSettings.getInstance(app)

    private val receiver = BatteryReceiver(
        batteryMonitor = batteryMonitor,
        context = app,
        callback = { level ->
            _dischargeLevel.value = level
        }
    )

    /**
     * Lets onStart register the receiver once and lets stopUpdates unregister only a receiver that
     * is registered.
     */
    var receiverRegistered: Boolean = false

    var scrollPosition = 0

    override fun onStart(owner: LifecycleOwner) {
        stopUpdates()

        updateJob = viewModelScope.launch {
            while (isActive) {
                val session = dischargeSessionFlow.value
                val current = stateFlow.value
                // While discharging, the span runs from the session start to now. Otherwise it is
                // the stored start-to-end span, in seconds.
                val time = ((if(current == 2)
                    System.currentTimeMillis() else session.timeRange[1]) - session.timeRange[0]) / 1000

                val timeText = AppUtils.getStringSessionTime(time, app)
                // Current as a percent of the capacity denominator, which is cumulativeFraction
                // times 100 when nonzero, otherwise batteryCapacity. A current of 300 against 3000
                // formats as 10.0, and any other state shows 0.0.
                val remainingLife = if(stateFlow.value == 2) {
                    val age = 100.0 * batteryMonitor.getCurrent(app) / (settings.cumulativeFraction.takeIf { it != 0.0 }?.let { it * 100 } ?: settings.batteryCapacity.toDouble())
                    String.format("%.1f", age)
                } else String.format("%.1f", 0f)
                // While discharging, this is elapsed session seconds minus the chart model's
                // second time estimate, so 600 s elapsed with an estimate of 200 gives 400.
                // Otherwise the first estimate is used as it is.
                val status = dischargeSessionFlow.value.let { latest ->
                    if(stateFlow.value == 2) {
                        (System.currentTimeMillis() - latest.timeRange[0] - latest.toChartModel().timeEstimates[1] * 1000) / 1000
                    } else latest.toChartModel().timeEstimates[0]
                }
                val duration = AppUtils.getStringOfTime(status, app)

                _dischargeSession.value = BatteryStats2(
                    sessionTime = timeText,
                    endurance = remainingLife,
                    timeTillEmpty = duration
                )

                delay(1000L)
            }
        }

        if(receiverRegistered.not()) {
            ContextCompat.registerReceiver(
                app,
                receiver,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED
            )
            receiverRegistered = true
        }

        _dischargeLevel.value = batteryMonitor.getLevel(app)
        // Stats at the current level and at 100 are computed once per start; the receiver callback
        // does not refresh them.
        _dischargeTable.value = arrayOf(
            repository.createSessionStats(app, batteryMonitor.getLevel(app)),
            repository.createSessionStats(app, 100)
        )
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
    override fun onCleared() {
        stopUpdates()
    }
}
