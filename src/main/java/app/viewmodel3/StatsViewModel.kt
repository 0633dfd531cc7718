/*
 * Supplies the statistics screen. History and capacity LiveData come straight from the repository
 * and settings, and a minute tick from ACTION_TIME_TICK is published while the screen is started.
 * The two summary methods turn a count of history days into either a countdown to the seven-day
 * minimum or a time estimate. The summaries are computed only when a caller invokes them.
 */
package app.viewmodel3

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.SpannableString
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garlanor.obvofen.R
import app.battery2.BatteryDatabase
import app.battery4.AppSettings
import app.util.AppUtils
import androidx.core.content.ContextCompat
import java.util.Calendar

class StatsViewModel(
    val app: Application
) : AndroidViewModel(app), DefaultLifecycleObserver {

    val repository = BatteryDatabase.getInstance(app)
    private val settings = AppSettings.getInstance(app)

    var receiverRegistered = false

    val tempList = repository.tempList
    val damageList = repository.damageList
    val percentList = repository.percentList
    val singularCapacity = settings.singularCapacityLive
    val cumulativeCapacity = settings.cumulativeLive

    private val _timeTick = MutableLiveData<Long>()
    var scrollPosition = 0
    val timeTick: LiveData<Long> = _timeTick

    private val _singularSummary = MutableLiveData<SpannableString>()
    val singularSummary: LiveData<SpannableString> = _singularSummary

    private val _cumulativeSummary = MutableLiveData<SpannableString>()
    val cumulativeSummary: LiveData<SpannableString> = _cumulativeSummary

    /**
     * The system sends ACTION_TIME_TICK once a minute, and each one publishes the current time to
     * timeTick.
     */
    private val timeTickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            _timeTick.value = System.currentTimeMillis()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        if(receiverRegistered.not()) {
            ContextCompat.registerReceiver(
                app,
                timeTickReceiver,
                IntentFilter(Intent.ACTION_TIME_TICK), ContextCompat.RECEIVER_NOT_EXPORTED
            )
            receiverRegistered = true
        }
        // Publishes a tick right away so observers need not wait up to a minute.
        _timeTick.value = System.currentTimeMillis()
    }

    // counts the distinct days of month in the history, newest first
    fun countHistoryDays(): Int {
        val cursor = repository.database.rawQuery("SELECT time_end FROM history", null)
        val days = 0
        // With no rows, the cursor is closed and 0 is returned.
        if(cursor.moveToLast().not()) {
            cursor.close()
            return days
        }
        val calendar = Calendar.getInstance()
        // day starts at 0, which no DAY_OF_MONTH value equals, so the first row visited always
        // counts. After that, a row counts only when its day differs from the previous row's, so
        // days 5, 5, 4, 5 read backward count 3.
        var day = 0
        var daysCount = 0
        do {
            calendar.timeInMillis = cursor.getLong(0)

            if (day != calendar.get(Calendar.DAY_OF_MONTH)) {
                day = calendar.get(Calendar.DAY_OF_MONTH)
                daysCount++
            }
        } while (cursor.moveToPrevious())
        cursor.close()
        return daysCount
    }

    // an estimate needs at least 7 days of history
    fun updateCumulativeSummary() {
        val cursor = countHistoryDays()
        // With 3 counted days, the message shows 4 days remaining. At 7 or more, the repository
        // estimate for selectedPercentRemainingTime, called with false, is shown instead.
        val message: SpannableString = if(cursor < 7) {
            AppUtils.formatColoredPlural(R.plurals.tabs_stats_remaining, 7 - cursor, app)
        } else {
            val percent = repository.estimateTime(settings.selectedPercentRemainingTime, false)
            AppUtils.formatColoredPlural(R.plurals.tabs_stats_until, percent, app)
        }
        _cumulativeSummary.value = message
    }

    fun updateSingularSummary() {
        val cursor = countHistoryDays()
        val message: SpannableString = if(cursor < 7) {
            AppUtils.formatColoredPlural(R.plurals.tabs_stats_remaining, 7 - cursor, app)
        } else {
            // Same rule as the cumulative summary, but with the singular percent setting and true
            // passed to estimateTime.
            val percent = repository.estimateTime(settings.selectedPercentRemainingTimeSingular, true)
            AppUtils.formatColoredPlural(R.plurals.tabs_stats_until, percent, app)
        }
        _singularSummary.value = message
    }

    /**
     * Resetting the flag lets the next onStart register the tick receiver again.
     */
    override fun onStop(owner: LifecycleOwner) {
        app.unregisterReceiver(timeTickReceiver)
        receiverRegistered = false
    }
}
