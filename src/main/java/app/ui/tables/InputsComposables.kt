/*
 * Holds Compose UI pieces as composable lambda properties of one object. These pieces are a status
 * row chosen by the InputStatus subtype, icon slots, a gradient add button and empty placeholders,
 * plus preview lambdas for the text, hint, name, answer and multiline inputs. Each ColumnScope
 * preview is handed to PreviewColumn by a matching no-argument lambda. Some previews pass icon and
 * action lambdas into the input composables' trailing-icon and actions parameters.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.R
import app.ui.preview.PreviewColumn
import ui.theme.AppTheme

object InputsComposables {

    /**
     * WithArgument puts its argument into a formatted string next to the argument icon, and Simple
     * uses a fixed string. Any other subtype falls to the empty else branch, so it draws no row at
     * all.
     */
    val statusRow: @Composable (InputStatus) -> Unit = { status ->
        when (status) {
            is InputStatus.WithArgument -> InputStatusRow(
                R.drawable.ic_status_argument,
                stringResource(R.string.input_status_with_argument, status.argument),
            )
            is InputStatus.Simple -> InputStatusRow(
                R.drawable.ic_status_simple,
                stringResource(R.string.input_status_simple),
            )
            else -> {}
        }
    }

    /**
     * Passed only as the trailing icon of the third clearable preview, so one variant shows this
     * cross instead of the default.
     */
    private val clearIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_plus),
            contentDescription = "clear",
            // Rotated by 45 degrees so the glyph reads as a cross
            modifier = Modifier
                .rotate(45f),
            tint = Color.White,
        )
    }

    /**
     * Shows three states in order: an empty value, a filled value, and a filled value with a
     * custom trailing icon.
     */
    private val clearableInputsPreview: @Composable ColumnScope.() -> Unit = {
        ClearableTextInput("", {}, Modifier.fillMaxWidth(), "Name")
        ClearableTextInput("Hello there", {}, Modifier.fillMaxWidth(), "Name")
        ClearableTextInput("Hello there", {}, Modifier.fillMaxWidth(), "Name", clearIcon)
    }

    /**
     * PreviewColumn takes the ColumnScope lambda, which is why the content is kept separate from
     * this wrapper.
     */
    private val clearableInputsPreviewColumn: @Composable () -> Unit = {
        PreviewColumn(clearableInputsPreview)
    }

    /**
     * Fills the trailing-icon slot with a lambda that emits nothing.
     */
    private val emptyTrailingIcon: @Composable () -> Unit = {
    }

    private val textInputPreview: @Composable ColumnScope.() -> Unit = {
        TextInput(
            "",
            {},
            Modifier.fillMaxWidth(),
            "Name",
            trailingIcon = emptyTrailingIcon,
        )
    }

    private val textInputPreviewColumn: @Composable () -> Unit = {
        PreviewColumn(textInputPreview)
    }

    /**
     * Both calls share the same hint and differ only in the value, one empty and one with text.
     */
    private val hintInputsPreview: @Composable ColumnScope.() -> Unit = {
        HintTextInput("", {}, hint = "Lorem")
        HintTextInput("Hello", {}, hint = "Lorem")
    }

    private val hintInputsPreviewColumn: @Composable () -> Unit = {
        PreviewColumn(hintInputsPreview)
    }

    /**
     * With startY at positive infinity, the gradient starts at the bottom edge of the box and ends
     * at its top. So gradientStart sits at the bottom and gradientEnd at the top. The box has no
     * size of its own and wraps the icon. The 48dp corners are clamped to half the shorter side,
     * which rounds a small box fully.
     */
    val addButton: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(
                    // Reversed gradient: runs from the far edge back to the start
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            AppTheme.colorScheme.gradientStart,
                            AppTheme.colorScheme.gradientEnd,
                        ),
                        startY = Float.POSITIVE_INFINITY,
                        endY = 0f,
                    ),
                    shape = RoundedCornerShape(48.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Tinted with the theme's onGradient color, which is drawn over the gradient
            // background.
            Icon(
                painter = painterResource(R.drawable.ic_add),
                contentDescription = "add",
                tint = AppTheme.colorScheme.onGradient,
            )
        }
    }

    /**
     * Same glyph and rotation as clearIcon, but the null contentDescription makes accessibility
     * services skip it.
     */
    val rotatedPlusIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_plus),
            contentDescription = null,
            modifier = Modifier
                .rotate(45f),
            tint = Color.White,
        )
    }

    /**
     * Identical in every argument to rotatedPlusIcon.
     */
    val secondRotatedPlusIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_plus),
            contentDescription = null,
            modifier = Modifier
                .rotate(45f),
            tint = Color.White,
        )
    }

    /**
     * Covers Add, Editable with and without a value, and Setted, then the standalone action
     * button.
     */
    private val nameInputsPreview: @Composable ColumnScope.() -> Unit = {
        NameInput("", "Add name", NameInputState.Add, onClick = {}, onStateChange = {})
        NameInput("", "Add name", NameInputState.Editable, onClick = {}, onStateChange = {})
        NameInput("Qwerty", "Add name", NameInputState.Editable, onClick = {}, onStateChange = {})
        NameInput("Qwerty", "Add name", NameInputState.Setted, onClick = {}, onStateChange = {})
        NameActionButton({})
    }

    private val nameInputsPreviewColumn: @Composable () -> Unit = {
        PreviewColumn(nameInputsPreview)
    }

    private val answerInputPreview: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .padding(16.dp),
        ) {
            // Rendered with enabled = false, so the preview shows the disabled look.
            AnswerInput(
                "",
                {},
                "Type your answer",
                {},
                enabled = false,
            )
        }
    }

    /**
     * A shared no-op slot for parameters that need a composable but should draw nothing.
     */
    val emptyContent: @Composable () -> Unit = {
    }

    /**
     * Used only as the actions slot of the first multiline preview.
     */
    private val pasteButton: @Composable () -> Unit = {
        SmallPrimaryButton(
            "Paste",
            onClick = {},
        )
    }

    /**
     * The background comes before the padding, so the 16dp padding area is filled with the theme
     * background too.
     */
    private val multilineInputsPreview: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.background)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The fixed 200dp height keeps both previews the same size whatever their content.
            MultilineInput(
                "",
                {},
                "Your quotes",
                Modifier.fillMaxWidth().height(200.dp),
                actions = pasteButton,
            )
            // The newline in the value gives two lines of text, and this call passes false
            // positionally with no actions slot.
            MultilineInput(
                "First line\nSecond line",
                {},
                "Your quotes",
                Modifier.fillMaxWidth().height(200.dp),
                false,
            )
        }
    }
}
