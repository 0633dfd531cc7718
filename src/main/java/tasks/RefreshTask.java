/*
 * run loads the usage list on whatever thread calls it, then posts to the main executor. That post
 * stores the list in the dialog, hides its progress bar and applies the saved sort order.
 */
package tasks;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.garlanor.obvofen.R;

import app.settings.SortDialog;
import app.usage.BackgroundTask;

/** Loads the app-usage list of a history row (-1: the running session) for the sort dialog, then shows it sorted. */
public final class RefreshTask implements Runnable {
    public final SortDialog owner;
    public final Context context;
    public final int historyId;

    public RefreshTask(SortDialog owner, Context context, int historyId) {
        this.owner = owner;
        this.context = context;
        this.historyId = historyId;
    }

    @Override
    public void run() {
        // The load finishes before the post, so the dialog's request field is only ever written
        // from the main-thread block.
        final BackgroundTask list = owner.callback.loadUsageHistory(context, historyId);
        ContextCompat.getMainExecutor(context).execute(() -> {
            // request is set first so that applySort, called two lines later, works on the list
            // just loaded.
            owner.request = list;
            owner.dialog.findViewById(R.id.progressBar).setVisibility(View.GONE);
            owner.applySort(owner.settings.sortByConsumption);
        });
    }
}
