/*
 * Compose buttons for the app's screens, built on Material3 Button and Surface or on plain Box
 * layouts, with sizes, shapes and colours read from AppTheme. PrimaryButton, SecondaryButton,
 * DestructiveButton and PremiumButton hand their arguments down to the Motivation* composables, so
 * a change to those reaches every caller of the wrappers. RaisedPillButton is the shared pressable
 * pill under ButtonControl (Raised style) and ToonBarButton. It watches one
 * MutableInteractionSource and slides the pill onto a drawn base while pressed. Accessibility
 * labels go through the private withDescriptions modifier, and the private Dp constants at the end
 * size several of these controls.
 */
package app.ui.tables

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.R
import quiz.QuizOptionStatus
import ui.theme.AppTheme
import ui.theme.ControlsStyle as ButtonStyle
import app.ui.theme.LocalButtonTextStyles
import ui.theme.PaletteColors as PillButtonColors
import ui.theme.ColorSchemeKind as PillTone
import app.ui.theme.primaryButtonColors
import app.common.util.isLightColor
import app.view.components.ActionLabelColors as ActionLabelButtonColors
import app.view.components.PremiumButtonColors
import app.view.components.PrimaryButtonColors
import ui.theme.AppTheme as ClassicTheme
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

/**
 * Differs from SecondaryButton only in its default colours; passing colors explicitly makes it
 * identical to a SecondaryButton call.
 */
@Composable
fun DestructiveButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SecondaryButtonColors = AppButtonDefaults.destructiveButton(),
    onClick: () -> Unit
) {
    SecondaryButton(text = text, modifier = modifier, enabled = enabled, colors = colors, onClick = onClick)
}

/**
 * Forwards every argument unchanged to HomeButtonDefault; with the default empty label only the
 * icon is drawn.
 */
@Composable
fun HomeButton(icon: Int, color: Color, label: String = "", expanded: Boolean = false, onClickButton: () -> Unit) {
    HomeButtonDefault(label = label, icon = icon, onClickButton = onClickButton, color = color, expanded = expanded)
}

@Composable
fun NavigationButton(onClick: () -> Unit, enabled: Boolean, modifier: Modifier = Modifier) {
    // Hidden instead of removed while disabled, so the layout keeps its space.
    IconButton(onClick = onClick, modifier = modifier.alpha(if (enabled) 1f else 0f), enabled = enabled) {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}

@Composable
fun PremiumButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The test tag is added before branching, so UI tests find "paywall.purchase" whichever button
    // is drawn.
    val taggedModifier = modifier.testTag("paywall.purchase")
    // Apps in this list use the gradient premium button.
    if (listOf("motivation", "biblewidgets").contains("motivation")) {
        MotivationPremiumButton(
            text = text,
            modifier = taggedModifier,
            enabled = enabled,
            onClick = onClick
        )
    } else {
        PrimaryButton(
            text = text,
            modifier = taggedModifier,
            enabled = enabled,
            onClick = onClick
        )
    }
}

/**
 * Slot form of the primary button that hands everything to MotivationPrimaryButton; the text
 * overload below routes through here, so both share the 56.dp minimum height and the theme button
 * shape.
 */
@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = AppTheme.colors.primaryButtonColors(),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    MotivationPrimaryButton(
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick,
        content = content
    )
}

/**
 * Convenience overload that fills the slot with ButtonText, which draws in
 * AppTheme.colors.buttonContent with the regular button text style.
 */
@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = AppTheme.colors.primaryButtonColors(),
    onClick: () -> Unit
) {
    PrimaryButton(
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick
    ) {
        ButtonText(text = text)
    }
}

/**
 * Quiz answer row whose fill, border, text colour and trailing icon all follow QuizOptionStatus.
 * Success and Failure get a 20%-alpha tint of the status colour, a full-strength border and a
 * result icon; Neutral uses the answer colours. Taps go through bounceClickable, and enabled is
 * passed on to it.
 */
