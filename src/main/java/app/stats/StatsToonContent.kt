/*
 * Draws a rank distribution chart and a row of stat tiles with Compose. ToonRankGraph gives a box
 * a fixed aspect ratio and draws a bell curve on a Canvas: a gradient fill, a dashed average
 * marker and a baseline. It then lays texts and the mascot over the curve in dp through
 * centeredAt. curvePoint repeats buildCurvePath's formula in dp, and that is what keeps those
 * overlays on the drawn line. ToonRankGraphCta is a plain pill label. ToonStatsRow gives each
 * ToonStat an equal share of the width and fills every tile through ToonStatContent.
 */
package app.stats

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max

import app.ui.tables.MascotStill
import app.ui.tables.RaisedPillButton
import app.ui.tables.ToonAwareImage
import app.ui.tables.toonSurface
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind

import kotlin.math.exp
import kotlin.math.pow

private val StatIconSize = 28.dp
/**
 * Reserved strip under the curve that holds the baseline and the axis numbers; the Canvas and the
 * overlay math both subtract it, so the two must keep using the same value.
 */
private val GraphBottomInset = 20.dp
private val BaselineThickness = 3.dp
private val LabelGap = 12.dp
private val MascotSize = 44.dp
private val CalloutHeight = 20.dp
private val LabelSpacing = 8.dp
private val AxisStrokeWidth = 3.dp
private val DashStrokeWidth = 1.5.dp
private val DashLength = 4.dp
private val AverageLabelRise = 14.dp
private val AverageLabelMinY = 8.dp

// Bell curve peaking at 60 (in percent), used for the rank distribution shape.
private fun bellCurve(x: Double): Double =
    exp(-(x - 60.0).pow(2) / 612.5)

// Places the content centred on (x, y) without taking up any space in the parent.
private fun Modifier.centeredAt(x: Dp, y: Dp): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
    // Reporting a 0x0 size means the overlay takes no room in the Box and does not push its
    // siblings. Dropping the min constraints lets the child measure at its own size. A 40px-wide
    // child at x = 100px is placed starting at 80px.
    layout(0, 0) {
        placeable.place(x.roundToPx() - placeable.width / 2, y.roundToPx() - placeable.height / 2)
    }
}

/**
 * Shows where a percentile falls on a fixed bell shape. A null percentile still draws the mascot,
 * at 38, but hides the "you" label.
 */
@Composable
fun ToonRankGraph(
    percentile: Int?,
    averageLabel: String,
    youLabel: String,
    modifier: Modifier = Modifier
) {
    val colors = AppTheme.colors
    val mint = colors.palette(ColorSchemeKind.Mint)
    val coral = colors.palette(ColorSchemeKind.Coral)
    val labelColor = colors.textSecondary
    val trackColor = colors.track

    // Top padding gives room for the highest overlay. The "you" label is centred MascotSize +
    // LabelSpacing above the point and reaches half a CalloutHeight higher: 44 + 8 + 10 = 62dp.
    val yOffsetForCallout = MascotSize + LabelSpacing + (CalloutHeight / 2)

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = yOffsetForCallout)
            .aspectRatio(2.1f)
            .clearAndSetSemantics {}
    ) {
        val w = maxWidth
        // This must match `chartHeight` in the Canvas (height minus `GraphBottomInset`). Otherwise the
        // overlays placed in dp would not line up with the drawn curve.
        val h = maxHeight - GraphBottomInset

        val youPt = curvePoint((percentile ?: 38).toDouble(), w, h)
        // 60 is the bell's peak, where bellCurve gives 1. The average point therefore sits at y =
        // 0.2h, the top of the curve.
        val avgPt = curvePoint(60.0, w, h)

        Canvas(Modifier.fillMaxSize()) {
            val chartWidth = size.width
            val chartHeight = size.height - GraphBottomInset.toPx()
            // The open path is stroked as the outline. The closed path runs down to the bottom
            // corners and fills the area under the curve.
            val path = buildCurvePath(Size(chartWidth, chartHeight), closed = false)
            val fillPath = buildCurvePath(Size(chartWidth, chartHeight), closed = true)

            // Alpha fades from full at the top to 25% at the chart bottom, so the fill is lighter
            // near the baseline.
            drawPath(
                fillPath,
                Brush.verticalGradient(
                    listOf(mint.background, mint.background.copy(alpha = 0.25f)),
                    startY = 0f,
                    endY = chartHeight
                )
            )

            drawPath(
                path,
                mint.accent,
                style = Stroke(width = AxisStrokeWidth.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
            )

            val avgX = avgPt.first.toPx()
            // Dashed marker from the average point on the curve straight down to the bottom of the
            // chart area, just above the baseline.
            drawLine(
                labelColor.copy(alpha = 0.5f), Offset(avgX, avgPt.second.toPx()), Offset(avgX, chartHeight),
                strokeWidth = DashStrokeWidth.toPx(),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(DashLength.toPx(), DashLength.toPx()))
            )

            // The baseline is drawn in the inset strip below `chartHeight`, which is why `GraphBottomInset`
            // is subtracted from the curve height.
            drawRoundRect(
                trackColor,
                topLeft = Offset(0f, chartHeight),
                size = Size(chartWidth, BaselineThickness.toPx()),
                cornerRadius = CornerRadius(BaselineThickness.toPx() / 2)
            )
        }

        Text(
            text = averageLabel,
            modifier = Modifier.centeredAt(avgPt.first, max(AverageLabelMinY, avgPt.second - AverageLabelRise)),
            color = labelColor,
            maxLines = 1,
            style = AppTheme.typography.caption
        )

        MascotStill(
            modifier = Modifier
                .height(MascotSize)
                .centeredAt(youPt.first, youPt.second - MascotSize * 0.42f)
        )

        // The "you" callout appears only for a real percentile. The default position of 38 shows
        // the mascot alone.
        if (percentile != null) {
            Text(
                text = youLabel,
                modifier = Modifier
                    .centeredAt(youPt.first, youPt.second - MascotSize - LabelSpacing)
                    .background(coral.background, CircleShape)
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                color = coral.content,
                maxLines = 1,
                style = AppTheme.typography.caption
            )
        }

        // Axis numbers sit at 0%, 50% and 100% of the width. They are centred LabelGap (12dp)
        // below the chart bottom, inside the 20dp inset strip.
        listOf(0, 50, 100).forEach { v ->
            val x = w * (v / 100f)
            Text(
                text = v.toString(),
                modifier = Modifier.centeredAt(x, h + LabelGap),
                color = labelColor,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = AppTheme.typography.micro
            )
        }
    }
}

