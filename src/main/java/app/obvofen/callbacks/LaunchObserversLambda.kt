/*
 * Launches six sibling coroutines in the given scope: three loaders, each calling load() once, and
 * three collectors. invoke returns right after launching and waits on none of them.
 */
package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.HealthFragment
import kotlinx.coroutines.launch
import coroutine.TaskScope

/**
 * Starts every observer of the health fragment in the given scope.
 */
class LaunchObserversLambda(val fragment: HealthFragment) : suspend (TaskScope) -> Unit {

    override suspend fun invoke(scope: TaskScope) {
        scope.launch { PercentChartLoader(fragment).load() }
        scope.launch { Chart1Loader(fragment).load() }
        scope.launch { SummaryLoader(fragment).load() }
        scope.launch(block = ObservePowerStateLambda(fragment))
        scope.launch(block = ObserveChargeLambda(fragment))
        scope.launch(block = ObserveDischargeLambda(fragment))
    }
}
