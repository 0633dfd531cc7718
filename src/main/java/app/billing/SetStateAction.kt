package app.billing

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** Stores the chosen index and its label in the two selection states. */
class SetStateAction(
    private val index: Int,
    private val value: String,
    private val holder: MutableIntState,
    private val state: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Both states are set together so the selected index and its label stay in step.
        holder.intValue = index
        state.value = value
    }
}
