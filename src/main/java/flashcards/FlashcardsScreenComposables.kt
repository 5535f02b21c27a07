/*
 * Holds ready-made composable lambdas for the flashcards screen: two tinted icons, two ways to
 * draw an animated hint string, and two deck-screen renderings built from fixed state. Each val
 * wraps a private composable and is created once with the object, so callers get the same lambda
 * instance every time they read it. The deck renderings pass a hard-coded EffectsKt to
 * renderDeckScreen with empty handlers, so interacting with them changes nothing.
 */
package flashcards

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import app.res.StringIds
import app.ui.components.HintLabel
import ui.theme.AppTheme

internal object FlashcardsScreenComposables {

    val leadingIconLambda: @Composable () -> Unit = { buildLeadingIcon() }
    val trailingIconLambda: @Composable () -> Unit = { buildTrailingIcon() }
    /**
     * Both hint lambdas have the receiver shape that AnimatedContent's content slot expects, so
     * the scope is handed on as an explicit argument to a plain private function.
     */
    val hintAnimatedLambda: @Composable AnimatedContentScope.(String) -> Unit = { hint -> animatedHintContent(this, hint) }
    val hintTextLambda: @Composable AnimatedContentScope.(String) -> Unit = { hint -> animatedHintText(this, hint) }
    val sheetContentLambda: @Composable () -> Unit = { buildFlashcardSheet() }
    val sheetPreviewLambda: @Composable () -> Unit = { buildFlashcardSheetAlt() }

    @Composable
    private fun buildLeadingIcon() {
        // Both icons use the theme's secondary content tint and differ only in drawable and
        // localized description.
        Icon(
            painter = painterResource(DrawableResources.leadingIcon),
            contentDescription = stringResource(StringIds.leadingIconDescription),
            tint = AppTheme.colorScheme.secondaryContent()
        )
    }

    @Composable
    private fun buildTrailingIcon() {
        Icon(
            painter = painterResource(DrawableResources.trailingIcon),
            contentDescription = stringResource(StringIds.trailingIconDescription),
            tint = AppTheme.colorScheme.secondaryContent()
        )
    }

    @Composable
    private fun animatedHintContent(_unused: AnimatedContentScope, hint: String) {
        // The emphasized variant leaves all styling to HintLabel.
        HintLabel(hint, emphasized = true)
    }

    @Composable
    private fun animatedHintText(_unused: AnimatedContentScope, hint: String) {
        val typo = AppTheme.typography.body()
        val tint = AppTheme.colorScheme.secondaryContent()
        // Full width plus centred alignment lays out a hint of any length the same way, the 24dp
        // side padding keeps it off the edges, and alpha 0.6 dims it further on top of the
        // secondary tint.
        Text(
            text = hint,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .alpha(0.6f),
            color = tint,
            textAlign = TextAlign.Center,
            style = typo
        )
    }

    @Composable
    private fun buildFlashcardSheet() {
        // Fixed state: a ten-card deck at position 4, with the sample card revealed and loading
        // turned off.
        val config = EffectsKt(
            showLoading = false,
            card = sampleCard(),
            deckLength = 10,
            currentPosition = 4,
            revealedCount = 1,
            isRevealed = true
        )
        renderDeckScreen(
            config,
            onForwardRequest = {},
            onBackwardRequest = {},
            onRevealRequested = {},
            onSubmissionResult = {},
            onScrollProgress = {},
            onTertiaryUpdate = {},
            onLeadingIconCallback = {},
            onTrailingIconCallback = {}
        )
    }

    @Composable
    private fun buildFlashcardSheetAlt() {
        // This state sets no card and fills different EffectsKt fields, so renderDeckScreen
        // receives another combination of values.
        val config = EffectsKt(
            showLoading = false,
            deckLength = 10,
            isSecondaryVisible = true,
            activeCardIndex = 7,
            tertiaryVisible = 3,
            remainingCount = 95L
        )
        // The handlers are the same empty lambdas as in the first sheet, so the two renderings
        // differ only in their state.
        renderDeckScreen(
            config,
            onForwardRequest = {},
            onBackwardRequest = {},
            onRevealRequested = {},
            onSubmissionResult = {},
            onScrollProgress = {},
            onTertiaryUpdate = {},
            onLeadingIconCallback = {},
            onTrailingIconCallback = {}
        )
    }
}
