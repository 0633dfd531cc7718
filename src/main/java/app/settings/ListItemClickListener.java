/*
 * Maps the charge chart dialog's buttons to ChargeChartDialog calls by id. Id 0 closes the dialog,
 * 1 and 2 call setDetailed with false and true, 3 to 5 call selectRange with 8, 36 and -1, and any
 * other id opens a SortDialog.
 */
package app.settings;

import android.content.Context;
import android.view.View;

/**
 * Handles the buttons of the charge chart dialog
 */
public final class ListItemClickListener implements View.OnClickListener {

    public final int actionId;
    public final ChargeChartDialog owner;

    public ListItemClickListener(ChargeChartDialog owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                owner.dialog.dismiss();
                break;
            case 1:
                // Each call also receives the clicked view, so the chart dialog knows which button
                // was pressed.
                owner.setDetailed(view, false);
                break;
            case 2:
                owner.setDetailed(view, true);
                break;
            case 3:
                owner.selectRange(view, 8);
                break;
            case 4:
                owner.selectRange(view, 36);
                break;
            case 5:
                owner.selectRange(view, -1);
                break;
            default:
                Context context = (Context) owner.context;
                // The SortDialog is built on the chart's data source and shown for the current
                // history id in batteryState.
                new SortDialog(owner.dataSource, context).showDialog(owner.batteryState.historyId);
                break;
        }
    }
}
