/*
 * Reorders the sort dialog's shared task list in place, then clears the usage list view and adds
 * one text row per app in the new order, so the screen and any later reader of request.tasks see
 * the same order.
 */
package actions;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanor.obvofen.R;

import java.util.Locale;

import app.battery4.AppUsageItem;
import app.settings.SortDialog;

/** Kind 2: sorts the sort dialog's app-usage list by consumption or by time, largest first, and shows it. */
public final class SortTask implements Runnable {
    public final int kind;
    public final SortDialog owner;
    public final boolean byConsumption;

    public SortTask(int kind, SortDialog owner, boolean byConsumption) {
        this.kind = kind;
        this.owner = owner;
        this.byConsumption = byConsumption;
    }

    @Override
    public void run() {
        // The comparators take b before a, so larger mAh or longer time comes first.
        owner.request.tasks.sort((a, b) -> byConsumption ? Double.compare(b.totalMah, a.totalMah) : Long.compare(b.seconds, a.seconds));
        Context context = owner.dialog.getContext();
        LinearLayout list = owner.dialog.findViewById(R.id.usage_list);
        list.removeAllViews();
        for (AppUsageItem item : owner.request.tasks) {
            TextView row = new TextView(context);
            // Minutes are whole and mAh has one decimal: 330 seconds and 12.34 mAh show as "12.3
            // mAh, 5 min".
            row.setText(String.format(Locale.getDefault(), "%s: %.1f mAh, %d min", item.getLabel(context), item.totalMah, item.seconds / 60));
            list.addView(row);
        }
    }
}
