/*
 * Provides Compose input controls built on BasicTextField and Surface, styled from AppTheme
 * together with TextFieldColors and TextFieldStyles. InputButton is a three-step chip that uses
 * AnimatedContent to swap between AddButtonState, EditableState and SettedState according to an
 * EditState held by the caller. It never changes that state itself; it reports each requested
 * transition through onStateChange. In the text fields the caller owns the string and receives
 * every edit, while LargeCounterTextField and EditableState also keep a local TextFieldValue so
 * the cursor position survives recomposition. LittleIconButton and TextHint are small helpers used
 * by the other composables.
 */
package app.view.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.appendInlineContent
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.theme.chipColors
import app.resources.AppDrawables

/**
 * Shared spring spec for the text fields' colour animations, with stiffness 200.
 */
internal val sizeSpec = spring<Color>(stiffness = 200f)

/**
 * Renders a 60dp pill whose content follows the caller's state: tapping Add requests Editable,
 * pressing the IME Done key while editing requests Setted, and tapping the set value requests
 * Editable again. The remove action only calls onRemoveClick, so whether the state goes back to
 * Add is up to the caller. onValueChange defaults to a no-op, and the text shown in every step
 * comes from value, so the caller must store edits for them to persist.
 */
@Composable
fun InputButton(
    value: String,
    placeholder: String,
    state: EditState,
    onValueChange: (String) -> Unit = {},
    onRemoveClick: () -> Unit,
    onStateChange: (EditState) -> Unit,
) = Surface(
    modifier = Modifier.size(width = 60.dp, height = 60.dp),
    shape = RoundedCornerShape(48.dp),
    color = AppTheme.colors.surface,
    shadowElevation = 12.dp,
    border = BorderStroke(1.dp, AppTheme.colors.outline),
) {
    // Keyed on the state, so a change of EditState animates the old content out and the new
    // content in, while text edits within one state do not.
    AnimatedContent(targetState = state, label = "InputButton") { targetState ->
        when (targetState) {
            EditState.Add -> AddButtonState(placeholder) { onStateChange(EditState.Editable) }
            // EditableState passes the typed text to onDone, but this lambda ignores it because
            // the text has already reached the caller through onTextChange.
            EditState.Editable -> EditableState(
                value = value,
                placeholder = placeholder,
                onDone = { onStateChange(EditState.Setted) },
                onTextChange = onValueChange,
            )
            EditState.Setted -> SettedState(
                value = value,
                onClick = { onStateChange(EditState.Editable) },
                onRemoveClick = onRemoveClick,
            )
        }
    }
}

/**
 * Multi-line field of at least 170dp with a hint row and a live counter underneath, for example
 * "12/250". Its background and border colours switch between the normal and selected variants
 * depending only on whether value is empty, not on focus.
 */
