/*
 * Handles clicks in the settings panel using an integer action id fixed at construction. Some ids
 * start outside screens through intents (a mail chooser, overlay permission settings, a browser
 * page), and ids 4 and 7 turn a launch failure into a toast. Others hand off to PermissionChecker,
 * or broadcast a request to open the sound picker. Ids 1 and 3 show help dialogs that are guarded
 * by static flags in SettingsDialogHelper, which ResetFlagTask clears 500 ms later. The help
 * dialog creates further instances of this class for its own buttons.
 */
package app.settings;

import app.ui.WindowUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.battery4.AppSettings;
import app.battery4.PermissionChecker;

import com.garlanor.obvofen.R;

/**
 * Handles all UI onClick actions for app settings panel
 */
public final class MainActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch; an id of 8 or more, or a negative one, opens the app permission
     * settings.
     */
    public final int actionId;
    /**
     * Context that starts activities, sends broadcasts and shows toasts; the help dialogs are also
     * built on it.
     */
    public final Context owner;

    public MainActionClickListener(Context owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            // send translation feedback by e-mail
            case 0:
                // ACTION_SENDTO with a mailto URI limits the choice to apps that handle mail, and
                // the chooser lets the user pick one each time.
                Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@app.example", null));
                feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Translation Feedback");
                owner.startActivity(Intent.createChooser(feedbackIntent, "Send email..."));
                break;
            // app help dialog
            case 1: {
                // A new helper is built on every click. The static helpDialogShown flag, not the
                // instance, blocks a double tap, and ResetFlagTask id 18 clears it after 500 ms.
                SettingsDialogHelper dialog = new SettingsDialogHelper(owner);
                if (!SettingsDialogHelper.helpDialogShown) {
                    SettingsDialogHelper.helpDialogShown = true;
                    ResetFlagTask task = new ResetFlagTask(dialog, 18);
                    task.setDelay(500);
                    task.start();
                    Context context = (Context) dialog.context;
                    // The dialog is built only when the helper has none or it belongs to a
                    // different context; otherwise the existing one is shown again.
                    if (dialog.dialog == null || dialog.dialog.getContext() != context) {
                        dialog.dialog = new Dialog(context);
                        dialog.dialog.setContentView(R.layout.dialog_help_litee);
                        WindowUtils.setBackgroundColor(dialog.dialog.getWindow(), 0);
                        dialog.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // The cast needs the container's parent to be a FrameLayout; the top
                        // margin moves the titles below the status bar.
                        RelativeLayout container = dialog.dialog.findViewById(R.id.dataTitles);
                        ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin = AppSettings.getInstance((Context) dialog.context).statusBarHeight;
                    }
                    dialog.dialog.show();
                    context = (Context) dialog.context;
                    // Listeners are attached after show(). They open overlay settings (4), request
                    // permissions (5) and open the don't-kill-my-app site (7).
                    dialog.dialog.findViewById(R.id.overlay).setOnClickListener(new MainActionClickListener(context, 4));
                    dialog.dialog.findViewById(R.id.permission).setOnClickListener(new MainActionClickListener(context, 5));
                    dialog.dialog.findViewById(R.id.dontkill).setOnClickListener(new MainActionClickListener(context, 7));

                    dialog.dialog.findViewById(R.id.exitButton).setOnClickListener(new DismissClickListener2(dialog, 13));
                }
                break;
            }
            // ask to open the sound picker
            case 2:
                owner.sendBroadcast(new Intent().setAction("com.garlanor.obvofen.onsoundopenpicker"));
                break;
            // overlay permission help dialog
            case 3: {
                // Same guard as the help dialog, but with overlayDialogShown and ResetFlagTask id
                // 8, and without the status bar margin.
                SettingsDialogHelper dialog = new SettingsDialogHelper(owner);
                if (!SettingsDialogHelper.overlayDialogShown) {
                    SettingsDialogHelper.overlayDialogShown = true;
                    ResetFlagTask task = new ResetFlagTask(dialog, 8);
                    task.setDelay(500);
                    task.start();
                    Context context = (Context) dialog.context;
                    if (dialog.dialog == null || dialog.dialog.getContext() != context) {
                        dialog.dialog = new Dialog(context);
                        dialog.dialog.setContentView(R.layout.dialog_overlay_help);
                        WindowUtils.setBackgroundColor(dialog.dialog.getWindow(), 0);
                        dialog.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    dialog.dialog.show();
                    // Unlike the help dialog, this one wires only its exit button.
                    dialog.dialog.findViewById(R.id.exitButton).setOnClickListener(new DismissClickListener2(dialog, 10));
                }
                break;
            }
            // open overlay permission section in app settings
            case 4:
                int overlayRequestCode = PermissionChecker.overlayRequestCode;
                try {
                    // The package URI opens this app's own entry. If no activity handles the
                    // action, startActivity throws, and the catch shows a toast instead of
                    // crashing.
                    owner.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:com.garlanor.obvofen")));
                } catch (Exception e) {
                    Toast.makeText(owner, R.string.overlayFailed, Toast.LENGTH_SHORT).show();
                }
                break;
            // request permission
            case 5:
                // Ids 5 and 6 behave the same.
                PermissionChecker.requestPermission(owner);
                break;
            // request permission
            case 6:
                PermissionChecker.requestPermission(owner);
                break;
            // open don't kill my app website
            case 7:
                try {
                    // Same catch as id 4: a device without a browser gets a toast instead of a
                    // crash.
                    owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://dontkillmyapp.com")));
                } catch (Exception e) {
                    Toast.makeText(owner, R.string.failed_browser, Toast.LENGTH_SHORT).show();
                }
                break;
            // open app permission settings
            default:
                PermissionChecker.openPermissionSettings(owner);
        }
    }
}
