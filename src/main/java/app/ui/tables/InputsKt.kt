/*
 * Compose input controls that share the theme's chip colors and text styles: rounded, large,
 * editor and counter text fields built directly on BasicTextField, plus pill-shaped buttons.
 * InputButton is driven entirely by an outside EditState value. It renders the add, editable or
 * set pill for that state and reports each transition through onStateChange, so the caller owns
 * both the text and the state and must pass them back in. Most fields show the value they are
 * given and only report edits. EditableState and LargeCounterTextField keep their own
 * TextFieldValue so the cursor position survives, and they push only its text outward. Focus is
 * tracked locally in each field to pick colors, and autofocus is requested through a
 * FocusRequester inside a LaunchedEffect.
 */
package app.ui.tables

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import ui.theme.AppTheme
import app.theme.chipColors
import app.view.components.TextFieldColors
import app.view.components.TextFieldDefaults
import app.view.components.TextFieldStyles
import app.view.components.EditState as InputButtonState
import androidx.compose.foundation.isSystemInDarkTheme

/**
 * Spring for animating Color values with stiffness 200, the same as Compose's low-stiffness
 * constant, and spring's default damping, so color changes settle more slowly than with the
 * default spring.
 */
val fadeTweenSpec: SpringSpec<Color> = spring(
    stiffness = 200f,
)

private val touchTargetSize: Dp = 44.dp

private val underlineWidth: Dp = 2.5.dp

/**
 * Rounded single-line text field built on [BasicTextField] with optional leading and trailing icons.
 */
@Composable
fun RoundedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: (@Composable () -> Unit)? = null,
    placeholder: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    trailingIcon: (@Composable () -> Unit)? = null,
    colors: TextFieldColors = AppTheme.colors.chipColors(),
    textStyles: TextFieldStyles = TextFieldDefaults.textFieldStyles(),
    enabled: Boolean = true,
) {
    // Local focus flag written from onFocusChanged below; both color lookups read it, so the frame
    // and fill recolor on each focus change.
    var isFocused by remember { mutableStateOf(false) }
    // Background and border colors come from State objects that the color set derives from the
    // focus flag and are read through property delegation.
    val backgroundColor by colors.backgroundColorState(isFocused)
    val borderColor by colors.borderColorState(isFocused)

    // The border and background are drawn with the same theme shape before the padding, so the
    // 20dp horizontal padding insets only the text and icons, not the frame; the 56dp minimum
    // height comes last and applies to the inner content area.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .border(1.dp, borderColor, AppTheme.shapes.textField)
            .background(backgroundColor, AppTheme.shapes.textField)
            .padding(horizontal = 20.dp)
            .onFocusChanged { newFocusState -> isFocused = newFocusState.isFocused }
            .heightIn(min = 56.dp),
        enabled = enabled,
        textStyle = textStyles.textStyle.copy(color = colors.contentColor),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        cursorBrush = SolidColor(AppTheme.colors.textPrimary),
        decorationBox = { innerTextField ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Leading icon, text box and trailing icon sit in one row spaced 10dp; icons keep
                // their natural size.
                leadingIcon?.invoke()
                // weight(1f) gives the text box all width left after the icons, so long text
                // scrolls inside it instead of pushing the trailing icon out.
                Box(modifier = Modifier.weight(1f)) {
                    // The placeholder appears only when the value is empty and a non-empty
                    // placeholder was supplied; it shares the Box with the inner field, so the
                    // cursor draws over it.
                    if (value.isEmpty() && placeholder.isNotEmpty()) {
                        Text(
                            text = placeholder,
                            color = colors.placeholderColor,
                            style = textStyles.placeholderStyle,
                        )
                    }
                    // BasicTextField requires the decoration box to call innerTextField exactly
                    // once; it is the actual editable text.
                    innerTextField()
                }
                trailingIcon?.invoke()
            }
        },
    )
}

/**
 * Pill shown once a value is set: the value followed by a remove button.
 */
