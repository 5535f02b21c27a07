/*
 * Builds the Compose screens for choosing a skin, made of a persona and an appearance, and the
 * time-entry controls that share the same theme. SkinPicker hands its SkinPickerState's transition
 * to SkinTransitionLayout, whose content lambda gets a layer and an isActive flag and renders one
 * SkinPickerPage per layer. Each page lists every Persona as a SkinPersonaRow and ends with a
 * SkinAppearanceRow built on SegmentedIconControl. Clicks go through state.selectPersona or
 * state.selectAppearance, and haptics and caller callbacks run only when those return true. The
 * time helpers wrap the Material 3 TimePicker, show a clickable time row, and draw ToonTimeField's
 * raised hour and minute tiles with 12- or 24-hour formatting.
 */
package app.ui.tables

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.format.DateFormat
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.util.lerp
import androidx.core.view.WindowInsetsControllerCompat
import com.velmerel.managers.VibrationHelper
import app.skin.SkinConfig
import app.display.isAppDarkTheme
import app.res.StringIds
import app.res.DrawableResources
import app.skin.Appearance
import app.skin.Persona
import app.skin.SkinPalette
import ui.theme.AppTheme
import app.theme.SkinTheme
import app.theme.timePickerColors
import app.theme.timePickerRowColors
import app.view.components.TimePickerRowColors
import java.text.DateFormatSymbols
import java.util.Locale
import kotlin.math.min

val wideCardSize: Dp = 66.dp
/**
 * Each segment has a fixed width, and the selection indicator slides by whole multiples of it:
 * selectedIndex 2 puts it at 80.dp from the start.
 */
private val segmentWidth: Dp = 40.dp
private val segmentHeight: Dp = 32.dp
/**
 * Padding around the segment row, and also how far the indicator's corners are pulled in by
 * insetShape so they sit concentric with the outer control.
 */
private val segmentPadding: Dp = 3.dp
private val tileWidth: Dp = 52.dp
private val tileHeight: Dp = 50.dp
/**
 * Height of the shadow band under each time tile. Tiles reserve it as bottom padding, and the
 * colon between tiles uses the same padding so it lines up with the tile faces.
 */
private val tileDepth: Dp = 4.dp
/**
 * Used as the time tiles' corner radius. SkinCornerGlyph has a parameter of the same name that
 * hides this value inside that function.
 */
private val cornerRadius: Dp = 14.dp
/**
 * Used twice in ToonTimeField, as the row spacing and as extra start padding on the AM/PM text, so
 * that text sits 10.dp from the minute tile.
 */
private val amPmSpacing: Dp = 5.dp

@Composable
fun rememberSkinPickerState(persona: Persona, appearance: Appearance): SkinPickerState {
    val context = LocalContext.current
    // remember has no keys, so the state is built once for this call site. Later persona or
    // appearance arguments are ignored on recomposition. The lambda reads SkinConfig.isDark with
    // the captured context each time it is invoked.
    return remember {
        SkinPickerState(persona, appearance) { SkinConfig.isDark(context) }
    }
}

