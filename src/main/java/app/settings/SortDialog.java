/*
 * Shows a full-screen sort dialog with a progress spinner and starts a background RefreshTask for
 * the requested order. It also wires the finish button and both sort-mode buttons to
 * SortClickListener. A static loading flag is set on entry, and showDialog returns at once while
 * it stays set. A FlagResetTask tagged 2 is started with a delay of 500. applySort posts a
 * SortTask to the main thread, but only once request is non-null.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.core.content.ContextCompat;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.battery2.BatteryDatabase;
import app.battery4.AppSettings;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import ads.mediation.BannerAdManager;
import actions.SortTask;
import app.background.BackgroundExecutor;
import dialogs.BaseDialog;
import tasks.RefreshTask;
import theme.ThemeColors;
import app.ui.WindowUtils;
import app.usage.BackgroundTask;

public final class SortDialog extends BaseDialog {

    /**
     * Static, so the re-entry guard spans every SortDialog instance.
     */
    public static boolean loading;
    public final AppSettings settings;
    public final BatteryDatabase callback;
    public Dialog dialog;
    /**
     * applySort does nothing while this is null, and this class never assigns it.
     */
    public BackgroundTask request;

    public SortDialog(BatteryDatabase callback, Context context) {
        super(context);
        this.callback = callback;
        this.settings = AppSettings.getInstance(context);
    }

    public void showDialog(int orderBy) {
        if (loading) {
            return;
        }
        loading = true;
        final FlagResetTask action = new FlagResetTask(2);
        action.setDelay(500);
        action.start();
        final AppSettings settings = this.settings;
        // The interstitial is shown only to users with neither bought access nor active ad
        // removal, and only when one is loaded.
        if (!settings.accessBought && !settings.removeAdsActive) {
            final InterstitialAd interstitial = BannerAdManager.interstitialAd;
            if (interstitial != null) {
                // Needs this.context to be an Activity, or the cast throws.
                interstitial.show((Activity) (Context) this.context);
            }
        }
        final Context context = (Context) this.context;
        // Reuses the dialog unless it was built for another context, so the layout and indicator
        // colors are set up once per context.
        if (dialog == null || dialog.getContext() != context) {
            dialog = new Dialog(context);
            dialog.setContentView(R.layout.sort_dialog);
            WindowUtils.setBackgroundColor(dialog.getWindow(), 0);
            // -1 is MATCH_PARENT, making the dialog fill the window both ways.
            dialog.getWindow().setLayout(-1, -1);
            final CircularProgressIndicator progressBar = dialog.findViewById(R.id.progressBar);
            progressBar.setIndicatorColor(ThemeColors.indicatorColor);
            progressBar.setTrackColor(ThemeColors.trackColor);
        }
        dialog.show();
        BackgroundExecutor.execute(new RefreshTask(this, context, orderBy));
        dialog.findViewById(R.id.sort_finish_button).setOnClickListener(new SortClickListener(this, 0));
        // Only one button's style is set here; the other keeps whatever it already has, from the
        // layout or from a previous showing of the reused dialog.
        if (settings.sortByConsumption) {
            dialog.findViewById(R.id.sort_normal_button).setBackgroundResource(R.drawable.btn_dialog1);
        } else {
            dialog.findViewById(R.id.sort_timer_button).setBackgroundResource(R.drawable.btn_dialog2);
        }
        // Listeners are attached again on every show, replacing the ones on a reused dialog.
        dialog.findViewById(R.id.sort_timer_button).setOnClickListener(new SortClickListener(this, 1));
        dialog.findViewById(R.id.sort_normal_button).setOnClickListener(new SortClickListener(this, 2));
    }

    public void applySort(boolean sort) {
        if (request == null) {
            return;
        }
        // SortTask runs on the main thread no matter which thread calls applySort.
        ContextCompat.getMainExecutor((Context) context).execute(new SortTask(2, this, sort));
    }
}
