/*
 * Runs the onboarding flow and writes its answers into the app's stores. The composable picks its
 * start screen once. It then watches the startup state and moves from welcome to onboarding when
 * pending data shows up. When the flow finishes, applyOnboardingData writes the collected data to
 * each store, then hands over to the home activity. applyPendingOnboarding reuses the same writer
 * in overlay mode, where most fields that have no value are left untouched.
 */
package app.onboarding

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.content.ContentAccess
import app.onboarding4.OnboardingMotivationWelcomeScreen
import app.qa.RevylQaManager
import app.routine.promo.RoutineCategoryAligner
import chat.PrayerMomentsScheduler
import com.velmerel.managers.AppStartManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.MotivationSourcePrefs
import com.velmerel.managers.MoodManager
import com.velmerel.managers.ReminderManager
import com.velmerel.managers.RoutineManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SubscriptionManager
import com.velmerel.managers.WallpaperManager
import com.velmerel.model.MoodNotes
import com.velmerel.model.MoodUser
import com.velmerel.view.onboarding.OnboardingData
import com.velmerel.view.quotes.QuotesHomeActivity
import conditions.ConditionTracker
import conditions.ConditionType
import crash.CrashReporter
import keys.HostActivity
import onboarding.nudge.AuthRepository
import profile.GenderPreferences
import profile.ProfileStore
import theme.ThemeSelection

/**
 * Reads pending onboarding data from CrashReporter and, if present, clears the
 * pending flag in AuthRepository and applies the data as an overlay.
 */
fun applyPendingOnboarding(context: Context) {
    // Only CrashReporter is read for the data, but the flag cleared next is the one held in
    // AuthRepository.
    val onbData = CrashReporter.getPendingOnboarding()
    if (onbData != null) {
        AuthRepository.clearPendingOnboarding()
        // With overlayOnly true, the guarded fields are written only when present. Routines,
        // prayer moments and the completion flag are still written as usual.
        applyOnboardingData(context, onbData, overlayOnly = true)
        return
    }

}

/**
 * True when either AuthRepository or CrashReporter reports pending onboarding.
 */
private fun hasPendingOnboarding(): Boolean {
    return AuthRepository.hasPendingOnboarding() || CrashReporter.hasPendingOnboardingData()

}

fun applyOnboardingData(context: Context, onboardingData: OnboardingData, overlayOnly: Boolean = false) {
    // 0. Condition tracking
    if ("motivation" in listOf("motivation", "iam")) {
        // Records the onboarding condition before any store is touched.
        ConditionTracker.track(ConditionType.ONBOARDING)
    }

    // 1. ProfileStore (onboarding-specific fields)
    ProfileStore.updateProfile { profile ->
        mergeOnboardingData(profile, onboardingData, overlayOnly)
    }

    // 2. Motivation source
    if (!overlayOnly || onboardingData.source != null) {
        // With overlayOnly false, a null source is saved as an empty string. With overlayOnly true
        // and a null source, this write is skipped.
        MotivationSourcePrefs.setMotivationSource(onboardingData.source?.key ?: "")
    }

    // 3. Gender
    if (!overlayOnly || onboardingData.gender != null) {
        GenderPreferences.setGender(onboardingData.gender?.key ?: "")
    }

    // 4. Tags
    if (!overlayOnly || onboardingData.tags.isNotEmpty()) {
        SettingsManager.saveTags(onboardingData.tags)
    }

    // 5. Mood
    if (!overlayOnly || onboardingData.mood.isNotEmpty()) {
        // Reasons are copied with toList, and details are wrapped in MoodNotes only when they are
        // not null.
        MoodManager.saveMood(
            MoodUser(
                mood = onboardingData.mood,
                reasons = onboardingData.moodReasons.toList(),
                details = onboardingData.moodDetails?.let { MoodNotes(it) },
            )
        )
    }

    // 6. Routines — merged with the existing ones when full access is available
    val routinesToStore = if (ContentAccess.hasFullAccess()) {
        // With full access, onboarding routines are merged with the stored ones. Without it, they
        // replace the stored list outright.
        RoutineCategoryAligner.mergeRoutines(
            onbRoutines = onboardingData.routines,
            existing = RoutineManager.getRoutines(),
        )
    } else onboardingData.routines
    // Runs in both modes, so even an overlay with no routines writes whatever list was chosen
    // above.
    RoutineManager.setRoutines(routinesToStore)

    // 7. Reminders
    if (onboardingData.hasReminderPermission) {
        // Depends only on the permission flag, not on overlayOnly.
        ReminderManager.scheduleDefault(context)
    }

    // 7b. Prayer moments
    PrayerMomentsScheduler.scheduleDailyMoments()

    // 8. Subscription / Theme
    if (!overlayOnly || onboardingData.theme.isNotEmpty()) {
        SubscriptionManager.setThemeSelection(ThemeSelection.Theme(onboardingData.theme))
    }

    // 9. Wallpaper
    onboardingData.wallpaper?.let { wallpaper ->
        WallpaperManager.saveWallpaper(wallpaper)
        // The schedule is marked pending only together with saving a wallpaper, so a null
        // wallpaper changes neither.
        WallpaperManager.setSchedulePending(true)
    }

    // 11. Category mixes — store selected own-mix topics
    if (onboardingData.topicsFollow.isNotEmpty() &&
        "motivation" !in listOf("biblewidgets")) {
        // The id list starts with the default category, if there is one, followed by free topics
        // in the order they were followed. For example, default "d" and slugs a (free), b (not
        // free) and a null topic give ["d", "a"].
        val defaultId = ContentManager.getDefaultCategory()?.id
        val ids = mutableListOf<String>()
        if (defaultId != null) ids.add(defaultId)

        // Keep only the topic slugs the quote list repository reports as free
        val selectedIcons = onboardingData.topicsFollow.mapNotNull { it?.slug }
        // mapNotNull has already dropped null topics and topics without a slug.
        val preSelected = selectedIcons.filter { CategoryManager.isFreeTopic(it) }
        ids.addAll(preSelected)

        CategoryManager.saveOwnMixIds(ids.toList())
    }

    // 10. AI Voice
    onboardingData.aiVoice?.let { voiceId ->
        if (voiceId.isNotEmpty()) {
            // An empty voice id leaves the current selection unchanged.
            com.velmerel.managers.SettingsManager.setSelectedAiVoice(voiceId)
        }
    }

    // 12. Mark onboarding completed
    SettingsManager.setFirstTimeApp(false)

}

