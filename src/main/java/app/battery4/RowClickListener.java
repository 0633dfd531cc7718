/*
 * Handles three kinds of clicks in one class, chosen by actionType. Types 0 and 1 come from
 * history rows, from the footer and the content area, and act the same. When settings.accessBought
 * is false, a row past index 9 opens InfoDialog; any other row opens ChargeChartDialog on its
 * entry with the adapter's database callback. Type 2 comes from the rating dialog: it marks stars
 * up to the tapped index, records that index and starts a ReviewTask. owner and payload are plain
 * Objects cast by type, so each constructor must pair with its branch.
 */
package app.battery4;

import app.settings.AppRaterDialog;
import app.settings.InfoDialog;
import app.settings.ChargeChartDialog;
import app.settings.ReviewTask;

import android.content.Context;
import android.view.View;

import com.garlanor.obvofen.R;

public final class RowClickListener implements View.OnClickListener {

    public final int actionType;
    public final int position;
    public final Object owner;
    public final Object payload;


    public RowClickListener(ItemViewHolder holder, int position, HistoryEntry entry, int actionType) {

        this.actionType = actionType;
        this.owner = holder;
        this.position = position;
        this.payload = entry;

    }

    /**
     * ids must hold at least index + 1 star view ids, since the click loop reads ids[0] through
     * ids[index].
     */
    public RowClickListener(AppRaterDialog dialog, int[] ids, int index) {

        this.actionType = 2;
        this.owner = dialog;
        this.payload = ids;
        this.position = index;

    }

    @Override
    public final void onClick(View view) {

        int pos = this.position;
        Object selected = this.payload;

        Object holder = this.owner;

        switch (actionType) {
            case 0: {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                HistoryEntry data = (HistoryEntry) selected;

                HistoryAdapter adapter = viewHolder.adapter;

                Context context = adapter.context;
                AppSettings settings = AppSettings.getInstance(context);

                boolean bought = settings.accessBought;

                // Without the purchase only the first ten entries can be opened
                if (!bought && pos > 9) {

                    InfoDialog dialog = new InfoDialog(context);
                    dialog.showDialog();

                }
                else {

                    ChargeChartDialog dialog = new ChargeChartDialog(adapter.callback, context);
                    dialog.showLoadingDialog(data);

                }
                break;
            }
            case 1: {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                HistoryEntry data = (HistoryEntry) selected;

                HistoryAdapter adapter = viewHolder.adapter;

                Context context = adapter.context;
                AppSettings settings = AppSettings.getInstance(context);
                boolean bought = settings.accessBought;
                // Example: position 9, the tenth row, opens the chart. Position 10 shows
                // InfoDialog unless access is bought.
                if (!bought && pos > 9) {

                    InfoDialog dialog = new InfoDialog(context);
                    dialog.showDialog();

                }
                else {

                    ChargeChartDialog dialog = new ChargeChartDialog(adapter.callback, context);
                    dialog.showLoadingDialog(data);

                }
                break;
            }
            default: {
                AppRaterDialog dialog1 = (AppRaterDialog) holder;
                int[] data = (int[]) selected;

                dialog1.updateRate = pos;

                // Inclusive bound: index 2 sets the enabled background on three stars. Stars after
                // the index are left as they are.
                for (var i = 0; i <= pos; i++) {

                    View star = dialog1.dialog.findViewById(data[i]);
                    star.setBackgroundResource(R.drawable.star_enabled);

                }
                var review = new ReviewTask(dialog1, pos, dialog1);
                // The delay is set before start, so the review task begins with it.
                review.setDelay(150);
                review.start();
                break;
            }
        }

    }
}
