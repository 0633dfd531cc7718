package app.chart

/** A chart point is the chart library's own entry type. */
typealias ChartEntry = com.github.mikephil.charting.data.Entry

/** The point's value, the chart library's y. */
val ChartEntry.value: Float get() = y
