/*
 * Draws one lazy grid cell as an inactive game: games[index] goes to GameItem with the flag false.
 * Taps go through an ActiveItemTapHandler over callback, which is kept in a remembered slot and
 * recreated only when the composer reports callback as changed.
 */
package app.games.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import quiz.Game
import quiz.GameType

internal class InactiveGridItemContent(private val games: List<Game>,

                                       private val callback: Function1<GameType, Unit>) :

    Function4<LazyGridItemScope, Int, Composer, Int, Unit> {

    fun showInactiveGridItem(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {

        var dirty: Int

        // The bits under 6 describe scope; only when they are zero does the composer compare it,
        // giving 4 or 2.
        if ((changed and 6) == 0) {

            dirty = (if (composer.changed(scope)) 4 else 2) or changed}

        else dirty = changed

        if ((changed and 0x30) == 0) {

            dirty = dirty or (if (composer.changed(index)) 32 else 16)

        }

        // 0x93 keeps the values 1, 2, 16 and 128. A result of 146 needs all of them except 1, e.g.
        // changed=128 with scope and index unchanged.
        if ((dirty and 0x93) == 146 && composer.skipping) {

            composer.skipToGroupEnd()

        } else {

            if (isTraceInProgress()) {

                traceEventStart(

                    699646206,

                    dirty,

                    -1,

                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)"

                )

            }

            val game = games[index]

            // This outer group wraps both the remembered handler and GameItem, and is closed after
            // GameItem returns.
            composer.startReplaceGroup(332870423)

            composer.startReplaceGroup(5004770)

            val invalid = composer.changed(callback)

            var remembered = composer.rememberedValue()

            // A new handler is stored when callback changes, so GameItem receives one over the
            // current callback.
            if (invalid || remembered == Composer.Empty) {

                remembered = ActiveItemTapHandler(callback)

                composer.updateRememberedValue(remembered)

            }

            val onTap = remembered as Function1<GameType, Unit>

            composer.endReplaceGroup()

            GameItem(game, onTap, false, composer, 384)

            composer.endReplaceGroup()

            if (isTraceInProgress()) {

                traceEventEnd()

            }

        }

    }

    override fun invoke(p1: LazyGridItemScope, p2: Int, p3: Composer, p4: Int) {

        showInactiveGridItem(p1, p2, p3, p4)

    }

}
