/*
 * Runs a multi-screen check-in flow. One StateFlow holds the current screen, drafts, exit dialog,
 * paywall and close flags, and progress is mirrored into SavedStateHandle so a recreated model
 * resumes where it left off. Screens advance either by explicit calls or by a 500 ms auto-advance
 * that starts when the UI reports a screen as displayed. Back presses can finish, jump to the last
 * screen, abandon or ask for exit confirmation. Passing the last screen either closes the flow or,
 * for non-premium users, raises a paywall request that the UI answers through showPaywall and
 * onPaywallDismissed.
 */
package com.velmerel.view.checkin

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkin.CheckInAnalytics
import checkin.CheckInManager
import checkin.CheckInScreen
import checkin2.CheckInDraft
import checkin2.CheckInUiState
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The default screens come from the saved id list, so recreation rebuilds the same sequence.
 * screenId is used only when no current id was saved.
 */
class CheckinViewModel(
    private val origin: String,
    private val savedState: SavedStateHandle = SavedStateHandle(),
    private val screens: List<CheckInScreen> = CheckInManager.loadScreens(savedState["checkin.screenIds"]),
    screenId: String? = null
) : ViewModel() {

    private var pendingJob: Job? = null
    private var pendingScreenId: String? = null

    /**
     * hasStartedAt separates a fresh flow from a restored one. startedAt is kept from the first
     * run and later bounds the tag suggestions.
     */
    private val hasStartedAt = savedState.contains("checkin.startedAt")
    private val startedAt = savedState.get<Long>("checkin.startedAt") ?: System.currentTimeMillis()
    private val isProfileOrigin = origin == "Profile"

    private val _state = MutableStateFlow(
        CheckInUiState(
            current = screens.firstOrNull {
                // A saved current id wins over screenId. If neither matches, the first screen is
                // used, and current is null only when screens is empty.
                it.id == (savedState.get<String>("checkin.currentId") ?: screenId)
            } ?: screens.firstOrNull(),
            drafts = restoreDraft(),
            showExitConfirmation = false,
            paywallRequested = savedState["checkin.paywallRequested"] ?: false,
            closed = false,
            toast = null
        )
    )

    private val state = _state.asStateFlow()

    private val current: CheckInScreen?
        get() = _state.value.current

    /**
     * Holds only when the current screen is optional and is also the final one. For example, with
     * [A required, B optional] it is true on B only.
     */
    private val isAtStart: Boolean
        get() {
            val screen = current ?: return false
            return !screen.isRequired && screen.id == screens.lastOrNull()?.id
        }

    init {
        // An empty list closes at once. Saved keys and the started event are written only on a
        // fresh start, so recreation does not track the start again.
        if (screens.isEmpty()) {
            _state.update { it.copy(closed = true) }
        } else if (!hasStartedAt) {
            savedState["checkin.startedAt"] = startedAt
            savedState["checkin.screenIds"] = ArrayList(screens.map { it.id })
            savedState["checkin.currentId"] = current?.id
            CheckInAnalytics.trackStarted(origin)
        }
    }

    fun getState(): StateFlow<CheckInUiState> = state

    fun saveDraft(screenId: String, draft: CheckInDraft) {
        // Drafts for a screen other than the current one are dropped. Only the latest draft is
        // persisted, while the in-memory map accumulates.
        if (screenId != current?.id) return
        savedState["checkin.draftScreenId"] = screenId
        savedState["checkin.draftSelection"] = ArrayList(draft.selection)
        savedState["checkin.draftText"] = draft.text
        _state.update { it.copy(drafts = it.drafts + (screenId to draft)) }
    }

    fun onScreenDisplayed(screenId: String) {
        if (!canInteract() || _state.value.showExitConfirmation) return
        if (current?.id != screenId) return
        pendingScreenId = screenId
        scheduleAutoAdvance()
    }

    /**
     * Skipping cancels any pending auto-advance and advances without raising answeredCount.
     */
    fun completeCurrentScreen() {
        val screen = current ?: return
        if (!canInteract() || _state.value.showExitConfirmation) return
        cancelAutoAdvance()
        CheckInAnalytics.trackScreenSkipped(screen)
        goToNextScreen(screen.id, countAsAnswered = false)
    }

    fun onBackPressed() {
        val screen = current ?: return
        if (!canInteract()) return
        // pendingScreenId is kept so resumeAutoAdvance can restart the timer after the exit dialog
        // is dismissed.
        cancelAutoAdvance(keepPendingScreenId = true)
        if (isAtStart) {
            finishFlow(success = false)
            return
        }
        // From an optional screen followed by a required one, this jumps straight to the last
        // screen and reports Abandoned. The summary event fires only if that last screen is
        // optional.
        if (isEndOfSection(screen)) {
            reportOutcome("Abandoned")
            setCurrentScreen(screens.last())
            reportCompletionOutcome("Abandoned")
        } else if (!screen.isRequired) {
            abandon()
        } else {
            _state.update { it.copy(showExitConfirmation = true) }
        }
    }

    fun abandonFlow() {
        _state.update { it.copy(showExitConfirmation = false) }
        abandon()
    }

    fun resumeAutoAdvance() {
        _state.update { it.copy(showExitConfirmation = false) }
        scheduleAutoAdvance()
    }

    /**
     * Clearing the request keeps the UI from showing the paywall twice. isAwaitingPaywall keeps
     * canInteract false until onPaywallDismissed.
     */
    fun showPaywall() {
        savedState["checkin.paywallRequested"] = false
        isAwaitingPaywall = true
        _state.update { it.copy(paywallRequested = false) }
    }

    fun onPaywallDismissed() {
        isAwaitingPaywall = false
        if (SettingsManager.isPremium()) {
            emitClosed(resolvePaywallStep())
        } else {
            // Non-premium users get the Failed toast only when the origin is Profile.
            emitClosed(if (isProfileOrigin) CheckInToast.Failed else null)
        }
    }

    fun goToNextScreen(screenId: String, countAsAnswered: Boolean) {
        if (!canInteract() || _state.value.showExitConfirmation) return
        // Calls for a stale screen id, such as a late timer, are ignored.
        if (current?.id != screenId) return
        cancelAutoAdvance()
        if (countAsAnswered) {
            answeredCount += 1
        }
        val index = screens.indexOfFirst { it.id == current?.id }
        if (index < 0) return
        val next = index + 1
        if (next >= screens.size) {
            reportOutcome("Completed")
            finishFlow(success = true)
        } else {
            setCurrentScreen(screens[next])
            // Entering the last screen already reports Completed. For 3 screens, moving from index
            // 1 to 2 reports it, and passing index 2 later is a no-op because of the reportOutcome
            // guard.
            if (next == screens.lastIndex) {
                reportOutcome("Completed")
                reportCompletionOutcome("Completed")
            }
        }
    }

    // Advances to the next screen after a short pause unless the exit dialog is shown.
    private fun scheduleAutoAdvance() {
        val screenId = pendingScreenId ?: return
        pendingJob?.cancel()
        pendingJob = viewModelScope.launch {
            delay(500)
            // If the exit dialog is open when the timer fires, pendingScreenId stays set so a
            // resume can retry.
            if (!_state.value.showExitConfirmation) {
                pendingScreenId = null
                goToNextScreen(screenId, countAsAnswered = true)
            }
        }
    }

    private fun finishFlow(success: Boolean) {
        // The flow is marked completed on both success and failure, before any paywall.
        CheckInManager.markCompleted()
        if (SettingsManager.isPremium()) {
            emitClosed(resolvePaywallStep())
        } else if (!success) {
            emitClosed(if (isProfileOrigin) CheckInToast.Failed else null)
        } else {
            savedState["checkin.paywallRequested"] = true
            _state.update { it.copy(paywallRequested = true) }
        }
    }

    private fun resolvePaywallStep(): CheckInToast {
        // An empty suggestion list since startedAt yields AlreadyCheckedIn. Otherwise the
        // suggestions travel in the toast.
        val suggestions = CheckInManager.getTagSuggestions(startedAt)
        return if (suggestions.isEmpty()) {
            CheckInToast.AlreadyCheckedIn
        } else {
            CheckInToast.MissingItems(suggestions)
        }
    }

    private fun reportOutcome(outcome: String) {
        // The saved flag limits outcome tracking to once per flow, even across recreation.
        if (isOutcomeReported) return
        isOutcomeReported = true
        CheckInAnalytics.trackCompleted(outcome, answeredCount)
    }

    private fun reportCompletionOutcome(outcome: String) {
        if (isAtStart) {
            CheckInAnalytics.trackSummaryViewed(outcome)
        }
    }

    private fun abandon() {
        reportOutcome("Abandoned")
        if (isProfileOrigin) {
            emitClosed(CheckInToast.Saved)
        } else {
            emitClosed(null)
        }
    }

    /**
     * For [A optional, B required, C optional], A returns true, while C returns false because it
     * is the last screen.
     */
    private fun isEndOfSection(screen: CheckInScreen): Boolean {
        if (screen.isRequired) return false
        if (screen.id == screens.lastOrNull()?.id) return false
        val index = screens.indexOfFirst { it.id == screen.id }
        if (index < 0) return false
        return screens.drop(index).any { it.isRequired }
    }

    private fun emitClosed(toast: CheckInToast?) {
        cancelAutoAdvance()
        // Closing also hides the dialog and stops auto-advance, so no timer runs after close.
        _state.update { it.copy(closed = true, showExitConfirmation = false, toast = toast) }
    }

    private fun restoreDraft(): Map<String, CheckInDraft> {
        val screenId = savedState.get<String>("checkin.draftScreenId") ?: return emptyMap()
        // A missing selection or text falls back to empty, so a draft exists whenever a screen id
        // was saved.
        val selection = savedState.get<List<String>>("checkin.draftSelection") ?: emptyList()
        val text = savedState.get<String>("checkin.draftText") ?: ""
        return mapOf(screenId to CheckInDraft(selection = selection, text = text))
    }

    private fun cancelAutoAdvance(keepPendingScreenId: Boolean = false) {
        pendingJob?.cancel()
        pendingJob = null
        if (!keepPendingScreenId) {
            pendingScreenId = null
        }
    }

    private fun canInteract(): Boolean {
        val value = _state.value
        // Interaction stops once the flow is closed, while a paywall is requested, or while one is
        // being shown.
        return !value.closed && !value.paywallRequested && !isAwaitingPaywall
    }

    private fun setCurrentScreen(screen: CheckInScreen) {
        savedState["checkin.currentId"] = screen.id
        // Leaving a screen discards its persisted draft. The in-memory drafts map keeps its
        // entries.
        savedState.remove<Any>("checkin.draftScreenId")
        savedState.remove<Any>("checkin.draftSelection")
        savedState.remove<Any>("checkin.draftText")
        _state.update { it.copy(current = screen) }
    }

    /**
     * These counters and flags live in saved state rather than fields, so they survive process
     * recreation along with the current screen.
     */
    private var isAwaitingPaywall: Boolean
        get() = savedState["checkin.awaitingPaywall"] ?: false
        set(value) { savedState["checkin.awaitingPaywall"] = value }

    private var answeredCount: Int
        get() = savedState["checkin.answeredCount"] ?: 0
        set(value) { savedState["checkin.answeredCount"] = value }

    private var isOutcomeReported: Boolean
        get() = savedState["checkin.reportedOutcome"] ?: false
        set(value) { savedState["checkin.reportedOutcome"] = value }

    private companion object
}
