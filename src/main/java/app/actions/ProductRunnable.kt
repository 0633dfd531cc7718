package app.actions

import android.app.Activity
import app.billing.BillingController
import com.android.billingclient.api.ProductDetails

/** Buy button of a one-time product: starts the purchase of [details] from [activity]. */
class ProductRunnable(val owner: BillingController, val kind: Int) : (ProductDetails, Activity) -> Unit {
    override fun invoke(details: ProductDetails, activity: Activity) {
        owner.launchBillingFlow(details, "", activity)
    }
}
