/*
 * Holds ready-made composable lambdas for the theme editor, each stored once in a val of this
 * singleton so every caller gets the same lambda instance. Each lambda only delegates to a private
 * composable function that builds one editor widget with fixed sample arguments and no-op
 * callbacks. A function body runs only when its lambda is invoked inside a composition, so the
 * vals can be declared before the functions they call. The publicly visible members are spacer,
 * arrowIcon, spacerSmall, icon and textButton.
 */
package themes.editor.v3

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.r
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import app.res.StringIds
import app.util.ColorValue
import app.util.sample
import background.BackgroundType
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Font
import com.velmerel.model.Theme
import picker.PickerType
import ui.theme.AppTheme

/**
 * Shared composable lambdas used by the theme editor components.
 */
object ComposableSingletons {

    private val themePreview: @Composable (() -> Unit) = {
        themePreviewContent()
    }

    @Composable
    private fun themePreviewContent() {
            // The first four Theme arguments are positional, so their order must match the Theme
            // constructor. The background is a solid color type holding a hex value.
            val theme = Theme(
                "Default",
                "Default",
                "HankenGrotesk-Medium",
                "#FFFFFFFF",
                colorBackgroundTheme = BackgroundTheme(
                    type = BackgroundType.color,
                    value = "#151B24FF"
                )
            )
            // With asButton true, the preview is drawn as a tappable item, but the empty onClick
            // means a tap does nothing.
            ThemePreviewItem(
                theme = theme,
                asButton = true,
                onClick = {}
            )
    }

    private val imageIcon: @Composable (() -> Unit) = {
        imageIconContent()
    }

    @Composable
    private fun imageIconContent() {
            // Shows the scope selector for the Image picker, and selecting it has no effect.
            ThemeEditorScopeSelector(
                picker = PickerType.Image,
                onPickerClick = {})
    }

    /**
     * Public, and renders the same PickerIcon call as spacerSmall.
     */
    val spacer: @Composable (() -> Unit) = {
        spacerContent()
    }

    private val colorRow: @Composable (() -> Unit) = {
        colorRowContent()
        }


    @Composable
    private fun colorRowContent() {
        // Color is passed as the selected transformation. The option state comes from
        // rememberTextOptionState, so it is kept across recompositions of this call site.
        val transformation = SlugLanguageTransform.Color
        TextOptionsSelector(
            selected = transformation,
            state = rememberTextOptionState(),
            onClick = {}
        )
    }

    private val dropdown: @Composable (() -> Unit) = {
        dropdownContent()
        }

    @Composable
    private fun dropdownContent() {
                FontPicker(
                    selected = "",
                    onClick = {},
                    onSelected = {}
                )
    }

    val arrowIcon: @Composable (() -> Unit) = {
        arrowIconContent()
    }

    @Composable
    private fun arrowIconContent() {
                // Rotating by 180 degrees points the drawable's arrow the opposite way. The tint
                // is read from AppTheme each time this composes.
                Icon(
                    painter = painterResource(DrawableResources.ic_arrow),
                    contentDescription = null,
                    modifier = Modifier.rotate(180f),
                    tint = AppTheme.colorScheme.iconTint
                )
    }

    val spacerSmall: @Composable (() -> Unit) = {
        spacerSmallContent()
    }

    @Composable
    private fun spacerSmallContent() {
        // Same call and modifier as spacerContent, so spacer and spacerSmall render alike.
        PickerIcon(modifier = Modifier.r(30.dp))
    }

    @Composable
    private fun spacerContent() {
        PickerIcon(modifier = Modifier.r(30.dp))
    }

    private val buttonRow: @Composable (() -> Unit) = {
        buttonRowContent()
        }

    @Composable
    private fun buttonRowContent() {
                // All three background choices, color, gradient and image, are wired to empty
                // handlers.
                BackgroundOptionsSelector(
                    onColor = { },
                    onGradient = { },
                    onImage = { }
                )
    }

    private val actionRow: @Composable (() -> Unit) = {
        actionRowContent()
        }

    @Composable
    private fun actionRowContent() {
        // Not remembered, so ColorValue.sample() runs again on every recomposition of this
        // function.
        val value = ColorValue.sample()
                ShowBackgroundPicker(
                    value = value,
                    onBackgroundPickerClick = { },
                    onBackgroundPickerResetClick = { },
                    onSelected = {}
                )
    }

    private val button: @Composable (() -> Unit) = {
        buttonContent()
        }

    @Composable
    private fun buttonContent() {
                ColorPickerOption(
                    onClick = { }
                )
    }

    private val switch: @Composable (() -> Unit) = {
        switchContent()
        }

    @Composable
    private fun switchContent() {
                // selected is true, so the option is always drawn in its selected state.
                ColorOption(
                    color = Color.f(),
                    selected = true,
                    onClick = { },
                )
    }


    private val fontButton: @Composable (() -> Unit) = {
        fontButtonContent()
        }

    @Composable
    private fun fontButtonContent() {
                // Pairs a display name with the font file that backs it.
                FontOption(
                    font = Font(
                        name = "AbrilFatface-Regular",
                        value = "abrilfatface_regular.ttf"
                    ),
                    onClick = { }
                )
    }

    /**
     * Built inline rather than through a private function, with its tint taken from the theme's
     * text color.
     */
    val icon: @Composable (() -> Unit) = {

            androidx.compose.material.Icon(
                painter = painterResource(DrawableResources.ic_action),
                contentDescription = null,
                tint = AppTheme.colorScheme.textColor()
            )

    }

    /**
     * The RowScope receiver means this lambda can only be invoked inside a row scope, such as
     * button content, which also lets it call the RowScope extension below.
     */
    val textButton: @Composable (RowScope.() -> Unit) = {
        textButtonContent()
    }

    @Composable private fun RowScope.textButtonContent() {
        // The text comes from a string resource, and its color and style come from AppTheme, so it
        // follows the active theme.
        Text(
            text = stringResource(id = StringIds.string_button_text),
            color = AppTheme.colorScheme.textColor(),
            textAlign = TextAlign.a(),
            style = AppTheme.typography.body
        )
    }



}