@Composable
fun SkinPersonaRow(
    persona: Persona,
    palette: SkinPalette?,
    isDark: Boolean,
    selected: Boolean,
    borderColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    badgeModifier: Modifier = Modifier,
) {
    // Each row is themed with its own persona's palette and the page's dark flag, so the card
    // previews that persona's colours whatever skin is active.
    SkinTheme(palette, isDark) {
        val colors = AppTheme.colors
        val shape = AppTheme.shapes.personaCard
        // One 0..1 value drives both the border width and the badge ring, so those two stay in
        // step during the spring.
        val selection by animateFloatAsState(
            targetValue = if (selected) 1f else 0f,
            animationSpec = defaultSpring(),
            label = "personaSelection"
        )
        val border by animateColorAsState(
            targetValue = if (selected) colors.accent else borderColor,
            animationSpec = defaultSpring(),
            label = "personaBorder"
        )

        Column(
            modifier = modifier
                .fillMaxWidth()
                .clip(shape)
                .background(colors.background)
                .border(lerp(1.dp, 1.5.dp, selection), border, shape)
                .selectable(
                    selected = selected,
                    interactionSource = null,
                    indication = null,
                    role = Role.RadioButton,
                    onClick = onClick
                )
        ) {
            Row(
                modifier = Modifier
                    .pressScale()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                SkinPersonaBadge(selection, badgeModifier)

                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    Text(
                        text = stringResource(persona.title),
                        color = colors.textPrimary,
                        style = AppTheme.typography.title
                    )
                    Text(
                        text = stringResource(persona.description),
                        color = colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.bodySmall
                    )
                }

                // The check icon swaps between its selected and unselected drawables, fading while
                // scaling from or to 60%.
                AnimatedContent(
                    targetState = selected,
                    transitionSpec = {
                        (fadeIn(defaultSpring()) + scaleIn(defaultSpring(), initialScale = 0.6f)) togetherWith
                            (fadeOut(defaultSpring()) + scaleOut(defaultSpring(), targetScale = 0.6f))
                    },
                    label = "personaCheck"
                ) { isSelected ->
                    val iconRes =
                        if (isSelected) DrawableResources.icCheckSelected else DrawableResources.icCheckUnselected

                    val tint =
                        if (isSelected) colors.accent
                        else colors.textSecondary.copy(alpha = 0.4f)

                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = tint
                    )
                }
            }

            // The traits line only exists while the row is selected. It grows and shrinks from its
            // top edge under the header row.
            AnimatedVisibility(
                visible = selected,
                enter = expandVertically(defaultSpring(), expandFrom = Alignment.Top),
                exit = shrinkVertically(defaultSpring(), shrinkTowards = Alignment.Top)
            ) {
                SkinTraitsLine(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)) {
                    val typography = AppTheme.typography
                    // Chip text keeps the caption size but takes the title's weight and font
                    // family.
                    val chipStyle = typography.caption.copy(
                        fontWeight = typography.title.fontWeight,
                        fontFamily = typography.title.fontFamily
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        SkinTraitChip(
                            stringResource(persona.fontLabel),
                            Modifier.skinChipEntrance(this@AnimatedVisibility, 0)
                        ) {
                            Text(text = "Aa", color = colors.textPrimary, style = chipStyle)
                        }
                        SkinTraitChip(
                            stringResource(persona.paletteLabel(isDark)),
                            Modifier.skinChipEntrance(this@AnimatedVisibility, 1)
                        ) {
                            SkinPaletteSwatches()
                        }
                        SkinTraitChip(
                            stringResource(persona.shapeLabel),
                            Modifier.skinChipEntrance(this@AnimatedVisibility, 2)
                        ) {
                            SkinCornerGlyph(persona.cornerRadius)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun Modifier.skinChipEntrance(scope: AnimatedVisibilityScope, index: Int): Modifier {
    // Entrance delay grows with position: index 0 waits 60 ms, 1 waits 105 ms and 2 waits 150 ms.
    val delay = index * 45 + 60
    // The positive offset makes each chip start 6.dp lower and slide up while it fades in.
    val offsetPx = with(LocalDensity.current) { 6.dp.roundToPx() }
    val entrance = with(scope) {
        Modifier.animateEnterExit(
            enter = fadeIn(tween(380, delay, FastOutSlowInEasing)) +
                slideInVertically(tween(380, delay, FastOutSlowInEasing)) { offsetPx },
            exit = fadeOut(tween(durationMillis = 120, easing = FastOutLinearInEasing))
        )
    }
    return this.then(entrance)
}

@Composable
fun SkinAppearanceRow(
    selected: Appearance,
    onSelect: (Appearance) -> Unit,
    modifier: Modifier = Modifier,
    itemModifier: (Appearance) -> Modifier = { Modifier }
) {
    val typography = AppTheme.typography

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = stringResource(id = StringIds.appearanceTitle),
                color = AppTheme.colors.textPrimary,
                style = typography.body.copy(
                    fontWeight = typography.title.fontWeight,
                    fontFamily = typography.title.fontFamily
                )
            )

            // Each caption gets its own enter and exit transition. The visible one is sharp, and
            // the incoming and outgoing ones are blurred by 6.dp, so the text cross-fades through
            // a blur.
            AnimatedContent(
                targetState = selected,
                transitionSpec = { fadeIn(defaultSpring()) togetherWith fadeOut(defaultSpring()) },
                contentAlignment = Alignment.CenterStart,
                label = "appearanceCaption"
            ) { appearance ->
                val blur by transition.animateDp(
                    transitionSpec = { defaultSpring() },
                    label = "captionBlur"
                ) { state -> if (state == EnterExitState.Visible) 0.dp else 6.dp }

                Text(
                    text = stringResource(appearanceCaption(appearance)),
                    modifier = Modifier.blur(blur),
                    color = AppTheme.colors.textSecondary,
                    maxLines = 1,
                    style = typography.subtitle
                )
            }
        }

        // Icons, labels and the selected index all come from Appearance.entries in enum order. The
        // index passed to onSelect is mapped back through the same list, so the three stay aligned
        // only because they share that order.
        SegmentedIconControl(
            icons = Appearance.entries.map { appearanceIcon(it) },
            labels = Appearance.entries.map { stringResource(appearanceLabel(it)) },
            selectedIndex = Appearance.entries.indexOf(selected),
            onSelect = { index -> onSelect(Appearance.entries[index]) },
            itemModifier = { index -> itemModifier(Appearance.entries[index]) }
        )
    }
}

/**
 * These three lookups use exhaustive when over Appearance, so a new enum value will not compile
 * until each of them maps it.
 */
private fun appearanceCaption(appearance: Appearance): Int {
    return when (appearance) {
        Appearance.AUTO -> StringIds.appearanceAutoCaption
        Appearance.LIGHT -> StringIds.appearanceLightCaption
        Appearance.DARK -> StringIds.appearanceDarkCaption
    }
}

private fun appearanceIcon(appearance: Appearance): Int {
    return when (appearance) {
        Appearance.AUTO -> DrawableResources.icAppearanceAuto
        Appearance.LIGHT -> DrawableResources.icAppearanceLight
        Appearance.DARK -> DrawableResources.icAppearanceDark
    }
}

private fun appearanceLabel(appearance: Appearance): Int {
    return when (appearance) {
        Appearance.AUTO -> StringIds.appearanceAuto
        Appearance.LIGHT -> StringIds.appearanceLight
        Appearance.DARK -> StringIds.appearanceDark
    }
}

@Composable
private fun SkinCornerGlyph(cornerRadius: Int) {
    val color = AppTheme.colors.textPrimary

    // The glyph canvas is 12.dp square, and only a 9.dp top-left square of it is drawn.
    Canvas(modifier = Modifier.size(12.dp)) {
        val strokeWidth = 1.5.dp.toPx()
        // The persona radius is capped at 28 and scaled onto 11.dp. A radius of 14 draws 5.5.dp,
        // and 28 or more draws the full 11.dp.
        val radius = min(cornerRadius, 28) / 28f * 11.dp.toPx()
        // Only the top-left corner of the outline is shown
        clipRect(0f, 0f, 9.dp.toPx(), 9.dp.toPx()) {
            drawRoundRect(
                color = color,
                topLeft = Offset(strokeWidth / 2, strokeWidth / 2),
                size = Size(size.width - strokeWidth, size.height - strokeWidth),
                cornerRadius = CornerRadius(radius),
                style = Stroke(width = strokeWidth)
            )
        }
    }
}

@Composable
private fun SkinPaletteSwatches() {
    val colors = AppTheme.colors
    val backgroundColors = listOf(
        colors.background,
        colors.textPrimary,
        colors.accent
    )

    Row(
        horizontalArrangement = Arrangement.spacedBy((-4).dp),
        verticalAlignment = Alignment.Top
    ) {
        backgroundColors.forEach { backgroundColor ->
            Box(
                Modifier
                    .size(12.dp)
                    .background(backgroundColor, CircleShape)
                    .border(0.5.dp, colors.textPrimary.copy(alpha = 0.25f), CircleShape)
            )
        }
    }
}

@Composable
private fun SkinPersonaBadge(
    selection: Float,
    modifier: Modifier = Modifier
) {
    val colors = AppTheme.colors

    Box(
        modifier = modifier.size(52.dp),
        contentAlignment = Alignment.Center
    ) {
        // The 60.dp ring uses requiredSize inside the 52.dp box. It spills 4.dp past each side
        // without changing the badge's layout size.
        Box(
            Modifier
                .requiredSize(60.dp)
                .graphicsLayer {
                    alpha = selection
                    val scale = lerp(0.86f, 1f, selection)
                    scaleX = scale
                    scaleY = scale
                }
                .border(2.dp, colors.accent, CircleShape)
        )

        Box(
            modifier = Modifier
                .size(52.dp)
                .background(colors.accent, CircleShape)
                .border(1.dp, colors.textPrimary.copy(alpha = 0.12f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(text = "Aa", color = colors.onAccent, style = AppTheme.typography.title)
        }
    }
}

@Composable
private fun SkinTraitChip(label: String, modifier: Modifier = Modifier, glyph: @Composable () -> Unit) {
    val colors = AppTheme.colors

    // The caller's modifier comes first, so entrance animations move the whole pill, background
    // included.
    Row(
        modifier = modifier
            .background(colors.controlBackground, CircleShape)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        glyph()
        Text(text = label, color = colors.textSecondary, maxLines = 1, style = AppTheme.typography.caption)
    }
}

@Composable
private fun SkinTraitsLine(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Lays the content out on a single line and lets it extend past the available width
    val measurePolicy = remember {
        // Each child is measured with unbounded width, so no chip is squeezed. The layout width is
        // the sum of child widths clamped to the constraints. For example, chips of 90, 110 and 80
        // px under a 250 px maximum give a 250 px layout, with the last chip running 30 px past
        // it. With no children the width and height fall back to the minimum constraints.
        MeasurePolicy { measurables, constraints ->
            val placeables = measurables.map {
                it.measure(constraints.copy(minWidth = 0, maxWidth = Constraints.Infinity))
            }
            val width = constraints.constrainWidth(placeables.sumOf { it.width })
            val height = constraints.constrainHeight(placeables.maxOfOrNull { it.height } ?: 0)
            layout(width, height) {
                var x = 0
                placeables.forEach { placeable ->
                    placeable.placeRelative(x, 0)
                    x += placeable.width
                }
            }
        }
    }
    Layout(content = content, modifier = modifier, measurePolicy = measurePolicy)
}

@Composable
fun SegmentedIconControl(
    icons: List<Int>,
    labels: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    itemModifier: (Int) -> Modifier = { Modifier }
) {
    val colors = AppTheme.colors
    val shape = AppTheme.shapes.segmentedControl
    // The offset animates in Dp from segment to segment rather than jumping. It is read inside the
    // offset lambda, so the slide only re-places the indicator.
    val indicatorOffset by animateDpAsState(
        targetValue = segmentWidth * selectedIndex,
        animationSpec = defaultSpring(),
        label = "segmentIndicator"
    )

    Box(
        modifier = modifier
            .background(colors.controlBackground, shape)
            .border(1.dp, colors.textPrimary.copy(alpha = 0.08f), shape)
            .padding(segmentPadding)
    ) {
        // The indicator is drawn before the Row of icons, so it sits underneath them. The segment
        // padding already positions both at the same inset.
        Box(
            Modifier
                .offset { IntOffset(indicatorOffset.roundToPx(), 0) }
                .size(segmentWidth, segmentHeight)
                .background(colors.accent, insetShape(shape, segmentPadding))
        )

        Row {
            // Labels are read by the same index as icons, so labels needs at least as many entries
            // as icons.
            icons.forEachIndexed { index, iconRes ->
                val isSelected = index == selectedIndex
                val tint by animateColorAsState(
                    targetValue = if (isSelected) colors.onAccent else colors.textSecondary,
                    animationSpec = defaultSpring(),
                    label = "segmentTint"
                )

                Box(
                    modifier = itemModifier(index)
                        .size(segmentWidth, segmentHeight)
                        .pressScale()
                        .selectable(
                            selected = isSelected,
                            interactionSource = null,
                            indication = null,
                            role = Role.RadioButton,
                            onClick = { onSelect(index) }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription = labels[index],
                        modifier = Modifier.size(14.dp),
                        tint = tint
                    )
                }
            }
        }
    }
}

// Follows the corners of the given shape, shrunk by the inset so they stay concentric with it
private fun insetShape(shape: Shape, inset: Dp): Shape {
    // Only corner-based shapes can be inset. Any other shape is returned as is.
    val cornerShape = shape as? CornerBasedShape ?: return shape

    return object : Shape {
        private fun insetCorner(size: Size, density: Density, insetPx: Float, corner: CornerSize): CornerSize {
            // The corner is resolved against the outer size, then reduced by the inset and floored
            // at zero. A 12.dp corner with a 3.dp inset becomes 9.dp, and a 2.dp corner becomes 0.
            return CornerSize((corner.toPx(size, density) - insetPx).coerceAtLeast(0f))
        }

        override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
            val insetPx = with(density) { inset.toPx() }
            // The shape is laid out at the inner size, so the outer size is rebuilt by adding the
            // inset on both sides. Percentage corners then resolve as they do on the outer
            // control. For 50% corners on a 32.dp-high indicator, the outer height is 38.dp,
            // giving 19.dp minus 3.dp, which is 16.dp: still a pill.
            val expand = 2 * insetPx
            val outerSize = Size(size.width + expand, size.height + expand)
            return RoundedCornerShape(
                insetCorner(outerSize, density, insetPx, cornerShape.topStart),
                insetCorner(outerSize, density, insetPx, cornerShape.topEnd),
                insetCorner(outerSize, density, insetPx, cornerShape.bottomEnd),
                insetCorner(outerSize, density, insetPx, cornerShape.bottomStart)
            ).createOutline(size, layoutDirection, density)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemedTimePicker(state: TimePickerState) {
    // The Material 3 picker uses colours derived from the current AppTheme palette.
    TimePicker(
        state = state,
        colors = AppTheme.colors.timePickerColors()
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimePickerDialogContent(
    state: TimePickerState,
    onConfirm: () -> Unit
) {
    Column(
        modifier = Modifier
            .width(IntrinsicSize.Max)
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ThemedTimePicker(state)
        MotivationSecondaryButton(
            text = stringResource(StringIds.done),
            modifier = Modifier.fillMaxWidth(),
            onClick = onConfirm,
        )
    }
}

@Composable
fun TimePickerRow(
    title: String,
    value: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: TimePickerRowColors = AppTheme.colors.timePickerRowColors()
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = colors.titleColor,
            style = AppTheme.typography.label
        )

        val valueShape = TimePickerRowDefaults.valueShape
        Text(
            text = value,
            modifier = Modifier
                .background(colors.timeContainerColor, valueShape)
                .clip(valueShape)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(color = colors.rippleColor),
                    role = Role.Button,
                    onClick = onClick
                )
                .padding(6.dp),
            color = colors.timeColor,
            style = AppTheme.typography.body
        )
    }
}

@Composable
fun ToonTimeField(
    hour: Int,
    minute: Int,
    contentDescription: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // The 12/24-hour system setting is read once while this field stays composed. A change to that
    // setting shows only after the field is recreated.
    val is24Hour = remember { DateFormat.is24HourFormat(context) }
    val displayHour =
        if (is24Hour) String.format(Locale.getDefault(), "%02d", hour) else ((hour + 11) % 12 + 1).toString()
    val displayMinute = String.format(Locale.getDefault(), "%02d", minute)
    val amPm =
        if (!is24Hour) DateFormatSymbols.getInstance().amPmStrings[if (hour < 12) 0 else 1] else null

    val interactionSource = remember { MutableInteractionSource() }
    // One press state feeds both tiles, so the hour and minute sink together when any part of the
    // row is pressed.
    val pressed by interactionSource.collectIsPressedAsState()
    val separatorColor = AppTheme.colors.textMuted
    val spokenTime = listOfNotNull("$displayHour:$displayMinute", amPm).joinToString(" ")

    Row(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = onClick
            )
            .semantics(mergeDescendants = true) {
                // Descendants are merged into one node that reads the caller's description
                // followed by the spoken time, for example "Start, 7:05 PM".
                this.contentDescription = "$contentDescription, $spokenTime"
            },
        horizontalArrangement = Arrangement.spacedBy(amPmSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ToonTimeTile(displayHour, pressed)
        Text(
            text = ":",
            modifier = Modifier.padding(bottom = tileDepth),
            color = separatorColor,
            style = AppTheme.typography.display
        )
        ToonTimeTile(displayMinute, pressed)
        if (amPm != null) {
            Text(
                text = amPm,
                modifier = Modifier.padding(start = amPmSpacing),
                color = separatorColor,
                style = AppTheme.typography.footnote
            )
        }
    }
}

@Composable
private fun ToonTimeTile(
    text: String,
    selected: Boolean,
) {
    val colors = AppTheme.colors
    val shape = RoundedCornerShape(cornerRadius)
    // A pressed tile sinks down onto its base
    val faceOffset = if (selected) tileDepth - 1.dp else 0.dp

    Box(
        modifier = Modifier
            .size(tileWidth, tileHeight)
            .padding(bottom = tileDepth)
            .drawBehind {
                val depth = tileDepth.toPx()
                translate(top = depth) {
                    drawOutline(shape.createOutline(size, layoutDirection, this), colors.tileShadow)
                }
            }
    ) {
        Box(
            modifier = Modifier
                .matchParentSize()
                .offset { IntOffset(0, faceOffset.roundToPx()) }
                .background(colors.tileBackground, shape)
                .surfaceGloss(shape),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = colors.textPrimary,
                style = AppTheme.typography.display.copy(fontFeatureSettings = "tnum")
            )
        }
    }
}

@Composable
private fun SkinPickerPage(
    current: SkinSnapshot,
    previous: SkinSnapshot?,
    state: SkinPickerState,
    palettes: Map<Persona, SkinPalette>,
    scrollState: ScrollState,
    isActive: Boolean,
    modifier: Modifier,
    horizontalPadding: Dp,
    onPersonaClick: (Persona) -> Unit,
    onAppearanceClick: (Appearance) -> Unit,
    header: @Composable () -> Unit,
    footer: @Composable (Persona) -> Unit,
) {
    val currentPersona = state.persona
    val currentAppearance = state.appearance
    // The displayed selection starts at the previous layer's snapshot when there is one, otherwise
    // at the current state.
    var displayedPersona by remember { mutableStateOf(previous?.persona ?: currentPersona) }
    var displayedAppearance by remember { mutableStateOf(previous?.appearance ?: currentAppearance) }

    // After each successful composition the displayed values are set to the state's current ones.
    // On a new layer this makes the first frame show the old selection, and the next recomposition
    // animates to the new one.
    SideEffect {
        displayedPersona = currentPersona
        displayedAppearance = currentAppearance
    }

    // The whole page takes the palette and dark flag of this layer's snapshot, not of the live
    // state, so each transition layer keeps its own colours.
    SkinTheme(palettes[current.persona], current.isDark) {
        val textColor = AppTheme.colors.textPrimary

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .then(modifier)
        ) {
            header()

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = horizontalPadding)
            ) {
                Text(
                    text = stringResource(StringIds.skinPickerTitle),
                    modifier = Modifier.padding(start = 6.dp, top = 12.dp),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.caption.copy(
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.13.em
                    )
                )

                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(scrollState)
                        .padding(top = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Persona.entries.forEach { persona ->
                        SkinPersonaRow(
                            persona = persona,
                            palette = palettes[persona],
                            isDark = current.isDark,
                            selected = persona == displayedPersona,
                            borderColor = textColor.copy(alpha = 0.1f),
                            onClick = { onPersonaClick(persona) },
                            badgeModifier = Modifier.skinTransitionOrigin(state.transition, persona, isActive)
                        )
                    }
                }

                Spacer(Modifier.height(16.dp))

                SkinAppearanceRow(
                    selected = displayedAppearance,
                    onSelect = onAppearanceClick,
                    modifier = Modifier.padding(bottom = 16.dp),
                    itemModifier = { appearance ->
                        Modifier.skinTransitionOrigin(state.transition, appearance, isActive)
                    }
                )

                // The footer gets the displayed persona, so it changes on the same composition as
                // the rows.
                footer(displayedPersona)
            }
        }
    }
}

