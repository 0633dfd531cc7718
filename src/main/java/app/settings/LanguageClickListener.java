/*
 * Click handler for a language row. It passes a fixed language code, chosen by index, together
 * with the stored languageCode to SettingsDialogHelper.changeLanguage.
 */
package app.settings;

import android.view.View;

public final class LanguageClickListener implements View.OnClickListener {
	public final int index;
	public final SettingsDialogHelper owner;
	public final String languageCode;

	public LanguageClickListener(SettingsDialogHelper owner, String code, int index) {
		this.index = index;
		this.owner = owner;
		this.languageCode = code;
	}

	@Override
	public final void onClick(View view) {
		// Indexes 0 to 13 each map to their own code in the order below. Any other index,
		// including a negative one, selects "tr".
		switch (index) {
			case 0:
				// The fixed code goes first and languageCode second. For example, index 2 calls
				// changeLanguage("ro", languageCode).
				owner.changeLanguage("en", languageCode);
				break;
			case 1:
				owner.changeLanguage("uk", languageCode);
				break;
			case 2:
				owner.changeLanguage("ro", languageCode);
				break;
			case 3:
				owner.changeLanguage("ru", languageCode);
				break;
			case 4:
				owner.changeLanguage("ar", languageCode);
				break;
			case 5:
				owner.changeLanguage("zh", languageCode);
				break;
			case 6:
				owner.changeLanguage("de", languageCode);
				break;
			case 7:
				owner.changeLanguage("nl", languageCode);
				break;
			case 8:
				owner.changeLanguage("fr", languageCode);
				break;
			case 9:
				owner.changeLanguage("es", languageCode);
				break;
			case 10:
				owner.changeLanguage("it", languageCode);
				break;
			case 11:
				owner.changeLanguage("hu", languageCode);
				break;
			case 12:
				owner.changeLanguage("pl", languageCode);
				break;
			case 13:
				owner.changeLanguage("pt", languageCode);
				break;
			default:
				owner.changeLanguage("tr", languageCode);
				break;
		}
	}
}
