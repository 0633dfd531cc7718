package app.sorting

import app.billing.ProductInfo

/** Orders the subscriptions by the price of their paid phase, cheapest first. */
class ProductComparator(val kind: Int) : Comparator<ProductInfo> {
    override fun compare(a: ProductInfo, b: ProductInfo): Int = a.priceMicros.compareTo(b.priceMicros)
}
