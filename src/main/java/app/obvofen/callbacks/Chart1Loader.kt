package app.obvofen.callbacks

import com.garlanor.obvofen.fragments.HealthFragment

/** Загрузка данных для графика chart1 */
class Chart1Loader(private val fragment: HealthFragment) {

    /**
     * Suspends until tempList completes, feeding each emission to the temperature chart.
     */
    suspend fun load() {
        fragment.viewModel.tempList.collect(
            ChartUpdater(fragment, ChartUpdater.UPDATE_TEMP_CHART)
        )
    }
}
