/*
 * Makes the fill under each data set of a line chart reach down to the left axis minimum.
 * chartKind only picks a branch, and every branch returns that same value.
 */
package app.settings

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class ChartAxisSupplier(
    val chart: LineChart,
    val chartKind: Int
) : IFillFormatter {
    override fun getFillLinePosition(
        dataSet: ILineDataSet,
        dataProvider: LineDataProvider
    ): Float {
        // Every branch, including any chartKind other than 0 and 1, returns the left axis minimum.
        return when (chartKind) {
            0 -> {
                chart.axisLeft.axisMinimum
            }

            1 -> {
                chart.axisLeft.axisMinimum
            }

            else -> {
                chart.axisLeft.axisMinimum
            }
        }
    }
}