@Composable
fun SettedState(
    value: String,
    onClick: () -> Unit,
    onRemoveClick: () -> Unit,
) {
    // startY at positive infinity and endY at 0 reverse the vertical gradient, so gradientStart
    // sits at the bottom and gradientEnd at the top. clickable comes before the padding, so the
    // padded edges are part of the tap area.
    Row(
        modifier = Modifier
            .background(
                Brush.verticalGradient(
                    colors = listOf(AppTheme.colors.gradientStart, AppTheme.colors.gradientEnd),
                    startY = Float.POSITIVE_INFINITY,
                    endY = 0f,
                )
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Shows the value as given, with no truncation, so a long value widens the pill.
        Text(
            text = value,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.body,
        )
        // The remove button has its own clickable inside the row and consumes its tap, so tapping
        // the cross calls onRemoveClick rather than the row's onClick.
        LittleIconButton(
            icon = { Icon(imageVector = Icons.Default.Close, contentDescription = null) },
            onClick = { onRemoveClick() },
        )
    }
}

/**
 * Pill shown before anything was entered: add icon followed by the placeholder.
 */
@Composable
fun AddButtonState(
    placeholder: String,
    onClick: () -> Unit,
) {
    // Same reversed gradient, clickable and padding layout as SettedState, so switching between
    // the two pills keeps the same look.
    Row(
        modifier = Modifier
            .background(
                Brush.verticalGradient(
                    colors = listOf(AppTheme.colors.gradientStart, AppTheme.colors.gradientEnd),
                    startY = Float.POSITIVE_INFINITY,
                    endY = 0f,
                )
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // tint Color.Unspecified draws the drawable in its own colors instead of tinting it with
        // the content color.
        Icon(
            painter = painterResource(R.drawable.ic_add),
            contentDescription = null,
            modifier = Modifier.padding(4.dp),
            tint = Color.Unspecified,
        )
        Text(
            text = placeholder,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.body,
        )
    }
}

/**
 * Text editor with a focused/unfocused frame and content pinned to the bottom end corner.
 */
@Composable
fun TextEditorField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    focusRequester: FocusRequester = remember { FocusRequester() },
    colors: TextFieldColors = AppTheme.colors.chipColors(),
    trailingContent: @Composable () -> Unit = {},
) {
    // Local focus flag; unlike RoundedTextField, the colors below switch instantly on focus with
    // no animation, because plain color properties are read.
    var isFocused by remember { mutableStateOf(false) }
    val shape = AppTheme.shapes.textArea

    // clip comes first, so both the background and the 1.5dp border are cut to the text-area
    // shape.
    Box(
        modifier = modifier
            .clip(shape)
            .background(if (isFocused) colors.backgroundColorSelected else colors.backgroundColor)
            .border(
                1.5.dp,
                if (isFocused) colors.borderColorSelected else colors.borderColor,
                shape,
            ),
    ) {
        // matchParentSize makes the field fill the Box without taking part in sizing it, so the
        // Box size comes from the caller's modifier and the trailing content.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .matchParentSize()
                .focusRequester(focusRequester)
                .onFocusChanged { isFocused = it.isFocused }
                // Bottom padding keeps the text clear of the trailing content
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 52.dp),
            enabled = enabled,
            textStyle = AppTheme.typography.body.copy(color = colors.contentColor),
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            cursorBrush = SolidColor(colors.contentColor),
            decorationBox = { innerTextField ->
                Box {
                    // Here the placeholder shows whenever the value is empty, with no check that
                    // the placeholder text is non-empty.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = colors.placeholderColor,
                            style = AppTheme.typography.body,
                        )
                    }
                    innerTextField()
                }
            },
        )
        // Declared after the text field, so it is drawn on top of it; align(BottomEnd) plus 12dp
        // padding matches the field's side inset.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp),
        ) {
            trailingContent()
        }
    }
}

/**
 * Inline editor pill: takes focus on start, sizes itself to at least the placeholder width
 * and offers a clear button while it holds text.
 */
