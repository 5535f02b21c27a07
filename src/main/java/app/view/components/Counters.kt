/*
 * Compose controls for picking small integer and fractional values. SoundSlider and ReminderSlider
 * turn an Int into a 0 to 1 fraction for BasicSlider, and turn the slider's fraction back into an
 * Int. ReminderCounter drives the Stepper row with minus and plus buttons instead. BasicSlider and
 * VerticalSlider both wrap the Material3 Slider with a hand-drawn round thumb and a Canvas track.
 * VerticalSlider draws CachiporraTrack and stands the slider upright through a rotation plus a
 * layout with swapped constraints. No composable here keeps the value itself: each shows what it
 * is given and reports changes through its callback, so the caller must store the new value for
 * the control to move.
 */
package app.view.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.interaction.MutableInteractionSource
import app.resources.R
import app.theme.AppTheme
import app.theme.sliderColors
import app.ui.tables.ButtonControl

/**
 * Maps the Int to a fraction by dividing by range.endInclusive alone, so range.start plays no
 * part. With 0..100, a value of 50 becomes 0.5, and a drag to 0.337 reports (0.337 * 100).toInt()
 * = 33, because toInt truncates toward zero.
 */
@Composable
fun SoundSlider(
    value: Int,
    modifier: Modifier = Modifier,
    range: ClosedRange<Int> = 0..100,
    onValueChange: (Int) -> Unit,
) {
    Column(
        modifier = modifier,
    ) {
        BasicSlider(
            value = value.toFloat() / range.endInclusive,
            onValueChange = { onValueChange((it * range.endInclusive).toInt()) }
        )
    }
}

/**
 * Lays out title, minus button, value text and plus button in one row. After the buttons take
 * their own width, the remaining space is split two to one between the title (weight 1) and the
 * centred value (weight 0.5). Enabling the buttons and handling their clicks are left to the
 * caller.
 */
@Composable
fun Stepper(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    plusEnabled: Boolean,
    minusEnabled: Boolean,
    onPlusClick: () -> Unit,
    onMinusClick: () -> Unit,
){
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier
                .weight(1f),
            color = AppTheme.colorScheme.onSurface,
            style = AppTheme.typography.titleLarge
        )

        ButtonControl(
            icon = R.drawable.ic_minus,
            enabled = minusEnabled,
            onClick = onMinusClick,
        )

        Text(
            text = value,
            modifier = Modifier
                .weight(0.5f),
            color = AppTheme.colorScheme.onSurface,
            style = ReminderCounterDefaults.counterTextStyle,
            textAlign = TextAlign.Center,
        )

        ButtonControl(
            icon = R.drawable.ic_plus,
            enabled = plusEnabled,
            onClick = onPlusClick,
        )

    }

}

/**
 * Upright slider with its minimum at the bottom and maximum at the top, a white 20 dp thumb, and
 * the CachiporraTrack drawing, which does not read the slider position.
 */
@Composable
fun VerticalSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: SliderColors = SliderDefaults.colors()
){
    // The caller's modifier is chained after the layout step, so its size modifiers act on the
    // unrotated slider, where width is the slider's length.
    Slider(
        modifier = Modifier
            .graphicsLayer {
                // The rotation turns about the top-left corner, so on its own it would swing the
                // slider out of its box; the negative x placement below brings it back in.
                rotationZ = 270f
                transformOrigin = TransformOrigin(0f, 0f)
            }
            // Measure with swapped constraints so the rotated slider takes vertical space
            .layout { measurable, constraints ->
                val placeable = measurable.measure(
                    Constraints(
                        minWidth = constraints.minHeight,
                        maxWidth = constraints.maxHeight,
                        minHeight = constraints.minWidth,
                        maxHeight = constraints.maxWidth,
                    )
                )
                // Reports the measured size with width and height swapped, then places the slider
                // one width to the left so that the 270 degree turn lands it inside that box. For
                // a slider measured 200 px long and 48 px thick, the node is 48 by 200, and the
                // slider's left end at x = -200 ends up at the bottom, y = 200.
                layout(placeable.height, placeable.width) {
                    placeable.placeRelative(-placeable.width, 0)
                }
            }
            .then(modifier),
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        valueRange = valueRange,
        steps = steps,
        onValueChangeFinished = onValueChangeFinished,
        colors = colors,
        interactionSource = interactionSource,
        thumb = {
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .background(Color.White, CircleShape)
            )
        },
        track = {
            CachiporraTrack()
        },
    )
}

/**
 * Takes and reports a fraction in the Material3 default range of 0 to 1, and draws the thumb and
 * track by hand from the given colors.
 */
