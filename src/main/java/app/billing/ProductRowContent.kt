package app.billing

import androidx.compose.runtime.Composable
import app.reflect.AppUtils
import app.theme2.PurchaseState
import app.theme2.PurchaseInfo

/** Draws either a labeled image (kind 0) or the app theme around the given content. */
class ProductRowContent(val kind: Int, val first: Any, val second: Any, val third: Any) {
    @Composable
    fun render() {
        when (kind) {
            // The casts assume each kind gets its matching argument types; a mismatch throws
            // ClassCastException during composition.
            0 -> AppUtils.drawLabeledImage(first as String, second as androidx.compose.ui.graphics.painter.Painter, third as androidx.compose.ui.Modifier)
            else -> app.util.AppTheme(first as PurchaseState, second as PurchaseInfo, third as @Composable () -> Unit)
        }
    }
}
