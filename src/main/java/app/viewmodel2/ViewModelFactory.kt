/*
 * Creates view models by kind: 0 gives HelpDialog and any other value SettingsViewModel;
 * modelClass is not consulted, so the requested class must match the kind.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.settings.SettingsViewModel

class ViewModelFactory(val kind: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        when (kind) {
            0 -> return HelpDialog() as T
            else -> return SettingsViewModel() as T
        }
    }
}
