package app.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garlanor.obvofen.inapp2.PremiumActivity;

/**
 * Buttons that leave a dialog for another screen. Index 2 (the remove-ads button of the details
 * dialog), 3 (the info icon of InfoDialog's "premium required" prompt) and 4 (the middle button of
 * the hidden settings dialog) close the dialog and open the premium screen.
 */
public final class ContextButtonListener implements View.OnClickListener {
    public final int index;
    public final Object owner;
    public final Context context;

    public ContextButtonListener(int index, Object owner, Context context) {
        this.index = index;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ((dialogs.BaseDialog) owner).dialog.dismiss();
        context.startActivity(new Intent(context, PremiumActivity.class));
    }
}
