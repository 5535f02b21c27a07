package checkin2

import checkin.CheckInScreen
import com.velmerel.view.checkin.CheckInToast

/** UI state of the check-in flow. */
data class CheckInUiState(
    /** Current screen, or `null` when there is none yet. */
    val current: CheckInScreen? = null,
    /** Draft selection/text per screen. */
    val drafts: Map<String, CheckInDraft> = emptyMap(),
    val showExitConfirmation: Boolean = false,
    val paywallRequested: Boolean = false,
    val closed: Boolean = false,
    val toast: CheckInToast? = null,
)