@Composable
fun QuizAnswerOptionButtonBible(
    text: String,
    state: QuizOptionStatus,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    val colors = AppTheme.colors
    // Background and stroke animate between states, so a Neutral to Success change fades in over
    // the default animateColorAsState spec.
    val backgroundColor by animateColorAsState(
        targetValue = when (state) {
            QuizOptionStatus.Success -> colors.success.copy(alpha = 0.2f)
            QuizOptionStatus.Failure -> colors.failure.copy(alpha = 0.2f)
            QuizOptionStatus.Neutral -> colors.answerBackground
        },
        label = "answer_option_background"
    )
    val strokeColor by animateColorAsState(
        targetValue = when (state) {
            QuizOptionStatus.Success -> colors.success
            QuizOptionStatus.Failure -> colors.failure
            QuizOptionStatus.Neutral -> colors.answerStroke
        },
        label = "answer_option_stroke"
    )
    // Text colour is not animated and switches in the same frame the state changes, while the fill
    // and border are still fading.
    val contentColor = when (state) {
        QuizOptionStatus.Success -> colors.onSuccess
        QuizOptionStatus.Failure -> colors.onFailure
        QuizOptionStatus.Neutral -> colors.answerText
    }
    Row(
        modifier =
            modifier
                .clip(AppTheme.shapes.answerOption)
                .background(backgroundColor)
                .border(1.5.dp, strokeColor, AppTheme.shapes.answerOption)
                .bounceClickable(onClick = onClick, enabled = enabled)
                .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .heightIn(min = 32.dp)
                .wrapContentHeight(Alignment.CenterVertically),
            color = contentColor,
            style = AppTheme.typography.body
        )
        // Neutral puts a zero-width, 32.dp-tall spacer where the 32.dp icon would be, so the row
        // keeps the same height when an answer is revealed.
        when (state) {
            QuizOptionStatus.Success -> Image(painterResource(R.drawable.ic_answer_correct), contentDescription = null, modifier = Modifier.size(32.dp))
            QuizOptionStatus.Failure -> Image(painterResource(R.drawable.ic_answer_wrong), contentDescription = null, modifier = Modifier.size(32.dp))
            QuizOptionStatus.Neutral -> Spacer(modifier = Modifier.size(0.dp, 32.dp))
        }
    }
}

/**
 * Pill-shaped Material button at least 48.dp tall. A 52.dp corner radius is larger than half of
 * any height up to 104.dp, and RoundedCornerShape clamps it, so the ends come out fully round.
 */
@Composable
fun ActionLabelButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ActionLabelButtonColors = AppButtonDefaults.actionLabelButton(),
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(52.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colors.containerColor,
            contentColor = colors.contentColor
        )
    ) {
        Text(text = text, style = AppTheme.typography.button)
    }
}

/**
 * Raised pill: a base in colors.shadow is drawn shadow-dp below the pill, and the pill slides down
 * onto it while pressed. text2 becomes the content description and text the state description. A
 * non-null expand adds selected semantics, and null adds none.
 */
@Composable
fun RaisedPillButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PillButtonColors = AppTheme.colors.palette(PillTone.Paper),
    pillShape: Shape = AppTheme.shapes.pill,
    shadow: Dp = AppTheme.dimensions.raisedDepth,
    text2: String? = null,
    text: String? = null,
    expand: Boolean? = null,
    content: @Composable BoxScope.() -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // isHeld mirrors the latest interaction: it is true after a Press and false after any other
    // interaction, such as a release or cancel. The sink target uses either this or isPressed.
    var isHeld by remember { mutableStateOf(false) }

    // Keyed on the remembered interactionSource, so the collector starts once and runs as long as
    // the composable stays in the composition.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions
            .map { it is PressInteraction.Press }
            .collectLatest { isHeld = it }
    }

    // The pill sinks onto its base while pressed.
    val sink by animateDpAsState(
        targetValue = if (!isPressed && !isHeld) 0.dp else shadow - 1.dp,
        animationSpec = spring(dampingRatio = 0.6f, stiffness = 10000f),
        label = "raisedPillSink"
    )
    // Disabled pills fade to 60% opacity through an animation instead of switching at once.
    val enabledAlpha by animateFloatAsState(
        targetValue = if (enabled) 1f else 0.6f,
        label = "raisedPillEnabled"
    )

    // The bottom padding of shadow keeps room for the base. drawBehind runs inside that padding,
    // so its size is the pill's area, and translating by shadow places the base copy exactly in
    // the padded strip below.
    Box(
        modifier = modifier
            .alpha(enabledAlpha)
            .padding(bottom = shadow)
            .drawBehind {
                // Base under the pill, moved down by the raise depth.
                translate(top = shadow.toPx()) {
                    // The base uses the same pillShape outline as the pill, so its edges line up
                    // with the pill for any shape passed in.
                    drawOutline(pillShape.createOutline(size, layoutDirection, this), colors.shadow)
                }
            },
        propagateMinConstraints = true
    ) {
        // The pill is offset by sink, which is 0 at rest and shadow minus 1.dp when pressed. With
        // a 4.dp depth it moves 3.dp, leaving a 1.dp edge of the base showing. The spring's 10000
        // stiffness makes the move nearly instant. propagateMinConstraints makes this inner box
        // take the outer box's minimum size, so a fixed size on modifier fills the pill.
        Box(
            modifier = Modifier
                .offset { IntOffset(0, sink.roundToPx()) }
                .background(colors.container, pillShape)
                .surfaceGloss(pillShape)
                .clip(pillShape)
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(color = colors.content),
                    enabled = enabled,
                    role = Role.Button,
                    onClick = onClick
                )
                .withDescriptions(text2, text)
                .then(if (expand == null) Modifier else Modifier.semantics { selected = expand }),
            contentAlignment = Alignment.Center
        ) {
            // Content is centred inside the pill and moves down with it because it sits inside the
            // offset box.
            content()
        }
    }
}

