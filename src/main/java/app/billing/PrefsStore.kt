/*
 * Reads and writes single SharedPreferences values, picking the typed getter or setter from the
 * runtime type of the passed value.
 */
package app.billing

import android.content.Context
import android.content.SharedPreferences

abstract class PrefsStore(context: Context, preferenceName: String) {
    val prefs: SharedPreferences = context.getSharedPreferences(preferenceName, 0)

    /**
     * The value is both the default and the type selector; for example get(0, key) calls getInt
     * and returns 0 when the key is absent.
     */
    fun get(value: Any?, key: String): Any? {
        return when (value) {
            is String -> prefs.getString(key, value)
            is Int -> prefs.getInt(key, value)
            is Boolean -> prefs.getBoolean(key, value)
            is Float -> prefs.getFloat(key, value)
            is Long -> prefs.getLong(key, value)
            else -> throw IllegalArgumentException("Unsupported type")
        }
    }

    /**
     * Null or any other type throws inside the edit block, before apply(), so nothing is written.
     */
    fun put(value: Any?, key: String?) {
        prefs.edit().apply {
            when (value) {
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                is Long -> putLong(key, value)
                else -> throw IllegalArgumentException("Unsupported type")
            }
            // apply() writes in the background and does not report failure.
            apply()
        }
    }
}
