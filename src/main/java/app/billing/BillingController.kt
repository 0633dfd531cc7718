/*
 * Wraps a Play Billing client: connect builds it once with the purchase listener and, while it is
 * not ready, resets the shared companion state and starts a connection. launchBillingFlow starts a
 * purchase, whose outcome comes back through BillingCallbacks.onPurchasesUpdated.
 * acknowledgePurchase acknowledges new purchases and restores the bought flag for already
 * acknowledged ones. The companion values are shared by all instances and filled by
 * BillingCallbacks. Until connect has built a client, every call on billingClient is skipped by
 * the ?. operator.
 */
package app.billing

import android.app.Activity
import android.content.Context
import app.battery4.AppSettings
import app.connection.BillingResultListener
import app.state.ValueFactory
import app.state.MutableValue
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

class BillingController(var context: Context?) {

    /**
     * connect() assigns new objects to these fields, so anyone still holding an earlier
     * MutableValue or list sees no later updates.
     */
    companion object {
        @JvmField
        var productDetailsFlow: MutableValue<List<Any>> = ValueFactory.create(emptyList<Any>())
        @JvmField
        var sortedProductsFlow: MutableValue<List<Any>> = ValueFactory.create(emptyList<Any>())
        @JvmField
        var processedPurchases: ArrayList<Purchase?> = ArrayList()
    }

    val preferences: AppSettings = AppSettings.getInstance(context?.applicationContext)

    val pendingPurchases: PendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
    var state: Int = 0

    /**
     * The purchase listener has kind 0 and the acknowledgement listener kind 1; both fall into the
     * else branches of the kind-dependent callbacks.
     */
    val connectionListener: BillingResultListener = BillingResultListener(this, 1)
    val purchaseListener: BillingCallbacks = BillingCallbacks(this, 0)
    val acknowledgeListener: BillingCallbacks = BillingCallbacks(this, 1)

    @JvmField
    var billingClient: BillingClient? = null

    /**
     * Null entries are still added, so the size of processedPurchases counts them too.
     */
    fun processPurchases(list: List<Purchase?>) {
        list.forEach { purchase ->
            if (purchase != null) {
                acknowledgePurchase(purchase)
            }
            processedPurchases.add(purchase)
        }
    }

    fun connect() {
        // With a null context, no client is built and the startConnection call below is skipped.
        if (billingClient == null) {
            context?.let { ctx ->
                billingClient = BillingClient.newBuilder(ctx)
                    .setListener(purchaseListener)
                    .enablePendingPurchases(pendingPurchases)
                    .build()
            }
        }
        // A client that is already ready keeps its current lists; the reset happens only before a
        // new connection attempt.
        if (billingClient?.isReady != true) {
            sortedProductsFlow = ValueFactory.create(emptyList<Any>())
            productDetailsFlow = ValueFactory.create(emptyList<Any>())
            processedPurchases = ArrayList()
            billingClient?.startConnection(connectionListener)
        }
    }

    fun launchBillingFlow(details: ProductDetails, offerToken: String, activity: Activity) {
        // An empty offer token builds params without one; any other value is passed through as the
        // offer to buy.
        val detailsParams = if (offerToken != "") {
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details)
                .setOfferToken(offerToken)
                .build()
        } else {
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details)
                .build()
        }

        val productDetailsParamsList = listOf(detailsParams)
        val build = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setIsOfferPersonalized(true)
            .build()
        // The launch result is discarded here; the purchase outcome arrives at purchaseListener.
        billingClient?.launchBillingFlow(activity, build)
    }

    fun acknowledgePurchase(purchase: Purchase) {
        if (purchase.isAcknowledged) {
            // An acknowledged purchase sets the preference only when it is not already bought and
            // the AccessStore flag equals accessView's value.
            if (!preferences.accessBought) {
                val ctx = context
                if (ctx != null && AccessStore(ctx).hasAccess() == preferences.accessView.value) {
                    preferences.setAccessBought(true)
                }
            }
        } else if (purchase.purchaseState != Purchase.PurchaseState.PENDING) {
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient?.acknowledgePurchase(params, acknowledgeListener)
        }
    }
}
