/*
 * Supplies the Compose content of the premium screen. The product list gets the billing
 * controller's two product flows, a flag read from the launching intent and an action bound to the
 * activity. Other kinds build a kind-0 instance inside a full-size surface, so the list is drawn
 * by one code path.
 */
package app.billing

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.actions.ActivityAction
import app.reflect.AppUtils
import app.theme2.ThemeExtrasLocal
import com.garlanor.obvofen.inapp2.PremiumActivity

/**
 * Content of [PremiumActivity]: kind 0 draws the product list, any other kind draws it
 * inside a full-size surface.
 */
class PremiumScreenContent(
    val activity: PremiumActivity,
    private val kind: Int,
) {
    @Composable
    fun render() {
        when (kind) {
            // The FREE_BUTTON extra reads as false when the intent does not carry it.
            0 -> AppUtils.drawProductListScreen(
                BillingController.sortedProductsFlow,
                BillingController.productDetailsFlow,
                activity.intent.getBooleanExtra("FREE_BUTTON", false),
                activity,
                ActivityAction(activity, 8),
            )
            else -> Surface(
                modifier = Modifier.fillMaxSize(),
                color = ThemeExtrasLocal.current.primaryColor,
            ) {
                PremiumScreenContent(activity, 0).render()
            }
        }
    }
}
