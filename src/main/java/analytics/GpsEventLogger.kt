/*
 * Forwards an event to the wrapped logger only when its name contains "gps" and the shared draw
 * below passed.
 */
package analytics

import android.content.Context
import android.os.Bundle
import eventlog.LocalDateSerializer
import random.Modifier

class GpsEventLogger(context: Context) {

    private val logger = LocalDateSerializer(context)

    fun logEvent(name: String?, params: Bundle?) {
        if (sampled && name.isGpsEvent()) {
            logger.logEvent(name, params)
        }
    }

    private fun String?.isGpsEvent() = this?.contains("gps") ?: false

    /**
     * The draw happens once, when the companion is initialised, so every instance and every call
     * in the process share one outcome.
     */
    companion object {
        private val sampled = Modifier.Default.nextDouble() <= 0.0001
    }
}
