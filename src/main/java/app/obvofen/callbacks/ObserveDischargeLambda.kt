/*
 * Collects the view model's cumulativeCapacity into a mode-5 ChartUpdater, suspending while
 * collection runs; the MutableValue cast throws for any other type.
 */
package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.HealthFragment
import coroutine.TaskScope
import app.state.MutableValue

/**
 * Observes the cumulative capacity of the view model.
 */
class ObserveDischargeLambda(val fragment: HealthFragment) : suspend (TaskScope) -> Unit {

    override suspend fun invoke(scope: TaskScope) {
        (fragment.viewModel.cumulativeCapacity as MutableValue<*>).collect(ChartUpdater(fragment, 5))
    }
}
