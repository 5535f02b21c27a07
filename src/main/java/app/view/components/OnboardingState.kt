/*
 * Tracks which onboarding screen is shown and moves through the screens as Compose-observable
 * state. Screens from every ScreenList are flattened into one list whose entries carry a position;
 * insert, remove and injection steps rebuild that list and renumber positions from the first
 * changed index. goNext and goBack pick the next or previous screen whose conditions pass, change
 * stepIndex and set direction for the animation. Pending A/B order injections are consumed once
 * each when their target position comes up, and onFinish runs when forward navigation runs out of
 * screens.
 */
package app.view.components

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.common.util.logWithTag
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.MotivationPrefs
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Screen
import com.velmerel.model.ScreenCondition
import com.velmerel.model.ScreenConditionType
import onboarding2.Direction

class OnboardingState(
    private val pendingOrderInjections: MutableList<Pair<Screen, Int>>,
    private val navigations: List<ScreenList>,
    private val onFinish: () -> Unit,
    private val installWidget: () -> Unit,
) {
    /**
     * Screens keep the order of navigations; the first() call below throws if the flattened list
     * is empty, so at least one screen is required.
     */
    var screens by mutableStateOf(navigations.flatMap { it.getScreens() })

    var currentScreen by mutableStateOf<Screen>(screens.first())

    var direction by mutableStateOf(Direction.Forward)

    var stepIndex by mutableStateOf(0)

    /**
     * derivedStateOf lets readers recompose only when the flag actually changes, not on every
     * currentScreen write.
     */
    private val shouldShowBackState: State<Boolean> = derivedStateOf {
        currentScreen.shouldShowBack
    }
    private val shouldShowSkipState: State<Boolean> = derivedStateOf {
        currentScreen.shouldShowSkip
    }
    val shouldShowBack: Boolean get() = shouldShowBackState.value
    val shouldShowSkip: Boolean get() = shouldShowSkipState.value

    /**
     * A plain list, not Compose state, that starts with the first screen; its last entry is the
     * screen goBack starts from.
     */
    private var history = mutableListOf<Screen>(currentScreen)

    fun runInstallWidget() {
        installWidget()
    }

    // Takes the pending injection scheduled for the position of the screen at nextIndex, if any.
    private fun takeInjectedScreen(currentIndex: Int, nextIndex: Int): Screen? {
        // The Int of each pending pair is compared with that screen's position field, not its list
        // index. The first match is removed so each injection fires once: with pending (X, 3) and
        // a next screen at position 3, X is returned and dropped from the list.
        val nextScreen = screens.getOrNull(nextIndex) ?: return null
        val match = pendingOrderInjections.firstOrNull { (_, afterIndex) ->
            afterIndex == nextScreen.position
        } ?: return null
        pendingOrderInjections.remove(match)
        return match.first
    }

    private fun insertAbTestScreen(screen: Screen, insertIndex: Int) {
        logWithTag(
            "OnboardingAbTestOrder",
            "addAbTestScreen: id=${screen.id} insertIndex=$insertIndex screenType=${screen.screenType} contentNull=${screen.content == null} instanceKey=${screen.instanceKey}"
        )
        val newScreens = screens.toMutableList()
        // A screen with the same id is moved rather than duplicated. Removing it first shifts
        // later items left, so a target after it drops by one: existing 1 and insertIndex 4 give
        // aligned 3, and positions are renumbered from index 1.
        val existingIndex = newScreens.indexOfFirst { it.id == screen.id }
        if (existingIndex != -1) {
            newScreens.removeAt(existingIndex)
        }
        val aligned = if (existingIndex != -1 && existingIndex < insertIndex) {
            insertIndex - 1
        } else {
            insertIndex
        }
        newScreens.add(aligned, screen.copy(position = aligned))
        val startIndex = if (existingIndex != -1) minOf(existingIndex, aligned) else aligned
        for (i in startIndex until newScreens.size) {
            val current = newScreens[i]
            newScreens[i] = current.copy(position = i)
        }
        screens = newScreens
    }

    // Walks from startIndex in the given direction to the first screen whose conditions all pass.
    private fun findNextVisibleScreen(startIndex: Int, forward: Boolean): Screen? {
        var index = startIndex + if (forward) 1 else -1
        while (true) {
            // Running off either end yields null; screens without conditions count as visible, and
            // isVisible is not consulted here.
            val screen = screens.getOrNull(index) ?: return null
            val conditions = screen.conditions
            if (conditions.isNullOrEmpty() || conditionsPass(conditions, screen)) {
                return screen
            }
            index += if (forward) 1 else -1
        }
    }

    private fun conditionsPass(conditions: List<ScreenCondition>, screen: Screen): Boolean {
        return conditions.all { condition ->
            when (condition.type) {
                ScreenConditionType.language -> condition.language == SettingsManager.getLanguage()
                ScreenConditionType.feature -> matchesFeature(condition)
                // Only visibility tests can hide a screen here; order tests always pass and any
                // other abTestType fails.
                ScreenConditionType.abTest -> {
                    if (condition.abTestType == "visibility") {
                        matchesAbTest(condition)
                    } else {
                        condition.abTestType == "order"
                    }
                }
            }
        }
    }

    private fun matchesFeature(condition: ScreenCondition): Boolean {
        // A missing or unrecognised featureId fails the condition; otherwise the computed boolean
        // must equal condition.value.
        val featureId = condition.featureId ?: return false
        val actual = when (featureId) {
            "isPremium" -> isPremium()
            "isMktUser" -> isMktUser()
            "isTrialAvailable" -> isTrialAvailable()
            else -> return false
        }
        return actual == condition.value
    }

    private fun isMktUser(): Boolean {
        val source = MotivationPrefs.getMotivation()
        // True only when the stored motivation source is one of three fixed names.
        return listOf("Facebook", "TikTok", "Instagram").contains(source)
    }

    private fun isPremium(): Boolean {
        return SettingsManager.isPremium()
    }

    private fun isTrialAvailable(): Boolean {
        val days = ProductPreferences.getTrialPeriodDays(ProductPreferences.yearlyTrialSku)
        // A positive trial length for the yearly trial SKU means a trial can be offered.
        return days > 0
    }

    private fun matchesAbTest(condition: ScreenCondition): Boolean {
        val testId = condition.testId ?: return false
        val allowed = condition.variantsVisibility ?: return false
        // An unresolved test falls back to variant A, so an allowed list of [A] shows the screen
        // when resolveVariant returns null.
        val variant = ABTestManager.resolveVariant(testId) ?: "A"
        return variant in allowed
    }

    private fun indexOfScreen(screen: Screen?): Int {
        if (screen == null) return -1
        // The instance key is tried first because screens are replaced by copies with new
        // positions or visibility; equality is the fallback, and -1 means null or not found.
        val byKey = screens.indexOfFirst { it.instanceKey == screen.instanceKey }
        return if (byKey >= 0) byKey else screens.indexOf(screen)
    }

    fun insertScreenAfterCurrent(screenId: OnboardingScreen, isVisible: Boolean = false) {
        // Does nothing if the current screen is not in the list; no id check is made before
        // adding.
        val currentIndex = indexOfScreen(currentScreen)
        if (currentIndex == -1) return
        val insertIndex = currentIndex + 1
        val newScreen = Screen(
            id = screenId.name,
            position = insertIndex,
            isVisible = isVisible
        )
        val newScreens = screens.toMutableList()
        newScreens.add(insertIndex, newScreen)
        // Positions after the inserted screen are rewritten to match their new list indices.
        for (i in (insertIndex + 1) until newScreens.size) {
            val screen = newScreens[i]
            newScreens[i] = screen.copy(position = i)
        }
        screens = newScreens
    }

    fun removeScreen(screenId: OnboardingScreen) {
        // Only the first screen with that id is removed; currentScreen and history are left
        // unchanged.
        val index = screens.indexOfFirst { it.id == screenId.name }
        if (index == -1) return

        val newScreens = screens.toMutableList()
        newScreens.removeAt(index)

        for (i in index until newScreens.size) {
            val screen = newScreens[i]
            newScreens[i] = screen.copy(position = i)
        }
        screens = newScreens
    }

    fun goNext() {
        val currentIndex = indexOfScreen(currentScreen)
        // If the current screen is not found, currentIndex is -1 and the search starts from index
        // 0.
        val nextIndex = currentIndex + 1
        // On the last screen, onboarding finishes without checking for injections.
        if (nextIndex >= screens.size) {
            onFinish()
            return
        }
        // An injected screen is shown without evaluating its conditions.
        val injected = takeInjectedScreen(currentIndex, nextIndex)
        if (injected != null) {
            // This lookup runs before insertion to find where the injected screen lands. With the
            // current screen at 2, nextIndex 3 and the injected screen already at 1, it moves to
            // index 2 and is shown from there; otherwise it sits at nextIndex.
            val existingIndex = screens.indexOfFirst { it.id == injected.id }
            insertAbTestScreen(injected, nextIndex)
            stepIndex += 1
            direction = Direction.Forward
            currentScreen = screens[if (existingIndex in 0 until nextIndex) nextIndex - 1 else nextIndex]
            history.add(currentScreen)
            return
        }
        val next = findNextVisibleScreen(currentIndex, forward = true)
        if (next != null) {
            stepIndex += 1
            direction = Direction.Forward
            currentScreen = next
            history.add(currentScreen)
        } else {
            onFinish()
        }
    }

    /**
     * Marks the current screen as shown, in the list and as the current screen.
     */
    fun onScreenShown() {
        // Returning early for an already visible screen avoids rewriting the list and
        // currentScreen on every call.
        if (currentScreen.isVisible) return
        val shown = currentScreen.copy(isVisible = true)
        // The list entry is replaced by instance key so that it and currentScreen hold the same
        // copy.
        screens = screens.map { if (it.instanceKey == shown.instanceKey) shown else it }
        currentScreen = shown
    }

    fun goBack() {
        val last = history.lastOrNull() ?: return

        // The previous screen comes from walking the list backward from the last history entry,
        // not from popping history. That entry is then swapped for the previous screen, so history
        // keeps its length.
        val lastIndex = indexOfScreen(last)
        val previous = findNextVisibleScreen(lastIndex, forward = false)

        // When there is no earlier visible screen, or the last entry is not in the list, nothing
        // changes and onFinish is not called.
        if (previous != null) {
            history.removeAt(history.lastIndex)
            stepIndex -= 1
            direction = Direction.Backward
            currentScreen = previous
            history.add(currentScreen)
        }
    }
}
