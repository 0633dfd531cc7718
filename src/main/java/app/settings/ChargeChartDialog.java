/*
 * Shows a dialog with a line chart of amperage history for one HistoryEntry, with tabs for the
 * time range and for brief or detailed data. showLoadingDialog builds the dialog and hands loading
 * to a CallbackTask on BackgroundExecutor, and updateChartData then fills the nine value labels,
 * the seven time labels and the chart. selectRange and setDetailed reload a StatsSnapshot from
 * BatteryDatabase for the new rangeMode or detail flag and feed it through updateChartData. Both
 * therefore depend on batteryState being set, and selectRange also depends on chartStats and the
 * tab fields.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import androidx.core.content.ContextCompat;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;

import app.background.BackgroundExecutor;
import dialogs.BaseDialog;
import app.battery2.BatteryDatabase;
import app.battery4.AppSettings;
import app.battery4.BatterySession;
import app.battery4.HistoryEntry;
import tasks.CallbackTask;
import app.stats.StatsSnapshot;
import theme.ThemeColors;
import app.ui.WindowUtils;
import app.util.AppUtils;

public final class ChargeChartDialog extends BaseDialog {
	public static boolean isShown;
	/**
	 * Filled from tick indexes 1 to 9 of AppUtils.computeAxisTicks.
	 */
	public final TextView[] valueLabels = new TextView[9];
	/**
	 * setAxisLabels writes one label per slot, so the label arrays it receives must hold at most 7
	 * entries.
	 */
	public final TextView[] axisLabels = new TextView[7];
	public Dialog dialog;
	public ConstraintLayout shortRangeTab;
	public ConstraintLayout longRangeTab;
	public ConstraintLayout midRangeTab;
	public boolean detailedView;
	/**
	 * Cleared only when an empty data set is drawn. After that, updateChartData returns without
	 * drawing.
	 */
	public boolean firstLoad = true;
	/**
	 * The values 8 and 36 get fixed label sets and fixed x spans. Any other value is handled as
	 * the mid range.
	 */
	public int rangeMode;
	public BatterySession chartStats;
	public boolean detailedChart;
	public HistoryEntry batteryState;
	public final BatteryDatabase dataSource;

	public ChargeChartDialog(BatteryDatabase dataSource, Context context) {
		super(context);
		this.dataSource = dataSource;
	}

	public final void drawChart(LineChart chart, ArrayList<Entry> chartData, float yAxisMin, float yAxisMax, float xAxisMin, float xAxisMax) {
		chart.setViewPortOffsets(0f, 0f, 0f, 0f);

		chart.setTouchEnabled(false);
		chart.getDescription().setEnabled(false);
		XAxis xAxis = chart.getXAxis();
		xAxis.setEnabled(false);
		// Fixed span for the 8 and 36 ranges, otherwise a span of at least 2.4
		if (rangeMode == 8) {
			// Example: with rangeMode 12 and data ending at x 1.0, the span is raised to 2.4. With
			// rangeMode 8 the span is 4.8 whatever the data.
			xAxisMax = 4.8F;
		} else if (rangeMode == 36) {
			xAxisMax = 21.6F;
		} else if (xAxisMax < 2.4F) {
			xAxisMax = 2.4F;
		}
		xAxis.setAxisMaximum(xAxisMax);
		xAxis.setAxisMinimum(xAxisMin);

		Typeface font = androidx.core.content.res.ResourcesCompat.getFont((Context) context, R.font.ubuntu_light);
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setTypeface(font);
		leftAxis.setAxisMaximum(yAxisMin);
		leftAxis.setAxisMinimum(yAxisMax);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
		leftAxis.setDrawGridLines(false);
		// The line and labels of the left axis use color 0, which is fully transparent, so the
		// axis only sets the vertical scale. The visible numbers come from valueLabels.
		leftAxis.setAxisLineColor(0);
		leftAxis.setTextColor(0);
		chart.getAxisRight().setEnabled(false);
		chart.getLegend().setEnabled(false);

		chart.invalidate();
		String dataSetLabel = chart + "amperage";
		// A chart without data gets a new, styled data set. A chart that already has one keeps its
		// styling, swaps in the new entries and notifies the chart.
		if (chart.getData() == null || chart.getData().getDataSetCount() <= 0) {
			LineDataSet chartEntry = new LineDataSet(chartData, dataSetLabel);
			chartEntry.setMode(LineDataSet.Mode.LINEAR);
			chartEntry.setDrawFilled(true);
			chartEntry.setFillColor(ThemeColors.accentColor);
			chartEntry.setFillAlpha(100);
			chartEntry.setFillDrawable(ContextCompat.getDrawable((Context) context, R.drawable.fade_color));
			chartEntry.setDrawCircles(false);
			chartEntry.setLineWidth(1.8f);
			chartEntry.setCircleRadius(4f);
			chartEntry.setColor(ThemeColors.accentColor);
			chartEntry.setDrawHorizontalHighlightIndicator(false);
			// ChartAxisSupplier with code 0 decides where the filled area under the line is drawn
			// to.
			chartEntry.setFillFormatter(new ChartAxisSupplier(chart, 0));
			LineData finalData = new LineData(chartEntry);
			finalData.setValueTextSize(9f);
			finalData.setDrawValues(false);
			chart.setData(finalData);
		} else {
			LineDataSet chartEntry = (LineDataSet) chart.getData().getDataSetByIndex(0);
			chartEntry.setValues(chartData);
			chartEntry.notifyDataSetChanged();
			chart.getData().notifyDataChanged();
			chart.notifyDataSetChanged();
		}
	}

	public final void showLoadingDialog(HistoryEntry batteryState) {
		// Stored before the isShown check, so a call while the dialog is open still replaces the
		// entry that later reloads use.
		this.batteryState = batteryState;
		if (isShown)
			return;
		// isShown is static and is set here. ResetFlagTask is started with code 21 and a 500 ms
		// delay.
		isShown = true;
		ResetFlagTask resetTask = new ResetFlagTask(this, 21);
		resetTask.setDelay(500);
		resetTask.start();
		boolean isCharging = batteryState.charging;
		dialog = new Dialog((Context) context);
		// The layout depends on whether the entry was recorded while charging.
		dialog.setContentView(isCharging ? R.layout.charge_chart_light : R.layout.charge_chart_dark);
		WindowUtils.setBackgroundColor(dialog.getWindow(), 0);
		dialog.getWindow().setLayout(-1, -1);

		CircularProgressIndicator progress = dialog.findViewById(R.id.chart_load_progress);
		progress.setIndicatorColor(ThemeColors.accentColor);
		progress.setTrackColor(ThemeColors.trackColor);

		Context appContext = (Context) context;
		// Chart data is loaded off the main thread by CallbackTask code 27 on BackgroundExecutor.
		BackgroundExecutor.execute(new CallbackTask(27, this, appContext));

		dialog.findViewById(R.id.close_icon).setOnClickListener(new ListItemClickListener(this, 0));

		dialog.show();
	}

	public final void updateChartData(ArrayList<Entry> chartData, float minValue, float maxValue, long chartScopeEnd, long chartScopeStart) {
		// Returns without drawing when there is no list, when the chart is turned off in
		// AppSettings, or when firstLoad has already been cleared.
		if (chartData == null || !AppSettings.getInstance((Context) context).chartEnabled || !firstLoad)
			return;
		LineChart chart = dialog.findViewById(R.id.amperage_chart_view);
		boolean isEmptyChartData = chartData.isEmpty();
		if (isEmptyChartData) {
			// With no data, ticks are computed for a 0 to 0 range, both time bounds are the
			// current time, and the chart block is hidden.
			int[] yAxisValues = AppUtils.computeAxisTicks(0, 0, detailedChart);
			for (int i = 1; i < 10; ++i)
				valueLabels[i - 1].setText(String.valueOf(yAxisValues[i]));
			updateTimeLabels(System.currentTimeMillis(), System.currentTimeMillis());
			drawChart(chart, chartData, 0, 0, 0, 0);
			firstLoad = false;
			dialog.findViewById(R.id.amperage_chart_block).setVisibility(View.GONE);
		} else {
			// Min and max are truncated to int. Ticks 1 to 9 label the chart, and ticks 10 and 0
			// are passed as the y bounds. The x bounds are the first and last entry, which relies
			// on the entries being sorted by x.
			int[] yAxisValues = AppUtils.computeAxisTicks((int) minValue, (int) maxValue, detailedChart);
			for (int i = 1; i < 10; ++i)
				valueLabels[i - 1].setText(String.valueOf(yAxisValues[i]));
			updateTimeLabels(chartScopeEnd, chartScopeStart);
			drawChart(chart, chartData, yAxisValues[10], yAxisValues[0], chartData.get(0).getX(), chartData.get(chartData.size() - 1).getX());
		}
	}

	public final void updateTimeLabels(long chartScopeEnd, long chartScopeStart) {
		// Ranges 8 and 36 use fixed label sets built from the context. Other ranges derive their
		// labels from the two timestamps.
		if (this.rangeMode == 8) {
			setAxisLabels(AppUtils.buildSequentialLabels((Context) this.context));
		} else if (this.rangeMode == 36) {
			setAxisLabels(AppUtils.buildEvenStepLabels((Context) this.context));
		} else {
			setAxisLabels(AppUtils.buildTimeLabelsBetween(chartScopeEnd, chartScopeStart));
		}
	}

	public final void setAxisLabels(String[] labels) {
		for (int i = 0; i < labels.length; ++i)
			this.axisLabels[i].setText(labels[i]);
	}

	public final void setDetailed(View clickedTab, boolean detailed) {
		// A repeated tap on the active tab does nothing.
		if (detailed == detailedView)
			return;
		// Both tabs are reset to unpressed before the tapped one is marked, so only one looks
		// selected.
		dialog.findViewById(R.id.tab_brief_info).setBackgroundResource(R.drawable.unpressed_bg);
		dialog.findViewById(R.id.tab_detailed_view).setBackgroundResource(R.drawable.unpressed_bg);
		detailedView = detailed;
		detailedChart = detailed;
		clickedTab.setBackgroundResource(R.drawable.pressed_bg);
		// Reloads for the current rangeMode with the new detail flag. The time labels use the
		// start and end of the HistoryEntry.
		StatsSnapshot snapshot = dataSource.loadAmperageList(rangeMode, batteryState.historyId, detailed);
		float[] minMax = AppUtils.maxMinValues(snapshot.entries);
		float yAxisMin = minMax[0];
		float yAxisMax = minMax[1];
		updateChartData(snapshot.entries, yAxisMin, yAxisMax, batteryState.endTime, batteryState.startTime);
		ThemeColors.notifyUserAction((Context) this.context);
	}

	public final void selectRange(View clickedTab, int rangeDays) {
		if (this.rangeMode == rangeDays)
			return;
		ConstraintLayout previousTab;
		// The previously selected tab is found from the old rangeMode before that value is
		// overwritten.
		if (this.rangeMode == 8) {
			previousTab = this.shortRangeTab;
		} else if (this.rangeMode == 36) {
			previousTab = this.longRangeTab;
		} else {
			previousTab = this.midRangeTab;
		}
		previousTab.setBackgroundResource(R.drawable.unpressed_bg);
		this.rangeMode = rangeDays;
		clickedTab.setBackgroundResource(R.drawable.pressed_bg);
		StatsSnapshot snapshot = dataSource.loadAmperageList(rangeMode, batteryState.historyId, detailedChart);
		float[] minMax = AppUtils.maxMinValues(snapshot.entries);
		float yAxisMin = minMax[0];
		float yAxisMax = minMax[1];
		// Time bounds here come from chartStats.timeRange, with index 1 as the end and index 0 as
		// the start. chartStats must therefore be set before a range tab is tapped.
		updateChartData(snapshot.entries, yAxisMin, yAxisMax, chartStats.timeRange[1],
				chartStats.timeRange[0]);
		ThemeColors.notifyUserAction((Context) this.context);
	}

}
