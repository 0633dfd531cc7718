/*
 * Runs a battery dashboard screen: it inflates the dashboard layout, wires it to a StatsViewModel
 * scoped to this fragment, and keeps both in step with the shared AppSettings. Once the view
 * exists, LiveData from the view model, the settings and ActivityController feed HealthUiLambda
 * callbacks, and the time-range buttons, seek bars and mode tabs write their choices back to the
 * settings. Choosing a new range commits it, redraws the button highlight and axis labels, then
 * reloads that history into the repository's LiveData. onViewCreated must run before any other
 * method here, because it sets the context, view model and preferences they all read.
 */
package com.garlanor.obvofen.fragments


import app.battery.BatteryMonitor
import app.obvofen.callbacks.BatteryThresholdSeekBarListener
import app.obvofen.callbacks.HealthClickListener
import app.obvofen.callbacks.HealthUiLambda
import app.obvofen.callbacks.StartObservingLambda
import app.settings.ChartAxisSupplier
import app.battery4.ActivityController
import app.battery4.AppSettings
import viewbinding.DashboardBinding
import format.buildTimeLabels
import theme.ThemeColors
import app.viewmodel3.StatsViewModel
import com.garlanor.obvofen.R

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

import kotlinx.coroutines.launch

/**
 * The fields are public and mutable, and the callback objects built in onViewCreated receive this
 * fragment instance.
 */
class HealthFragment : Fragment() {
    lateinit var viewModel: StatsViewModel
    lateinit var preferences: AppSettings
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    var _binding: DashboardBinding? = null
    val binding: DashboardBinding get() = _binding!!

    /**
     * Set only in onViewCreated, so the methods that read it throw
     * UninitializedPropertyAccessException if called before the view is created.
     */
    private lateinit var context: Context
    /** The attached context, for the tab's callbacks (they run only while the view exists). */
    override fun getContext(): Context = super.getContext()!!
    val mContext: Context get() = context

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // The layout is not attached to the container here, because the fragment manager adds the
        // returned root itself.
        _binding = DashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // Dropping the binding releases the old views; onPause and onResume check it for null for
        // this reason.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        context = requireContext()
        // Built on the fragment's own store, so the same view model, and with it scrollPosition,
        // outlives each recreation of the view.
        viewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[StatsViewModel::class.java]
        viewLifecycleOwner.lifecycle.addObserver(viewModel)
        preferences = AppSettings.getInstance(context)
        // The coroutine runs in the view's lifecycle scope and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch(block = StartObservingLambda(this))
        // Each observer is bound to viewLifecycleOwner, so it is removed with the view; only the
        // integer argument differs between the five.
        viewModel.timeTick.observe(viewLifecycleOwner, HealthUiLambda(this, 0))
        viewModel.cumulativeSummary.observe(viewLifecycleOwner, HealthUiLambda(this, 1))
        viewModel.singularSummary.observe(viewLifecycleOwner, HealthUiLambda(this, 2))
        preferences.accessView.observe(viewLifecycleOwner, HealthUiLambda(this, 3))
        // If loadingState is null, the safe call skips registration and no observer is added.
        ActivityController.loadingState?.observe(viewLifecycleOwner, HealthUiLambda(this, 4))

        // Temperature axis labels from 5 to 45 degrees Celsius, shown in the chosen unit
        val tempLabels = arrayOfNulls<String>(9)
        // Each value is a multiple of 5, so the integer Fahrenheit math is exact. For example, 5
        // gives 5*9/5+32 = 41, 45 gives 113, and Kelvin 5 gives 278 without a degree sign. An
        // unknown unit falls back to Celsius.
        var tempValue = 5
        for (i in 0..8) {
            val tempUnit = preferences.temperature
            when (tempUnit) {
                0 -> tempLabels[i] = "$tempValue°"
                1 -> {
                    val fahrenheit = (tempValue * 9 / 5) + 32
                    tempLabels[i] = "$fahrenheit°"
                }
                2 -> {
                    val kelvin = tempValue + 273
                    tempLabels[i] = "$kelvin"
                } else -> tempLabels[i] = "$tempValue°"
            }
            tempValue += 5
        }
        binding.textView42.text = tempLabels[0]
        binding.textView43.text = tempLabels[1]
        binding.textView44.text = tempLabels[2]
        binding.textView45.text = tempLabels[3]
        binding.textView46.text = tempLabels[4]
        binding.textView47.text = tempLabels[5]
        binding.textView48.text = tempLabels[6]
        binding.textView49.text = tempLabels[7]
        binding.textView50.text = tempLabels[8]
        // This only sets the selected background; the other buttons keep whatever the layout gives
        // them.
        highlightTempSelection()