/**
 * Selectable chip at least 36.dp tall and 44.dp wide; selected only swaps the background colour,
 * and the label colour stays contentPrimary.
 */
@Composable
fun DormeroChip(
    label: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .heightIn(min = 36.dp)
            .defaultMinSize(minWidth = 44.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) AppTheme.colors.chipSelected else AppTheme.colors.chipBackground)
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = label, color = AppTheme.colors.contentPrimary, style = AppTheme.typography.label)
    }
}

/**
 * Fixed 48.dp round button that reports drags and taps separately to its callbacks.
 */
@Composable
fun DormeroFloatingButton(
    onTap: () -> Unit,
    onDrag: (Float, Float) -> Unit
) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .shadow(elevation = 6.dp, shape = CircleShape, clip = false)
            .background(AppTheme.colors.floatingButton, CircleShape)
            .pointerInput(Unit) {
                // Each drag event is consumed and its delta is forwarded in pixels. A 10px move to
                // the right arrives as onDrag(10f, 0f). Both pointerInput blocks are keyed on
                // Unit, so each gesture coroutine starts once and keeps the lambdas it captured at
                // that point.
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    onDrag(dragAmount.x, dragAmount.y)
                }
            }
            .pointerInput(Unit) {
                // Taps are detected in their own pointerInput block, apart from the drag handler.
                detectTapGestures(onTap = { onTap() })
            },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_brush),
            contentDescription = "Dormero",
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
    }
}

/**
 * Square icon control that follows AppTheme.style.controls: Raised draws a RaisedPillButton, and
 * any other style draws a flat 36.dp box.
 */
@Composable
fun ButtonControl(
    icon: Int,
    enabled: Boolean = true,
    text: String? = null,
    text2: String? = null,
    onClick: () -> Unit
) {
    // The Raised branch ends in an early return, so only one of the two layouts is ever emitted.
    if (AppTheme.style.controls == ButtonStyle.Raised) {
        val paperColors = AppTheme.colors.palette(PillTone.Paper)
        // Keeps the Paper palette's shadow and content colours but takes the fill from
        // chipBackground.
        val pillColors = PillButtonColors(fill = AppTheme.colors.chipBackground, shadow = paperColors.shadow, content = paperColors.content)
        // Passing text as text2 and text2 as text cancels out inside RaisedPillButton, so both
        // branches end with text as the content description and text2 as the state description.
        // The size is 38.dp wide and raisedDepth plus 38.dp tall, so the extra height is the base
        // strip.
        RaisedPillButton(
            onClick = onClick,
            modifier = Modifier.size(ButtonHorizontalPadding, AppTheme.dimensions.raisedDepth + ButtonHorizontalPadding),
            enabled = enabled,
            colors = pillColors,
            text2 = text,
            text = text2
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                tint = pillColors.content
            )
        }
        // Without this return the flat box below would be drawn as well.
        return
    }
    // The flat style remembers its own interaction source, and the ripple uses buttonContent while
    // the icon is tinted controlIcon.
    Box(
        modifier = Modifier
            .size(36.dp)
            .background(AppTheme.colors.controlBackground, AppTheme.shapes.button)
            .clip(AppTheme.shapes.button)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = AppTheme.colors.buttonContent),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            )
            .withDescriptions(text, text2),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = AppTheme.colors.controlIcon
        )
    }
}

