package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.HealthFragment
import coroutine.TaskScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Runs the observers of the health fragment bound to its lifecycle.
 */
class StartObservingLambda(val fragment: HealthFragment) : suspend (TaskScope) -> Unit {

    override suspend fun invoke(scope: TaskScope) {
        // The incoming scope is not passed on; the observers run under runWithLifecycle instead.
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED, LaunchObserversLambda(fragment))
    }
}
