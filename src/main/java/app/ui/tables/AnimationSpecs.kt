package app.ui.tables

import androidx.compose.animation.core.SpringSpec
import motion.springStiffness

/** The app's springs, given as (damping ratio, response in seconds). */
object AnimationSpecs {
    fun <T> spring(dampingRatio: Double, response: Double): SpringSpec<T> =
        SpringSpec(dampingRatio = dampingRatio.toFloat(), stiffness = springStiffness(response.toFloat()))
}
