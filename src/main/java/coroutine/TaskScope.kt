package coroutine

/** The receiver scope of the health tab's suspend lambdas: a plain coroutine scope. */
typealias TaskScope = kotlinx.coroutines.CoroutineScope
