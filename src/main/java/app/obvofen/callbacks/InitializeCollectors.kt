/*
 * Starts the four discharge UI collectors each time the fragment reaches STARTED.
 * repeatOnLifecycle cancels them when the lifecycle drops below that state and relaunches them on
 * return. Each flow gets its own DischargeUiUpdater kind.
 */
package app.obvofen.callbacks

import ads.mediation.BannerAdManager
import com.garlanor.obvofen.fragments.DischargeFragment
import kotlinx.coroutines.launch
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun initializeCollectors(fragment: DischargeFragment) {
    fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { fragment.viewModel.stateFlow.collect(DischargeUiUpdater(fragment, 0)) }
        launch { fragment.viewModel.dischargeSessionFlow.collect(DischargeUiUpdater(fragment, 1)) }
        launch { fragment.viewModel.dischargeTableFlow.collect(DischargeUiUpdater(fragment, 2)) }
        launch {
            val fallbackHeights = BannerAdManager.getFallbackHeightListener()
            // When no fallback height listener exists, this coroutine ends at once and the ad
            // margin is never adjusted.
            if (fallbackHeights != null) {
                fallbackHeights.collect(DischargeUiUpdater(fragment, 3))
            }
        }
    }
}