@Composable
fun LargeCounterTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    maxLength: Int = 250,
    trailingContent: (@Composable () -> Unit)? = null,
    hint: HintType = HintType.EmptyHint.INSTANCE,
    focusRequester: FocusRequester = FocusRequester(),
    colors: TextFieldColors = AppTheme.colors.chipColors(),
    styles: TextFieldStyles = TextFieldDefaults.textFieldStyles(),
    showHint: Boolean = true,
    autoFocus: Boolean = true,
) {
    var focusState by remember { mutableStateOf(false) }
    // remember keeps the first FocusRequester passed in, so a different requester supplied on a
    // later recomposition is not attached to the field.
    val requester = remember { focusRequester }

    // The local TextFieldValue carries both text and selection. If this were rebuilt from value on
    // each recomposition, the cursor would jump on every keystroke.
    var textFieldValue by remember { mutableStateOf(TextFieldValue(value)) }

    // Keeps the local field value in sync when the value changes from outside
    LaunchedEffect(value) {
        // An edit made in this field comes back as an equal value and is skipped, which keeps the
        // user's selection. Only an outside change such as a reset to "" replaces the text, and it
        // puts the cursor at the end (position 0 for "").
        if (value != textFieldValue.text) {
            textFieldValue = textFieldValue.copy(
                text = value,
                selection = TextRange(value.length)
            )
        }
    }

    // Both colours animate whenever value crosses between empty and non-empty, for example on the
    // first typed character or when the last one is deleted.
    val backgroundColor by animateColorAsState(
        if (value.isEmpty()) colors.backgroundColor else colors.backgroundColorSelected,
        label = "ColorAnimation",
    )
    val borderColor by animateColorAsState(
        if (value.isEmpty()) colors.borderColor else colors.borderColorSelected,
        label = "ColorAnimation",
    )

    // Applied to the inner BasicTextField. The outer Column repeats heightIn(min = 170.dp), so the
    // text area can also be tapped across the full minimum height.
    val textFieldModifier = Modifier
        .fillMaxWidth()
        .heightIn(min = 170.dp)
        .focusRequester(requester)
        .onFocusChanged { focusState = it.isFocused }

    // Keyed on Unit, so focus is requested once when the field enters the composition, not each
    // time autoFocus changes.
    LaunchedEffect(Unit) {
        if (autoFocus) {
            requester.requestFocus()
        }
    }

    // The outer column stacks the bordered input box above the hint and counter row, 6dp apart.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .heightIn(min = 170.dp)
                .background(
                    color = backgroundColor,
                    shape = TextFieldDefaults.smallShape,
                )
                .border(
                    width = AppTheme.dimensions.borderWidth,
                    color = borderColor,
                    shape = TextFieldDefaults.smallShape,
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // An edit that would exceed maxLength is dropped whole: with maxLength 250 and 245
            // characters present, pasting 10 more leaves both the local value and the caller
            // untouched. Accepted edits update local state first, then pass the new text upward.
            BasicTextField(
                value = textFieldValue,

                onValueChange = { newTextFieldValue ->
                    if (newTextFieldValue.text.length <= maxLength) {
                        textFieldValue = newTextFieldValue
                        onValueChange(textFieldValue.text)
                    }

                },
                modifier = textFieldModifier,
                textStyle = styles.textStyle.copy(color = colors.contentColor),
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                cursorBrush = SolidColor(AppTheme.colors.primaryLabel),
                decorationBox = { innerTextField ->
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // The label is tested against the caller's value, not the local text, so
                        // it appears or disappears only after the caller has stored the edit.
                        if (value.isEmpty() && label.isNotEmpty()) {
                            Text(
                                text = label,
                                color = colors.placeholderColor,
                                style = styles.placeholderStyle,
                            )
                        }
                        // Drawn after the label, so the cursor and text sit on top of the
                        // placeholder. trailingContent is pinned to the top-right corner over the
                        // text area.
                        innerTextField()
                        trailingContent?.let { content ->
                            Box(modifier = Modifier.align(Alignment.TopEnd)) { content() }
                        }
                    }
                }
            )
        }

        // The hint takes weight 5 and the counter weight 1, so with a hint the counter gets one
        // sixth of the row. With showHint false the counter fills the row alone and stays
        // right-aligned.
        Row(
            modifier = Modifier.heightIn(min = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Crossfade fades between hint objects when the hint changes. MinCharactersHint and
            // DefaultHint each map to their own icon and message, and the minimum count comes from
            // the hint itself.
            if (showHint) {
                Crossfade(
                    targetState = hint,
                    modifier = Modifier.weight(5f),
                    label = "AnimatedContentLabel",
                ) { currentHint ->
                    when (currentHint) {
                        is HintType.MinCharactersHint -> TextHint(
                            icon = AppDrawables.ic_hint_min_characters,
                            text = "Minimum ${currentHint.minChars} characters",
                        )
                        is HintType.DefaultHint -> TextHint(
                            icon = AppDrawables.ic_hint_more_details,
                            text = "Share more details for better results",
                        )
                    }
                }
            }
            // Counts the caller's value, so the number lags any edit the caller rejects and cannot
            // exceed maxLength through typing in this field.
            Text(
                "${value.length}/$maxLength",
                modifier = Modifier.weight(1f),
                color = colors.placeholderColor,
                textAlign = TextAlign.End,
                style = AppTheme.typography.description,
            )
        }
    }

}