@Composable
fun EditableState(
    value: String,
    placeholder: String,
    onDone: (String) -> Unit,
    onTextChange: (String) -> Unit,
) {
    // The FocusRequester is remembered so the same instance stays attached to the field and is
    // targeted by the launched focus request.
    val focusRequester = remember { FocusRequester() }
    val textMeasurer = rememberTextMeasurer()
    val placeholderStyle = AppTheme.typography.body
    val density = LocalDensity.current
    // Measures the placeholder in the body style and converts pixels to dp with the current
    // density; the field uses this as its minimum width, so an empty field is as wide as its
    // placeholder.
    val placeholderWidth = remember(textMeasurer) {
        with(density) {
            textMeasurer.measure(placeholder, placeholderStyle).size.width.toDp()
        }
    }
    // Seeded once from value, with the cursor at the end of the existing text (for "abc" the
    // selection is TextRange(3)) or at 0 when empty. Later edits flow out through onTextChange.
    var textFieldValue by remember {
        mutableStateOf(
            TextFieldValue(
                value,
                if (value.isEmpty()) TextRange.Zero else TextRange(value.length),
            )
        )
    }
    // Recomputed whenever textFieldValue changes, including cursor-only moves, because
    // TextFieldValue equality also compares selection and composition.
    val showClear = remember(textFieldValue) { textFieldValue.text.isNotEmpty() }

    // The Unit key runs this once when EditableState enters composition, for example when
    // InputButton switches to Editable, so the keyboard opens for immediate typing.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    Row(
        modifier = Modifier
            .background(
                Brush.verticalGradient(
                    colors = listOf(AppTheme.colors.gradientStart, AppTheme.colors.gradientEnd),
                    startY = Float.POSITIVE_INFINITY,
                    endY = 0f,
                )
            )
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // width(IntrinsicSize.Min) shrinks the field to its text, and defaultMinSize keeps it at
        // least as wide as the placeholder, so the pill grows as the user types.
        BasicTextField(
            value = textFieldValue,
            onValueChange = { newValue ->
                textFieldValue = newValue
                onTextChange(textFieldValue.text)
            },
            modifier = Modifier
                .width(IntrinsicSize.Min)
                .defaultMinSize(minWidth = placeholderWidth)
                .focusRequester(focusRequester),
            textStyle = AppTheme.typography.body.copy(color = AppTheme.colors.textPrimary),
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { onDone(textFieldValue.text) }),
            decorationBox = { innerTextField ->
                if (textFieldValue.text.isEmpty()) {
                    // The placeholder uses textSecondary rather than the chip placeholder color
                    // and disappears as soon as the internal text is non-empty.
                    Text(
                        text = placeholder,
                        color = AppTheme.colors.textSecondary,
                        style = AppTheme.typography.body,
                    )
                }
                innerTextField()
            },
        )
        // The clear button animates in and out as the text becomes non-empty or empty.
        AnimatedVisibility(visible = showClear) {
            // Clearing empties the local text and reports "" through onTextChange, but does not
            // call onDone, so the pill stays in its editing state.
            LittleIconButton(
                icon = { Icon(imageVector = Icons.Default.Close, contentDescription = null) },
                onClick = {
                    textFieldValue = textFieldValue.copy(text = "")
                    onTextChange(textFieldValue.text)
                },
            )
        }
    }
}

/**
 * Hint text preceded by an inline icon.
 */
@Composable
fun TextHint(
    icon: Int,
    text: String,
) {
    // Hint colors come from the chip color set, so the icon tint and the text color match.
    val colors = AppTheme.colors.chipColors()
    // The "icon" id in the annotated string must match the key in inlineContent below; that key is
    // how Text finds the composable that fills the placeholder slot.
    val annotatedText = buildAnnotatedString {
        appendInlineContent("icon")
        append(text)
    }
    // The placeholder reserves a 16sp square, centered on the text line, and the icon inside it is
    // drawn at 16dp.
    val inlineContent = mapOf(
        "icon" to InlineTextContent(
            Placeholder(16.sp, 16.sp, PlaceholderVerticalAlign.Center),
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = colors.placeholderColor,
            )
        },
    )

    Text(
        text = annotatedText,
        color = colors.placeholderColor,
        inlineContent = inlineContent,
        style = AppTheme.typography.caption,
    )
}

