/*
 * Renders the premium screen from two product flows and turns a tap on its buy button into a
 * purchase. drawProductListScreen joins subscriptions and one-time products into one list and
 * keeps the selected index in remembered state. It hands each row to ButtonLambda with a
 * SetStateAction built from that index and state. The buy button passes the selected entry to buy,
 * which calls the purchase callback stored in its model. drawProductInfoItem and
 * drawProductLifeItem fill the shared productItem card, whose border shows the selection.
 */
package app.reflect

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.billing.ButtonLambda
import app.billing.GenericContentLambda
import app.billing.OneTimeProductInfo
import app.billing.ProductInfo
import app.billing.ProductRowContent
import app.billing.SetStateAction
import app.theme2.ThemeExtrasLocal
import com.android.billingclient.api.ProductDetails
import com.garlanor.obvofen.R
import kotlinx.coroutines.flow.StateFlow

/** The premium screen's composables. */
object AppUtils {

    /**
     * The product list: subscriptions from [subscriptions], one-time products from [oneTime]. A tap
     * selects a product, the buy button starts its purchase, [onClose] leaves the screen.
     * [freeButton] adds a button to go on with the free version.
     */
    @Composable
    fun drawProductListScreen(
        subscriptions: StateFlow<List<*>>,
        oneTime: StateFlow<List<*>>,
        freeButton: Boolean,
        activity: Activity,
        onClose: () -> Unit,
    ) {
        // collectAsState recomposes the screen whenever either flow emits a new list.
        val subs by subscriptions.collectAsState()
        val lifetime by oneTime.collectAsState()
        // Subscriptions come first, so the selected index counts across both lists: with two
        // subscriptions and one lifetime product, index 2 is the lifetime product.
        val products = subs + lifetime
        // Starts at the first entry; remember keeps it across recompositions but not across a
        // configuration change.
        val selected = remember { mutableIntStateOf(0) }
        // Handed, together with the index, to each row's SetStateAction.
        val selectedLabel = remember { mutableStateOf("") }
        val colors = ThemeExtrasLocal.current
        val accent = ThemeExtrasLocal.accent.current
        Column(
            Modifier.safeDrawingPadding().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            TextButton(onClick = onClose) { Text(stringResource(R.string.premium_close), color = colors.textColor) }
            Text(stringResource(R.string.premium_title), color = colors.textColor, style = ThemeExtrasLocal.typography.current.progressText)
            // Three fixed feature rows, each with the same icon at 24dp.
            for (feature in listOf(R.string.premium_feature_ads, R.string.premium_feature_history, R.string.premium_feature_themes)) {
                ProductRowContent(0, stringResource(feature), painterResource(R.drawable.premium_feature), Modifier.size(24.dp)).render()
            }
            if (products.isEmpty()) {
                GenericContentLambda().render()
            }
            // A one-time product shows its buy label, anything else is cast to ProductInfo for its
            // period label; a null element makes the !! throw. The last ButtonLambda argument is 0
            // for one-time products and 1 for subscriptions.
            products.forEachIndexed { index, product ->
                val label = if (product is OneTimeProductInfo) product.buyLabel else (product as ProductInfo).periodLabel
                val onSelect = SetStateAction(index, label, selected, selectedLabel)
                // Only the row whose index equals the stored index is drawn as selected.
                ButtonLambda(product!!, selected.intValue == index, onSelect, if (product is OneTimeProductInfo) 0 else 1).render()
            }
            if (products.isNotEmpty()) {
                // getOrNull gives null if the list shrank below the stored index, and buy then
                // does nothing.
                Button(
                    onClick = { buy(products.getOrNull(selected.intValue), activity) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = accent.color, contentColor = accent.text),
                ) { Text(stringResource(R.string.premium_buy)) }
            }
            // Calls the same onClose as the close button at the top.
            if (freeButton) {
                TextButton(onClick = onClose, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.premium_continue_free), color = colors.textColor)
                }
            }
        }
    }

    /** Starts the purchase of [product] through the callback its model carries. */
    @Suppress("UNCHECKED_CAST")
    private fun buy(product: Any?, activity: Activity) {
        // The when has no else branch, so null or any other type starts no purchase.
        when (product) {
            is OneTimeProductInfo ->
                (product.purchaseCallback as (ProductDetails, Activity) -> Unit)(product.productDetails, activity)
            is ProductInfo -> {
                // Takes the token of the first offer; with no offer details the token passed on is
                // empty.
                val offerToken = product.productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: ""
                (product.priceFormatter as (ProductDetails, String, Activity) -> Unit)(product.productDetails, offerToken, activity)
            }
        }
    }

    /** A subscription: price and period, and the intro offer or free trial when there is one. */
    @Composable
    fun drawProductInfoItem(info: ProductInfo, selected: Boolean, onClick: () -> Unit) {
        productItem(selected, onClick) {
            val colors = ThemeExtrasLocal.current
            // For example, priceText "€2.99" and periodLabel "month" give "€2.99 / month".
            Text("${info.priceText} / ${info.periodLabel}", color = colors.textColor)
            if (info.introPrice.isNotEmpty()) {
                // trim drops the trailing space left by an empty introLabel, so "€0.99 " becomes
                // "€0.99".
                Text("${info.introPrice} ${info.introLabel}".trim(), color = colors.textColor)
            }
        }
    }

    /** A one-time product: its buy label and price. */
    @Composable
    fun drawProductLifeItem(info: OneTimeProductInfo, selected: Boolean, onClick: () -> Unit) {
        productItem(selected, onClick) {
            val colors = ThemeExtrasLocal.current
            Text(info.buyLabel, color = colors.textColor)
            Text(info.formattedPrice, color = colors.textColor)
        }
    }

    /**
     * The card: a 2dp border in the accent colour when selected, grey otherwise, over the card
     * colour. clickable comes before padding, so taps on the padding also select.
     */
    @Composable
    private fun productItem(selected: Boolean, onClick: () -> Unit, content: @Composable () -> Unit) {
        val shape = RoundedCornerShape(ThemeExtrasLocal.sizes.current.corner)
        val border = if (selected) ThemeExtrasLocal.accent.current.color else Color.Gray
        Column(
            Modifier.fillMaxWidth().border(2.dp, border, shape).background(ThemeExtrasLocal.current.cardColor, shape)
                .clickable(onClick = onClick).padding(16.dp)
        ) { content() }
    }

    /** An icon with a label beside it. */
    @Composable
    fun drawLabeledImage(label: String, painter: Painter, modifier: Modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // read only the label.
            Image(painter, contentDescription = null, modifier = modifier)
            Spacer(Modifier.size(8.dp))
            Text(label, color = ThemeExtrasLocal.current.textColor)
        }
    }

    /** Grey blocks in place of the products while they load. */
    @Composable
    fun drawShimmerPlaceholder() {
        // Always three 64dp blocks, whatever number of products later arrives.
        repeat(3) {
            Spacer(Modifier.fillMaxWidth().height(64.dp).background(Color.LightGray, RoundedCornerShape(12.dp)))
        }
    }
}
