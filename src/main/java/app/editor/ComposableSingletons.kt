/*
 * Holds composable lambdas as properties of one object, so each lambda is created once and the
 * same instance is reused wherever it is passed. The public entries supply icons and a button
 * label for editor slots. The private entries render single editor components with fixed sample
 * arguments and no-op callbacks, and keep no state of their own.
 */
package app.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.util.ColorSpec
import app.common.util.white
import app.content.MediaType2
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.theme.AppTheme
import app.themeeditor.ThemeEditorScope
import c1.i_2
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Font
import com.velmerel.model.Theme
import s0.u0_2

// Shared composable lambdas used by the theme editor components.
internal object ComposableSingletons {
    /**
     * Renders one theme item in its selected state, using a Theme built inline with a font name, a
     * text colour and a colour-type background.
     */
    private val themePreview: @Composable () -> Unit = {
        themePreviewItem(
            theme = Theme(
                themeId = "Default",
                themeName = "Default",
                fontName = "HankenGrotesk-Medium",
                colorHex = "#FFFFFFFF",
                backgroundTheme = BackgroundTheme(
                    type = MediaType2.color,
                    value = "#151B24FF"
                )
            ),
            isSelected = true,
            onClick = {}
        )
    }

    private val themeEditorScopeSelectorPreview: @Composable () -> Unit = {
        themeEditorScopeSelector(
            themeEditorScope = ThemeEditorScope.Image,
            onScopeSelected = {}
        )
    }

    /**
     * Draws the picker icon in a fixed 30 dp square; its body matches editorOptionsPickerIcon, but
     * the two are separate instances.
     */
    val textOptionsPickerIcon: @Composable () -> Unit = {
        pickerIcon(
            modifier = Modifier.size(30.dp),
        )
    }

    /**
     * The option state comes from rememberTextOptionState, so it lives in the composition of this
     * lambda, with the Color tab selected.
     */
    private val textOptionsPreview: @Composable () -> Unit = {
        textOptionsSelector(
            selectedTab = TextOptionTab.Color,
            textOptionState = rememberTextOptionState(),
            onTextOptionChange = {}
        )
    }

    /**
     * Rotating by 180 degrees flips the arrow drawable to point the opposite way, and the null
     * description keeps it from being announced.
     */
    val rotatedArrowIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(AppDrawables.ic_arrow),
            contentDescription = null,
            modifier = Modifier.rotate(180f),
            tint = AppTheme.colorScheme.secondaryContent,
        )
    }

    val editorOptionsPickerIcon: @Composable () -> Unit = {
        pickerIcon(
            modifier = Modifier.size(30.dp),
        )
    }

    private val editorOptionsRowPreview: @Composable () -> Unit = {
        editorOptionsRow(
            onBackgroundSelect = {},
            onFontSelect = {},
            onTextSelect = {}
        )
    }

    /**
     * White is the background colour here; choosing, adding and deleting colours have no effect.
     */
    private val backgroundPickerPreview: @Composable () -> Unit = {
        backgroundPicker(
            backgroundColor = ColorSpec.white,
            onColorSelected = {},
            onAddClicked = {},
            onDeleteClicked = {}
        )
    }

    private val fontPickerPreview: @Composable () -> Unit = {
        fontPicker(
            currentFontName = "",
            onFontChange = {},
            onAddClicked = {},
        )
    }

    private val colorPickerOptionPreview: @Composable () -> Unit = {
        colorPickerOption(
            onClick = {}
        )
    }

    private val colorOptionPreview: @Composable () -> Unit = {
        colorOption(
            color = u0_2.b.f(),
            isSelected = true,
            onClick = {},
        )
    }

    /**
     * The font option receives a display name together with a font file name.
     */
    private val fontOptionPreview: @Composable () -> Unit = {
        fontOption(
            font = Font("AbrilFatface-Regular", "abrilfatface_regular.ttf"),
            onSelect = {}
        )
    }

    /**
     * Tinted with the theme's primary content colour, while the rotated arrow uses the secondary
     * one.
     */
    val toolbarIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(AppDrawables.ic_toolbar_icon),
            contentDescription = null,
            tint = AppTheme.colorScheme.primaryContent,
        )
    }

    /**
     * The RowScope receiver lets this lambda be passed straight in as row-scoped content, such as
     * a button's content slot; the label text comes from a string resource.
     */
    val textButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.string.lbl_story_editor),
            color = AppTheme.colorScheme.primaryContent,
            textAlign = i_2.h(i_2.b.a()),
            style = AppTheme.typography.buttonLabel,
        )
    }
}
