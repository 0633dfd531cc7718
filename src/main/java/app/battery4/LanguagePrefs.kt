/*
 * Looks up the "language" setting in the "setting" PrefsStore, passing the language code of the
 * first configured locale to get.
 */
package app.battery4

import android.content.Context
import app.billing.PrefsStore

class LanguagePrefs(val context: Context) : PrefsStore(context, "setting") {

    fun currentLanguage(): String {
        val locales = context.resources.configuration.locales
        return get(locales[0].language, "language") as String
    }
}
