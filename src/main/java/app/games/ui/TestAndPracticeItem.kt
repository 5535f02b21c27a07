/*
 * Shows a TestCard in a lazy grid item with two click actions: one reports GameType.Test to
 * onGameTapped with callback and "Active", and the other runs onPractice. Each action is
 * remembered in its own replace group and keyed on its own input, so changing onPractice leaves
 * the test action in place, and the other way round.
 */
package app.games.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import quiz.GameType

internal class TestAndPracticeItem(private val callback: Function1<GameType, Unit>,

                                   private val onPractice: () -> Unit) : Function3<LazyGridItemScope, Composer, Int, Unit> {

    /**
     * Shadows the callback field with the value captured when the lambda was built.
     */
    private fun selectTest(callback: Function1<GameType, Unit>) {

        onGameTapped(callback, GameType.Test, "Active")

    }

    private fun runPracticeClick(function: () -> Unit) {

        function()

    }

    fun showTestAndPractice(scope: LazyGridItemScope, composer: Composer, changed: Int) {

        // Tests only the change bits: 16 set with 1 clear skips, e.g. changed=16; 17 runs the
        // body.
        if ((changed and 0x11) == 16 && composer.skipping) {

            composer.skipToGroupEnd()

        } else {

            if (isTraceInProgress()) {

                traceEventStart(

                    799549524,

                    changed,

                    -1,

                    "com.velmerel.view.quiz.screens.GamesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GamesScreen.kt:179)"

                )

            }

            composer.startReplaceGroup(5004770)

            val invalid = composer.changed(callback)

            val gameCallback = callback

            var remembered = composer.rememberedValue()

            if (invalid || remembered == Composer.Empty) {

                remembered = { selectTest(gameCallback) }

                composer.updateRememberedValue(remembered)

            }

            val function = remembered as () -> Unit

            composer.endReplaceGroup()

            // The second group must follow the first on every pass, since slots are read in order.
            composer.startReplaceGroup(5004770)

            val invalidPractice = composer.changed(onPractice)

            val practice = onPractice

            var rememberedPractice = composer.rememberedValue()

            if (invalidPractice || rememberedPractice == Composer.Empty) {

                // Runs onPractice with nothing before or after it.
                rememberedPractice = { runPracticeClick(practice) }

                composer.updateRememberedValue(rememberedPractice)

            }

            val practiceAction = rememberedPractice as () -> Unit

            composer.endReplaceGroup()

            // The test action is the first argument and the practice action the second.
            TestCard(function, practiceAction, composer, 0)

            if (isTraceInProgress()) {

                traceEventEnd()

            }

        }

    }

    override fun invoke(p1: LazyGridItemScope, p2: Composer, p3: Int) {

        showTestAndPractice(p1, p2, p3)

    }

}
