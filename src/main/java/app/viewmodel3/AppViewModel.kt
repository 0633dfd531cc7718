package app.viewmodel3

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Holds only the settings tab's scroll position, kept for the ViewModel's lifetime.
 */
class AppViewModel(app: Application) : AndroidViewModel(app) {

    var scrollPosition = 0
}
