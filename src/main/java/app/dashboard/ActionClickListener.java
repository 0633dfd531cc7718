/*
 * Handles the two buttons on the battery card. Action 0 is the start button and any other value is
 * the edit button; both read the card's context and settings. The start path saves the
 * seen-start-page flag before it leaves the onboarding screen. The edit path opens a settings
 * dialog and sends its dismissal back to the card through DismissDispatcher.
 */
package app.dashboard;

import app.battery4.AppSettings;
import app.settings.DismissDispatcher;
import app.settings.SettingsDialogHelper;
import app.util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.garlanor.obvofen.MainActivity;
import com.garlanor.obvofen.inapp2.PremiumActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final BatteryCard card;

    public ActionClickListener(BatteryCard card, int action) {
        this.action = action;
        this.card = card;
    }

    @Override
    public final void onClick(View view) {
        BatteryCard c = card;
        switch (action) {
            case 0:
                // Marks the start page as seen, then opens the main screen (and the premium offer if not bought)
                AppSettings s = c.settings;
                SharedPreferences.Editor e = s.prefsEditor;
                e.putBoolean("isShowedStartPage", true);
                // commit writes synchronously, so the flag is saved before the activity finishes.
                e.commit();
                Context ctx = c.context;
                ((Activity) ctx).finish();
                ctx.startActivity(new Intent(ctx, MainActivity.class));
                if (!s.accessBought) {
                    ctx.startActivity(new Intent(ctx, PremiumActivity.class).putExtra("FREE_BUTTON", true));
                }
                break;
            default:
                Context dialogCtx = c.context;
                SettingsDialogHelper dlg = new SettingsDialogHelper(dialogCtx);
                // The locale is applied to the context before showEditDialog runs.
                AppUtils.updateLocale(dialogCtx);
                dlg.showEditDialog((Context) dlg.context);
                dlg.dialog.show();
                dlg.dialog.setOnDismissListener(new DismissDispatcher(c, 2));
                break;
        }
    }
}