/**
 * Single-row field with a fixed height of 66dp and a static background colour from
 * colors.backgroundColor; it has no border and no focus handling.
 */
@Composable
fun LargeTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    trailingContent: (@Composable () -> Unit)? = null,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    colors: TextFieldColors = AppTheme.colors.chipColors(),
    styles: TextFieldStyles = TextFieldDefaults.textFieldStyles(),
) = BasicTextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier
        .height(66.dp)
        .background(
            color = colors.backgroundColor,
            shape = TextFieldDefaults.largeShape,
        )
        .padding(horizontal = 16.dp, vertical = 8.dp),
    textStyle = styles.textStyle.copy(color = colors.contentColor),
    keyboardOptions = keyboardOptions,
    keyboardActions = keyboardActions,
    decorationBox = { innerTextField ->
        if (value.isEmpty() && label.isNotEmpty()) {
            // Shown only while value is empty and a label was given. It is centred vertically
            // within the decoration box.
            Text(
                text = label,
                modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
                color = colors.placeholderColor,
                style = styles.placeholderStyle,
            )
        }
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Inside a SpaceBetween row, so trailingContent is pushed to the far end from the
            // text.
            innerTextField()
            trailingContent?.invoke()
        }
    }
)

/**
 * Small circular tap target around any icon content. Clipping comes before clickable so the ripple
 * stays inside the circle, and padding comes after so the 4dp margin is part of the touch area.
 */
@Composable
fun LittleIconButton(
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The interaction source is remembered so press state survives recomposition while a tap is in
    // progress.
    val interactionSource = remember { MutableInteractionSource() }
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
 * Same outer look as InputButton, 60dp with the same border, elevation and shape, but the whole
 * surface is one click target.
 */
@Composable
fun PlusButton(onClick: () -> Unit) = Surface(
    onClick = onClick,
    modifier = Modifier.size(width = 60.dp, height = 60.dp),
    shape = RoundedCornerShape(48.dp),
    color = AppTheme.colors.surface,
    shadowElevation = 12.dp,
    border = BorderStroke(1.dp, AppTheme.colors.outline),
) {
    // fillMaxSize with 16dp padding leaves a 28dp icon inside the 60dp surface.
    Icon(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        painter = painterResource(AppDrawables.buttonAdd),
        tint = AppTheme.colors.primaryLabel,
        contentDescription = null
    )
}

/**
 * Pill-shaped field whose background and border colours come from colors for the current focus
 * state. compact lowers the minimum height from 48dp to 38dp.
 */
@Composable
fun RoundedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    leadingContent: (@Composable () -> Unit)? = null,
    label: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    trailingContent: (@Composable () -> Unit)? = null,
    colors: TextFieldColors = AppTheme.colors.chipColors(),
    styles: TextFieldStyles = TextFieldDefaults.textFieldStyles(),
    compact: Boolean = false,
    singleLine: Boolean = false,
) {
    // Updated by onFocusChanged below, and read by the two colour lookups on the next
    // recomposition.
    var focused by remember { mutableStateOf(false) }
    val backgroundColor by colors.backgroundColorState(focused)
    val borderColor by colors.borderColorState(focused)
    val minHeight = if (compact) 38.dp else 48.dp

    // Border and background come before padding, so both cover the 16dp side padding. heightIn
    // comes last, so the minimum height applies to the text area, which has no vertical padding.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = borderColor,
                shape = CircleShape,
            )
            .background(
                color = backgroundColor,
                shape = CircleShape,
            )
            .padding(horizontal = 16.dp)
            .onFocusChanged { focused = it.isFocused }
            .heightIn(min = minHeight),
        textStyle = styles.textStyle.copy(color = colors.contentColor),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        cursorBrush = SolidColor(AppTheme.colors.primaryLabel),
        decorationBox = { innerTextField ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Leading and trailing content keep their own widths; the Box in between takes all
                // remaining width, so long text wraps or scrolls there.
                leadingContent?.invoke()

                Box(modifier = Modifier.weight(1f)) {
                    // The label is stacked under the inner text field in the same Box, so the
                    // cursor appears at the start of the label.
                    if (value.isEmpty() && label.isNotEmpty()) {
                        Text(
                            text = label,
                            color = colors.placeholderColor,
                            style = styles.placeholderStyle,
                        )
                    }
                    innerTextField()
                }

                trailingContent?.invoke()
            }
        }
    )
}

