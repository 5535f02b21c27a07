package app.ui.tables

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.onboarding.Direction
import app.util.FeatureAvailability
import app.util.Logger2
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.MotivationSourcePrefs
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.SettingsManager
import com.velmerel.model.ConditionType
import com.velmerel.model.Screen
import com.velmerel.model.ScreenCondition
import onboarding.nudge.OnboardingSnapshot
import onboarding.nudge.PendingScreenInjection

/**
 * Drives the onboarding flow over a list of [Screen]s.
 *
 * It keeps the current list of screens, the current screen and the history of visited
 * screens, and moves forward and backward through the screens whose conditions are met.
 * Screens from pending A/B order tests are inserted into the list as the user moves forward.
 */
class OnboardingScreenFlow(
    /** Screens from A/B order tests, each with the position it should be shown at. */
    private val pendingOrderInjections: MutableList<Pair<Screen, Int>>,
    /** The navigations whose screens make up the flow. */
    private val navigations: List<ScreenList>,
    /** Called when there are no more screens to show. */
    private val onFinish: () -> Unit,
    /** Called to install the widget. */
    private val installWidget: () -> Unit
) {
    /**
     * All screens of the navigations, in order.
     */
    private val screensState = mutableStateOf(navigations.flatMap { it.screens })
    /**
     * Declared before currentScreenState on purpose: that initializer calls resolveCurrentScreen,
     * which reads screens and may replace it.
     */
    var screens: List<Screen> by screensState

    /**
     * The screen currently shown.
     */
    private val currentScreenState = mutableStateOf(resolveCurrentScreen())
    /**
     * Order matters here too: screenHistory below starts from this value, so it must be declared
     * after it.
     */
    var currentScreen: Screen by currentScreenState

    /**
     * Applies a pending order injection for the first position, then returns the first
     * screen whose conditions are met, or the first screen if none is.
     */
    private fun resolveCurrentScreen(): Screen {
        // Throws NoSuchElementException when the navigations hold no screens, so the flow cannot
        // be built empty.
        val initiedScreen = screens.first()
        // The matching injection is removed even when it names the first screen itself, so it is
        // never applied again.
        pendingOrderInjections.find { (_, index) ->
            index == initiedScreen.position
        }?.let { target ->
            pendingOrderInjections.remove(target)
            if (target.first.id != initiedScreen.id) {
                insertAbTestScreen(target.first, insertIndex = 0)
            }
        }
        // Falls back to the first screen even if its conditions are unmet, so there is always a
        // current screen.
        return screens.firstOrNull { matchesConditions(it) } ?: screens.first()
    }

    /** The screens the user has visited, most recent last. */
    private var screenHistory = mutableListOf(currentScreen)

    /**
     * Direction of the last navigation.
     */
    private val directionState = mutableStateOf(Direction.Forward)
    var direction: Direction by directionState

    /** Step counter: increased on every forward move and decreased on every backward move. */
    private val stepCountState = mutableStateOf(0)
    var stepCount: Int by stepCountState

    /** Whether the back action should be shown for the current screen. */
    val canGoBack: Boolean by derivedStateOf { currentScreen.shouldShowBack }

    /** Whether the skip action should be shown for the current screen. */
    val canSkip: Boolean by derivedStateOf { currentScreen.shouldShowSkip }

    /** Whether we are on the very start of the onboarding. */
    var isInitial = true
        private set

    /**
     * Returns the index of [screen] in [screens]. A screen with the same [Screen.instanceKey]
     * is looked up first; -1 if [screen] is null or not found.
     */
    private fun indexOfScreen(screen: Screen?): Int {
        if (screen == null) {
            return -1
        }

        // Positions are rewritten through copy, so a held screen may no longer equal its list
        // entry; the instanceKey match still finds it.
        val instanceIndex = screens.indexOfFirst { it.instanceKey == screen.instanceKey }
        if (instanceIndex >= 0) {
            return instanceIndex
        }

        // Fall back to an equality match.
        return screens.indexOf(screen)
    }

    /**
     * Inserts a [Screen] from an A/B order test at [insertIndex] and renumbers the positions
     * of the screens after it.
     */
    private fun insertAbTestScreen(
        screen: Screen,
        insertIndex: Int
    ) {
        var index = insertIndex
        Logger2.debug(
            "OnboardingAbTestOrder",
            "addAbTestScreen: id=${screen.id} insertIndex=$index screenType=${screen.screenType} " +
                "contentNull=${screen.content == null} instanceKey=${screen.instanceKey}"
        )
        val updatedScreens = screens.toMutableList()

        // The same screen may already be in the list; if so, remove the earlier one
        // and shift the insert index when it came before it.
        val existingIndex = updatedScreens.indexOfFirst { it.id == screen.id }
        if (existingIndex != -1) {
            updatedScreens.removeAt(existingIndex)
            // For example, an existing entry at 2 and an insert index of 5 give a target of 4 once
            // the entry is gone.
            if (existingIndex < index) index -= 1
        }
        updatedScreens.add(index, screen.copy(position = index))

        // Renumber positions from the first index that changed.
        val startIndex = if (existingIndex == -1 || existingIndex >= index) {
            index
        } else {
            existingIndex
        }
        for (i in startIndex until updatedScreens.size) {
            updatedScreens[i] = updatedScreens[i].copy(position = i)
        }

        // The whole list is assigned at once, so observers see one change rather than each step.
        screens = updatedScreens
    }

    /**
     * Inserts a new [Screen] with the given [screenId] right after the current one.
     */
    fun insertScreen(screenId: ScreenId, sentToFollow: Boolean = false) {
        val currentIndex = indexOfScreen(currentScreen)
        // Inserts nothing when the current screen is not in the list.
        if (currentIndex == -1) return
        val title = screenId.name

        val concatenatedIndex = currentIndex + 1
        // Only id, position and sentToFollow are set; the other fields keep the Screen defaults.
        val introduction = Screen(
            id = title,
            position = concatenatedIndex,
            sentToFollow = sentToFollow
        )

        val updatedScreens = screens.toMutableList()
        updatedScreens.add(concatenatedIndex, introduction)

        // Renumber the positions of the screens after the new one.
        val startIndex = currentIndex + 2
        // Starts after the new screen, which already has position currentIndex + 1. For example, a
        // current screen at 2 inserts at 3 and renumbers from 4.
        for (i in startIndex until updatedScreens.size) {
            updatedScreens[i] = updatedScreens[i].copy(position = i)
        }

        screens = updatedScreens
    }

    /**
     * Takes the pending A/B order screen for the position of the screen at [nextIndex],
     * removing it from the pending list, or returns null if there is none.
     */
    private fun takePendingInjection(currentIndex: Int, nextIndex: Int): Screen? {
        // The injection is keyed by the position stored on the screen at nextIndex, not by
        // nextIndex itself; an index past the end returns null.
        val currentPosition = screens.getOrNull(nextIndex)?.position ?: return null
        val injection = pendingOrderInjections.find { (_, index) ->
            index == currentPosition
        } ?: return null
        // Removed once taken, so each injection is applied at most once, even when the caller then
        // drops it.
        pendingOrderInjections.remove(injection)
        return injection.first
    }

    /**
     * Steps from [start] forward (or backward when [direction] is false) and returns the
     * first screen whose conditions are met, or null when the end of the list is reached.
     */
    private fun findVisibleScreen(start: Int, direction: Boolean): Screen? {
        val increment = if (direction) 1 else -1
        var index = start
        while (true) {
            // The screen at start is never checked itself; a forward search from -1 begins at 0,
            // and a backward search from 0 ends at once.
            index += increment
            val screen = screens.getOrNull(index) ?: break
            if (matchesConditions(screen)) return screen
        }
        return null
    }

    /**
     * Whether [screen] may be shown and all of its conditions are met.
     */
    private fun matchesConditions(screen: Screen): Boolean {
        // Check feature availability before any condition checks
        if (!isScreenAllowed(screen)) return false

        // A screen without conditions is always shown.
        return screen.conditions.isNullOrEmpty() || allConditionsMet(screen.conditions, screen)
    }

    /** Whether the feature behind [screen] is available. */
    private fun isScreenAllowed(screen: Screen): Boolean = when (screen.id) {
        "wordOfDayWidget" -> FeatureAvailability.isWordOfDayWidgetSupported()
        "aiVoicePicker" -> FeatureAvailability.isAiVoicePickerSupported()
        else -> true
    }

    /**
     * Whether the user's variant of the condition's A/B test is one of the variants
     * the screen is visible for.
     */
    private fun ScreenCondition.matchesVisibilityTest(): Boolean {
        // A condition without a test id or a variant list hides the screen.
        val testId = testId ?: return false
        val variantsVisibility = variantsVisibility ?: return false
        val currentVariant = ABTestManager.getVariant(testId)
        return variantsVisibility.contains(currentVariant)
    }

    /** Whether the user's value for the condition's feature matches the condition. */
    private fun ScreenCondition.matchesFeature(): Boolean {
        val featureId = featureId ?: return false
        val currentFeatureValue = when (featureId) {
            "isPremium" -> isPremiumUser()
            "isMktUser" -> isFromSocialSource()
            "isTrialAvailable" -> hasTrialAvailable()
            else -> return false // Unknown feature does not match
        }
        // The current value is always true or false, so a null or non-Boolean condition value
        // never matches.
        return currentFeatureValue == value
    }

    /** Whether the user came from a social media source. */
    private fun isFromSocialSource(): Boolean {
        val source = MotivationSourcePrefs.getMotivationSource()
        // Case-sensitive exact match; a null or any other source counts as not social.
        return source in listOf("Facebook", "TikTok", "Instagram")
    }

    /** Whether the user is premium. */
    private fun isPremiumUser(): Boolean = SettingsManager.isPremium()

    /** Whether the yearly product has a trial. */
    private fun hasTrialAvailable(): Boolean {
        // A trial time of zero or less means no trial.
        return ProductPreferences.getTrialTime(ProductPreferences.getYearlyTrialSku()) > 0
    }

    /**
     * Returns whether all of the given [conditions] are met.
     */
    private fun allConditionsMet(conditions: List<ScreenCondition>, screen: Screen): Boolean {
        conditions.forEach { condition ->
            val isFollowed = when (condition.type) {
                // Order tests always pass here, since their screens are placed through the pending
                // injections; an unknown test type hides the screen.
                ConditionType.abTest -> when (condition.abTestType) {
                    "order" -> true // Order tests are handled in the list
                    "visibility" -> condition.matchesVisibilityTest()
                    else -> false
                }

                ConditionType.language -> condition.language == SettingsManager.getLanguage()
                ConditionType.feature -> condition.matchesFeature()
            }

            // A single unmet condition rejects the whole [Screen].
            if (!isFollowed) return false
        }
        // Reached only when every condition passed.
        return true
    }

    /**
     * Return a snapshot of the current onboarding state so that it can be restored later.
     *
     * @return A OnboardingSnapshot with the current onboarding state.
     */
    fun snapshot(): OnboardingSnapshot = OnboardingSnapshot(
        screens = screens,
        currentIndex = indexOfScreen(currentScreen),
        historyIndices = screenHistory.map { screen -> indexOfScreen(screen) }
            .filter { index -> index >= 0 },
        stepCount = stepCount,
        pendingInjections = pendingOrderInjections.map {
            PendingScreenInjection(it.first, it.second)
        }
    )

    /**
     * Removes the [Screen] with the given [screenId] from the current list of screens.
     */
    fun removeScreen(screenId: ScreenId) {
        // Screens are matched by the enum's name
        val title = screenId.name

        val index = screens.indexOfFirst { it.id == title }
        if (index == -1) return

        val updatedScreens = screens.toMutableList()
        updatedScreens.removeAt(index)

        // Renumber the positions of the remaining screens after it
        for (i in index until updatedScreens.size) {
            updatedScreens[i] = updatedScreens[i].copy(position = i)
        }

        screens = updatedScreens
    }

    /**
     * Restores the onboarding state from the given [progress].
     *
     * @param progress The snapshot to restore the state from.
     * @return true if the state was restored, false otherwise.
     */
    fun restoreProgress2(progress: OnboardingSnapshot): Boolean {
        // Use the saved screen if it may be shown; otherwise the next screen after it whose conditions are met
        val savedScreen = progress.screens.getOrNull(progress.currentIndex) ?: return false
        // Only the saved screen's feature availability is rechecked, not its conditions; the
        // fallback scan checks both, starting after the saved index.
        val resolvedScreen = savedScreen.takeIf { isScreenAllowed(it) }
            ?: progress.screens.drop(progress.currentIndex + 1).firstOrNull { matchesConditions(it) }
            ?: return false

        // State changes only after a screen was resolved, so a false return leaves the flow as it
        // was.
        screens = progress.screens
        currentScreen = resolvedScreen
        // History indices refer to the restored list; those outside its range are dropped.
        screenHistory = progress.historyIndices.mapNotNull { screens.getOrNull(it) }.toMutableList()
        // Appends the resolved screen when it differs from the last history entry, so the history
        // ends with the current screen.
        if (screenHistory.lastOrNull()?.instanceKey != currentScreen.instanceKey) {
            screenHistory.add(currentScreen)
        }
        stepCount = progress.stepCount
        direction = Direction.Forward
        // Updated in place because this is the list passed to the constructor and the property
        // cannot be reassigned.
        pendingOrderInjections.clear()
        pendingOrderInjections.addAll(progress.pendingInjections.map { Pair(it.screen, it.position) })
        isInitial = false
        return true
    }

    /**
     * Triggers widget installation via the injected callback.
     */
    fun triggerInstallWidget() {
        installWidget()
    }

    /**
     * Moves back to the nearest earlier screen whose conditions are met.
     */
    fun goBack() {
        isInitial = false
        // Nothing to go back to without history
        val lastScreen = screenHistory.lastOrNull() ?: return

        // The last history entry is the current screen; the target is then found by list order,
        // not from the history.
        val currentIndex = indexOfScreen(lastScreen)
        // A screen missing from the list gives -1 here, and the backward search from it finds
        // nothing.
        val previousScreen = findVisibleScreen(currentIndex, false) ?: return
        screenHistory.removeAt(screenHistory.lastIndex)

        stepCount--
        direction = Direction.Backward
        currentScreen = previousScreen

        // Pushes the new current screen so the history again ends with it.
        screenHistory.add(currentScreen)
    }

    /**
     * Moves forward to the next screen, inserting a pending A/B order screen when one exists
     * for the next position. Calls [onFinish] when there are no more screens.
     */
    fun goForward() {
        isInitial = false
        val currentIndex = indexOfScreen(currentScreen)
        val nextIndex = currentIndex + 1
        // A current screen missing from the list gives -1, so nextIndex is 0 and the flow searches
        // from the first screen instead of finishing.
        if (nextIndex >= screens.size) {
            // Already on the last screen
            onFinish()
            return
        }

        // Show a pending A/B order screen for the next position first, if it may be shown
        val injectedScreen = takePendingInjection(currentIndex, nextIndex)?.takeIf { isScreenAllowed(it) }
        // An injection whose feature is unavailable was already removed from the pending list, so
        // it is dropped for good.
        if (injectedScreen != null) {
            // Injected screens skip the condition checks; only feature availability applies.
            val existingIndex = screens.indexOfFirst { it.id == injectedScreen.id }
            val insertedIndex = if (existingIndex != -1 && existingIndex < nextIndex) nextIndex - 1 else nextIndex
            insertAbTestScreen(injectedScreen, nextIndex)
            stepCount++
            direction = Direction.Forward
            // Read back from the list because the inserted entry is a copy with its position set.
            currentScreen = screens[insertedIndex]
            screenHistory.add(currentScreen)
            return
        }

        // Otherwise move to the next screen whose conditions are met.
        val nextInstance = findVisibleScreen(currentIndex, true)
        if (nextInstance != null) {
            stepCount++
            direction = Direction.Forward
            currentScreen = nextInstance
            screenHistory.add(nextInstance)
        } else {
            // No further screen to show
            onFinish()
        }
    }
}