/**
 * Every argument goes to MotivationSecondaryButton, which supplies the 56.dp height and the theme
 * shape.
 */
@Composable
fun SecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SecondaryButtonColors = AppButtonDefaults.secondaryButton(),
    onClick: () -> Unit
) {
    MotivationSecondaryButton(text = text, modifier = modifier, enabled = enabled, colors = colors, onClick = onClick)
}

/**
 * The text colour is fixed to buttonContent, so the content colour set by the surrounding Button
 * does not reach this text.
 */
@Composable
fun ButtonText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = AppTheme.colors.buttonContent,
        textAlign = TextAlign.Center,
        style = LocalButtonTextStyles.current.regular
    )
}

/**
 * Same as ButtonText but with the small button style and no modifier parameter, for use inside
 * DefaultSmallPrimaryButton.
 */
@Composable
fun SmallButtonText(text: String) {
    Text(
        text = text,
        color = AppTheme.colors.buttonContent,
        textAlign = TextAlign.Center,
        style = LocalButtonTextStyles.current.small
    )
}

/**
 * ClassicTheme is an import alias of the same ui.theme.AppTheme used elsewhere in this file. The
 * link colour is a default parameter that callers can override.
 */
@Composable
fun ClickableText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = ClassicTheme.colors.link,
    onClick: () -> Unit
) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text = text, color = color, textAlign = TextAlign.Center, style = ClassicTheme.typography.link)
    }
}

/**
 * Text version of DefaultSmallPrimaryButton, with its label drawn by SmallButtonText.
 */
@Composable
fun SmallPrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = AppTheme.colors.primaryButtonColors(),
    onClick: () -> Unit
) {
    DefaultSmallPrimaryButton(
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick
    ) {
        SmallButtonText(text = text)
    }
}

/**
 * Compact primary button: at least 32.dp tall with 8.dp side padding and no vertical padding.
 */
@Composable
fun DefaultSmallPrimaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = AppTheme.colors.primaryButtonColors(),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // disabledContentColor reuses contentColor, so while disabled only the container colour
    // changes.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 32.dp),
        enabled = enabled,
        shape = AppTheme.shapes.button,
        colors = ButtonDefaults.buttonColors(
            containerColor = colors.containerColor,
            contentColor = colors.contentColor,
            disabledContainerColor = colors.disabledContainerColor,
            disabledContentColor = colors.contentColor
        ),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
    ) {
        content()
    }
}

/**
 * Round raised button for a toolbar. It shows the icon when one is given and otherwise a
 * single-line text2 label; text serves as the icon's content description. None of the text values
 * reach RaisedPillButton's semantics.
 */
@Composable
fun ToonBarButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: Int? = null,
    text: String? = null,
    text2: String? = null,
    color: Color = AppTheme.colors.contentPrimary,
    enabled: Boolean = true
) {
    val barSize = AppTheme.sizes.toonBarButton
    val depth = AppTheme.dimensions.raisedDepth
    // Icon buttons are square, barSize wide and depth plus barSize tall. Text buttons keep that
    // height but may grow wider than barSize to fit the label.
    val sizeModifier = if (icon != null) {
        Modifier.size(barSize, depth + barSize)
    } else {
        Modifier.height(depth + barSize).widthIn(min = barSize)
    }
    // minimumInteractiveComponentSize is applied before the 4.dp side padding and the size, so the
    // touch target can be larger than the drawn pill.
    RaisedPillButton(
        onClick = onClick,
        modifier = modifier
            .minimumInteractiveComponentSize()
            .padding(horizontal = ButtonSmallPadding)
            .then(sizeModifier),
        enabled = enabled,
        pillShape = CircleShape
    ) {
        if (icon != null) {
            Icon(
                painter = painterResource(icon),
                contentDescription = text,
                modifier = Modifier.size(ButtonIconSize),
                tint = color
            )
        } else {
            // With no icon and a null text2 the pill is drawn empty.
            text2?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(horizontal = ButtonSmallIconSize),
                    color = color,
                    maxLines = 1,
                    style = AppTheme.typography.body
                )
            }
        }
    }
}

