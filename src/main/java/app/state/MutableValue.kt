package app.state

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The read-only view of a [MutableValue]. */
interface TableFlow<T> : StateFlow<T>

/** A [MutableStateFlow] that Java code can name, create and set. */
class MutableValue<T> private constructor(private val flow: MutableStateFlow<T>) :
    TableFlow<T>, MutableStateFlow<T> by flow {

    constructor(initial: T) : this(MutableStateFlow(initial))

    fun update(newValue: T) {
        flow.value = newValue
    }
}

object ValueFactory {
    @JvmStatic
    fun <T> create(initial: T): MutableValue<T> = MutableValue(initial)
}