/**
 * Tint for search icons: text color in dark mode, placeholder color otherwise.
 */
@Composable
fun searchIconTint(): Color {
    val colors = AppTheme.colors.chipColors()
    // In dark theme the icon takes the content color; otherwise it takes the dimmer placeholder
    // color.
    return if (isSystemInDarkTheme()) colors.contentColor else colors.placeholderColor
}

/**
 * Text field that delegates to [RoundedTextField].
 */
@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: (@Composable () -> Unit)? = null,
    placeholder: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    trailingIcon: (@Composable () -> Unit)? = null,
    colors: TextFieldColors = AppTheme.colors.chipColors(),
    textStyles: TextFieldStyles = TextFieldDefaults.textFieldStyles(),
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(52.dp),
) {
    // Forwards the value, callbacks, icons, colors, styles and enabled flag to RoundedTextField,
    // so focus coloring and the placeholder behave the same way.
    RoundedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        leadingIcon = leadingIcon,
        placeholder = placeholder,
        keyboardActions = keyboardActions,
        keyboardOptions = keyboardOptions,
        trailingIcon = trailingIcon,
        colors = colors,
        textStyles = textStyles,
        enabled = enabled,
    )
}

/**
 * Button that switches between the add, edit and set states.
 */
@Composable
fun InputButton(
    value: String,
    placeholder: String,
    state: InputButtonState,
    onValueChange: (String) -> Unit = {},
    onRemoveClick: () -> Unit,
    onStateChange: (InputButtonState) -> Unit,
) {
    // The Surface supplies the pill frame: at least 60dp in each direction, 48dp corners, a 12dp
    // shadow and a 1dp border; the state content inside sets the final width.
    Surface(
        modifier = Modifier.defaultMinSize(minWidth = 60.dp, minHeight = 60.dp),
        shape = RoundedCornerShape(48.dp),
        color = AppTheme.colors.surface,
        shadowElevation = 12.dp,
        border = BorderStroke(1.dp, AppTheme.colors.border),
    ) {
        // AnimatedContent is keyed on the state passed in, so it changes only when the caller
        // updates state after onStateChange. Each switch to Editable composes a new EditableState,
        // which reseeds its text from value and requests focus again.
        AnimatedContent(
            targetState = state,
            label = "InputButton",
        ) { buttonState ->
            when (buttonState) {
                // Tapping the add pill only asks for the editable state; value is untouched.
                InputButtonState.Add -> AddButtonState(
                    placeholder = placeholder,
                    onClick = { onStateChange(InputButtonState.Editable) },
                )
                // Every keystroke is mirrored to onValueChange, so value stays current while
                // editing.
                InputButtonState.Editable -> EditableState(
                    value = value,
                    placeholder = placeholder,
                    onDone = { text ->
                        onValueChange(text)
                        // A blank value removes the entry instead of setting it
                        if (text.isBlank()) {
                            // A blank result such as "" or "   " is still reported to
                            // onValueChange first, then removal is requested and no state change
                            // is sent.
                            onRemoveClick()
                        } else {
                            // Non-blank text moves to the set state; the text was already reported
                            // above, so SettedState shows it.
                            onStateChange(InputButtonState.Setted)
                        }
                    },
                    onTextChange = { text -> onValueChange(text) },
                )
                // Tapping the set pill returns to editing with the current value, and its cross
                // button goes straight to onRemoveClick.
                InputButtonState.Setted -> SettedState(
                    value = value,
                    onClick = { onStateChange(InputButtonState.Editable) },
                    onRemoveClick = { onRemoveClick() },
                )
            }
        }
    }
}

