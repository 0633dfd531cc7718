/*
 * Reacts to the billing client's connection result for two kinds of owner. A PurchaseManager gets
 * its purchase query started on success or a null result on failure. A BillingController gets
 * three independent async queries, whose answers come back through BillingCallbacks kinds 2, 3 and
 * 4. A disconnect only bumps the controller's state counter.
 */
package app.connection

import app.billing.BillingCallbacks
import app.billing.BillingController
import app.billing.PurchaseManager
import app.billing.QueryPurchasesLambda
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Connection listener of [BillingController]: once connected it loads the one-time products,
 * the subscriptions and the owned purchases (one-time first, then subscriptions). For the "my
 * purchases" dialog (a [PurchaseManager] owner, kind 0) it lists the purchases, or shows the error.
 */
class BillingResultListener(val owner: Any, val kind: Int) : BillingClientStateListener {

    override fun onBillingSetupFinished(result: BillingResult) {
        if (owner is PurchaseManager) {
            // Response code 0 is BillingResponseCode.OK; the purchase query then runs on the IO
            // dispatcher in a scope created just for it.
            if (result.responseCode == 0) CoroutineScope(Dispatchers.IO).launch(block = QueryPurchasesLambda(owner))
            else owner.deliverResult(null)
            // Returning here keeps a PurchaseManager from reaching the BillingController cast
            // below.
            return
        }
        // Any owner that is not a PurchaseManager must be a BillingController; another type makes
        // this cast throw ClassCastException.
        owner as BillingController
        // Without a client, or after a failed setup, no query is sent.
        val client = owner.billingClient ?: return
        if (result.responseCode != 0) return
        // The three queries start together without waiting on each other, so their callbacks may
        // arrive in any order.
        client.queryProductDetailsAsync(productQuery("inapp", IN_APP), BillingCallbacks(owner, 2))
        client.queryProductDetailsAsync(productQuery("subs", SUBSCRIPTIONS), BillingCallbacks(owner, 3))
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
            BillingCallbacks(owner, 4)
        )
    }

    override fun onBillingServiceDisconnected() {
        (owner as? BillingController)?.let { it.state++ }
    }

    /**
     * Builds one Product per id, all of the same type: IN_APP gives three entries of type "inapp".
     */
    private fun productQuery(type: String, ids: List<String>): QueryProductDetailsParams =
        QueryProductDetailsParams.newBuilder().setProductList(ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
        }).build()

    companion object {
        val IN_APP = listOf("sale", "advanced", "advanced_access_forever")
        val SUBSCRIPTIONS = listOf(
            "weekly.advanced", "month.advanced", "salemonth.advanced", "sixmonth.advanced", "annual.advanced"
        )
    }
}
