// SuspendLambda is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.ChargeFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Two-argument suspend lambda whose first argument is the CoroutineScope receiver;
 * ChargeStartCoroutine hands an instance to repeatOnLifecycle, which calls invoke each time the
 * fragment reaches STARTED.
 */
internal class ChargeLoadCoroutine(val fragment: ChargeFragment, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation),
    Function2<Any?, Any?, Any?> {
    /**
     * Receiver scope saved by create; invokeSuspend casts it to CoroutineScope, so it must be set
     * before the body runs.
     */
    var scope: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // A fresh instance per call, so each lifecycle start runs with its own scope.
        val coroutine = ChargeLoadCoroutine(fragment, completion as Continuation<Any?>)
        coroutine.scope = value
        return coroutine
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ChargeLoadCoroutine).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows if resumed with a failure.
        result.getOrThrow()
        val coroutineScope = scope as CoroutineScope
        // Each collector runs in its own child coroutine of the given scope
        coroutineScope.launch { StatusObserver(fragment).observe() }
        coroutineScope.launch { DetailsObserver(fragment).observe() }
        coroutineScope.launch { PercentObserver(fragment).observe() }
        coroutineScope.launch { ChartObserver(fragment).observe() }
        coroutineScope.launch { ServiceObserver(fragment).observe() }
        // Returns without waiting; the five children run under the scope until repeatOnLifecycle
        // cancels it when the fragment drops below STARTED.
        return Unit
    }
}
