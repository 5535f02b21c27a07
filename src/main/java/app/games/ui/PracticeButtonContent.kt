/*
 * Shows a CloseNavigationIcon. Its click first records the "Practice library" screen with
 * Analytics and then runs onClick. The click lambda is remembered by the composer and rebuilt only
 * when onClick changes.
 */
package app.games.ui

import com.velmerel.view.components.CloseNavigationIcon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.velmerel.managers.Analytics

internal class PracticeButtonContent(private val onClick: () -> Unit) : Function2<Composer, Int, Unit> {

    private fun runPracticeAction(function: () -> Unit) {

        Analytics.trackScreen("Practice library")

        function()

    }

    fun showPracticeButton(composer: Composer, changed: Int) {

        // Skips only when the masked value is 2 and the composer is skipping; e.g. changed=2
        // skips, while 0 or 3 runs the body.
        if ((changed and 3) == 2 && composer.skipping) {

            composer.skipToGroupEnd()

        } else {

            if (isTraceInProgress()) {

                traceEventStart(

                    235172655,

                    changed,

                    -1,

                    "com.velmerel.view.quiz.screens.GamesScreen.<anonymous>.<anonymous> (GamesScreen.kt:134)"

                )

            }

            composer.startReplaceGroup(5004770)

            val invalid = composer.changed(onClick)

            val function = onClick

            var remembered = composer.rememberedValue()

            // A stored lambda is reused across recompositions until onClick differs, so the icon
            // gets the same click object each time.
            if (invalid || remembered == Composer.Empty) {

                // Tracking runs before onClick, so the screen is recorded even if onClick throws.
                remembered = { runPracticeAction(function) }

                composer.updateRememberedValue(remembered)

            }

            val onClickAction = remembered as () -> Unit

            composer.endReplaceGroup()

            CloseNavigationIcon(null, 0L, onClickAction, composer, 0, 3)

            if (isTraceInProgress()) {

                traceEventEnd()

            }

        }

    }

    override fun invoke(p1: Composer, p2: Int) {

        showPracticeButton(p1, p2)

    }

}
