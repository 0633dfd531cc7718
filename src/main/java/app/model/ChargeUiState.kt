package app.model

/** One tick of the charge tab's live values, built by ChargeViewModel and drawn by ChargeUiUpdater kind 0. */
data class ChargeUiState(
    val sessionTimeLabel: String,
    val secondsToFull: Int,
    val secondsToSelected: Int,
    val currentRateLabel: String,
    val averageRateLabel: String,
    val temperatureLabel: String?,
    val currentLabel: String,
    val powerLabel: String,
    val voltageLabel: String,
    val voltage: Int,
    val current: Int,
    val temperature: Int,
    val power: Int,
    val averageRate: Int
)

/** Discharge tab's live texts (DischargeUiCallback kind 2). */
data class BatteryStats2(val sessionTime: String, val endurance: String, val timeTillEmpty: String)