/**
 * Plus button for adding new items.
 */
@Composable
fun PlusButton(
    onClick: () -> Unit,
) {
    // The Surface overload that takes onClick makes the whole pill clickable with the theme's
    // default indication.
    Surface(
        onClick = onClick,
        modifier = Modifier.defaultMinSize(minWidth = 60.dp, minHeight = 60.dp),
        shape = RoundedCornerShape(48.dp),
        color = AppTheme.colors.surface,
        shadowElevation = 12.dp,
        border = BorderStroke(1.dp, AppTheme.colors.border),
    ) {
        // The plus icon carries no content description.
        Icon(imageVector = Icons.Default.Add, contentDescription = null)
    }
}

/**
 * Small icon button with optional modifier.
 */
@Composable
fun LittleIconButton(
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The interaction source is remembered so the ripple keeps its press state across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    // clip(CircleShape) before clickable makes the ripple circular; the 4dp padding sits inside
    // the clickable, enlarging the tap area around the icon.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                enabled = true,
                onClick = onClick,
            )
            .padding(4.dp),
    ) {
        icon()
    }
}

/**
 * Single-line field that can take focus on start and sends its value from the keyboard.
 */
@Composable
fun OnboardingOpenTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    onSend: () -> Unit,
    modifier: Modifier = Modifier,
    autoFocus: Boolean = true,
) {
    val focusRequester = remember { FocusRequester() }
    // The focus manager is read during composition and used in the send action to drop focus.
    val focusManager = LocalFocusManager.current

    // Keyed on autoFocus, so the effect runs again if the flag changes and requests focus only
    // while it is true.
    LaunchedEffect(autoFocus) {
        if (autoFocus) {
            focusRequester.requestFocus()
        }
    }

    // The caller's modifier comes first, then full width, a 54dp minimum height and the focus
    // requester; RoundedTextField appends its own frame and padding after these.
    RoundedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 54.dp)
            .focusRequester(focusRequester),
        placeholder = placeholder,
        keyboardActions = KeyboardActions(
            onSend = {
                focusManager.clearFocus()
                onSend()
            },
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            imeAction = ImeAction.Send,
        ),
    )
}

/**
 * Fixed-height text field with an optional trailing icon.
 */
@Composable
fun LargeTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    trailingIcon: (@Composable () -> Unit)? = null,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    colors: TextFieldColors = AppTheme.colors.chipColors(),
    textStyles: TextFieldStyles = TextFieldDefaults.textFieldStyles(),
) {
    // Fixed 66dp height with a filled large shape, and no border or focus state, so the look never
    // changes on focus.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .height(66.dp)
            .background(colors.backgroundColor, TextFieldDefaults.largeShape)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        textStyle = textStyles.textStyle.copy(color = colors.contentColor),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        decorationBox = { innerTextField ->
            if (value.isEmpty() && placeholder.isNotEmpty()) {
                // Shown only when the value is empty and a placeholder was given; it is emitted
                // before the Row, so the Row with the text and icon draws over it.
                Text(
                    text = placeholder,
                    modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
                    color = colors.placeholderColor,
                    style = textStyles.placeholderStyle,
                )
            }
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // SpaceBetween places the text first and the trailing icon after it, with any
                // spare row width between them.
                innerTextField()
                trailingIcon?.invoke()
            }
        },
    )
}

/**
 * Multi-line text field with a character counter and an optional status line.
 */
