package motion

import kotlin.math.PI

/**
 * The spring stiffness that settles in about the given response time (seconds), as the app's
 * (damping, response) springs are given: (2π / response)² for a unit mass.
 */
fun springStiffness(response: Float): Float = (2f * PI.toFloat() / response).let { it * it }
