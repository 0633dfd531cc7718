package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.HealthFragment
import common.ThemeColors
import coroutine.TaskScope

/**
 * Starts every observer of the health fragment in the given scope.
 */
class LaunchObserversLambda(val fragment: HealthFragment) : suspend (TaskScope) -> Unit {

    /**
     * The collectors suspend while collecting, so calling them one after another would stall the
     * rest; each is handed to launchJob instead.
     */
    override suspend fun invoke(scope: TaskScope) {
        ThemeColors.launchJob(scope, null, null, LoadPercentageChartLambda(fragment), 3)
        ThemeColors.launchJob(scope, null, null, LoadChart11GraphLambda(fragment), 3)
        ThemeColors.launchJob(scope, null, null, LoadText7LabelsLambda(fragment), 3)
        ThemeColors.launchJob(scope, null, null, ObservePowerStateLambda(fragment), 3)
        ThemeColors.launchJob(scope, null, null, ObserveChargeLambda(fragment), 3)
        ThemeColors.launchJob(scope, null, null, ObserveDischargeLambda(fragment), 3)
    }
}
