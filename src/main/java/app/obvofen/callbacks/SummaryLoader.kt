/*
 * Collects the view model's damage list, redrawing the seven bars and axis labels on each
 * emission.
 */
package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.HealthFragment

class SummaryLoader(private val fragment: HealthFragment) {

    suspend fun load() {
        fragment.viewModel.damageList.collect(
            ChartUpdater(fragment, ChartUpdater.UPDATE_DAMAGE)
        )
    }
}
