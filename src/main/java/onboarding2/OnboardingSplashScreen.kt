/*
 * Hosts a two-step onboarding flow in a navigation host that starts on the welcome route and moves
 * to the onboarding questions. When the questions finish, the collected OnboardingData is saved
 * through completeOnboarding, then the quotes home activity is started and the current activity
 * finished. The exit callback saves the same data but starts no activity. Saving spreads the data
 * across profile, reminder, widget, people, mood, routine, theme, wallpaper, category and settings
 * stores, and clears the first-time flag last.
 */
package onboarding2

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.base.BaseActivity
import app.content.ReactionType2
import app.profile2.GenderPreferences
import app.profile2.UserProfileStore
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.WallpaperHelper
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.MoodManager
import com.velmerel.managers.MotivationPrefs
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.UsernameManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.model.MoodNotes
import com.velmerel.model.MoodUser
import theme.ThemeSelection
import widget.WidgetUpdateReason
import widget.WidgetUpdater
import android.content.Intent
import com.velmerel.view.quotes.QuotesHomeActivity
import onboarding.welcome.OnboardingMotivationWelcomeScreen

@Composable
fun OnboardingSplashScreen(
    state: MutableState<Boolean>? = null,
) {
    val context = LocalContext.current

    // Walks the ContextWrapper chain through base contexts until a BaseActivity turns up; that
    // activity is needed later to start the home screen and finish itself.
    val activity = run {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is BaseActivity) return@run ctx
            ctx = ctx.baseContext
        }
        // Reached when the chain ends at a context that is not a wrapper without meeting a
        // BaseActivity, so this composable must live inside one.
        throw IllegalStateException("No activity found")
    }

    val navController = rememberNavController()

    NavHost(
        navController = navController,
        startDestination = "welcome"
    ) {

        composable(
            route = "welcome",
            popExitTransition = {
                fadeOut(animationSpec = tween(1000), targetAlpha = 0f)
            }
        ) {
            OnboardingMotivationWelcomeScreen(
                onFinished = {
                    navController.navigate("onboarding") {
                        // Removing welcome inclusively from the back stack means going back from
                        // onboarding does not return to the welcome screen.
                        popUpTo("welcome") { inclusive = true }
                    }
                }
            )
        }

        // Onboarding fades in over one second from fully transparent.
        composable(
            route = "onboarding",
            enterTransition = {
                fadeIn(
                    animationSpec = tween(durationMillis = 1000),
                    initialAlpha = 0f
                )
            },
        ) {

            // Data is saved before the home activity starts, and finish removes this activity so
            // back does not return to onboarding; the optional state is passed through as
            // loginState.
            OnboardingScreen(
                onFinished = { data ->
                    completeOnboarding(
                        context = context,
                        onboardingData = data
                    )
                    val intent = Intent(
                        activity,
                        QuotesHomeActivity::class.java
                    )
                    activity.startActivity(intent)
                    activity.finish()
                },
                onExit = { data ->
                    completeOnboarding(
                        context,
                        data
                    )
                },
                loginState = state
            )

        }

    }
}

/* ================================
   Onboarding Save Logic
================================ */
private fun saveOnboardingData(context: Context, data: OnboardingData) {
    // Reminders are scheduled only when the user granted reminder permission.
    if (data.hasReminderPermission) RemindersManager.scheduleAllReminders(context)
    if ("motivation" in listOf("motivation", "iam")) WidgetUpdater.update(WidgetUpdateReason.ONBOARDING)
    // Writes the onboarding answers into the stored profile through copy, leaving every other
    // profile field as it was.
    UserProfileStore.update { profile ->
        profile.copy(
            religious = data.religiousType,
            religion = data.religionType,
            relationship = data.relationshipStatus,
            faith = data.faithStatus,
            faithPractice = data.faithPractice,
            faithDenomination = data.faithDenomination,
            pauseGod = data.pauseGod,
            godRelationship = data.godRelationship,
            commitments = data.commitments,
            challenge = data.challenge,
            familiarity = data.familiarity,
            intention = data.intention,
            age = data.age,
            zodiacSign = data.zodiacSign
        )
    }

    // Each reaction type gets its own list of people names from the data.
    UsernameManager.addPeopleNames(ReactionType2.Like, data.likePeople)
    UsernameManager.addPeopleNames(ReactionType2.Love, data.lovePeople)
    UsernameManager.addPeopleNames(ReactionType2.Dislike, data.dislikePeople)
    // A null source or gender still makes the call, with an empty string as the label.
    MotivationPrefs.setMotivation(data.source?.label ?: "")
    GenderPreferences.setGender(data.gender?.label ?: "")

    SettingsManager.saveTags(data.tags)
    // Notes are wrapped only when mood details exist, otherwise MoodUser gets null notes; the mood
    // reasons are copied into a list.
    val notes = data.moodDetails?.let { MoodNotes(it) }
    MoodManager.saveCurrentUser(MoodUser(data.mood, data.moodReasons.toList(), notes))

    RoutineManager.saveRoutines(data.routines)
    ThemeManager.saveSelection(ThemeSelection.Single(data.theme))
    // A chosen wallpaper is stored and its schedule marked pending; with no wallpaper neither call
    // happens.
    data.wallpaper?.let {
        WallpaperHelper.storeWallpaper(it)
        WallpaperHelper.setSchedulePending(true)
    }

    // Own mix ids are saved only when at least one topic is followed.
    if (data.topicsFollow.isNotEmpty() && "motivation" !in listOf("biblewidgets")) {
        // The default category id, when present, comes first, then ids of followed topics that are
        // non-null and have quotes; for example default d with topics a, null and b, where only a
        // has quotes, gives [d, a].
        val topMixIds = buildList {
            ContentManager.getDefaultCategory()?.id?.let { add(it) }
            addAll(data.topicsFollow.mapNotNull { it?.id }.filter(QuoteListRepository::hasQuotes))
        }
        CategoryManager.saveOwnMixIds(topMixIds)
    }

    // A null or empty voice leaves the current selection untouched.
    if (!data.aiVoice.isNullOrEmpty())
        SettingsManager.setSelectedAiVoice(data.aiVoice)
    
    // The first-time flag is cleared only after all the earlier save steps have run.
    SettingsManager.setFirstTimeApp(false)
}

/**
 * Entry point shared by the finish and exit callbacks; it forwards straight to the private save
 * routine.
 */
fun completeOnboarding(
    context: Context,
    onboardingData: OnboardingData
) {
    saveOnboardingData(context, onboardingData)
}