@Composable
fun OnboardingSplashScreen() {
    val context = LocalContext.current
    // Walk the context chain up to the hosting activity
    var activityContext: Context = context
    // Unwraps ContextWrapper layers until a HostActivity is reached. It throws if the chain ends
    // at a context that is not a wrapper.
    while (activityContext !is HostActivity) {
        if (activityContext !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        activityContext = activityContext.baseContext
    }
    val activity = activityContext as HostActivity
    val navController = rememberNavController()

    // remember fixes the start route at first composition, so later changes are handled by the
    // LaunchedEffect below, not here.
    val startRoute = remember {
        // Skip the welcome screen when onboarding data is pending or a paywall override is set
        if (hasPendingOnboarding() || RevylQaManager.getOnbPaywall() != null) {
            "onboarding"
        } else {
            "welcome"
        }
    }

    // Move from the welcome screen to onboarding once pending data appears;
    // re-checked whenever the startup state changes.
    val startupState by AuthRepository.getStartupState().collectAsState()

    // Reruns on each new startupState. The route check means the move happens only while welcome
    // is showing, so it cannot repeat once onboarding is on screen.
    LaunchedEffect(startupState) {
        if (isOnboardingPending() && navController.currentDestination?.route == "welcome") {
            navController.navigate("onboarding") {
                // Removing welcome from the back stack stops Back from returning to it.
                popUpTo("welcome") { inclusive = true }
            }
        }
    }

    NavHost(navController = navController, startDestination = startRoute) {
        composable(
            "welcome",
            popExitTransition = {
                fadeOut(animationSpec = tween(1000))
            }
        ) {
            // First-launch setup runs before the navigation to onboarding.
            OnboardingMotivationWelcomeScreen(
                onStartOnboarding = {
                    AppStartManager.setupFirstLaunch(context)
                    navController.navigate("onboarding") {
                        popUpTo("welcome") { inclusive = true }
                    }
                }
            )
        }
        composable("onboarding",
            enterTransition = {
                fadeIn(animationSpec = tween(1000))
            }
        ) {
            // onFinish clears both pending flags and applies the data in full mode. It then opens
            // the home activity and finishes this one. onSaveOnly applies the data the same way
            // but clears no flags and stays on screen.
            OnboardingScreen(
                onFinish = { onboardingData ->
                    AuthRepository.clearPendingOnboarding()
                    CrashReporter.clearPendingOnboardingData()
                    applyOnboardingData(context, onboardingData)
                    val intent = Intent(activity, QuotesHomeActivity::class.java)
                    activity.startActivity(intent)
                    activity.finish()
                },
                onSaveOnly = { onboardingData ->
                    applyOnboardingData(context, onboardingData)
                }
            )
        }
    }
}

/** Read-only check — does NOT mutate AuthRepository. */
fun isOnboardingPending(): Boolean {
    // Checks the same two sources as hasPendingOnboarding, without clearing either flag.
    return hasPendingOnboarding()
}
