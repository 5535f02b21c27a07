/*
 * Shows a ShuffleGameCard in a lazy grid item. Its click reports GameType.Shuffle to onGameTapped
 * with callback and "Active". The click lambda is remembered by the composer and rebuilt whenever
 * callback changes.
 */
package app.games.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import quiz.GameType

internal class ShuffleItemContent(private val callback: Function1<GameType, Unit>) :

    Function3<LazyGridItemScope, Composer, Int, Unit> {

    /**
     * Takes the callback as a parameter, shadowing the field, so the value the lambda captured is
     * the one used.
     */
    private fun selectShuffle(callback: Function1<GameType, Unit>) {

        onGameTapped(callback, GameType.Shuffle, "Active")

    }

    fun showShuffleItem(scope: LazyGridItemScope, composer: Composer, changed: Int) {

        // With changed=16 and a skipping composer, the item is left as it was; 17 or 0 recomposes
        // it.
        if ((changed and 0x11) == 16 && composer.skipping) {

            composer.skipToGroupEnd()

        } else {

            if (isTraceInProgress()) {

                traceEventStart(

                    424540539,

                    changed,

                    -1,

                    "com.velmerel.view.quiz.screens.GamesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GamesScreen.kt:217)"

                )

            }

            composer.startReplaceGroup(5004770)

            val invalid = composer.changed(callback)

            val gameCallback = callback

            var remembered = composer.rememberedValue()

            // The card gets the cached lambda on later passes until callback changes, rather than
            // a new one each time.
            if (invalid || remembered == Composer.Empty) {

                remembered = { selectShuffle(gameCallback) }

                composer.updateRememberedValue(remembered)

            }

            val function = remembered as () -> Unit

            composer.endReplaceGroup()

            ShuffleGameCard(function, composer, 0)

            if (isTraceInProgress()) {

                traceEventEnd()

            }

        }

    }

    override fun invoke(p1: LazyGridItemScope, p2: Composer, p3: Int) {

        showShuffleItem(p1, p2, p3)

    }

}
