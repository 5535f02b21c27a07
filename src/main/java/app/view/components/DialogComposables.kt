/*
 * Holds ready-made composable lambdas for dialogs and previews, kept as fields of one object so
 * callers pass the same lambda instance wherever a slot wants it. Most are a single Text or Icon
 * that reads a string, drawable or color resource at composition time, so the output follows the
 * current locale and theme. The RowScope-typed ones fit Row-scoped slots such as Material3 button
 * content. One field builds a looping Lottie loading panel. The last few wrap OurAppItem and two
 * dialogs with inert callbacks for previews.
 */
package app.view.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.background
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import android.graphics.Typeface
import app.R
import app.theme.AppTheme
import app.view.preview.PreviewColumn
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Internal, so only this module can use these lambdas; the object keeps no state of its own beyond
 * the lambdas.
 */
internal object DialogComposables {
    /**
     * Draws the same icon, description and tint as closeIcon below, so either can fill a
     * close-icon slot.
     */
    val iconClose: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "close",
            tint = AppTheme.colorScheme.textPrimary,
        )
    }

    val iconLabelUnit: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.label_unit),
            color = colorResource(R.color.primary)
        )
    }

    val textActionLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.action_label),
            color = colorResource(R.color.primary)
        )
    }

    /**
     * Matches iconClose exactly; changing one does not change the other.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "close",
            tint = AppTheme.colorScheme.textPrimary,
        )
    }

    /**
     * The RowScope receiver lets this lambda be passed straight to a button's content parameter;
     * the text uses the theme's secondary text color, not a color resource.
     */
    val textButtonRoot: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_root),
            color = AppTheme.colorScheme.textSecondary
        )
    }

    val textButtonCancel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_cancel),
            color = colorResource(R.color.secondary)
        )
    }

    val textLabelAction: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.label_action),
            color = colorResource(R.color.primary)
        )
    }

    val textButtonAbout: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_about),
            color = colorResource(R.color.primary)
        )
    }

    val textButtonAccent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_accent),
            color = AppTheme.colorScheme.textSecondary
        )
    }
    val textButtonDismiss: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_dismiss),
            color = colorResource(R.color.primary)
        )
    }
    val textButtonBold: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_bold),
            color = AppTheme.colorScheme.textSecondary
        )
    }
    val textButtonHelp: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_help),
            color = colorResource(R.color.primary)
        )
    }

    val textLabelBody: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.label_body),
            color = AppTheme.colorScheme.textPrimary
        )
    }
    val textLabelSmall: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.label_small),
            color = AppTheme.colorScheme.textPrimary
        )
    }
    val textLabelTop: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.label_top),
            color = AppTheme.colorScheme.textPrimary
        )
    }
    val textLabelSmallBold: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.label_small_bold),
            color = colorResource(R.color.primary)
        )
    }

    val textButtonBook: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_book),
            color = colorResource(R.color.primary)
        )
    }

    val textLabelDanger: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.label_danger),
            color = AppTheme.colorScheme.textPrimary
        )
    }
    /**
     * Shows the same label_action string and primary color as textLabelAction, but as a separate
     * lambda.
     */
    val textIconLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.label_action),
            color = colorResource(R.color.primary),
        )
    }
    /**
     * Unlike the other buttons here, the color comes from the theme's accent, so it changes with
     * AppTheme rather than with R.color.
     */
    val textButtonOk: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_ok),
            color = AppTheme.colorScheme.accent
        )
    }

    /**
     * Uses the button_bold string like textButtonBold, but in R.color.primary instead of the
     * theme's secondary text color.
     */
    val textButtonWithSlider: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_bold),
            color = colorResource(R.color.primary)
        )
    }

    /**
     * The composition is loaded from the raw loading resource and is null until parsing finishes,
     * so the animation draws nothing at first. IterateForever makes the progress loop with no end,
     * and the Column puts the animation above a centered caption on a rounded surface.
     */
    val sliderAnnotation: @Composable () -> Unit = {
        val composition by rememberLottieComposition(
            spec = LottieCompositionSpec.RawRes(R.raw.loading)
        )

        val lottieAnimatable = animateLottieCompositionAsState(
            composition,
            iterations = LottieConstants.IterateForever
        )
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.surface, shape = AppTheme.shapes.medium)
                .padding(horizontal = 12.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Passing progress as a lambda lets LottieAnimation read the animated value itself
            // each frame instead of reading it when this lambda composes. fontMap links the font
            // family name used inside the animation to a Typeface loaded from the app's assets.
            LottieAnimation(
                composition = composition,
                progress = { lottieAnimatable.value },
                modifier = Modifier
                    .size(160.dp),
                fontMap = mapOf(
                    "DMSans-Regular" to Typeface.createFromAsset(
                        LocalContext.current.assets,
                        "fonts/dmssans_regular.ttf"
                    )
                ),
            )

            // Text
            Text(
                text = stringResource(R.string.slider_annotation),
                color = AppTheme.colorScheme.textPrimary,
                style = AppTheme.typography.body,
                textAlign = TextAlign.Center,
            )
        }
    }

    /**
     * Receives ColumnScope so it can be handed to PreviewColumn as its content; the no-op onClick
     * means tapping the item does nothing.
     */
    val previewColumn: @Composable ColumnScope.() -> Unit = {
        OurAppItem(
            app = OurApp.Moodlight,
            onClick = {},
            modifier = Modifier
                .fillMaxWidth()
        )
    }

    /**
     * Renders previewColumn inside PreviewColumn for a preview of a single full-width OurAppItem.
     */
    val ourAppItemPreview: @Composable () -> Unit = {
        PreviewColumn(previewColumn)
    }

    /**
     * Passes three empty lambdas as DeleteWallpaperDialog's arguments, so it renders but whatever
     * they are invoked for does nothing.
     */
    val buttonBoxSingle: @Composable () -> Unit = {
        DeleteWallpaperDialog({}, {}, {})
    }

    /**
     * Same pattern as buttonBoxSingle, with DeleteAccountDialog instead.
     */
    val buttonBoxMultiple: @Composable () -> Unit = {
        DeleteAccountDialog({}, {}, {})
    }
}
