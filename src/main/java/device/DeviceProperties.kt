package device

import android.content.Context
import android.os.Build
import com.velmerel.managers.SettingsManager
import java.util.Locale

/** The device the app runs on, as analytics describes it. */
data class DeviceInfo(val manufacturer: String, val model: String, val osVersion: String, val sdkLevel: Int) {
    companion object {
        fun current() = DeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT)

        /** The lines a feedback mail ends with: the device, its Android version and the app's language. */
        fun getInfo(): String = current().run {
            "$manufacturer $model\nAndroid $osVersion (SDK $sdkLevel)\nLanguage: ${SettingsManager.getLanguage()}"
        }

        /** The app's content language by its own name, e.g. "english" or "español". */
        fun getLanguageCodeLabel(context: Context): String =
            Locale(SettingsManager.getLanguage()).let { it.getDisplayLanguage(it) }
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
