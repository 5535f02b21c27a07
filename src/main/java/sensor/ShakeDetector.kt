/*
 * Turns sensor readings into shake callbacks. Each axis is divided by standard gravity, the three
 * are combined into one magnitude, and onShake fires on every event above the threshold. Events
 * are ignored until a listener is set.
 */
package sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {

    companion object {
        private const val SHAKE_THRESHOLD_GRAVITY = 2.3
        private const val GRAVITY_ACCELERATION = 9.80665f
    }

    interface Listener {
        fun onShake()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) { /* no-op */ }

    override fun onSensorChanged(event: SensorEvent) {
        listener?.let {
            val gX = (event.values[0] / GRAVITY_ACCELERATION).toDouble()
            val gY = (event.values[1] / GRAVITY_ACCELERATION).toDouble()
            val gZ = (event.values[2] / GRAVITY_ACCELERATION).toDouble()

            // For example, a device at rest gives about 1.0 g, well under 2.3. The total
            // acceleration must exceed roughly 22.6 m/s² to trigger.
            val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)
            if (gForce > SHAKE_THRESHOLD_GRAVITY) {
                // a good shake
                it.onShake()
            }
        }
    }
}
