/*
 * Collects the view model's percent list until it completes, redrawing lineChart1 on each
 * emission.
 */
package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.HealthFragment

class PercentChartLoader(private val fragment: HealthFragment) {

    suspend fun load() {
        fragment.viewModel.percentList.collect(
            ChartUpdater(fragment, ChartUpdater.UPDATE_PERCENT_CHART)
        )
    }
}
