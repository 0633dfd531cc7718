// SuspendLambda is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.ChargeFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Outer coroutine body: on its first step it passes a ChargeLoadCoroutine to repeatOnLifecycle on
 * the fragment and completes only after that call returns.
 */
internal class ChargeStartCoroutine(val fragment: ChargeFragment, continuation: Continuation<Any?>?) : SuspendLambda(
    2,
    continuation
), Function2<Any?, Any?, Any?> {
    /**
     * Step counter: 0 before the first step, 1 once it has started repeatOnLifecycle; any other
     * value makes invokeSuspend throw.
     */
    var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The receiver scope is dropped here because the body never reads it.
        return ChargeStartCoroutine(fragment, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ChargeStartCoroutine).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.getOrThrow()
                // Built with no completion, so it serves only as a template whose create yields
                // the instance that actually runs.
                val loadCoroutine = ChargeLoadCoroutine(fragment, null)
                // Must be set before starting, because a suspended call later resumes this same
                // object, which must then take branch 1.
                label = 1
                // Resumes here (label 1) once the lifecycle-bound block completes
                if (suspend { fragment.repeatOnLifecycle(Lifecycle.State.STARTED, loadCoroutine as suspend CoroutineScope.() -> Unit) }.startCoroutineUninterceptedOrReturn(this as Continuation<Unit>) === suspended) {
                    // Returning the marker tells the caller this coroutine is suspended; the
                    // result arrives later through invokeSuspend.
                    return suspended
                }
            }
            // On resume, rethrows a failure from repeatOnLifecycle such as cancellation; otherwise
            // falls through to finish with Unit.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
