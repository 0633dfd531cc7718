/*
 * Sends every amperage charge value to a chart-kind collector, suspending until the flow ends or
 * collection is cancelled.
 */
package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.ChargeFragment

internal class ChartObserver(private val fragment: ChargeFragment) {
    /**
     * Observes amperage charge flow.
     */
    suspend fun observe() {
        fragment.viewModel.amperageChargeFlow.collect(ChargeUiCollector(fragment, 3))
    }
}
