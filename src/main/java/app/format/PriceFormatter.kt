package app.format

import android.app.Activity
import app.billing.BillingController
import com.android.billingclient.api.ProductDetails

/** Buy button of a subscription: starts the purchase of [details] with the offer [offerToken]. */
class PriceFormatter(val owner: BillingController, val kind: Int) : (ProductDetails, String, Activity) -> Unit {
    override fun invoke(details: ProductDetails, offerToken: String, activity: Activity) {
        owner.launchBillingFlow(details, offerToken, activity)
    }
}
