package app.obvofen.callbacks

import ads.mediation.BannerAdManager
import com.garlanor.obvofen.fragments.SettingsFragment
import concurrency.ThemeColors
import flows.SettingsCollector
import lifecycle.LifecycleHelper

/**
 * Collects fallbackHeightListener into SettingsCollector mode 2 inside
 * LifecycleHelper.runInLifecycle for this fragment.
 */
suspend fun setupSettings(fragment: SettingsFragment) {
    LifecycleHelper.runInLifecycle(fragment) {
        ThemeColors.launch(this) {
            BannerAdManager.fallbackHeightListener.collect(SettingsCollector(fragment, 2))
        }
    }
}