        // Tapping the range already selected does nothing, because selectTempTime returns early.
        binding.tempTimeButton24.setOnClickListener {
            selectTempTime(24)
        }

        binding.tempTimeButton16.setOnClickListener {
            selectTempTime(16)
        }

        binding.tempTimeButton8.setOnClickListener {
            selectTempTime(8)
        }

        binding.tempTimeButton4.setOnClickListener {
            selectTempTime(4)
        }

        highlightPercentSelection()

        binding.percentTimeButton24.setOnClickListener {
            selectPercentTime(24)
        }

        binding.percentTimeButton16.setOnClickListener {
            selectPercentTime(16)
        }

        binding.percentTimeButton8.setOnClickListener {
            selectPercentTime(8)
        }

        binding.percentTimeButton4.setOnClickListener {
            selectPercentTime(4)
        }

        binding.textView37.setOnClickListener(HealthClickListener(this, 10))

        binding.textView34.text = preferences.batteryCapacity.toString()

        binding.seekTwo.setOnSeekBarChangeListener(BatteryThresholdSeekBarListener(this, 0))

        binding.seekOne.setOnSeekBarChangeListener(BatteryThresholdSeekBarListener(this, 1))

        // The stored flag already matches here, so the show method only changes visibility and
        // writes nothing.
        if (preferences.isSingular) {
            showSingularView()
        } else {
            showMultipleView()
        }

        // setSingularMode ignores a tap on the tab that is already active.
        binding.cumulativeModeButton.setOnClickListener {
            setSingularMode(false)
        }

        binding.singularModeButton.setOnClickListener {
            setSingularMode(true)
        }

        binding.iconSecondary.setOnClickListener(HealthClickListener(this, 2))

        // These sections are only hidden here; nothing in this class shows them again.
        if (!preferences.isInfoShown) {
            binding.linearLayout3.visibility = View.GONE
            binding.iconSecondary.visibility = View.GONE
        }