/**
 * Forwards to RoundedTextField by position, matching its parameter order from value through
 * compact. Reordering RoundedTextField's parameters would silently shift these arguments;
 * singleLine keeps its default of false.
 */
@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    leadingContent: (@Composable () -> Unit)? = null,
    label: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    trailingContent: (@Composable () -> Unit)? = null,
    colors: TextFieldColors = AppTheme.colors.chipColors(),
    styles: TextFieldStyles = TextFieldDefaults.textFieldStyles(),
    compact: Boolean = false,
    shape: Shape = RoundedCornerShape(52.dp)
) = RoundedTextField(
    value,
    onValueChange,
    modifier,
    leadingContent,
    label,
    keyboardActions,
    keyboardOptions,
    trailingContent,
    colors,
    styles,
    compact,
)

/**
 * Writes a line of hint text with a 16dp icon placed inline before the first character, so the
 * icon wraps with the text and never sits in a separate column.
 */
@Composable
fun TextHint(
    @DrawableRes icon: Int,
    text: String,
) {
    val colors = AppTheme.colors.chipColors()
    // The icon is placed inline in front of the text
    val hintText = buildAnnotatedString {
        // The "icon" key must match the key in inlineContent below, or the placeholder stays
        // empty.
        appendInlineContent("icon")
        append(text)
    }
    // The placeholder is sized in sp and so scales with the user's font size, while the icon
    // itself stays 16dp.
    val inlineContent = mapOf(
        "icon" to InlineTextContent(
            Placeholder(16.sp, 16.sp, PlaceholderVerticalAlign.Center)
        ) {
            // Tinted with the placeholder colour so icon and text match.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = colors.placeholderColor
            )
        }
    )
    Text(
        text = hintText,
        color = colors.placeholderColor,
        inlineContent = inlineContent,
        style = AppTheme.typography.description
    )
}

/**
 * Collapsed step of InputButton: a plus icon and the placeholder text, where a tap anywhere on the
 * row calls onClick.
 */
