/*
 * Holds ready-made composable lambdas for dialogs: button labels, body texts, close icons, a
 * header with a looping Lottie animation, and sample dialogs wired with empty callbacks. Callers
 * pass them into dialog slots. The RowScope receivers fit button content, and the plain ones fit
 * title, text or icon slots. Nothing mutable is shared. Each lambda reads the theme and resources
 * only when it is composed. Most label texts use the theme accent and fall back to a color
 * resource when that accent is unspecified.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import app.onboarding.PreviewColumn
import app.res.ColorResources
import app.res.DrawableResources
import app.res.FontResources
import app.res.RawResources
import app.res.StringIds
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import ui.theme.AppTheme

/**
 * Each val is built once with the object, so every read returns the same lambda instance rather
 * than a new one per composition.
 */
object DialogComposables {

    /**
     * takeOrElse keeps the accent when it is specified. If the theme leaves accent as
     * Color.Unspecified, the block runs and colorResource supplies accentFallback instead. Every
     * lambda below with this pattern behaves the same way.
     */
    val titleButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringIds.titleButtonLabel),
            color = AppTheme.colorScheme.accent.takeOrElse { colorResource(ColorResources.accentFallback) }
        )
    }

    /**
     * Shows the same cancel string as cancelAltLambda, but in the accent color rather than
     * textSecondary.
     */
    val cancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringIds.cancelLabel),
            color = AppTheme.colorScheme.accent.takeOrElse { colorResource(ColorResources.accentFallback) }
        )
    }
    /**
     * Has no receiver, so it can fill a plain composable slot rather than a button row.
     */
    val versionTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(StringIds.versionText),
            color = AppTheme.colorScheme.accent.takeOrElse { colorResource(ColorResources.accentFallback) }
        )
    }
    val unitTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(StringIds.unitText),
            color = AppTheme.colorScheme.accent.takeOrElse { colorResource(ColorResources.accentFallback) }
        )
    }
    /**
     * The content description is a fixed string, not a string resource. Its painter, description
     * and tint match closeIconDialogLambda exactly.
     */
    val closeIconLambda: @Composable () -> Unit = {
        Icon(painter = painterResource(DrawableResources.close), contentDescription = "close", tint = AppTheme.colorScheme.textPrimary)
    }

    /**
     * The dismiss callback is empty, so activating the dismiss control changes nothing.
     */
    val dismissLambda: @Composable () -> Unit = { renderAlertDismiss({}) }
    val placeholderLambda: @Composable () -> Unit = { AppBlockedDialog() }
    val closeIconDialogLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DrawableResources.close),
            contentDescription = "close",
            tint = AppTheme.colorScheme.textPrimary
        )
    }

    /**
     * The ColumnScope receiver lets PreviewColumn take this lambda directly as its column content.
     */
    val previewMoodlightLambda: @Composable ColumnScope.() -> Unit = {
        OurAppItem(OurApp.Moodlight, {}, Modifier.fillMaxWidth())
    }
    val previewContentLambda: @Composable () -> Unit = {
        PreviewColumn(previewMoodlightLambda)
    }

    /**
     * The background is applied before padding, so the surface color and dialog shape cover the
     * padded area around the animation and caption.
     */
    val headerLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.surface, AppTheme.shapes.dialog)
                .padding(horizontal = 12.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The composition loads from a raw resource and stays null until loading finishes.
            // Until then, LottieAnimation has nothing to draw.
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(RawResources.headerAnimation))
            // With IterateForever, progress keeps cycling from 0 to 1 for as long as this content
            // stays composed.
            val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
            // getFont loads the font synchronously on each recomposition of this Column. If it
            // returns null, the !! throws a NullPointerException and the header fails to compose.
            val typeface = ResourcesCompat.getFont(LocalContext.current, FontResources.dmSansRegular)!!
            // Progress is passed as a lambda, so the animated state is read inside LottieAnimation
            // instead of in this Column.
            LottieAnimation(
                composition,
                { progress },
                modifier = Modifier.size(160.dp),
                // Text layers of the animation resolve this font family by name
                fontMap = mapOf("DMSans-Regular" to typeface)
            )
            // The caption sits under the 160 dp animation and is centered by both the Column
            // alignment and TextAlign.Center.
            Text(
                text = stringResource(StringIds.headerCaption),
                style = AppTheme.typography.body,
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * No fallback applies here. If buttonPrimary is unspecified, Text falls back to its style or
     * content color rather than a color resource.
     */
    val okButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringIds.okLabel), color = AppTheme.colorScheme.buttonPrimary)
    }

    val cancelAltLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringIds.cancelLabel), color = AppTheme.colorScheme.textSecondary)
    }

    val bodyTextLambda: @Composable () -> Unit = {
        Text(text = stringResource(StringIds.bodyText), color = AppTheme.colorScheme.textPrimary)
    }

    val bodyTextAltLambda: @Composable () -> Unit = {
        Text(text = stringResource(StringIds.bodyTextAlt), color = AppTheme.colorScheme.textPrimary)
    }

    val confirmButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringIds.confirmLabel), color = AppTheme.colorScheme.textSecondary)
    }

    val acceptButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringIds.acceptLabel), color = AppTheme.colorScheme.textSecondary)
    }

    val dialogTextLambda: @Composable () -> Unit = {
        Text(text = stringResource(StringIds.dialogText), color = AppTheme.colorScheme.textPrimary)
    }

    val bodyCaptionLambda: @Composable () -> Unit = {
        Text(text = stringResource(StringIds.bodyCaption), color = AppTheme.colorScheme.textPrimary)
    }

    /**
     * All three callbacks are empty, so none of the dialog's actions has any effect.
     */
    val threeActionLambda: @Composable () -> Unit = {
        DeleteAccountDialog({}, {}, {})
    }

    /**
     * Like threeActionLambda, every callback is a no-op.
     */
    val twoActionLambda: @Composable () -> Unit = {
        renderDeleteWallpaperDialog({}, {}, {})
    }

    val deleteButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringIds.deleteLabel),
            color = AppTheme.colorScheme.accent.takeOrElse { colorResource(ColorResources.accentFallback) }
        )
    }

    val saveButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringIds.saveLabel),
            color = AppTheme.colorScheme.accent.takeOrElse { colorResource(ColorResources.accentFallback) }
        )
    }

    val warningBodyLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(StringIds.warningBody),
            color = AppTheme.colorScheme.accent.takeOrElse { colorResource(ColorResources.accentFallback) }
        )
    }

    val warningTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(StringIds.warningText),
            color = AppTheme.colorScheme.accent.takeOrElse { colorResource(ColorResources.accentFallback) }
        )
    }

    val titleLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringIds.titleLabel),
            color = AppTheme.colorScheme.accent.takeOrElse { colorResource(ColorResources.accentFallback) }
        )
    }

    /**
     * Uses alternateAccent with its own fallback resource, not the accent pair used by the
     * neighboring labels.
     */
    val noteButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringIds.noteLabel),
            color = AppTheme.colorScheme.alternateAccent.takeOrElse { colorResource(ColorResources.alternateAccentFallback) }
        )
    }

    /**
     * Shows the same warningBody string in the same accent color as warningBodyLambda, so both
     * lambdas render identical text.
     */
    val captionLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(StringIds.warningBody),
            color = AppTheme.colorScheme.accent.takeOrElse { colorResource(ColorResources.accentFallback) }
        )
    }
}