@Composable
fun LargeCounterTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    maxLength: Int = 250,
    leadingIcon: (@Composable () -> Unit)? = null,
    state: CounterFieldState = CounterFieldState.Default,
    focusRequester: FocusRequester = FocusRequester(),
    colors: TextFieldColors = AppTheme.colors.chipColors(),
    textStyles: TextFieldStyles = TextFieldDefaults.textFieldStyles(),
    showStatus: Boolean = true,
    autoFocus: Boolean = true,
) {
    val isFocused = remember { mutableStateOf(false) }
    // The first FocusRequester is remembered, so a default FocusRequester() created anew on a
    // later recomposition does not replace the one attached to the field and targeted by the
    // autofocus request.
    val rememberedFocusRequester = remember { focusRequester }
    // Internal TextFieldValue keeps the cursor and selection; only its text goes out through
    // onValueChange.
    var textFieldValue by remember { mutableStateOf(TextFieldValue(value)) }

    // Keep internal state in sync when value is changed from outside
    LaunchedEffect(value) {
        // Copies only when the text differs, so echoing the field's own edit back through value
        // leaves the cursor alone; an outside change such as "hello" puts the cursor at the end,
        // TextRange(5).
        if (value != textFieldValue.text) {
            textFieldValue = textFieldValue.copy(
                text = value,
                selection = TextRange(value.length),
            )
        }
    }

    // Both colors depend on whether value is empty, not on focus, and animate with the default
    // spec when the first character is typed or the last one is deleted.
    val backgroundColor by animateColorAsState(
        if (value.isEmpty()) colors.backgroundColor else colors.backgroundColorSelected,
        label = "ColorAnimation",
    )
    val borderColor by animateColorAsState(
        if (value.isEmpty()) colors.borderColor else colors.borderColorSelected,
        label = "ColorAnimation",
    )

    // The 170dp minimum repeats the frame's minimum so the editable area fills the frame and a tap
    // anywhere in it reaches the field.
    val textFieldModifier = Modifier
        .fillMaxWidth()
        .heightIn(min = 170.dp)
        .focusRequester(rememberedFocusRequester)
        .onFocusChanged { focusState -> isFocused.value = focusState.isFocused }

    // The Unit key runs this once on entering composition; autoFocus is read only at that moment.
    LaunchedEffect(Unit) {
        if (autoFocus) {
            rememberedFocusRequester.requestFocus()
        }
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        val shape = AppTheme.shapes.textArea
        // The caller's modifier goes on the framed inner Column, not on the outer Column, so the
        // counter row below sits outside the border.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .heightIn(min = 170.dp)
                .background(backgroundColor, shape)
                .border(1.dp, borderColor, shape)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // An edit that would exceed maxLength is rejected as a whole rather than cut down:
            // with 249 of 250 characters, pasting five more leaves the text unchanged and reports
            // nothing.
            BasicTextField(
                value = textFieldValue,
                onValueChange = { newValue ->
                    if (newValue.text.length <= maxLength) {
                        textFieldValue = newValue
                        onValueChange(textFieldValue.text)
                    }
                },
                modifier = textFieldModifier,
                textStyle = textStyles.textStyle.copy(color = colors.contentColor),
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                cursorBrush = SolidColor(AppTheme.colors.textPrimary),
                decorationBox = { innerTextField ->
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // The placeholder checks the value parameter rather than the internal
                        // text, so it follows what the caller holds.
                        if (value.isEmpty() && placeholder.isNotEmpty()) {
                            Text(
                                text = placeholder,
                                color = colors.placeholderColor,
                                style = textStyles.placeholderStyle,
                            )
                        }
                        innerTextField()
                    }
                },
            )
        }
        // The status row under the frame is at least 16dp tall, so the layout height does not jump
        // as its content changes.
        Row(
            modifier = Modifier.heightIn(min = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // When shown, the status area takes five sixths of the row width against the counter's
            // one sixth, through weights 5 and 1.
            if (showStatus) {
                Crossfade(
                    targetState = state,
                    modifier = Modifier.weight(5f),
                    label = "AnimatedContentLabel",
                ) { }
            }
            // The counter counts the value parameter, for example "hello" with the default limit
            // reads "5/250", right-aligned in the caption style.
            Text(
                text = "${value.length}/$maxLength",
                modifier = Modifier.weight(1f),
                color = colors.placeholderColor,
                textAlign = TextAlign.End,
                style = AppTheme.typography.caption,
            )
        }
    }
}