/**
 * Pill home button that shows an icon and, when the label is non-empty, a label. The background is
 * chosen from the icon colour's lightness so the icon stays readable.
 */
@Composable
fun HomeButtonDefault(
    label: String = "",
    icon: Int,
    onClickButton: () -> Unit,
    color: Color,
    expanded: Boolean = false
) {
    val showLabel = label.isNotEmpty()
    // A light icon colour, as judged by isLightColor on its ARGB value, selects homeButtonOnLight
    // for the background; any other colour selects homeButtonOnDark.
    val effectiveColor = if (isLightColor(color.toArgb())) AppTheme.colors.homeButtonOnLight else AppTheme.colors.homeButtonOnDark
    val shape = AppTheme.shapes.homeButton
    Box(
        modifier = Modifier
            .height(48.dp)
            .widthIn(min = 48.dp)
            .shadow(elevation = 2.dp, shape = shape, clip = false)
            .clip(shape)
            .background(effectiveColor)
            .clickable(onClick = onClickButton),
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The 12.dp start padding appears only when a label follows, so an icon-only button
            // centres the icon in its 48.dp minimum width.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = if (showLabel) 12.dp else 0.dp)
                    .size(24.dp),
                tint = color
            )
            // Expanded labels get up to 160.dp on one line, and collapsed ones get 80.dp over two
            // lines. Both are cut with an ellipsis.
            if (showLabel) {
                Text(
                    text = label,
                    modifier = Modifier
                        .widthIn(max = if (expanded) 160.dp else 80.dp)
                        .padding(start = 4.dp, end = 12.dp),
                    color = color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (expanded) 1 else 2,
                    style = AppTheme.typography.label
                )
            }
        }
    }
}

/**
 * Wraps PremiumButton in a looping animation. The button gently grows and shrinks, and a light
 * band periodically sweeps across it, clipped to the button's shape.
 */
@Composable
fun LivingPremiumButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    val shimmerColor = AppTheme.colors.shimmer
    val infinite = rememberInfiniteTransition(label = "living_cta")
    // Scale moves from 1 to 1.015 over 1800ms and back, so one full grow-and-shrink takes 3600ms.
    val breathingScale by
        infinite.animateFloat(
            initialValue = 1f,
            targetValue = 1.015f,
            animationSpec =
                infiniteRepeatable(
                    animation = tween(durationMillis = 1800),
                    repeatMode = RepeatMode.Reverse
                ),
            label = "cta_breathing"
        )
    // Linear progress from 0 to 1 that restarts every 3000ms and drives the shimmer timing.
    val shimmerProgress by
        infinite.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec =
                infiniteRepeatable(
                    animation = tween(durationMillis = 3000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart
                ),
            label = "cta_shimmer"
        )
    val neonColors = listOf("vocabulary", "zalrovia")
    val buttonShape = if (neonColors.contains("motivation")) {
        RoundedCornerShape(ButtonMinHeight)
    } else {
        AppTheme.shapes.button
    }

    Box(
        modifier =
            modifier
                .graphicsLayer {
                    scaleX = breathingScale
                    scaleY = breathingScale
                }.drawWithContent {
                    drawContent()
                    // The sweep runs in the first 30% of each cycle, then pauses.
                    val sweepProgress = shimmerProgress / 0.3f
                    // sweepProgress is above 1 once shimmerProgress passes 0.3, so each 3000ms
                    // cycle has a 900ms sweep and 2100ms with nothing drawn.
                    if (sweepProgress <= 1f) {
                        val outline = Path().apply {
                            addOutline(buttonShape.createOutline(size, layoutDirection, this@drawWithContent))
                        }
                        clipPath(outline) {
                            val width = size.width
                            val shimmerWidth = width * 0.26f
                            // The band starts one band-width left of the button and ends one past
                            // the right edge. With a 300px width the band is 78px, and x runs from
                            // -78 to 378, reaching 150 at sweepProgress 0.5.
                            val x = (-shimmerWidth) + ((width + 2f * shimmerWidth) * sweepProgress)
                            // The band is tilted 16 degrees about the centre. Its height is three
                            // times the button's, starting one height above it, so the tilted
                            // rectangle still covers the button from top to bottom before the
                            // clip.
                            rotate(degrees = 16f, pivot = center) {
                                drawRect(
                                    brush = Brush.horizontalGradient(
                                        colors = listOf(Color.Transparent, shimmerColor, Color.Transparent),
                                        startX = x,
                                        endX = x + shimmerWidth
                                    ),
                                    topLeft = Offset(x, -size.height),
                                    size = Size(shimmerWidth, size.height * 3f)
                                )
                            }
                        }
                    }
                }
    ) {
        // The inner button fills the width of the animated box, so graphicsLayer scales the whole
        // button and the shimmer together.
        PremiumButton(text = text, modifier = Modifier.fillMaxWidth(), enabled = enabled, onClick = onClick)
    }
}

