package device

import android.os.Build

object DeviceInfo {
    /** Xiaomi (and its Redmi/POCO brands) needs the extra autostart hint in the settings tab. */
    @JvmStatic
    fun isXiaomiDevice(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
}
