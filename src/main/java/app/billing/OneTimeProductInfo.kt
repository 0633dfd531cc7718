/*
 * Bundles a one-time product's billing details and purchase callback with a localized lifetime
 * label and its price text.
 */
package app.billing

import android.content.Context
import com.garlanor.obvofen.R
import com.android.billingclient.api.ProductDetails

class OneTimeProductInfo(
    context: Context,
    val productDetails: ProductDetails,
    val purchaseCallback: Function2<*, *, *>,
) {
    val buyLabel: String = context.getString(R.string.premium_lifetime)
    /**
     * Empty when the product has no one-time purchase offer.
     */
    val formattedPrice: String = productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
}
