/*
 * Fills a top bar slot with an ActionNavigationText, labelled from a string resource, but only
 * while isUnlocked(state) is false. Its click runs onClick through a wrapper that the composer
 * remembers and recreates only when onClick changes.
 */
package app.games.ui

import com.velmerel.view.components.ActionNavigationText
import E.V_2
import Z.r0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds

internal class TopBarContent(private val onClick: () -> Unit, private val state: r0_2<Boolean>) : Function3<V_2, Composer, Int, Unit> {

    private fun runTopBarAction(function: () -> Unit) {

        function()

    }

    fun showTopBar(scope: V_2, composer: Composer, changed: Int) {

        // changed=16 with a skipping composer skips; 17 or 0 runs the body.
        if ((changed and 0x11) == 16 && composer.skipping) {

            composer.skipToGroupEnd()

        } else {

            if (isTraceInProgress()) {

                traceEventStart(

                    424249752,

                    changed,

                    -1,

                    "com.velmerel.view.quiz.screens.GamesScreen.<anonymous>.<anonymous> (GamesScreen.kt:142)"

                )

            }

            // When unlocked nothing is emitted, yet the trace pair still closes below.
            if (!isUnlocked(state)) {

                // Looked up through the composer on each locked composition, not cached here.
                val label = stringResource(ResourceIds.resId2131889289, composer, 0)

                // Because this group lives inside the locked branch, its remembered wrapper is
                // dropped when the bar unlocks and rebuilt if it locks again.
                composer.startReplaceGroup(5004770)

                val invalid = composer.changed(onClick)

                val function = onClick

                var remembered = composer.rememberedValue()

                if (invalid || remembered == Composer.Empty) {

                    remembered = { runTopBarAction(function) }

                    composer.updateRememberedValue(remembered)

                }

                val onClickAction = remembered as () -> Unit

                composer.endReplaceGroup()

                ActionNavigationText(label, onClickAction, composer, 0)

            }

            if (isTraceInProgress()) {

                traceEventEnd()

            }

        }

    }

    override fun invoke(p1: V_2, p2: Composer, p3: Int) {

        showTopBar(p1, p2, p3)

    }

}
