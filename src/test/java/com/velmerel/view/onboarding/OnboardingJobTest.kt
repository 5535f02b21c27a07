/*
 * Runs first-start onboarding journeys through startApp. Each test taps buttons by their resource
 * labels and then waits until the label of the next step appears, so every tap lands on a screen
 * that has finished drawing. The full run answers each step and checks the stored name, first-run
 * flag and theme. The other two classes cover a double-tapped name button and an onboarding file
 * that puts the quiz intro first.
 */
package com.velmerel.view.onboarding

import androidx.compose.ui.semantics.SemanticsActions
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.UsernameManager
import com.velmerel.motivation.R
import com.velmerel.startApp
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWindowManagerGlobal
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import theme.ThemeSelection
import java.io.File

/** A first run: the welcome screen, then the server-driven onboarding pager, answered, ends on the home feed with the answers kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class OnboardingJobTest {

    @Test
    fun firstRunOnboardingEndsOnTheHomeFeed() {
        // a user's taps put the window in touch mode, where clearing the name field's focus moves it nowhere
        ReflectionHelpers.callStaticMethod<Any?>(ShadowWindowManagerGlobal::class.java, "setInTouchMode", ClassParameter.from(Boolean::class.javaPrimitiveType!!, true))
        val activity = startApp()
        // The helper taps, then waits for the next step's label. Tapping a label that has not yet
        // been drawn would fail to find it.
        fun step(next: String, tap: () -> Unit) {
            tap()
            ComposeScreen.settle { ComposeScreen.texts(activity).any { it.contains(next) } }
        }
        step(activity.getString(R.string.onboarding_cta_name)) { ComposeScreen.click(activity, activity.getString(R.string.ob_motivation_welcome_cta)) }
        // The name is typed into the name step's field before its Continue button is pressed.
        ComposeScreen.type(activity, "Ana")
        step(activity.getString(R.string.mood_good)) { ComposeScreen.click(activity, activity.getString(R.string.onboarding_cta_name)) }
        step(activity.getString(R.string.goal_enhance)) { ComposeScreen.click(activity, activity.getString(R.string.mood_good)) }
        // Tapping the goal only selects it, so the screen does not change and there is nothing to
        // wait for. The purposes button moves on.
        ComposeScreen.click(activity, activity.getString(R.string.goal_enhance))
        step(activity.getString(R.string.onboarding_topics_continue)) { ComposeScreen.click(activity, activity.getString(R.string.onboarding_purposes_button)) }
        step(activity.getString(R.string.lbl_onboarding_themes_continue)) { ComposeScreen.click(activity, activity.getString(R.string.onboarding_topics_continue)) }
        step(activity.getString(R.string.onboarding_reminder_continue)) { ComposeScreen.click(activity, activity.getString(R.string.lbl_onboarding_themes_continue)) }
        ComposeScreen.click(activity, activity.getString(R.string.onboarding_reminder_continue))
        // The last Continue finishes the onboarding activity, which then hands over to the home
        // feed.
        ComposeScreen.settle { activity.isFinishing }

        // The safe calls turn a missing intent into an assertion failure against null, not a
        // crash.
        assertEquals(QuotesHomeActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertFalse(SettingsManager.isFirstTimeApp())
        assertEquals("Ana", UsernameManager.getStoredUsername())
        // No theme is tapped during the run, so this is the selection the themes step held when it
        // was continued.
        assertEquals(ThemeSelection.Single("f90eea86-1091-46e0-ac34-8dd80978cdd8"), ThemeManager.loadSelection())
    }
}

/** A first run whose name step's Continue is tapped twice in quick succession: the onboarding goes one step on, to the mood question. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class OnboardingNameDoubleTapTest {

    @Test
    fun aDoubleTapOnTheNameContinueStillAsksTheMood() {
        ReflectionHelpers.callStaticMethod<Any?>(ShadowWindowManagerGlobal::class.java, "setInTouchMode", ClassParameter.from(Boolean::class.javaPrimitiveType!!, true))
        val activity = startApp()
        ComposeScreen.click(activity, activity.getString(R.string.ob_motivation_welcome_cta))
        ComposeScreen.settle { ComposeScreen.texts(activity).any { it.contains(activity.getString(R.string.onboarding_cta_name)) } }
        ComposeScreen.type(activity, "Ana")
        // two taps on Continue within its half-second pause
        val next = ComposeScreen.textButtons(activity).first { it.first == activity.getString(R.string.onboarding_cta_name) }.second
        // Invoking the action twice without settling in between puts both taps before any
        // recomposition.
        next.config[SemanticsActions.OnClick].action!!.invoke()
        next.config[SemanticsActions.OnClick].action!!.invoke()
        // Waiting for either the mood or the goal label lets an overshoot to goals end the wait at
        // once, and the assertion below then reports it.
        ComposeScreen.settle { ComposeScreen.texts(activity).any { it.contains(activity.getString(R.string.mood_good)) || it.contains(activity.getString(R.string.goal_enhance)) } }

        assertTrue(ComposeScreen.texts(activity).toString(), ComposeScreen.texts(activity).contains(activity.getString(R.string.mood_good)))
    }
}

/** A first run whose onboarding, as fetched from the server, opens with the quiz intro: it reads its subtitle, and its Continue goes on to the name step. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class OnboardingQuizIntroTest {

    @Test
    fun theQuizIntroShowsItsSubtitleAndContinues() {
        // The file is written before the app starts, with the quiz intro at position 0 and the
        // username step at 1. The parent directories are created first.
        File(RuntimeEnvironment.getApplication().filesDir, "onboarding/onboarding.json").apply { parentFile!!.mkdirs() }
            .writeText("""{"onboardingScreens":{"screens":[{"id":"quizIntro","position":0},{"id":"username","position":1}]}}""")
        val activity = startApp()
        ComposeScreen.click(activity, activity.getString(R.string.ob_motivation_welcome_cta))
        ComposeScreen.settle { ComposeScreen.texts(activity).contains(activity.getString(R.string.onboarding_quiz_intro_title)) }

        assertTrue(ComposeScreen.texts(activity).toString(), ComposeScreen.texts(activity).contains(activity.getString(R.string.onboarding_quiz_intro_subtitle)))
        // The quiz intro's Continue uses the general continue label, not a label of its own.
        ComposeScreen.click(activity, activity.getString(R.string.general_continue))
        ComposeScreen.settle { ComposeScreen.texts(activity).any { it.contains(activity.getString(R.string.onboarding_cta_name)) } }
        assertTrue(ComposeScreen.texts(activity).toString(), ComposeScreen.texts(activity).contains(activity.getString(R.string.onboarding_cta_name)))
    }
}
