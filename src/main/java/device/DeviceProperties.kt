package device

import android.os.Build

/** The device the app runs on, as analytics describes it. */
data class DeviceInfo(val manufacturer: String, val model: String, val osVersion: String, val sdkLevel: Int) {
    companion object {
        fun current() = DeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT)
    }
}

/** The event properties of a device. */
object DeviceProperties {
    fun toMap(info: DeviceInfo): Map<String, Any?> = mapOf(
        "Device Manufacturer" to info.manufacturer,
        "Device Model" to info.model,
        "OS Version" to info.osVersion,
        "SDK Level" to info.sdkLevel,
    )
}
