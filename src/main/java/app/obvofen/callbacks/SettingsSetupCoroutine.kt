/*
 * Waits while the fragment is alive. Each time the fragment reaches STARTED, it collects
 * BannerAdManager's fallback height flow into a SettingsCollector with mode 2, and collection is
 * cancelled when the fragment drops below STARTED.
 */
package app.obvofen.callbacks

import ads.mediation.BannerAdManager
import com.garlanor.obvofen.fragments.SettingsFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import flows.SettingsCollector

suspend fun setupSettings(fragment: SettingsFragment) {
    fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch {
            BannerAdManager.getFallbackHeightListener().collect(SettingsCollector(fragment, 2))
        }
    }
}
