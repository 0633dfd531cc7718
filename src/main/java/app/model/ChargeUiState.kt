package app.model

/** One tick of the charge tab's live values, built by ChargeViewModel and drawn by ChargeUiUpdater kind 0. */
data class ChargeUiState(
    val statusLabel: String,
    val remainingSeconds: Int,
    val elapsedSeconds: Int,
    val capacityLabel: String,
    val levelLabel: String,
    val temperatureLabel: String?,
    val currentLabel: String,
    val powerLabel: String,
    val voltageLabel: String,
    val health: Int,
    val current: Int,
    val temperature: Int,
    val power: Int,
    val level: Int
)

/** Discharge tab's live texts (DischargeUiCallback kind 2). */
data class BatteryStats2(val sessionTime: String, val endurance: String, val timeTillEmpty: String) {
    val first get() = sessionTime
    val second get() = endurance
    val third get() = timeTillEmpty
}

typealias BatteryStats = app.stats.BatteryStats
