/*
 * Sends every charge table value to a percent-kind collector, suspending until the flow ends or
 * collection is cancelled.
 */
package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.ChargeFragment

internal class PercentObserver(private val fragment: ChargeFragment) {
    /**
     * Observes charge table flow.
     */
    suspend fun observe() {
        fragment.viewModel.chargeTableFlow.collect(ChargeUiCollector(fragment, 2))
    }
}
