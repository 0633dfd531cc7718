/*
 * Turns the pricing phases of a subscription's first offer into display strings and numbers. With
 * more than one phase, the first is the introductory phase and the second the regular price.
 * Otherwise the single phase is the regular price. The intro phase shows as a free-trial phrase
 * when free, or as its own price with a unit label.
 */
package app.billing

import android.content.Context
import com.garlanor.obvofen.R
import com.android.billingclient.api.ProductDetails

class ProductInfo(
    context: Context,
    val productDetails: ProductDetails,
    val priceFormatter: Function3<*, *, *, *>,
) {
    val priceText: String
    val periodLabel: String
    val introPrice: String
    val introLabel: String
    val priceMicros: Long
    val hasMultiplePhases: Boolean
    val offerType: Int

    init {
        val firstPhaseList = productDetails.subscriptionOfferDetails?.getOrNull(0)?.pricingPhases?.pricingPhaseList
        // A missing offer or phase list counts as a single phase.
        hasMultiplePhases = firstPhaseList != null && firstPhaseList.size > 1

        // Pricing phases of the first subscription offer (e.g. an introductory phase followed by the regular phase).
        val phases = productDetails.subscriptionOfferDetails?.getOrNull(0)?.pricingPhases?.pricingPhaseList

        // Index of the phase after the introductory one, if there is one.
        val paidPhaseIndex = if (hasMultiplePhases) 1 else 0

        // Falls back to 0 when no phase exists at that index.
        priceMicros = phases?.getOrNull(paidPhaseIndex)?.priceAmountMicros ?: 0L

        val introPriceMicros = phases?.getOrNull(0)?.priceAmountMicros ?: 0L

        val period = phases?.getOrNull(paidPhaseIndex)?.billingPeriod
        // Billing periods are ISO 8601 durations such as P1M. The unit letter is read at index 2,
        // so P1W or P1Y is recognized but P12M gives an empty label.
        periodLabel = if (period != null && period.length >= 3) {
            when (period.getOrNull(2)) {
                'M' -> context.getString(R.string.premium_period_month)
                'W' -> context.getString(R.string.premium_period_week)
                'Y' -> context.getString(R.string.premium_period_year)
                else -> ""
            }
        } else ""

        val localizedString = if (hasMultiplePhases) context.getString(R.string.premium_then) else ""
        val formattedPrice = phases?.getOrNull(paidPhaseIndex)?.formattedPrice
        // With two phases the localized "then" text is put before the regular price; with one
        // phase the price stands alone.
        priceText = localizedString + formattedPrice

        introPrice = when {
            !hasMultiplePhases -> ""
            // A zero-priced first phase is a free trial, shown as a plural phrase for its day
            // count; an unparsable period gives empty text.
            introPriceMicros == 0L -> {
                val introPeriod = phases?.getOrNull(0)?.billingPeriod
                // Length of the free first phase in days, e.g. P7D gives 7, P2W gives 14, P1M gives 30.
                val introCount = introPeriod?.drop(1)?.dropLast(1)?.toIntOrNull()?.times(when (introPeriod.last()) { 'W' -> 7; 'M' -> 30; 'Y' -> 365; else -> 1 })
                introCount?.let {
                    app.util.AppUtils.formatColoredPlural(R.plurals.premium_free_trial, it, context).toString()
                } ?: ""
            }
            else -> phases?.getOrNull(0)?.formattedPrice ?: ""
        }

        // The unit label is taken from the intro phase's own period.
        val introUnit = if (hasMultiplePhases && introPriceMicros != 0L)
            phases?.getOrNull(0)?.billingPeriod
        else null

        val introPeriodUnitString = introUnit?.let { period ->
            if (period.length >= 3) {
                when (period.getOrNull(2)) {
                    'M' -> context.getString(R.string.premium_intro_month)
                    'Y' -> context.getString(R.string.premium_intro_year)
                    'W' -> context.getString(R.string.premium_intro_week)
                    else -> ""
                }
            } else ""
        } ?: ""

        // Set only for a paid intro phase; a free trial gets no unit label.
        introLabel = if (hasMultiplePhases && introPriceMicros != 0L)
            introPeriodUnitString
        else ""

        // 2 when the first phase has a nonzero price, which includes a single paid phase; 1 when
        // it is free or absent.
        offerType = if (introPriceMicros != 0L) 2 else 1
    }
}
