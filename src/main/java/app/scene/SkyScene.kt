/*
 * Renders the sky stage in numbered layers, choosing a day or night palette once from the stage.
 * One Landscape painter is built at construction from the canvas size, time, ground line, tone
 * lookup and a sun position sampled at that moment. drawLayer hands each layer to that painter and
 * to inherited scenery draws in a fixed order. Timing repeats every 16 time units, and getOffset
 * measures time since a cue point in that cycle. The companion holds the cue list for that cycle
 * and a ground colour lookup that needs no instance.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** 按层绘制的天空舞台场景。 */
@Suppress("TooManyFunctions")
class SkyScene(
    stage: TopicStage,
) : SceneRenderer2(stage) {
    /**
     * theme must stay declared before painter, because painter reads it through getPalette3 while
     * initialising; swapping the two would run that read before theme is set.
     */
    val theme: GeneralPalette = if (stage.isNight) GeneralPalette.night() else GeneralPalette.day()
    /**
     * getSunPosition is evaluated only here, so the painter keeps the sun position from
     * construction time.
     */
    private val painter = Landscape(
        canvasSize,
        time,
        groundY,
        getPalette3(),
        getSunPosition(),
    )

    override fun getPalette(): TopicSkyColors {
        return TopicSkyColors(
            getPalette3().colorOf(SceneColors.SceneColorRole.SkyTop),
            getPalette3().colorOf(SceneColors.SceneColorRole.SkyLow),
            getPalette3().colorOf(SceneColors.SceneColorRole.Sun),
            getPalette3().colorOf(SceneColors.SceneColorRole.SunRim),
            getPalette3().colorOf(SceneColors.SceneColorRole.Cloud),
            getPalette3().colorOf(SceneColors.SceneColorRole.CloudShade),
        )
    }

    fun getCycleOffset(): Double {
        // Wraps elapsed time into a 16-unit cycle, the same as the last cue time; 37.5 gives 5.5.
        return (getElapsedTime() % 16.0)
    }

    fun getOffset(d: Double): Float {
        // Returns time since cue point d, which is negative before it: a cycle time of 5.5 with d
        // 2.8 gives 2.7.
        return (getCycleOffset() - d).toFloat()
    }

    fun getSunPosition(): Float {
        return WobbleWave.sample(getOffset(2.8), getElapsedTime())
    }

    /**
     * Any layer number other than 0 to 4 falls through to the finishing branch.
     */
    fun DrawScope.drawLayer(layer: Int) {
        val localX = lerpX(0.485f)
        val localY = groundY - 74f
        val avatarOrigin = Offset(x = localX, y = localY)
        // age counts from 2.9, the first cue's time, and only the finishing branch uses it.
        val age = getOffset(2.9)
        when (layer) {
            0 -> {
                if (isNight) {
                    painter.drawNightSky(this)
                } else {
                    painter.drawDaySky(this)
                }
            }

            // By day the daylight pass goes under the backdrop and the haze over it; at night only
            // the backdrop is drawn.
            1 -> {
                if (!isNight) {
                    painter.drawDaylight(this)
                }
                painter.drawBackdrop(this)
                if (!isNight) {
                    painter.drawDayHaze(this)
                }
            }

            2 -> {
                painter.drawDistance(this)
                painter.drawDistanceDetail(this)
                drawDistantScenery(this)
                drawDistantDetails(this)
                if (isNight) {
                    // At night a size-7 glow at avatarOrigin replaces the distant accents.
                    drawGlow(avatarOrigin, 7f)
                } else {
                    drawDistantAccents(this)
                }
            }

            3 -> {
                painter.drawGroundLayer(this)
                drawGroundScenery(this)
            }

            // Painter and inherited draws alternate, so painter props go between the foreground
            // scenery and the figures, and the overlay goes over the figures.
            4 -> {
                painter.drawForeground(this)
                drawForegroundScenery(this)
                painter.drawForegroundProps(this)
                painter.drawForegroundDetail(this)
                drawFigures(this)
                drawFigureDetails(this)
                painter.drawForegroundOverlay(this)
            }

            else -> {
                painter.drawFinish(this)
                painter.drawFinishAt(this, age)
                drawOverlayScenery(this)
                drawOverlayEffects(this)
                drawOverlayAccents(this)
                drawOverlayDetails(this)
            }
        }
    }

    fun easeOutCubic(value: Float): Float {
        // Clamping first pins inputs outside 0..1 to 0 or 1; 0.5 gives 1 − 0.5³ = 0.875.
        val clamped = value.coerceIn(0f, 1f)
        val inverse = 1f - clamped
        return 1f - inverse * inverse * inverse
    }

    fun getPainter(): Landscape {
        // Returns the same painter instance built at construction.
        return painter
    }

    fun getPalette3(): ToneLookup {
        return theme.tones()
    }

    companion object {
        val defaultSky: MascotOutfit = MascotOutfit.standard()
        /**
         * Cue times ascend from 2.9 to 16.0, the cycle length. The first and last cues carry false
         * and no offset; the rest carry true with an offset.
         */
        private val keyframes = listOf(
            TopicCue(false, null, 2.9),
            TopicCue(true, Offset(x = 0.86f, y = -0.1f), 3.5, emotion = MascotMood.Surprised),
            TopicCue(true, Offset(x = 0.6f, y = -0.07f), 6.2),
            TopicCue(true, Offset(x = 0.56f, y = -0.06f), 7.3),
            TopicCue(true, Offset(x = 0.58f, y = -0.07f), 9.4),
            TopicCue(true, Offset(x = 0.95f, y = -0.15f), 10.2),
            TopicCue(true, Offset(x = 0.84f, y = -0.1f), 10.9),
            TopicCue(true, Offset(x = 0.75f, y = -0.04f), 11.6),
            TopicCue(true, Offset(x = 0.73f, y = -0.02f), 13.4),
            TopicCue(false, null, 16.0),
        )

        fun findKeyframe(localTime: Double): TopicCue = TopicCue.cueAt(localTime, keyframes)

        fun getGroundColor(isNight: Boolean): Color {
            // Builds the palette from the flag alone, so no scene instance is needed.
            val palette = if (isNight) GeneralPalette.night() else GeneralPalette.day()
            val band = palette.tones().colorOf(SceneColors.SceneColorRole.GroundDeep)
            return band
        }
    }
}
