/*
 * Shows a PremiumCard in a lazy grid item. Clicking it sends the "More - Go Premium Header" event
 * through Analytics and then calls onClick. The click wrapper is kept in a remembered slot and
 * replaced only when onClick changes.
 */
package app.games.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.view.components.PremiumCard
import com.velmerel.managers.Analytics

internal class PremiumHeaderItem(private val onClick: () -> Unit) : Function3<LazyGridItemScope, Composer, Int, Unit> {

    private fun logPremiumClick(function: () -> Unit) {

        // The event is sent before onClick, so it is logged even if onClick throws.
        Analytics.trackEvent("More - Go Premium Header")

        function()

    }

    fun showPremiumHeader(scope: LazyGridItemScope, composer: Composer, changed: Int) {

        // Only the change bits are tested here and scope is never compared: 16 set with 1 clear
        // skips, so changed=16 skips and 17 recomposes.
        if ((changed and 0x11) == 16 && composer.skipping) {

            composer.skipToGroupEnd()

        } else {

            if (isTraceInProgress()) {

                traceEventStart(

                    1567308697,

                    changed,

                    -1,

                    "com.velmerel.view.quiz.screens.GamesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GamesScreen.kt:169)"

                )

            }

            composer.startReplaceGroup(5004770)

            val invalid = composer.changed(onClick)

            val function = onClick

            var remembered = composer.rememberedValue()

            // A missing value (Composer.Empty) or a new onClick both produce a fresh wrapper.
            if (invalid || remembered == Composer.Empty) {

                remembered = { logPremiumClick(function) }

                composer.updateRememberedValue(remembered)

            }

            val onClickAction = remembered as () -> Unit

            composer.endReplaceGroup()

            PremiumCard(null, null, onClickAction, null, composer, 0, 11)

            if (isTraceInProgress()) {

                traceEventEnd()

            }

        }

    }

    override fun invoke(p1: LazyGridItemScope, p2: Composer, p3: Int) {

        showPremiumHeader(p1, p2, p3)

    }

}
