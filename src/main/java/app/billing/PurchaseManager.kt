/*
 * Lists the user's purchases in a dialog. queryPurchases runs a "subs" query and then an "inapp"
 * query on the client, merges their lists and switches to the main dispatcher to call
 * deliverResult. deliverResult shows an error, one row per purchase, or a "none" message, and then
 * ends and drops the client. The dialog holder and context are held weakly, so a closed dialog is
 * not kept alive. The client must be set and connected before queryPurchases runs.
 */
package app.billing

import android.content.Context
import app.settings.DialogHolder
import app.settings.PurchaseRowConsumer
import com.garlanor.obvofen.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class PurchaseManager(context: Context, listener: DialogHolder?) {

    var client: BillingClient? = null

    val listenerRef = WeakReference<DialogHolder>(listener)
    val contextRef = WeakReference<Context>(context)

    /**
     * If the holder has been collected, the result is dropped but the connection is still ended.
     */
    internal fun deliverResult(list: List<Purchase>?) {
        val listener = listenerRef.get()
        if (listener != null) {
            val dialog = listener.dialog
            val context = dialog.context
            if (list == null) {
                dialog.showError(context.getString(R.string.purchases_error))
            } else if (list.isNotEmpty()) {
                list.forEach(PurchaseRowConsumer(dialog))
            } else {
                dialog.showError(context.getString(R.string.purchases_none))
            }
        }
        client?.endConnection()
        client = null
    }

    internal suspend fun queryPurchases() {
        val purchases = ArrayList<Purchase>()

        // Each call suspends until its result arrives, so the two queries run one after the other.
        val subResultContainer = client?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("subs").build()
        )

        val inAppResultContainer = client?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("inapp").build()
        )

        subResultContainer?.purchasesList?.let { purchases.addAll(it) }
        inAppResultContainer?.purchasesList?.let { purchases.addAll(it) }

        // A query that failed or could not run shows the error, not "no purchases".
        val failed = subResultContainer?.billingResult?.responseCode != 0 || inAppResultContainer?.billingResult?.responseCode != 0
        // With a null client, both response codes are null, and null != 0 is true, so the error
        // message is shown.
        withContext(Dispatchers.Main) {
            deliverResult(if (failed) null else purchases)
        }
    }
}
