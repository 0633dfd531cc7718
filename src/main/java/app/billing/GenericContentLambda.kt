/*
 * Wraps the shimmer composable in an object that can be passed around and rendered later.
 */
package app.billing

import androidx.compose.runtime.Composable
import app.reflect.AppUtils

/** Draws the shimmer placeholder. */
class GenericContentLambda {
    @Composable
    fun render() = AppUtils.drawShimmerPlaceholder()
}
