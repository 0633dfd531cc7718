/*
 * Looks up a history row's views once, when the row is created, so binding reuses them instead of
 * searching the view tree each time. The adapter reference lets click handling reach the adapter's
 * context and database callback.
 */
package app.battery4;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanor.obvofen.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ConstraintLayout contentLayout;
    public final TextView dateText;
    public final ConstraintLayout expandLayout;
    public final ConstraintLayout footerLayout;
    public final TextView detailText;
    /**
     * Kept so RowClickListener can get the context and callback from the row.
     */
    public final HistoryAdapter adapter;
    public final ProgressBar primaryProgress;
    public final ProgressBar secondaryProgress;
    public final TextView statsText;
    public final TextView statusText;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView titleText;
    /**
     * Each id must exist in the inflated row layout. A missing id leaves its field null, and the
     * first bind that touches that field fails.
     */
    public ItemViewHolder(HistoryAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        contentLayout = itemView.findViewById(R.id.clt01);
        footerLayout = itemView.findViewById(R.id.clt04);
        titleText = itemView.findViewById(R.id.txt01);
        timeText = itemView.findViewById(R.id.txt02);
        subtitleText = itemView.findViewById(R.id.txt03);
        detailText = itemView.findViewById(R.id.txt04);
        statusText = itemView.findViewById(R.id.txt05);
        statsText = itemView.findViewById(R.id.txt06);
        dateText = itemView.findViewById(R.id.txt07);
        primaryProgress = itemView.findViewById(R.id.pb01);
        secondaryProgress = itemView.findViewById(R.id.pb02);
        expandLayout = itemView.findViewById(R.id.clt02);
    }
}
