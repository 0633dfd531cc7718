/*
 * When its AsyncTimer finishes, clears one static boolean in the settings dialogs, chosen by
 * flagIndex.
 */
package app.settings;

import timer.AsyncTimer;

public final class FlagResetTask extends AsyncTimer {

	public final int flagIndex;

	public FlagResetTask(int flagIndex) {
		this.flagIndex = flagIndex;
	}

	@Override
	public final void onFinish() {
		// Indexes 0 to 4 each have their own flag; any other value, negative ones included, clears
		// aboutDialogShown.
		switch (flagIndex) {
			case 0: SettingsDialogHelper.unitDialogShown = false; break;
			case 1: ThemeDialog.isShowing = false; break;
			case 2: SortDialog.loading = false; break;
			case 3: SettingsDialogHelper.loadingDialogShown = false; break;
			case 4: SettingsDialogHelper.clickLocked = false; break;
			default: SettingsDialogHelper.aboutDialogShown = false;
		}
	}
}