@Composable
fun AddButtonState(placeholder: String, onClick: () -> Unit) {
    // Brush.horizontalGradient treats an infinite coordinate as the edge of the drawing area, so
    // this gradient runs from gradientStart at the right edge to gradientEnd at the left. The same
    // brush is repeated in EditableState and SettedState.
    Row(
        modifier = Modifier
            .background(
                Brush.horizontalGradient(
                    listOf(AppTheme.colors.gradientStart, AppTheme.colors.gradientEnd),
                    startX = Float.POSITIVE_INFINITY,
                    endX = 0f,
                )
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Tinted pure white, not a theme colour, so it stays white on top of the gradient.
        Icon(
            modifier = Modifier.padding(4.dp),
            painter = painterResource(AppDrawables.buttonAdd),
            tint = Color.White,
            contentDescription = null
        )
        Text(
            text = placeholder,
            style = AppTheme.typography.bodyRegular,
            color = AppTheme.colors.primaryLabel
        )
    }
}

/**
 * Editing step of InputButton: focuses itself on entry, reports every keystroke through
 * onTextChange and reports the final text through onDone when the IME Done action fires.
 */
@Composable
fun EditableState(
    value: String,
    placeholder: String,
    onDone: (String) -> Unit,
    onTextChange: (String) -> Unit,
) {
    // Remembered so the same requester that the LaunchedEffect below uses stays attached to the
    // field across recompositions.
    val focusRequester = remember { FocusRequester() }
    val textMeasurer = rememberTextMeasurer()
    val placeholderStyle = AppTheme.typography.bodyRegular
    val density = LocalDensity.current
    // The field is never narrower than its placeholder
    val placeholderWidth = remember(textMeasurer) {
        with(density) {
            // Measures the placeholder once per text measurer. A later change to placeholder or to
            // the typography style does not remeasure it.
            textMeasurer.measure(placeholder, placeholderStyle).size.width.toDp()
        }
    }
    // Initialised from value only once, with the cursor at the end. For "abc", the selection is
    // TextRange(3); for "", it is TextRange.Zero. Later changes to value from the caller are not
    // copied in.
    var textState by remember {
        mutableStateOf(
            TextFieldValue(
                value,
                if (value.isEmpty()) TextRange.Zero else TextRange(value.length),
            )
        )
    }
    // Recomputed whenever textState changes, so the clear button appears after the first character
    // and animates away when the text becomes empty.
    val showClear = remember(textState) { textState.text.isNotEmpty() }

    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    Row(
        modifier = Modifier
            .background(
                Brush.horizontalGradient(
                    listOf(AppTheme.colors.gradientStart, AppTheme.colors.gradientEnd),
                    startX = Float.POSITIVE_INFINITY,
                    endX = 0f,
                )
            )
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // IntrinsicSize.Min lets the field grow with its text, and widthIn keeps it at least as
        // wide as the placeholder. An empty field therefore does not collapse while the
        // placeholder is showing.
        BasicTextField(
            value = textState,
            onValueChange = {
                textState = it
                onTextChange(textState.text)
            },
            modifier = Modifier
                .width(IntrinsicSize.Min)
                .widthIn(min = placeholderWidth)
                .focusRequester(focusRequester),
            textStyle = AppTheme.typography.bodyRegular.copy(color = AppTheme.colors.primaryLabel),
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                onDone(textState.text)
            }),
            decorationBox = { innerTextField ->
                if (textState.text.isEmpty()) {
                    // The placeholder is drawn in the tertiary colour, unlike AddButtonState,
                    // which uses the primary colour.
                    Text(
                        text = placeholder,
                        style = AppTheme.typography.bodyRegular,
                        color = AppTheme.colors.tertiaryLabel,
                    )
                }
                innerTextField()
            },
        )
        // Pressing clear empties the local text and passes "" to onTextChange without leaving the
        // editing step.
        AnimatedVisibility(visible = showClear) {
            LittleIconButton(
                icon = {
                    Icon(
                        painter = painterResource(AppDrawables.buttonCancel),
                        contentDescription = null,
                    )
                },
                onClick = {
                    textState = textState.copy(text = "")
                    onTextChange(textState.text)
                }
            )
        }
    }
}

/**
 * Completed step of InputButton: shows the stored value. Tapping the row calls onClick, which
 * returns to editing, and the cancel icon calls onRemoveClick.
 */
@Composable
fun SettedState(
    value: String,
    onClick: () -> Unit,
    onRemoveClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .background(
                Brush.horizontalGradient(
                    listOf(AppTheme.colors.gradientStart, AppTheme.colors.gradientEnd),
                    startX = Float.POSITIVE_INFINITY,
                    endX = 0f,
                )
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = value,
            color = AppTheme.colors.primaryLabel,
            style = AppTheme.typography.bodyRegular,
        )
        // The icon has its own clickable, so taps on it go to onRemoveClick and not to the row's
        // onClick.
        LittleIconButton(
            icon = {
                Icon(
                    painter = painterResource(AppDrawables.buttonCancel),
                    contentDescription = null,
                )
            },
            onClick = { onRemoveClick() }
        )
    }
}
