/*
 * Holds fixed composable content for tooltips and sample word cards in one object. Each public
 * property is a lambda that draws a Tooltip anchored at TopCenter. That tooltip's content is a
 * private lambda rendering a full-width TooltipText from a string resource, so the text is only
 * resolved when the tooltip composes. The private card lambdas draw zalroviaWordCardView inside a
 * padded Box filled with the theme's card background, using hard-coded Spanish and Japanese sample
 * entries and empty callbacks.
 */
package app.zalrovia

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.labels.labelResource
import app.res.StringIds
import app.ui.tables.Tooltip
import app.ui.tables.TooltipPosition
import app.ui.tables.TooltipText
import ui.theme.AppTheme

/**
 * The properties are stored lambdas, so each keeps one instance for the object's life. They call
 * the private functions below only when invoked, so the declaration order between them does not
 * matter.
 */
object ComposableSingletons {
    private val introLabel: @Composable () -> Unit = { introLabelText() }
    /**
     * Each public tooltip lambda pairs with the private text lambda declared just above it:
     * topCenterLabel wraps introLabel, topCenterIcon wraps pageIcon, and so on.
     */
    val topCenterLabel: @Composable () -> Unit = { topCenterLabelTooltip() }
    private val pageIcon: @Composable () -> Unit = { pageIconText() }
    val topCenterIcon: @Composable () -> Unit = { topCenterIconTooltip() }
    private val formattedLabel: @Composable () -> Unit = { formattedLabelText() }
    val topCenterPhrase: @Composable () -> Unit = { topCenterPhraseTooltip() }
    private val closingLabel: @Composable () -> Unit = { closingLabelText() }
    val topCenterClosing: @Composable () -> Unit = { topCenterClosingTooltip() }
    private val flightDelayed: @Composable () -> Unit = { flightDelayedContent() }
    private val sumimasenCard: @Composable () -> Unit = { sumimasenCardContent() }
    private val flightDetail: @Composable () -> Unit = { flightDetailContent() }

    @Composable
    private fun pageIconText() {
        TooltipText(stringResource(StringIds.page), Modifier.fillMaxWidth())
    }

    @Composable
    private fun topCenterIconTooltip() {
        Tooltip(pageIcon, position = TooltipPosition.TopCenter)
    }

    @Composable
    private fun formattedLabelText() {
        // The string for labelResource(true) is resolved first and passed as the format argument
        // of StringIds.formatted.
        TooltipText(
            stringResource(StringIds.formatted, stringResource(labelResource(true))),
            Modifier.fillMaxWidth()
        )
    }

    @Composable
    private fun topCenterPhraseTooltip() {
        Tooltip(formattedLabel, position = TooltipPosition.TopCenter)
    }

    @Composable
    private fun closingLabelText() {
        TooltipText(stringResource(StringIds.closing), Modifier.fillMaxWidth())
    }

    @Composable
    private fun flightDelayedContent() {
        // background comes before padding, so the 20dp inset is also filled with the card color
        // and is not left transparent.
        Box(
            Modifier
                .background(AppTheme.getColorScheme().cardBackground())
                .padding(20.dp)
        ) {
            // Every callback is an empty lambda, so the play, hint, next and more controls render
            // but do nothing when tapped.
            zalroviaWordCardView(
                PairFactory.create("retrasarse", "(verb) to be delayed", "(El vuelo va a retrasarse dos horas.)"),
                textSize = 36.0f,
                phonetic = "/re.t\u027ea\u02c8sa\u027e.se/",
                languageCode = "es",
                hasPlay = true,
                hasHint = true,
                hasNext = true,
                onPlay = {},
                onHint = {},
                onNext = {},
                onMore = {},
                isExpanded = true,
                scenePrompt = "The flight is going to be delayed two hours.",
                playbackState = ActionItem(enabled = true, onClick = {})
            )
        }
    }

    @Composable
    private fun sumimasenCardContent() {
        Box(
            Modifier
                .background(AppTheme.getColorScheme().cardBackground())
                .padding(20.dp)
        ) {
            // Play and hint are switched off here, and playbackState is disabled to match. The
            // phonetic field holds a romanization rather than a bracketed transcription.
            zalroviaWordCardView(
                PairFactory.create("すみません", "(phrase) excuse me; sorry", "(すみません、駅はどこですか。)"),
                textSize = 36.0f,
                phonetic = "sumimasen",
                languageCode = "ja",
                hasPlay = false,
                hasHint = false,
                hasNext = true,
                onPlay = {},
                onHint = {},
                onNext = {},
                onMore = {},
                playbackState = ActionItem(enabled = false, onClick = {}),
                scenePrompt = "Excuse me, where is the station?"
            )
        }
    }

    @Composable
    private fun flightDetailContent() {
        // Unlike the other cards, this Box fills all available space and centers the card, and its
        // definition and example strings are much longer.
        Box(
            Modifier
                .fillMaxSize()
                .background(AppTheme.getColorScheme().cardBackground())
                .padding(20.dp),
            contentAlignment = Alignment.Center
        ) {
            // isExpanded, scenePrompt and playbackState are not passed, so zalroviaWordCardView's
            // own defaults for them apply.
            zalroviaWordCardView(
                PairFactory.create("retrasarse", "(verb) to be delayed; to fall behind schedule, to arrive or happen later than planned", "(El vuelo va a retrasarse dos horas por la tormenta que cruza el norte del país.)"),
                textSize = 36.0f,
                phonetic = "/re.t\u027ea\u02c8sa\u027e.se/",
                languageCode = "es",
                hasPlay = true,
                hasHint = false,
                hasNext = true,
                onPlay = {},
                onHint = {},
                onNext = {},
                onMore = {}
            )
        }
    }

    @Composable
    private fun introLabelText() {
        TooltipText(stringResource(StringIds.intro), Modifier.fillMaxWidth())
    }

    @Composable
    private fun topCenterLabelTooltip() {
        // Follows the same TopCenter pattern as the other public tooltips and shows the intro
        // string.
        Tooltip(introLabel, position = TooltipPosition.TopCenter)
    }

    @Composable
    private fun topCenterClosingTooltip() {
        Tooltip(closingLabel, position = TooltipPosition.TopCenter)
    }
}
