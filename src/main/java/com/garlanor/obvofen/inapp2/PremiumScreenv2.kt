package com.garlanor.obvofen.inapp2

import androidx.compose.runtime.Composable
import app.battery4.AppSettings
import app.billing.PremiumScreenContent
import app.billing.ProductRowContent
import app.theme2.PurchaseInfo
import app.theme2.PurchaseState

/** The premium screen in the app's theme mode and accent colour, as [settings] holds them. */
@Composable
fun PremiumScreenv2(settings: AppSettings, activity: PremiumActivity) {
    val mode = PurchaseState.entries.getOrElse(settings.theme) { PurchaseState.Auto }
    val accent = PurchaseInfo.entries.getOrElse(settings.color) { PurchaseInfo.Auto }
    val content: @Composable () -> Unit = { PremiumScreenContent(activity, 1).render() }
    ProductRowContent(1, mode, accent, content).render()
}