        if (!preferences.isAmmeterExist) {
            binding.constraintLayout5.visibility = View.GONE
        }
    }

    /**
     * The flag is committed synchronously, and only when it changes. The singular cards become
     * visible, while the cumulative cards use INVISIBLE so they keep their layout space, unlike
     * the rows, which use GONE.
     */
    fun showSingularView() {
        binding.singularModeButton.setBackgroundResource(R.drawable.mode_tab_second_selected)
        binding.cumulativeModeButton.setBackgroundResource(R.drawable.mode_tab_first_unselected)
        if (!preferences.isSingular) {
            preferences.prefsEditor.also {
                it.putBoolean("isSingular", true)
                it.commit()
            }
            preferences.isSingular = true
        }
        binding.cardC.visibility = View.VISIBLE
        binding.cardD.visibility = View.VISIBLE
        binding.cardA.visibility = View.VISIBLE
        binding.cardBottom.visibility = View.INVISIBLE
        binding.cardFooter.visibility = View.INVISIBLE
        binding.cardTop.visibility = View.INVISIBLE
        binding.valueNine.visibility = View.GONE
        binding.valueTen.visibility = View.VISIBLE
        binding.rowFive.visibility = View.GONE
        binding.rowTwo.visibility = View.VISIBLE
        binding.rowOne.visibility = View.GONE
    }

    /**
     * Mirror of showSingularView: it clears the stored flag if it is set and swaps every
     * visibility pair the other way.
     */
    fun showMultipleView() {
        binding.singularModeButton.setBackgroundResource(R.drawable.mode_tab_second_unselected)
        binding.cumulativeModeButton.setBackgroundResource(R.drawable.mode_tab_first_selected)
        if (preferences.isSingular) {
            preferences.prefsEditor.also {
                it.putBoolean("isSingular", false)
                it.commit()
            }
            preferences.isSingular = false
        }
        binding.cardBottom.visibility = View.VISIBLE
        binding.cardFooter.visibility = View.VISIBLE
        binding.cardTop.visibility = View.VISIBLE
        binding.cardC.visibility = View.INVISIBLE
        binding.cardD.visibility = View.INVISIBLE
        binding.cardA.visibility = View.INVISIBLE
        binding.valueNine.visibility = View.VISIBLE
        binding.valueTen.visibility = View.GONE
        binding.rowFive.visibility = View.VISIBLE
        binding.rowOne.visibility = View.VISIBLE
        binding.rowTwo.visibility = View.GONE
    }

    /**
     * Compares the request with the stored flag, so the theme notification fires only on a real
     * switch; the show method does the saving.
     */
    fun setSingularMode(isSingular: Boolean) {
        if (isSingular == preferences.isSingular) return
        if (isSingular) {
            showSingularView()
        } else {
            showMultipleView()
        }
        ThemeColors.notifyUserAction(context)
    }

    /**
     * Order matters here. The new time is stored before highlightPercentSelection and
     * updatePercentLabels, because both read preferences.percentTime. The history is then reloaded
     * using the current battery level and pushed into repository.percentList.
     */
    fun selectPercentTime(time: Int) {
        if (preferences.percentTime == time) return
        binding.percentTimeButton4.setBackgroundResource(R.drawable.time_button_unselected)
        binding.percentTimeButton8.setBackgroundResource(R.drawable.time_button_unselected)
        binding.percentTimeButton16.setBackgroundResource(R.drawable.time_button_unselected)
        binding.percentTimeButton24.setBackgroundResource(R.drawable.time_button_unselected)
        preferences.percentTime = time
        preferences.prefsEditor.also {
            it.putInt("percentTime", time)
            it.commit()
        }
        highlightPercentSelection()
        updatePercentLabels()
        val repository = viewModel.repository
        val app = viewModel.app
        repository.percentList.value = repository.loadPercentHistory(BatteryMonitor.getInstance(app).getLevel(app))
        ThemeColors.notifyUserAction(context)
    }

    /**
     * Reads indexes 0 through 6, so buildTimeLabels must return at least seven labels or this
     * throws.
     */
    fun updatePercentLabels() {
        val timeLabels = buildTimeLabels(preferences.percentTime)
        binding.textView10.text = timeLabels[0]
        binding.textView13.text = timeLabels[1]
        binding.textView16.text = timeLabels[2]
        binding.textView19.text = timeLabels[3]
        binding.textView22.text = timeLabels[4]
        binding.textView25.text = timeLabels[5]
        binding.textView28.text = timeLabels[6]
    }

    /**
     * Any stored value other than 24, 16, 8 or 4 returns early and leaves no button highlighted.
     */
    fun highlightPercentSelection() {
        val highlightedView = when (preferences.percentTime) {
            24 -> binding.percentTimeButton24
            16 -> binding.percentTimeButton16
            8 -> binding.percentTimeButton8
            4 -> binding.percentTimeButton4
            else -> return
        }
        highlightedView.setBackgroundResource(R.drawable.time_button_selected)
    }

    /**
     * Same sequence as selectPercentTime, applied to tempTime, its buttons and labels, and
     * repository.temperatureList. The reload is keyed on repository.settings.tempTime.
     */
    fun selectTempTime(time: Int) {
        if (preferences.tempTime == time) return
        binding.tempTimeButton4.setBackgroundResource(R.drawable.time_button_unselected)
        binding.tempTimeButton8.setBackgroundResource(R.drawable.time_button_unselected)
        binding.tempTimeButton16.setBackgroundResource(R.drawable.time_button_unselected)
        binding.tempTimeButton24.setBackgroundResource(R.drawable.time_button_unselected)
        preferences.tempTime = time
        preferences.prefsEditor.also {
            it.putInt("tempTime", time)
            it.commit()
        }
        highlightTempSelection()
        updateTempLabels()
        val repository = viewModel.repository
        repository.temperatureList.value = repository.loadTemperatureHistory(repository.settings.tempTime)
        ThemeColors.notifyUserAction(context)
    }

    fun updateTempLabels() {
        val timeLabels = buildTimeLabels(preferences.tempTime)
        binding.textView11.text = timeLabels[0]
        binding.textView14.text = timeLabels[1]
        binding.textView17.text = timeLabels[2]
        binding.textView20.text = timeLabels[3]
        binding.textView23.text = timeLabels[4]
        binding.textView26.text = timeLabels[5]
        binding.textView29.text = timeLabels[6]
    }

    fun highlightTempSelection() {
        val highlightedView = when (preferences.tempTime) {
            24 -> binding.tempTimeButton24
            16 -> binding.tempTimeButton16
            8 -> binding.tempTimeButton8
            4 -> binding.tempTimeButton4
            else -> return
        }
        highlightedView.setBackgroundResource(R.drawable.time_button_selected)
    }

    /**
     * Saves the scroll offset into the view model before pausing, but only while a view exists.
     */
    override fun onPause() {
        if (_binding != null) {
            viewModel.scrollPosition = binding.scrollExtra.scrollY
        }
        super.onPause()
    }

    /**
     * The post defers scrolling until the view has been laid out. The runnable re-reads _binding
     * because the view may be destroyed before it runs.
     */
    override fun onResume() {
        if (_binding != null) {
            binding.scrollExtra.post {
                _binding?.scrollExtra?.scrollTo(0, viewModel.scrollPosition)
            }
        }
        super.onResume()
    }

    /**
     * Configures the chart first, then the data. The left axis spans 0 to axisMax with its labels
     * drawn inside, and colour 0 makes the axis line and text fully transparent. Touch, the
     * description, the right axis and the legend are all disabled.
     */
    fun setupChart(chart: LineChart, entries: ArrayList<Entry>, axisMax: Float, xAxisMax: Float) {
        chart.setViewPortOffsets(0f, 0f, 0f, 0f)
        chart.setTouchEnabled(false)
        chart.description.isEnabled = false
        val xAxis = chart.xAxis
        xAxis.isEnabled = false
        xAxis.axisMaximum = xAxisMax
        val font = ResourcesCompat.getFont(context, R.font.inter_basic_medium)
        val axisLeft = chart.axisLeft
        axisLeft.typeface = font
        axisLeft.axisMaximum = axisMax
        axisLeft.axisMinimum = 0f
        axisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        axisLeft.setDrawGridLines(false)
        axisLeft.axisLineColor = 0
        axisLeft.textColor = 0
        chart.axisRight.isEnabled = false
        chart.legend.isEnabled = false
        chart.invalidate()

        // Used only as the label of a newly created data set, for example the chart's toString
        // plus "100.0" when axisMax is 100f.
        val dataKey = chart.toString() + axisMax
        // An existing first data set gets its values replaced and both data and chart are
        // notified; otherwise a new styled data set is built.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val dataSet = chart.data.getDataSetByIndex(0) as LineDataSet
            dataSet.values = entries
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val dataSet = LineDataSet(entries, dataKey)
            dataSet.mode = LineDataSet.Mode.LINEAR
            dataSet.setDrawFilled(true)
            dataSet.fillColor = ThemeColors.chartColor
            // The fill alpha is 100 out of 255, and the gradient drawable set on the next line
            // supplies the fill.
            dataSet.fillAlpha = 100
            dataSet.fillDrawable = ContextCompat.getDrawable(context, R.drawable.chart_fill_gradient)
            dataSet.setDrawCircles(false)
            dataSet.lineWidth = 1.8f
            dataSet.circleRadius = 4f
            dataSet.color = ThemeColors.chartColor
            dataSet.setDrawHorizontalHighlightIndicator(false)
            dataSet.fillFormatter = ChartAxisSupplier(chart, 2)
            val lineData = LineData(dataSet)
            lineData.setValueTextSize(9f)
            lineData.setDrawValues(false)
            chart.data = lineData
        }
    }
}
