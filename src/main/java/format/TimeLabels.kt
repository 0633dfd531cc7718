package format

/**
 * Seven evenly spaced time marks of a chart window of the given hours, newest first ("0h" … "24h"),
 * as the charts draw the newest sample at x 0; a mark that falls between whole hours names its
 * minutes ("40m", "1h20m").
 */
fun buildTimeLabels(hours: Int): Array<String> = Array(7) { i ->
    val minutes = hours * 10 * i
    when {
        minutes % 60 == 0 -> "${minutes / 60}h"
        minutes < 60 -> "${minutes}m"
        else -> "${minutes / 60}h${minutes % 60}m"
    }
}
