package tasks;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garlanor.obvofen.R;

import app.battery.BatteryMonitor;
import app.battery4.BatterySession;
import app.settings.ChargeChartDialog;
import app.settings.ListItemClickListener;
import app.settings.SettingsDialog;
import app.stats.StatsSnapshot;
import app.util.AppUtils;

/**
 * A task run on the background executor or handed to a dialog as its callback; kind picks the
 * job and the owner's type. Kind 23: a battery card saw the charger go, so its monitor rereads
 * the battery state. Kinds 24 and 25 (trial consent given for the charge or low alarm) end with
 * the consent dialog's dismiss: nothing here starts a trial. Kind 26: the health tab's recalculate
 * button; the tab's figures are rebuilt from the database behind its progress dialog, which then
 * closes. Kind 27: a history entry's chart dialog loads the whole session's amperage and its span,
 * then binds its labels, tabs and first chart on the main thread.
 */
public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Context context;

    public CallbackTask(int kind, Object owner, Context context) {
        this.kind = kind;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        switch (kind) {
            case 23:
                ((BatteryMonitor) owner).refresh(context);
                break;
            case 26:
                SettingsDialog progress = (SettingsDialog) owner;
                progress.owner.reloadAll(context);
                ContextCompat.getMainExecutor(context).execute(progress.dialog::dismiss);
                break;
            case 27:
                ChargeChartDialog chart = (ChargeChartDialog) owner;
                chart.rangeMode = -1;
                StatsSnapshot snapshot = chart.dataSource.loadAmperageList(chart.rangeMode, chart.batteryState.historyId, chart.detailedChart);
                chart.chartStats = new BatterySession();
                chart.chartStats.timeRange = new long[]{snapshot.startTime, snapshot.endTime};
                ContextCompat.getMainExecutor(context).execute(() -> bindChart(chart, snapshot));
                break;
            default:
                break;
        }
    }

    /** Ticks ascend, so the value labels are filled from the bottom of their column. */
    private static void bindChart(ChargeChartDialog chart, StatsSnapshot snapshot) {
        Dialog dialog = chart.dialog;
        dialog.findViewById(R.id.chart_load_progress).setVisibility(View.GONE);
        ViewGroup values = dialog.findViewById(R.id.chart_value_labels);
        for (int i = 0; i < chart.valueLabels.length; i++)
            chart.valueLabels[i] = (TextView) values.getChildAt(chart.valueLabels.length - 1 - i);
        ViewGroup times = dialog.findViewById(R.id.chart_time_labels);
        for (int i = 0; i < chart.axisLabels.length; i++)
            chart.axisLabels[i] = (TextView) times.getChildAt(i);
        chart.shortRangeTab = dialog.findViewById(R.id.range_tab_short);
        chart.longRangeTab = dialog.findViewById(R.id.range_tab_long);
        chart.midRangeTab = dialog.findViewById(R.id.range_tab_all);
        dialog.findViewById(R.id.tab_brief_info).setOnClickListener(new ListItemClickListener(chart, 1));
        dialog.findViewById(R.id.tab_detailed_view).setOnClickListener(new ListItemClickListener(chart, 2));
        chart.shortRangeTab.setOnClickListener(new ListItemClickListener(chart, 3));
        chart.longRangeTab.setOnClickListener(new ListItemClickListener(chart, 4));
        chart.midRangeTab.setOnClickListener(new ListItemClickListener(chart, 5));
        dialog.findViewById(R.id.sort_action).setOnClickListener(new ListItemClickListener(chart, 6));
        float[] minMax = AppUtils.maxMinValues(snapshot.entries);
        chart.updateChartData(snapshot.entries, minMax[0], minMax[1], chart.chartStats.timeRange[1], chart.chartStats.timeRange[0]);
    }
}
