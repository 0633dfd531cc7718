package app.obvofen.callbacks

import ads.mediation.BannerAdManager
import com.garlanor.obvofen.fragments.HealthFragment
import coroutine.TaskScope
import app.state.MutableValue

/**
 * Collects the banner fallback values into the health fragment while the source exists.
 */
class ObservePowerStateLambda(val fragment: HealthFragment) : suspend (TaskScope) -> Unit {

    /**
     * When no fallback height listener is available, the job ends at once and the fragment gets no
     * fallback values.
     */
    override suspend fun invoke(scope: TaskScope) {
        val source = BannerAdManager.getFallbackHeightListener()
        if (source != null) {
            // Collecting never completes, so the coroutine stays suspended here.
            (source as MutableValue<*>).collect(ChartUpdater(fragment, 3))
        }
    }
}
