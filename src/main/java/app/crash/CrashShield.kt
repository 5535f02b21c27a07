package app.crash

import android.os.Handler
import android.os.Looper
import com.facebook.g_2
import instrument.CrashLogger
import instrument.Report
import java.util.Collections
import java.util.WeakHashMap

/** Catches crashes of shielded code and forwards them to the reporter once enabled. */
object CrashShield {

    /**
     * Stays false until enable(); every report() call before that is dropped, and the object is
     * not marked.
     */
    private var enabled = false

    /** Objects whose shielded code has crashed; held weakly. */
    private val reportedObjects = Collections.newSetFromMap<Any>(WeakHashMap())

    /** Rethrowing shielded crashes on the main thread is turned off. */
    @JvmStatic
    fun isRethrowEnabled(): Boolean = false

    /** Start forwarding shielded crashes to the reporter. */
    @JvmStatic
    fun enable() {
        enabled = true
    }

    /** Whether [obj] was already reported through the crash shield. */
    @JvmStatic
    fun isReported(obj: Any): Boolean = reportedObjects.contains(obj)

    /**
     * Rethrows [throwable] on the main thread when [isRethrowEnabled] allows it.
     */
    @JvmStatic
    fun postCrash(throwable: Throwable) {
        // Nothing is posted unless isRethrowEnabled() returns true.
        if (isRethrowEnabled()) {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    // report() below marks this runnable, so a later run of the same runnable
                    // returns early.
                    if (isReported(this)) return
                    try { throw RuntimeException(throwable) } catch (t: Throwable) { report(t, this) }
                }
            })
        }
    }

    /**
     * Marks [obj] as crashed and forwards [throwable] to the reporter.
     */
    @JvmStatic
    fun report(throwable: Throwable, obj: Any) {
        // Returning before the add keeps isReported false for crashes that happen before enable().
        if (!enabled) return
        // The set holds entries weakly, so a marked object drops out once it is garbage collected.
        reportedObjects += obj

        // The object is marked whether or not g_2.p() allows logging and sending.
        if (g_2.p()) {
            CrashLogger.logException(throwable)
            Report.Builder.create(throwable, Report.Source.CrashShield).send()
        }
        postCrash(throwable)
    }
}
