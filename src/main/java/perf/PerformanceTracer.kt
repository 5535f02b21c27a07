package perf

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/** Times a piece of work as a Firebase Performance trace: start it by name, then stop() it. */
object PerformanceTracer {
    fun startTrace(name: String): Trace = FirebasePerformance.startTrace(name)
}
