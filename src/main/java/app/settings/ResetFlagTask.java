/*
 * Clears one static "already showing" flag after a delay, chosen by the integer id given at
 * construction. A caller sets its flag, builds a task with the matching id, calls setDelay and
 * start, and onFinish resets that flag when the timer ends. This is the second half of the
 * double-tap guard used by the dialogs, so each id must match the flag its caller sets:
 * ColorPickerDialog uses 15, the help dialog 18 and the overlay help dialog 8.
 */
package app.settings;

/**
 * Handles resetting flag values after a specific number of milliseconds.
 * Used to assist in intercepting double click events.
 */
public final class ResetFlagTask extends timer.AsyncTimer {

    /**
     * Decides which flag onFinish clears; it is fixed for the life of the task.
     */
    public final int actionId;
    /**
     * onFinish reads only static flags and never this object, so the id alone decides what is
     * reset.
     */
    public final Object owner;

    public ResetFlagTask(Object owner, int actionId) {
        super();
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        // Each flag is reset once the caller's delay has passed, 500 ms in the shown callers,
        // whether or not its dialog is still open. Any id outside 0 to 28 clears hiddenDialogShown.
        // Case 25 clears sDismissed, while 13 clears sShown.
        switch (actionId) {
            case 0:
                SettingsDialogHelper.startupDialogShown = false;
                break;
            case 1:
                SettingsDialogHelper.dialogOpen = false;
                break;
            case 2:
                AlarmSettingsDialog.isShowing = false;
                break;
            case 3:
                StabilityDialog.dialogShown = false;
                break;
            case 4:
                SettingsDialogHelper.consentDialogShown = false;
                break;
            case 5:
                BeginTimeDialog.isShowing = false;
                break;
            case 6:
                EndTimeDialog.isShowing = false;
                break;
            case 7:
                TemperatureDialog.isShowing = false;
                break;
            case 8:
                SettingsDialogHelper.overlayDialogShown = false;
                break;
            case 9:
                SettingsDialogHelper.editDialogShown = false;
                break;
            case 10:
                SettingsDialogHelper.choiceDialogShown = false;
                break;
            case 11:
                NotificationDialog.sLoaded = false;
                break;
            case 12:
                IconPickerDialog.sLoaded = false;
                break;
            case 13:
                AppRaterDialog.sShown = false;
                break;
            case 14:
                SettingsDialogHelper.restoreDialogShown = false;
                break;
            case 15:
                ColorPickerDialog.isShowing = false;
                break;
            case 16:
                ColorSelectDialog.isShowing = false;
                break;
            case 17:
                BatteryOptionsDialog.isShowing = false;
                break;
            case 18:
                SettingsDialogHelper.helpDialogShown = false;
                break;
            case 19:
                SettingsDialogHelper.backupDialogShown = false;
                break;
            case 20:
                SettingsDialog.isShowing = false;
                break;
            case 21:
                ChargeChartDialog.isShown = false;
                break;
            case 22:
                SettingsDialogHelper.localeDialogShown = false;
                break;
            case 23:
                SettingsDialogHelper.iconDialogShown = false;
                break;
            case 24:
                SettingsDialogHelper.updateDialogShown = false;
                break;
            case 25:
                AppRaterDialog.sDismissed = false;
                break;
            case 26:
                SettingsDialogHelper.infoDialogShown = false;
                break;
            case 27:
                InfoDialog.isShowing = false;
                break;
            case 28:
                PurchaseDialog.visible = false;
                break;
            default:
                SettingsDialogHelper.hiddenDialogShown = false;
        }
    }
}
