/*
 * One listener class serves all four Play Billing callback types for a BillingController, and
 * `kind` chooses how product-detail and purchase-query results are handled. Purchases reported by
 * the client go to owner.acknowledgePurchase, and a successful acknowledgement can set the bought
 * preference and send a broadcast. Product-detail results are wrapped and published into the
 * controller's shared companion values. A purchase query with kind 4 processes its list and then
 * chains a "subs" query handled by a kind 5 instance.
 */
package app.billing

import android.content.Intent
import app.actions.ProductRunnable
import app.format.PriceFormatter
import app.sorting.ProductComparator
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams

class BillingCallbacks(val owner: BillingController, val kind: Int) :
    PurchasesUpdatedListener, AcknowledgePurchaseResponseListener,
    ProductDetailsResponseListener, PurchasesResponseListener {
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        // Response code 0 is the Billing library's OK; any other code leaves preferences untouched
        // and sends no broadcast.
        if (result.responseCode == 0) {
            val ctx = owner.context ?: return
            val storedGranted = AccessStore(ctx).hasAccess()
            val pref = owner.preferences
            // The preference is set to true and the broadcast sent only when the AccessStore flag
            // equals preferences.accessBought; if they differ, nothing happens.
            if (storedGranted == pref.accessBought) {
                pref.setAccessBought(true)
                ctx.sendBroadcast(
                    Intent()
                        .setAction("com.garlanor.obvofen.showdialogaccess")
                )
            }
        }
    }

    override fun onProductDetailsResponse(
        result: BillingResult,
        list: List<ProductDetails>
    ) {
        // Kind 2 publishes one-time products in the order received, and every other kind publishes
        // ProductInfo items sorted by ProductComparator(11).
        when (kind) {
            2 -> {
                if (result.responseCode == 0 && list.isNotEmpty()) {
                    val ctx = owner.context
                    val onSelect = ProductRunnable(owner, 11)
                    if (ctx != null) {
                        // A failed or empty response, or a missing context, leaves the published
                        // value as it was rather than clearing it.
                        BillingController.productDetailsFlow.update(
                            list.map { p -> OneTimeProductInfo(ctx, p, onSelect) }
                        )
                    }
                }
            }
            else -> {
                if (result.responseCode == 0 && list.isNotEmpty()) {
                    val ctx = owner.context
                    val formatter = PriceFormatter(owner, 1)
                    if (ctx != null) {
                        BillingController.sortedProductsFlow.update(
                            list.map { p -> ProductInfo(ctx, p, formatter) }
                                .sortedWith(ProductComparator(11))
                        )
                    }
                }
            }
        }
    }

    override fun onQueryPurchasesResponse(
        result: BillingResult,
        list: List<Purchase>
    ) {
        when (kind) {
            4 -> {
                if (result.responseCode == 0) {
                    owner.processPurchases(list)
                    // After the first result set is processed, a second query for "subs" runs, and
                    // kind 5 sends its answer to the else branch below.
                    val params = QueryPurchasesParams.newBuilder().setProductType("subs").build()
                    owner.billingClient?.queryPurchasesAsync(params, BillingCallbacks(owner, 5))
                }
            }
            else -> {
                if (result.responseCode == 0) {
                    owner.processPurchases(list)
                    // connect() resets processedPurchases, and processPurchases adds every entry,
                    // nulls included, so the list is empty here only if no query since that reset
                    // returned a purchase.
                    if (BillingController.processedPurchases.isEmpty()) {
                        val ctx = owner.context ?: return
                        if (AccessStore(ctx).hasAccess() == owner.preferences.accessView.value) {
                            owner.preferences.setAccessBought(false)
                        }
                    }
                }
            }
        }
    }

    override fun onPurchasesUpdated(
        result: BillingResult,
        list: List<Purchase>?
    ) {
        // A null list or non-OK code is ignored, and each reported purchase is acknowledged or
        // re-checked by the owner.
        if (result.responseCode == 0 && list != null) {
            for (purchase in list) {
                owner.acknowledgePurchase(purchase)
            }
        }
    }
}
