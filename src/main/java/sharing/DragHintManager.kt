package sharing

import app.util.AppInstallChecker
import com.velmerel.managers.ServiceLocator

/**
 * The hint that the quote on the share card can be dragged: shown in the first three share
 * sessions where dragging is offered, then never again.
 */
object DragHintManager {
    private const val KEY_SHOWN = "share_drag_hint_shown"
    private const val MAX_SESSIONS = 3

    private val preferences
        get() = AppInstallChecker.getPreferences(ServiceLocator.context)

    /** The number of this hint session (1 for the first), or 0 when the hint is not shown any more. */
    fun session(): Int {
        val shown = preferences.getInt(KEY_SHOWN, 0)
        return if (shown < MAX_SESSIONS) shown + 1 else 0
    }

    /** Counts a session in which the hint was shown. */
    fun onHintShown() {
        val shown = preferences.getInt(KEY_SHOWN, 0)
        preferences.edit().putInt(KEY_SHOWN, shown + 1).apply()
    }
}
