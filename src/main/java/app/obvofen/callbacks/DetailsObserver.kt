/*
 * Sends every charge session value to a details-kind collector, suspending until the flow ends or
 * collection is cancelled.
 */
package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.ChargeFragment

internal class DetailsObserver(private val fragment: ChargeFragment) {
    /**
     * Observes charge session flow.
     */
    suspend fun observe() {
        fragment.viewModel.chargeSessionFlow.collect(ChargeUiCollector(fragment, 1))
    }
}
