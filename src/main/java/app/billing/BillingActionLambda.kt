package app.billing

import android.app.Activity
import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.StateFlow
import app.reflect.AppUtils

/** Draws the product list screen with the captured states and callback. */
class BillingActionLambda(
    private val state1: StateFlow<List<*>>,
    private val state2: StateFlow<List<*>>,
    private val flag: Boolean,
    private val activity: Activity,
    private val onClick: () -> Unit,
) {
    /**
     * Forwards the captured states, flag, activity and callback unchanged on every composition.
     */
    @Composable
    fun render() = AppUtils.drawProductListScreen(state1, state2, flag, activity, onClick)
}