@Composable
fun SkinPicker(
    state: SkinPickerState,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    horizontalPadding: Dp = 0.dp,
    isDarkTheme: Boolean = isAppDarkTheme(),
    onPersonaSelected: (Persona) -> Unit = {},
    onAppearanceSelected: (Appearance) -> Unit = {},
    header: @Composable () -> Unit = {},
    footer: @Composable (Persona) -> Unit = {},
) {
    // Palettes for every persona are collected once and shared by all layers and rows.
    val palettes = remember { Persona.entries.associateWith { it.palette } }
    // A single scroll state is passed to every layer, so the overlapping pages keep the same
    // scroll position.
    val scrollState = rememberScrollState()
    val context = LocalContext.current
    val view = LocalView.current
    val performHaptic = { triggerHapticFeedback(context, view) }
    val onDarkChanged = { dark: Boolean -> applySystemBarsStyle(view, dark) }

    // The system bars are styled once from the state's dark flag when the picker enters
    // composition. After that, the snapshot callback passed to SkinTransitionLayout restyles them.
    LaunchedEffect(Unit) {
        onDarkChanged(state.isDark)
    }

    SkinTransitionLayout(
        state.transition,
        modifier,
        isDarkTheme,
        { snapshot -> onDarkChanged(snapshot.isDark) }
    ) { layer, isActive ->
        SkinPickerPage(
            current = layer.current,
            previous = layer.previous,
            state = state,
            palettes = palettes,
            scrollState = scrollState,
            isActive = isActive,
            modifier = contentModifier,
            horizontalPadding = horizontalPadding,
            onPersonaClick = { persona ->
                if (state.selectPersona(persona)) {
                    performHaptic()
                    onPersonaSelected(persona)
                }
            },
            onAppearanceClick = { appearance ->
                if (state.selectAppearance(appearance)) {
                    performHaptic()
                    onAppearanceSelected(appearance)
                }
            },
            header = header,
            footer = footer,
        )
    }
}

