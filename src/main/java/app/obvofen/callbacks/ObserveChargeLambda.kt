/*
 * Collects the view model's singularCapacity into a mode-4 ChartUpdater, suspending while
 * collection runs; the MutableValue cast throws for other types.
 */
package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.HealthFragment
import coroutine.TaskScope
import app.state.MutableValue

/**
 * Observes the singular capacity of the view model.
 */
class ObserveChargeLambda(val fragment: HealthFragment) : suspend (TaskScope) -> Unit {

    override suspend fun invoke(scope: TaskScope) {
        (fragment.viewModel.singularCapacity as MutableValue<*>).collect(ChartUpdater(fragment, 4))
    }
}
