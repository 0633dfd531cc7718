package app.viewmodel3

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Holds only a counter, kept for the ViewModel's lifetime.
 */
class AppViewModel(app: Application) : AndroidViewModel(app) {

    var counter = 0
}