/**
 * Gradient button at least 56.dp tall. Surface handles clicks, the enabled state and the shape,
 * and the inner row paints the gradient and the text.
 */
@Composable
fun MotivationPremiumButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PremiumButtonColors = AppButtonDefaults.premiumButton(),
    onClick: () -> Unit
) {
    Surface(
        onClick = onClick,
        modifier = modifier.heightIn(min = 56.dp),
        enabled = enabled,
        shape = AppTheme.shapes.button
    ) {
        // The gradient runs from Offset.Zero to Offset.Infinite, which stretches it diagonally
        // from the top-left to the bottom-right corner of the row. The row keeps Material's
        // default minimum size and content padding.
        Row(
            modifier = Modifier
                .defaultMinSize(minWidth = ButtonDefaults.MinWidth, minHeight = ButtonDefaults.MinHeight)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(colors.startGradient, colors.endGradient),
                        start = Offset.Zero,
                        end = Offset.Infinite
                    ),
                    shape = AppTheme.shapes.button
                )
                .padding(ButtonDefaults.ContentPadding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                color = colors.textColor,
                textAlign = TextAlign.Center,
                style = LocalButtonTextStyles.current.regular
            )
        }
    }
}

/**
 * Material button at least 56.dp tall, coloured from PrimaryButtonColors, with the caller's
 * RowScope content passed straight through.
 */
@Composable
fun MotivationPrimaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = AppTheme.colors.primaryButtonColors(),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // As in the small variant, the disabled content colour is the same as the enabled one, so only
    // the container changes while disabled.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 56.dp),
        enabled = enabled,
        shape = AppTheme.shapes.button,
        colors = ButtonDefaults.buttonColors(
            containerColor = colors.containerColor,
            contentColor = colors.contentColor,
            disabledContainerColor = colors.disabledContainerColor,
            disabledContentColor = colors.contentColor
        ),
        content = content
    )
}

/**
 * Text-only Material button at least 56.dp tall. Its text takes the button's content colour
 * because no explicit colour is set.
 */
@Composable
fun MotivationSecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SecondaryButtonColors = AppButtonDefaults.secondaryButton(),
    onClick: () -> Unit
) {
    // No disabled colours are given, so Material's default disabled colours apply to this button.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 56.dp),
        enabled = enabled,
        shape = AppTheme.shapes.button,
        colors = ButtonDefaults.buttonColors(
            containerColor = colors.containerColor,
            contentColor = colors.contentColor
        )
    ) {
        Text(text = text, textAlign = TextAlign.Center, style = AppTheme.typography.button)
    }
}

/**
 * Adds a content description and a state description, each only when it is non-null.
 */
private fun Modifier.withDescriptions(description: String?, state: String?): Modifier {
    // When both are null the modifier is returned unchanged, so no extra semantics block is added.
    if (description == null && state == null) {
        return this
    }
    return semantics {
        if (description != null) {
            contentDescription = description
        }
        if (state != null) {
            stateDescription = state
        }
    }
}

/**
 * Used only as the corner radius of the shimmer clip shape in LivingPremiumButton.
 */
private val ButtonMinHeight = 52.dp
/**
 * Used as the width, and added to raisedDepth for the height, of ButtonControl's raised pill.
 */
private val ButtonHorizontalPadding = 38.dp
/**
 * Icon size inside ToonBarButton.
 */
private val ButtonIconSize = 22.dp
/**
 * Used as the horizontal padding around ToonBarButton's text label.
 */
private val ButtonSmallIconSize = 14.dp
/**
 * Horizontal padding on each side of a ToonBarButton, applied outside its pill.
 */
private val ButtonSmallPadding = 4.dp
