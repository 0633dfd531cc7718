/*
 * Sends every state value to a status-kind collector, suspending until the flow ends or collection
 * is cancelled.
 */
package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.ChargeFragment

internal class StatusObserver(private val fragment: ChargeFragment) {
    /** Observes the state flow. */
    suspend fun observe() {
        fragment.viewModel.stateFlow.collect(ChargeUiCollector(fragment, 0))
    }
}
