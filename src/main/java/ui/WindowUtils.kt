package ui

import android.view.View
import app.obvofen.callbacks.SettingsClickListener
import com.garlanor.obvofen.fragments.SettingsFragment
import viewbinding.SettingsBinding

object WindowUtils {
    /** The settings row's click listener for action n (0–26). */
    @JvmStatic
    fun clickListener(binding: SettingsBinding, fragment: SettingsFragment, n: Int): View.OnClickListener =
        SettingsClickListener(fragment, n)
}