/**
 * Mirrors buildCurvePath in dp, so overlays match the pixel curve when h equals chartHeight. With
 * h = 100dp: pct 60 gives y = 100 − 80·1 = 20dp; pct 38 gives bellCurve ≈ 0.454, so y ≈ 100 − 36.3
 * = 63.7dp.
 */
private fun curvePoint(pct: Double, w: Dp, h: Dp): Pair<Dp, Dp> {
    val amp = h * 0.2f
    val x = w * (pct / 100).toFloat()
    val y = h - (h - amp) * bellCurve(pct).toFloat()
    return Pair(x, y)
}

/**
 * Samples 81 points, i from 0 to 80, in steps of 1.25%. The top 20% of the height stays free as
 * padding: the peak touches topPad, and the ends fall almost to the bottom.
 */
private fun buildCurvePath(size: Size, closed: Boolean): Path {
    val steps = 80
    val topPad = size.height * 0.2f
    val bottomY = size.height
    val path = Path()
    for (i in 0..steps) {
        val pct = i.toDouble() / steps * 100.0
        val x = size.width * (pct / 100.0).toFloat()
        val y = size.height - (size.height - topPad) * bellCurve(pct).toFloat()
        if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    // Closing runs from the last point down to the bottom-right corner, then across to the
    // bottom-left, so the fill covers only the area under the curve.
    if (closed) {
        path.lineTo(size.width, bottomY)
        path.lineTo(0f, bottomY)
        path.close()
    }
    return path
}

/**
 * Pill-shaped label with no click handling of its own. It is at least 44dp tall, and the text is
 * kept to one line and centred.
 */
@Composable
fun ToonRankGraphCta(text: String, modifier: Modifier = Modifier) {
    val butter = AppTheme.colors.palette(ColorSchemeKind.Butter)

    Box(
        modifier = modifier
            .toonSurface(butter, AppTheme.shapes.pill, AppTheme.dimensions.elevation)
            .heightIn(min = 44.dp)
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = butter.content,
            maxLines = 1,
            style = AppTheme.typography.button
        )
    }
}

/**
 * One stat of the toon stats row: its id (logged when a locked stat is tapped), the count, its
 * label, and its icon: the toon icon of that name, or the drawable where the theme has none.
 */
data class ToonStat(
    val id: String,
    val value: Int,
    val label: String,
    val icon: String,
    @DrawableRes val iconRes: Int
)

/**
 * The value takes weight 1f, which pushes the icon to the row's right end; the label goes below,
 * and both texts are cut to one line.
 */
@Composable
private fun ToonStatContent(item: ToonStat) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                item.value.toString(),
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.textPrimary,
                maxLines = 1,
                style = AppTheme.typography.headline
            )
            ToonAwareImage(item.icon, item.iconRes, Modifier.size(StatIconSize))
        }
        Text(
            text = item.label,
            color = AppTheme.colors.textPrimary,
            maxLines = 1,
            style = AppTheme.typography.body
        )
    }
}

/**
 * Every tile gets weight(1f), so the tiles share the width equally with 8dp gaps; an empty list
 * gives an empty row.
 */
@Composable
fun ToonStatsRow(
    stats: List<ToonStat>,
    modifier: Modifier = Modifier,
    onStatClick: ((ToonStat) -> Unit)? = null
) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        for (stat in stats) {
            val statModifier = Modifier.weight(1f)
            // With a click handler, each tile is a RaisedPillButton that passes back its own
            // ToonStat. Its content description is the value and label, e.g. "12 Wins".
            if (onStatClick != null) {
                RaisedPillButton(
                    onClick = { onStatClick(stat) },
                    modifier = statModifier.semantics { contentDescription = "${stat.value} ${stat.label}" },
                    pillShape = AppTheme.shapes.card
                ) { ToonStatContent(stat) }
            } else {
                Box(
                    modifier = statModifier
                        .toonSurface(
                            AppTheme.colors.palette(ColorSchemeKind.Paper),
                            AppTheme.shapes.card,
                            AppTheme.dimensions.elevation
                        )
                        .semantics(mergeDescendants = true) {}
                ) { ToonStatContent(stat) }
            }
        }
    }
}