@Composable
fun BasicSlider(
    value: Float,
    modifier: Modifier = Modifier,
    colors: ReminderSliderCounterColors = sliderColors(AppTheme.colorScheme),
    onValueChange: (Float) -> Unit
) {
    Slider(
        modifier = modifier,
        value = value,
        onValueChange = onValueChange,
        colors = SliderDefaults.colors(
            thumbColor = colors.thumbColor,
            activeTrackColor = colors.activeTrackColor,
            inactiveTrackColor = colors.inactiveTrackColor
        ),
        thumb = {
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(colors.thumbColor, CircleShape)
            )
        },
        track = { sliderState ->
            Canvas(modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)) {
                // The inactive colour fills the whole 4 dp strip first, so the active part can be
                // painted over it from the left edge.
                drawRoundRect(
                    color = colors.inactiveTrackColor,
                    cornerRadius = CornerRadius(16f, 16f)
                )
                // The active length is value divided by valueRange.endInclusive, times the width.
                // With the default 0..1 range, a value of 0.25 on a 200 px track gives 50 px.
                drawRoundRect(
                    color = colors.activeTrackColor,
                    topLeft = Offset.Zero,
                    size = Size(
                        sliderState.value * size.width / sliderState.valueRange.endInclusive,
                        size.height
                    ),
                    cornerRadius = CornerRadius(16f, 16f)
                )
            }
        }
    )
}

/**
 * Draws a gray club shape: a small dot at the left, a full-height disc at the right, and a
 * four-sided band tapering between them.
 */
@Composable
fun CachiporraTrack(){
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(16.dp)
    ){
        val height = size.height
        val width = size.width
        val capsuleColor = Color.Gray
        // The left dot's radius is a quarter of the height, so it spans the middle half. At a
        // height of 40 px it has radius 10 and is centred at (20, 20).
        val circleRadius = height / 4
        val circleCenterLeft = Offset(height / 2, height / 2)
        val circleCenterRight = Offset(width - height / 2, height / 2)
        drawCircle(
            color = capsuleColor,
            radius = circleRadius,
            center = circleCenterLeft
        )
        // Without a radius, drawCircle uses half the shorter side of the canvas, which here is
        // half the height, so the right disc fills the full track height.
        drawCircle(
            color = capsuleColor,
            center = circleCenterRight
        )
        // Joins the left dot's top and bottom to the right disc's full height. At 40 px high, it
        // runs from (20, 10) to (w - 20, 0), then (w - 20, 40) and (20, 30).
        val rectPath = Path().apply {
            moveTo(height / 2, height / 2 - circleRadius) // Top-left corner
            lineTo(width - height / 2, 0f) // Top-right corner
            lineTo(width - height / 2, height) // Bottom-right corner
            lineTo(height / 2, height / 2 + circleRadius) // Bottom-left corner
            close()
        }
        drawPath(
            path = rectPath,
            color = capsuleColor
        )
    }
}

/**
 * Shows the count followed by x, so 3 is shown as 3x. The range defaults to 0 to 20.
 */
@Composable
fun ReminderCounter(
    value: Int,
    modifier: Modifier = Modifier,
    range: ClosedRange<Int> = 0..20,
    onValueChange: (Int) -> Unit
) {
    // Each button is enabled only while a step in its direction stays within the range. The
    // click handlers pass value plus or minus one without clamping it.
    Stepper(
        title = stringResource(R.string.counter_label_text),
        value = "${value}x",
        modifier = modifier,
        plusEnabled = value < range.endInclusive,
        minusEnabled = value > range.start,
        onPlusClick = { onValueChange((value + 1)) },
        onMinusClick = { onValueChange((value - 1)) },
    )
}

/**
 * Labelled Int slider: a title and the current count on top, the slider in the middle, and the
 * range ends beneath it. The slider fraction is value divided by range.endInclusive. With 0..20, a
 * value of 5 sits at 0.25, and a drag to 0.62 reports 12 after truncation.
 */
@Composable
fun ReminderSlider(
    value: Int,
    modifier: Modifier = Modifier,
    range: ClosedRange<Int> = 0..20,
    colors: ReminderSliderCounterColors = sliderColors(AppTheme.colorScheme),
    onValueChange: (Int) -> Unit
) {
    Column(
        modifier = modifier,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = stringResource(R.string.counter_label_text),
                color = colors.titleColor,
                style = ReminderCounterDefaults.titleStyle
            )
            Text(
                text = "${value}x",
                color = colors.counterColor,
                style = ReminderCounterDefaults.counterTextStyle
            )
        }
        // BasicSlider is called without colors, so it draws with its own default sliderColors
        // rather than this composable's colors argument.
        BasicSlider(
            value = value.toFloat() / range.endInclusive,
            onValueChange = { onValueChange((it * range.endInclusive).toInt()) }
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // The two labels print range.start and range.endInclusive directly, pushed to opposite
            // edges by SpaceBetween.
            Text(
                text = range.start.toString(),
                color = colors.boundsColor,
                style = ReminderCounterDefaults.boundsStyle
            )
            Text(
                text = range.endInclusive.toString(),
                color = colors.boundsColor,
                style = ReminderCounterDefaults.boundsStyle
            )
        }
    }
}
