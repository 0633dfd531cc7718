package format

/** Seven evenly spaced hour marks of a chart window of the given hours, oldest first ("24h" … "0h"). */
fun buildTimeLabels(hours: Int): Array<String> = Array(7) { i -> "${hours * (6 - i) / 6}h" }
