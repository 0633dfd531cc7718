/*
 * Runs after a dialog closes. Id 0 only refreshes views through ActivityHelper; any other id
 * clears the cache first and then refreshes, so the refresh always follows the clear.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;

import cache.ActivityHelper;

/**
 * Refreshes affected UI views when a dialog is dismissed
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    /**
     * Only 0 is special; every other value means clear, then refresh.
     */
    public final int actionId;
    public final Context context;

    public DialogDismissListener(Context context, int actionId) {
        this.actionId = actionId;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (actionId) {
            // refresh views
            case 0:
                ActivityHelper.refreshViews(context);
                break;
            // clear cache, then refresh views
            default:
                ActivityHelper.clearCache(context);
                ActivityHelper.refreshViews(context);
        }
    }
}
