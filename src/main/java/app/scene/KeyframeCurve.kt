package app.scene

import kotlin.math.max
import kotlin.math.min

/**
 * A one-dimensional keyframe curve with **per-frame easing** and optional per-segment velocity overrides.
 *
 * Each segment between two samples is a cubic Hermite unless its frame is [Frame.linear]. A velocity given on a frame
 * is used as it is; any velocity left unset falls back to a Catmull-Rom central difference of the neighbouring samples.
 */
class KeyframeCurve(
    private val initialValue: Double,
    private val frames: List<Frame>,
) {
    /** One keyframe: the value the segment ending here lands on, how long it takes, and how it eases there. */
    data class Frame(
        /** The value this segment lands on. */
        val value: Double,
        /** How long this segment takes. */
        val duration: Double,
        /**
         * Interpolate this segment linearly. [startVelocity] / [endVelocity] are ignored while this is active.
         */
        val linear: Boolean = false,
        /**
         * The velocity **leaving the departure key** for the segment this frame ends. Null lets the curve derive it
         * from the neighbouring keys (a Catmull-Rom central difference).
         */
        val startVelocity: Double? = null,
        /**
         * The velocity **arriving** at this frame for the segment this frame ends. Null lets the curve derive it from
         * the neighbouring keys like [startVelocity] does.
         */
        val endVelocity: Double? = null,
    )

    /** Elapsed time at the beginning of each segment, plus a final total duration entry. */
    private val cumulativeTimes: List<Double> = buildList {
        /**
         * cumulativeTimes gets one entry more than frames, the same count as values, so index i is
         * both sample i's time and its value.
         */
        var elapsed = 0.0
        add(elapsed)
        frames.forEach { frame ->
            elapsed += frame.duration
            add(elapsed)
        }
    }

    /** The value axis of every sample: the initial value at index 0, then each frame's destination. */
    private val values: List<Double> = listOf(initialValue) + frames.map { it.value }

    /**
     * The Catmull-Rom slope of the channel at sample [i] — the central difference of its neighbouring samples over the
     * time around it, clamped at the ends. Used where a frame leaves a velocity unset; 0 when that time span is empty.
     */
    private fun slopeAt(i: Int): Double {
        // values and cumulativeTimes share this last index, so one clamp keeps both lookups in
        // range at either end.
        val last = values.lastIndex
        val previous = cumulativeTimes[max(i - 1, 0)]
        val following = cumulativeTimes[min(i + 1, last)]
        val span = following - previous
        // Example: times 0, 1, 3 and values 0, 2, 4 give slopeAt(1) = (4 - 0) / (3 - 0) ≈ 1.333.
        return if (span <= 0.0) 0.0 else (values[min(i + 1, last)] - values[max(i - 1, 0)]) / span
    }

    /** The sampled value at [time], clamped to the initial and final values outside the keyed range. */
    fun valueAt(time: Double): Double {
        // Negative times also land here, so the curve holds its initial value before the start.
        if (time <= 0.0) return initialValue

        // The current segment is the last frame whose starting time has already passed.
        val segment = cumulativeTimes.indexOfLast { it <= time }
        // At or past the total duration, indexOfLast finds the final entry and the curve holds the
        // last value.
        val index = segment.coerceAtMost(frames.size)
        if (index >= frames.size) return values.last()

        val currentFrame = frames[index]
        val startTime = cumulativeTimes[index]
        val endTime = cumulativeTimes[index + 1]
        val startValue = values[index]
        val endValue = values[index + 1]
        val duration = endTime - startTime
        // With non-negative durations a zero-length frame is never picked, because its end time
        // also passes the indexOfLast test. The duration here is then positive.
        val local = ((time - startTime) / duration).coerceIn(0.0, 1.0)
        if (currentFrame.linear) return startValue + (endValue - startValue) * local

        // Use an authored velocity as given, otherwise the channel's Catmull-Rom slope.
        val startVelocity = currentFrame.startVelocity ?: slopeAt(index)
        // Velocities are in value per unit of time, so they are multiplied by duration below to
        // match t's 0..1 range.
        val endVelocity = currentFrame.endVelocity ?: slopeAt(index + 1)

        // Cubic Hermite (Catmull-Rom when both velocities are the default slopes).
        val t = local
        val t2 = t * t
        val t3 = t2 * t
        // Basis check: at t = 0.5, h00 = 0.5, h10 = 0.125, h01 = 0.5 and h11 = -0.125. At t = 0
        // only h00 is 1, and at t = 1 only h01 is 1.
        val h00 = 2.0 * t3 - 3.0 * t2 + 1.0
        val h10 = t3 - 2.0 * t2 + t
        val h01 = -2.0 * t3 + 3.0 * t2
        val h11 = t3 - t2
        return h00 * startValue + h10 * duration * startVelocity + h01 * endValue + h11 * duration * endVelocity
    }
}
