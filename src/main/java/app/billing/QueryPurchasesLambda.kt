/*
 * Wraps PurchaseManager.queryPurchases as a suspend lambda that a coroutine builder can run.
 */
package app.billing

import kotlinx.coroutines.CoroutineScope

class QueryPurchasesLambda(private val manager: PurchaseManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        manager.queryPurchases()
    }
}
