/*
 * Handles the two buttons of the stabilization prompt. Id 0 closes the prompt and shows a
 * cancelled toast. Any other id closes it, broadcasts a stabilizeDatabases request on the
 * database-function action, and shows a success toast.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garlanor.obvofen.R;

/**
 * Handles cancelling or launching the database stabilization.
 */
public final class StabilizeClickListener implements View.OnClickListener {

    public final int actionId;
    public final SettingsDialogHelper dialog;
    public final Context context;

    public StabilizeClickListener(SettingsDialogHelper dialog, Context context, int which) {
        actionId = which;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                dialog.dialog.dismiss();
                Toast.makeText(context, context.getText(R.string.cancelled), Toast.LENGTH_SHORT).show();
                break;
            default:
                dialog.dialog.dismiss();
                // sendBroadcast returns without waiting for receivers, so the success toast
                // appears as soon as the request is sent, not when stabilization finishes.
                context.sendBroadcast(new Intent().setAction("com.garlanor.obvofen.ondatabasefunction").putExtra("action", "stabilizeDatabases"));
                Toast.makeText(context, context.getText(R.string.estimation_success), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
