package app.billing

import androidx.compose.runtime.Composable
import app.reflect.AppUtils

/** Draws a one-time product item (kind 0) or a subscription product item. */
class ButtonLambda(
    private val value: Any,
    private val flag: Boolean,
    private val callback: () -> Unit,
    private val kind: Int,
) {
    @Composable
    fun render() {
        when (kind) {
            // value must be a OneTimeProductInfo for kind 0 and a ProductInfo otherwise, or the
            // cast throws.
            0 -> AppUtils.drawProductLifeItem(value as OneTimeProductInfo, flag, callback)
            else -> AppUtils.drawProductInfoItem(value as ProductInfo, flag, callback)
        }
    }
}