private fun applySystemBarsStyle(view: View, dark: Boolean) {
    // In edit mode, such as a layout preview, no window is changed. The bars are also left alone
    // when the view's context is not itself an Activity.
    if (view.isInEditMode) return
    val window = (view.context as? Activity)?.window ?: return
    val insets = WindowInsetsControllerCompat(window, view)
    // Light bar appearance gives dark icons, so it is turned on only when the skin is not dark.
    insets.isAppearanceLightStatusBars = !dark
    insets.isAppearanceLightNavigationBars = !dark
}

private fun triggerHapticFeedback(context: Context, view: View) {
    // No haptic runs when VibrationHelper reports the device as silent. API 34 and later use the
    // segment tick, and older versions use the clock tick.
    if (!VibrationHelper.isSilent(context)) {
        val hapticFeedbackType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                HapticFeedbackConstants.SEGMENT_TICK
            } else {
                HapticFeedbackConstants.CLOCK_TICK
            }
        view.performHapticFeedback(hapticFeedbackType)
    }
}

/**
 * One generic spring is used for every animated type here: floats, colours, Dp values and sizes. A
 * damping ratio just under 1 allows a very slight overshoot, and the stiffness is a little below
 * Compose's low preset of 200.
 */
private fun <T> defaultSpring(): SpringSpec<T> = spring(
    dampingRatio = 0.86f,
    stiffness = 187f
)
