/*
 * Shows a charging screen with a line chart of amperage or power samples, a percentage indicator,
 * an energy estimate, seven detail texts and buttons that switch the chart's time window and kind.
 * onCreateView inflates the binding, and onViewCreated fills context, viewModel and preferences
 * before it attaches LiveData observers, a coroutine and click listeners. Those callbacks receive
 * this fragment and call its public methods, such as setupChart, updateEnergyLabel,
 * selectAmperageTime and the layout helpers. The percentage block's size is kept in AppSettings as
 * chargeUpHeight and isOutOfRange: the two layout helpers write it, and the indicator and text
 * sizes are derived from it.
 */
package com.garlanor.obvofen.fragments

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.battery.BatteryMonitor
import app.obvofen.callbacks.ChargeClickListener
import app.obvofen.callbacks.ChargeLayoutRunnable
import app.obvofen.callbacks.ChargeStartCoroutine
import app.obvofen.callbacks.ChargeUiUpdater
import app.settings.ChartAxisSupplier
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import androidx.lifecycle.lifecycleScope
import com.garlanor.obvofen.R
import app.graphics.DrawableLoader
import androidx.core.content.res.ResourcesCompat
import kotlin.math.roundToInt
import listeners.SeekChangeListener
import observers.ObserverWrapper
import app.concurrent.ViewModelProviderHelper
import app.battery4.ActivityController
import app.battery4.AppSettings
import tasks.IndexedRunnable
import theme.ThemeColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.util.AppUtils
import viewbinding.ChargeBinding
import app.viewmodel3.ChargeViewModel

class ChargeFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the methods below dereference it with !!,
     * so they must only run while the view exists.
     */
    var binding: ChargeBinding? = null

    /**
     * Picks one of two string resources by isRtl and inserts the amount as plain decimal text.
     */
    fun formatAmount(amount: Int, isRtl: Boolean): String {
        return if (isRtl) {
            context.getString(R.string.mA, amount.toString())
        } else {
            context.getString(R.string.sign_mA, amount.toString())
        }
    }

    /**
     * Reapplies axis bounds and styling on every call; the series is built and styled only the
     * first time, and later calls just swap in the new entries.
     */
    fun setupChart(
        chart: LineChart,
        entries: ArrayList<Entry>,
        yMax: Float,
        yMin: Float,
        xMin: Float,
        xMax: Float
    ) {
        chart.setViewPortOffsets(0f, 0f, 0f, 0f)

        chart.setTouchEnabled(false)
        chart.description.isEnabled = false

        val xBase = chart.xAxis
        xBase.isEnabled = false

        // Fixed maximum for the 8 and 36 modes, otherwise at least 2.4
        var checkedMax = xMax
        // Example: in the default mode, xMax 1.5 becomes 2.4 and xMax 3.0 stays 3.0; in mode 8 the
        // maximum is 4.8 whatever xMax is.
        when (preferences.amperageTime) {
            8 -> checkedMax = 4.8f
            36 -> checkedMax = 21.6f
            else -> if (xMax < 2.4f) {
                checkedMax = 2.4f
            }
        }

        xBase.axisMaximum = checkedMax
        xBase.axisMinimum = xMin

        val font = ResourcesCompat.getFont(context, R.font.averta_std_cy_regular)
        val leftAxis = chart.axisLeft
        leftAxis.typeface = font

        leftAxis.axisMaximum = yMax
        leftAxis.axisMinimum = yMin
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        leftAxis.setDrawGridLines(false)
        // Colour 0 is fully transparent ARGB, so the inside-chart labels and axis line are laid
        // out but not visible.
        leftAxis.axisLineColor = 0
        leftAxis.textColor = 0

        chart.axisRight.isEnabled = false
        chart.legend.isEnabled = false

        chart.invalidate()

        // Used only when the data set is first created.
        val label = chart.toString() + "amperage"

        val data = chart.data

        // Reusing the existing first data set keeps the fill, colours and formatter set below, so
        // only the values and change notifications are needed.
        if (data != null && (data as LineData).dataSetCount > 0) {
            val set = (chart.data as LineData).getDataSetByIndex(0)
            (set as LineDataSet).values = entries
            set.notifyDataSetChanged()
            (chart.data as LineData).notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val lineDataSet = LineDataSet(entries, label)
            lineDataSet.mode = LineDataSet.Mode.LINEAR
            lineDataSet.setDrawFilled(true)
            lineDataSet.fillColor = ThemeColors.chartLineColor
            lineDataSet.fillAlpha = 100
            lineDataSet.fillDrawable = DrawableLoader.load(context, R.drawable.chart_gradient_waves)
            lineDataSet.setDrawCircles(false)
            lineDataSet.lineWidth = 1.8f
            lineDataSet.circleRadius = 4f
            lineDataSet.color = ThemeColors.chartLineColor
            lineDataSet.setDrawHorizontalHighlightIndicator(false)

            // Installed as the fill formatter, so it controls where the filled area under the line
            // is drawn.
            val axisSupplier = ChartAxisSupplier(chart, 1)
            lineDataSet.fillFormatter = axisSupplier

            val lineData = LineData(lineDataSet)
            lineData.setValueTextSize(9f)
            lineData.setDrawValues(false)
            chart.data = lineData
        }
    }

    /**
     * Maps parts[0] to parts[6] onto detail1 to detail7 in order; any further entries are ignored,
     * and fewer than seven throws an index exception.
     */
    fun setDetailTexts(parts: Array<out String?>) {
        binding!!.detail1.text = parts[0]
        binding!!.detail2.text = parts[1]
        binding!!.detail3.text = parts[2]
        binding!!.detail4.text = parts[3]
        binding!!.detail5.text = parts[4]
        binding!!.detail6.text = parts[5]
        binding!!.detail7.text = parts[6]
    }

    /**
     * The value text and indicator are updated on every call; progressS moves only when isReset is
     * true.
     */
    fun updateProgress(level: Int, isReset: Boolean) {
        val formattedText = AppUtils.joinRtlAware(context,
            level.toString(),
            context.getString(R.string.sign_percent)
        )

        binding!!.valueText.text = formattedText

        binding!!.indicator.setProgress(level, true)

        if (isReset) {
            binding!!.progressS.setProgress(level, true)
        }
    }

    fun updateEnergyLabel(level: Int, isReset: Boolean) {
        updateProgress(level, isReset)

        // A selected percent below 20 shows the energy as 0, formatted as "0.00".
        val energyValue = if (preferences.selectedPercent < 20) {
            0f
        } else {
            BatteryMonitor.getEnergyBetween(
                level,
                preferences.selectedPercent
            )
        }

        // String.format uses the default locale, so the decimal separator can be a comma.
        val formattedEnergy = String.format("%.2f", energyValue)
        val template = context.getString(R.string.chargeTime49)

        val spannedText = AppUtils.formatDualHighlight(
            template,
            formattedEnergy,
            preferences.selectedPercent.toString()
        )

        binding!!.energyText.text = spannedText
    }

    /**
     * Example: with a stored height of 400 px and 8 dp equal to 24 px, (400 − 24) × 0.78 = 293.28,
     * which truncates to 293. updateTextSize repeats this formula, so the two must change
     * together.
     */
    fun updateIndicatorSize() {
        val containerHeightPx = preferences.chargeUpHeight

        val baseIndicatorSize = containerHeightPx - AppUtils.dpToPx(context, 8)
        val finalIndicatorSize = (baseIndicatorSize * 0.78).toInt()
        val properties = binding!!.indicator
        properties.setIndicatorSize(finalIndicatorSize)
    }

    /**
     * The cast requires the block's parent to be a LinearLayout. Weight 0 with equal width and
     * height makes the block a fixed square instead of a share of the parent.
     */
    fun applyFixedLayout(layout: RelativeLayout, containerHeight: Int) {
        val layoutParamsUp = layout.layoutParams as LinearLayout.LayoutParams

        layoutParamsUp.weight = 0f
        layoutParamsUp.height = containerHeight
        layoutParamsUp.width = containerHeight

        // Stored before updateIndicatorSize and updateTextSize run, because both read
        // chargeUpHeight rather than a parameter.
        preferences.setChargeUpHeight(containerHeight)

        updateIndicatorSize()

        val editor = preferences.prefsEditor
        // commit writes synchronously. The in-memory flag is set as well, so later reads through
        // preferences see the new mode without reloading.
        editor.putBoolean("isOutOfRange", true)
        editor.commit()
        preferences.isOutOfRange = true

        val timeNumv = binding!!.timeNum
        val layoutParamsTimeNum = timeNumv.layoutParams
        layoutParamsTimeNum.width = ViewGroup.LayoutParams.MATCH_PARENT
        timeNumv.layoutParams = layoutParamsTimeNum
        layout.layoutParams = layoutParamsUp
        updateTextSize()
    }

    /**
     * Changes only the height and keeps the existing width and weight. It also clears
     * isOutOfRange, so the next onViewCreated takes the flexible branch.
     */
    fun applyFlexLayout(
        layoutParamsUp: ViewGroup.LayoutParams,
        layout: RelativeLayout,
        containerHeight: Int
    ) {
        layoutParamsUp.height = containerHeight
        preferences.setChargeUpHeight(containerHeight)
        updateIndicatorSize()

        val editor = preferences.prefsEditor
        editor.putBoolean("isOutOfRange", false)
        editor.commit()
        preferences.isOutOfRange = false

        layout.layoutParams = layoutParamsUp
        updateTextSize()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        binding = ChargeBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        if (binding != null) {
            // Saves the scroll offset in the view model so it outlives this view; binding may
            // already be null here.
            viewModel.scrollPosition = binding!!.scrollView.scrollY
        }
        super.onPause()
    }

    override fun onResume() {
        if (binding != null) {
            // Posting runs these after the current layout pass. Mode 1 of the layout runnable
            // differs from the mode 0 used in onViewCreated when no height is stored.
            binding!!.scrollView.post(IndexedRunnable(this, 27))
            val layout = binding!!.percentLayout
            val layoutParamsUp = layout.layoutParams
            layout.post(ChargeLayoutRunnable(this, layout, layoutParamsUp, 1))
        }

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned first, because getContext and every helper below read it.
        context = requireContext()
        val reference = ChargeViewModel::class
        // The key is fixed for this class, so every lookup in this fragment's viewModelStore
        // resolves to the same entry.
        val qualifiedName = reference.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModel =
            ViewModelProviderHelper(
                viewModelStore,
                defaultViewModelProviderFactory,
                defaultViewModelCreationExtras
            ).getOrCreate(reference, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName) as ChargeViewModel
        // Registers the view model for view lifecycle events, not for the fragment's own
        // lifecycle.
        viewLifecycleOwner.lifecycle.addObserver(viewModel)

        preferences = AppSettings.getInstance(context)

        val scope = viewLifecycleOwner.lifecycleScope
        // Runs in the view's lifecycle scope, so it is cancelled when the view is destroyed.
        scope.launch(block = ChargeStartCoroutine(this, null) as suspend CoroutineScope.() -> Unit)

        // Each source gets its own updater index. Observing with viewLifecycleOwner stops delivery
        // after onDestroyView, when binding is null.
        viewModel.chargeSession.observe(
            viewLifecycleOwner,
            ObserverWrapper(1, ChargeUiUpdater(this, 0))
        )
        viewModel.chargeLevel.observe(
            viewLifecycleOwner,
            ObserverWrapper(1, ChargeUiUpdater(this, 1))
        )
        viewModel.chargeInfo.observe(
            viewLifecycleOwner,
            ObserverWrapper(1, ChargeUiUpdater(this, 2))
        )

        // If there is no loading state, no observer is attached.
        val loadingState = ActivityController.loadingState
        loadingState?.observe(
            viewLifecycleOwner,
            ObserverWrapper(1, ChargeUiUpdater(this, 3))
        )

        if (!preferences.showAds) {
            binding!!.adContainer.visibility = View.GONE
        }

        // Without an ammeter, the ammeter views become INVISIBLE so they keep their space, the
        // hints are shown, and the ad container is hidden even when showAds is true.
        if (!preferences.isAmmeterExist) {
            binding!!.ammeterLabel1.visibility = View.INVISIBLE
            binding!!.ammeterGroup.visibility = View.INVISIBLE
            binding!!.ammeterLabel2.visibility = View.INVISIBLE
            binding!!.ammeterLabel3.visibility = View.INVISIBLE
            binding!!.ammeterHint2.visibility = View.VISIBLE
            binding!!.ammeterHint.visibility = View.VISIBLE
            binding!!.adContainer.visibility = View.GONE
        }

        val layout = binding!!.percentLayout
        val layoutParamsUp = binding!!.percentLayout.layoutParams

        val containerHeightPx = preferences.chargeUpHeight

        // A stored height of 0 means none has been measured, so the measuring runnable is posted.
        // Otherwise the stored height is reapplied in fixed or flexible form according to
        // isOutOfRange.
        if (containerHeightPx == 0) {
            layout.post(ChargeLayoutRunnable(this, layout, layoutParamsUp, 0))
        } else if (preferences.isOutOfRange) {
            applyFixedLayout(layout, containerHeightPx)
        } else {
            applyFlexLayout(layoutParamsUp, layout, preferences.chargeUpHeight)
        }

        // Any time value other than 36 or 8 highlights the default button. The transparent
        // background marks the active choice, and selectAmperageTime later resets it to white.
        var activeTimeButton = binding!!.timeButtonDefault
        val startTime = preferences.amperageTime
        when (startTime) {
            36 -> {
                activeTimeButton = binding!!.timeButton36
            }

            8 -> {
                activeTimeButton = binding!!.timeButton8
            }
        }

        activeTimeButton.setBackgroundResource(R.drawable.rect_fill_small_transparent)

        // Each button gets a distinct listener index, and the listener calls back into this
        // fragment.
        binding!!.timeButton8.setOnClickListener(ChargeClickListener(this, 2))
        binding!!.timeButton36.setOnClickListener(ChargeClickListener(this, 3))
        binding!!.timeButtonDefault.setOnClickListener(ChargeClickListener(this, 4))

        val activeChartButton = if (preferences.powerChart) {
            binding!!.chartPowerButton
        } else {
            binding!!.chartAmperageButton
        }

        activeChartButton.setBackgroundResource(R.drawable.rect_fill_small_transparent)

        binding!!.chartAmperageButton.setOnClickListener(ChargeClickListener(this, 0))
        binding!!.chartPowerButton.setOnClickListener(ChargeClickListener(this, 1))

        val handView = binding!!.handView

        if (!preferences.handReset) {
            handView.visibility = View.GONE
        }

        binding!!.handView.setOnClickListener(ChargeClickListener(this, 12))

        // The maxima are set only when maxMah is positive; otherwise the bars keep their existing
        // maxima.
        if (preferences.maxMah > 0) {
            binding!!.progressM.max = viewModel.estimatedMinutes
            binding!!.progressO.max = viewModel.estimatedMinutes

            // Example: maxMah 4000 with cumulativeFraction 0 and batteryCapacity 5000 gives 4000 /
            // 5000 × 1000 = 800. With cumulativeFraction 0.5, the divisor is 50, giving 80000.
            val batteryCapacity =
                (preferences.maxMah.toDouble() / (if (preferences.cumulativeFraction == 0.0) preferences.batteryCapacity.toDouble() else (preferences.cumulativeFraction * 100))
                        * 1000).toInt()
            binding!!.progressG.max = batteryCapacity

            val maxSteps = preferences.maxMah
            binding!!.progressI.max = maxSteps

            // The result is truncated, so 4000 gives 200 and 30 gives 1.
            val fivePercentOfMax = (preferences.maxMah * 5 / 100.0).toInt()
            binding!!.progressK.max = fivePercentOfMax
        }

        binding!!.seekPower.setProgress(preferences.selectedPercent, true)

        // Shows the complement of the selection, so a selected 80 shows 20.
        val inversePercent = 100 - preferences.selectedPercent
        binding!!.progressT.setProgress(inversePercent, true)

        binding!!.seekPower.setOnSeekBarChangeListener(
            SeekChangeListener(this, 1)
        )

        binding!!.resetButton.setOnClickListener(ChargeClickListener(this, 5))
        binding!!.exportButton.setOnClickListener(ChargeClickListener(this, 7))
        binding!!.linkButton.setOnClickListener(ChargeClickListener(this, 6))
        binding!!.historyButton.setOnClickListener(ChargeClickListener(this, 8))

        // When info is hidden, the three buttons also get no click listeners.
        if (!preferences.isInfoShown) {
            binding!!.aboutButton.visibility = View.GONE
            binding!!.feedbackButton.visibility = View.GONE
            binding!!.settingsButton.visibility = View.GONE
        } else {
            binding!!.aboutButton.setOnClickListener(ChargeClickListener(this, 9))
            binding!!.feedbackButton.setOnClickListener(ChargeClickListener(this, 10))
            binding!!.settingsButton.setOnClickListener(ChargeClickListener(this, 11))
        }
    }

    fun updateTextSize() {
        val containerHeightPx = preferences.chargeUpHeight

        val baseIndicatorSize = containerHeightPx - AppUtils.dpToPx(context, 8)
        val indicatorSize = (baseIndicatorSize * 0.78).toInt()
        val percentTextSize = indicatorSize * 0.32
        val mPercentTextSize = percentTextSize.roundToInt().toFloat()
        binding!!.valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPercentTextSize)
    }

    /**
     * Does nothing if the time is already selected. Otherwise it resets the old button, saves the
     * new time in memory and under "AMPERAGE_TIME", highlights startButton and reloads the chart
     * data.
     */
    fun selectAmperageTime(startButton: View, startTime: Int) {
        if (preferences.amperageTime == startTime) {
            return
        }

        val activeButton: View
        when (preferences.amperageTime) {
            8 -> {
                activeButton = binding!!.timeButton8
            }

            36 -> {
                activeButton = binding!!.timeButton36
            }

            else -> {
                activeButton = binding!!.timeButtonDefault
            }
        }

        activeButton.setBackgroundResource(R.drawable.rect_fill_small_white)

        preferences.amperageTime = startTime

        val editor = preferences.prefsEditor
        editor.putInt("AMPERAGE_TIME", startTime)
        editor.commit()

        startButton.setBackgroundResource(R.drawable.rect_fill_small_transparent)

        ThemeColors.notifyUserAction(context)

        val repository = viewModel.repository
        val chargeStats = repository.amperageStats

        val currentSession = repository.settings
        // The reload reads amperageTime and powerChart from repository.settings, not from
        // startTime.
        val newChartData = repository.loadAmperageCharge(
            currentSession.amperageTime,
            currentSession.powerChart
        )
        chargeStats.update(newChartData)
    }

    /**
     * Does nothing if unchanged. Both chart buttons are reset to white before startButton is
     * highlighted, so the previous choice is not needed.
     */
    fun selectPowerChart(startButton: View, startValue: Boolean) {
        if (preferences.powerChart == startValue) {
            return
        }

        binding!!.chartAmperageButton.setBackgroundResource(R.drawable.rect_fill_small_white)
        binding!!.chartPowerButton.setBackgroundResource(R.drawable.rect_fill_small_white)

        val editor = preferences.prefsEditor
        editor.putBoolean("IS_POWER_CHART", startValue)
        editor.commit()

        preferences.powerChart = startValue

        startButton.setBackgroundResource(R.drawable.rect_fill_small_transparent)

        ThemeColors.notifyUserAction(context)

        val repository = viewModel.repository
        val chargeStats = repository.amperageStats

        val currentSession = repository.settings
        // As in selectAmperageTime, the reload reads the repository's settings rather than
        // startValue.
        val newChartData = repository.loadAmperageCharge(
            currentSession.amperageTime,
            currentSession.powerChart
        )
        chargeStats.update(newChartData)
    }

    lateinit var viewModel: ChargeViewModel
    lateinit var preferences: AppSettings
    private lateinit var context: Context
    /** The attached context, for the tab's callbacks (they run only while the view exists). */
    override fun getContext(): Context = super.getContext()!!

    companion object {
        const val DEFAULT_MODE = 0
    }
}
