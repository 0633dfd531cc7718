package format

/**
 * Seven evenly spaced hour marks of a chart window of the given hours, newest first ("0h" … "24h"),
 * as the charts draw the newest sample at x 0.
 */
fun buildTimeLabels(hours: Int): Array<String> = Array(7) { i -> "${hours * i / 6}h" }
