package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.ChargeFragment

internal class ServiceObserver(private val fragment: ChargeFragment) {
    /**
     * Observes fallback height flow, if one is available.
     */
    suspend fun observe() {
        // With no listener this returns at once and the bottom margin is not adjusted from here.
        val flow = ads.mediation.BannerAdManager.getFallbackHeightListener()
        if (flow != null) {
            flow.collect(ChargeUiCollector(fragment, 4))
        }
    }
}
