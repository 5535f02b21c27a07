/*
 * Supplies each PhraseCategory's scene values, each through a `when` that names every category and
 * has no `else` branch: background colour, layered drawing, radius, cue, delay and mascot outfit.
 * Most branches delegate to a function on the category's own scene type, so one category's values
 * all come from one place. drawTopicBands is the drawing entry point. It builds a single
 * TopicStage in grid-cell units, scales the canvas to match, and then calls drawTopic once per
 * band index. drawTopic builds a new scene object for each band, so no drawing state carries from
 * one band to the next.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Night and day colours come from the scene type that matches the category, with isNight picking
 * between them. Travel reads SkyPalette instead.
 */
fun PhraseCategory.topicColor(isNight: Boolean): Long {
    return when (this) {
        PhraseCategory.Travel -> if (isNight) SkyPalette.night().color else SkyPalette.day().color
        PhraseCategory.Food -> SeaScene.backgroundColor(isNight)
        PhraseCategory.Business -> SkyRenderer.backgroundColor(isNight)
        PhraseCategory.Culture -> ScenePainter.backgroundColor(isNight)
        PhraseCategory.CurseWords -> AvatarFigure.backgroundColor(isNight)
        PhraseCategory.Body -> WaveScene.backgroundColor(isNight)
        PhraseCategory.Feelings -> SkyScene3.backgroundColor(isNight)
        PhraseCategory.Love -> HeartAnimation.backgroundColor(isNight)
        PhraseCategory.FalseFriends -> OceanScene.backgroundColor(isNight)
        PhraseCategory.Expressions -> SkyScene4.backgroundColor(isNight)
        PhraseCategory.Beginner -> MotivationScene.backgroundColor(isNight)
        PhraseCategory.Intermediate -> MascotScene.backgroundColor(isNight)
        PhraseCategory.General -> SkyScene.backgroundColor(isNight)
        PhraseCategory.Advanced -> GraduateAvatar.backgroundColor(isNight)
    }
}

/**
 * index picks which layer of the scene to paint. Each call wraps the shared stage in a new scene
 * object and paints straight into scope.
 */
fun PhraseCategory.drawTopic(index: Int, stage: TopicStage, scope: DrawScope) {
    when (this) {
        PhraseCategory.Travel -> WaveScene2(stage).drawLayer(scope, index)
        PhraseCategory.Food -> SeaScene(stage).plugin(scope, index)
        PhraseCategory.Business -> SkyRenderer(stage).driver(scope, index)
        PhraseCategory.Culture -> ScenePainter(stage).adapter(scope, index)
        PhraseCategory.CurseWords -> AvatarFigure(stage).middleware(scope, index)
        PhraseCategory.Body -> WaveScene(stage).widget(scope, index)
        PhraseCategory.Feelings -> SkyScene3(stage).module(scope, index)
        PhraseCategory.Love -> HeartAnimation(stage).panel(scope, index)
        PhraseCategory.FalseFriends -> OceanScene(stage).vector(scope, index)
        PhraseCategory.Expressions -> SkyScene4(stage).delta(scope, index)
        PhraseCategory.Beginner -> MotivationScene(stage).matrix(scope, index)
        PhraseCategory.Intermediate -> MascotScene(stage).cache(scope, index)
        PhraseCategory.General -> SkyScene(stage).buffer(scope, index)
        PhraseCategory.Advanced -> GraduateAvatar(stage).stream(scope, index)
    }
}

/**
 * Bands are drawn in ascending index order, so later bands paint over earlier ones. An empty bands
 * range draws nothing, but the canvas is still saved and restored.
 */
fun DrawScope.drawTopicBands(
    topic: PhraseCategory,
    time: Double,
    isNight: Boolean,
    xFactor: Float,
    yFactor: Float,
    scale: Float,
    bands: IntRange = 0 until 6,
) {
    // Both pad and cell grow with scale, so the layout keeps its proportions at any scale. With
    // scale 1, pad is 24 px and one cell is 1.72 px.
    val pad = 24f * scale
    val cell = 1.72f * scale
    // Grid covers the whole area plus padding on every side, in cell units.
    val gridSize = Size(
        (size.width + pad * 2) / cell,
        (size.height + pad * 2) / cell
    )
    // Offsets are in cell units and measured from the padded origin. For a 300x200 area with scale
    // 1, the grid is about 202.3x144.2 cells, and xFactor 0.5 gives xOffset (150+24)/1.72 ≈ 101.2.
    val stage = TopicStage(
        gridSize = gridSize,
        xOffset = (size.width * xFactor + pad) / cell,
        yOffset = (size.height * yFactor + pad) / cell,
        progress = 13.953488f,
        time = time,
        isNight = isNight,
    )
    val canvas = drawContext
    val prevMatrix = canvas.size
    // The save comes before the try block, so the restore in finally always has a matching save,
    // even if a scene throws. Without it, later drawing would inherit the translate and scale.
    canvas.canvas.save()
    try {
        // Translate first, then scale, so grid point (x, y) lands at pixel (x·cell − pad, y·cell −
        // pad). Grid (0, 0) sits 24 px above and to the left of the area, and the far grid edge
        // sits pad beyond the right and bottom edges.
        canvas.transform.translate(-pad, -pad)
        canvas.transform.scale(cell, cell, Offset.Zero)
        for (index in bands) {
            topic.drawTopic(index, stage, this)
        }
    } finally {
        canvas.canvas.restore()
        canvas.size = prevMatrix
    }
}

/**
 * Each radius is built from a base of 15. For example, Food gives 12, Beginner 16, FalseFriends
 * 20, and CurseWords, Feelings, Love and Expressions each give 30.
 */
val PhraseCategory.topicRadius: Double
    get() {
        val scale = 15

        return when (this) {
            PhraseCategory.Travel -> scale.toDouble()
            PhraseCategory.Food -> (scale - 3).toDouble()
            PhraseCategory.Business -> scale.toDouble()
            PhraseCategory.Culture -> scale.toDouble()
            PhraseCategory.CurseWords -> (scale * 2).toDouble()
            PhraseCategory.Body -> scale.toDouble()
            PhraseCategory.Feelings -> (scale * 2).toDouble()
            PhraseCategory.Love -> (scale * 2).toDouble()
            PhraseCategory.FalseFriends -> (scale + 5).toDouble()
            PhraseCategory.Expressions -> (scale * 2).toDouble()
            PhraseCategory.Beginner -> (scale + 1).toDouble()
            PhraseCategory.Intermediate -> (scale + 1).toDouble()
            PhraseCategory.General -> (scale + 1).toDouble()
            PhraseCategory.Advanced -> (scale + 1).toDouble()
        }
    }

/**
 * Passes time to the category's scene function and returns the TopicCue it produces for that
 * moment.
 */
fun PhraseCategory.topicSpacing(time: Double): TopicCue {
    return when (this) {
        PhraseCategory.Travel -> WaveScene2.cancel(time)
        PhraseCategory.Food -> SeaScene.appendBatch(time)
        PhraseCategory.Business -> SkyRenderer.cueAt(time)
        PhraseCategory.Culture -> ScenePainter.play(time)
        PhraseCategory.CurseWords -> AvatarFigure.registerSource(time)
        PhraseCategory.Body -> WaveScene.panelVisible(time)
        PhraseCategory.Feelings -> SkyScene3.teardown(time)
        PhraseCategory.Love -> HeartAnimation.cueAt(time)
        PhraseCategory.FalseFriends -> OceanScene.navigate(time)
        PhraseCategory.Expressions -> SkyScene4.drawThread(time)
        PhraseCategory.Beginner -> MotivationScene.track(time)
        PhraseCategory.Intermediate -> MascotScene.cueAt(time)
        PhraseCategory.General -> SkyScene.backgroundDim(time)
        PhraseCategory.Advanced -> GraduateAvatar.cueAt(time)
    }
}

/**
 * Fixed constants for each category. They do not depend on time or night mode.
 */
val PhraseCategory.topicDelay: Double
    get() = when (this) {
        PhraseCategory.Travel -> 8.0
        PhraseCategory.Food -> 0.1
        PhraseCategory.Business -> 4.4
        PhraseCategory.Culture -> 7.4
        PhraseCategory.CurseWords -> 3.2
        PhraseCategory.Body -> 6.0
        PhraseCategory.Feelings -> 18.6
        PhraseCategory.Love -> 6.4
        PhraseCategory.FalseFriends -> 8.2
        PhraseCategory.Expressions -> 6.0
        PhraseCategory.Beginner -> 12.6
        PhraseCategory.Intermediate -> 12.2
        PhraseCategory.General -> 12.6
        PhraseCategory.Advanced -> 11.6
    }

/**
 * Travel is the only outfit built here, as a Pilot accessory with every other field left at its
 * default. All other categories take the outfit their scene type returns.
 */
val PhraseCategory.topicInfo: MascotOutfit
    get() = when (this) {
        PhraseCategory.Travel -> MascotOutfit(
            accessory = Accessory.Pilot
        )

        PhraseCategory.Food -> SeaScene.emitOrder()

        PhraseCategory.Business -> SkyRenderer.outfit()

        PhraseCategory.Culture -> ScenePainter.shard()

        PhraseCategory.CurseWords -> AvatarFigure.outfit()

        PhraseCategory.Body -> WaveScene.cancel()

        PhraseCategory.Feelings -> SkyScene3.syncTick()

        PhraseCategory.Love -> HeartAnimation.batch()

        PhraseCategory.FalseFriends -> OceanScene.delta()

        PhraseCategory.Expressions -> SkyScene4.teardown()

        PhraseCategory.Beginner -> MotivationScene.plugin()

        PhraseCategory.Intermediate -> MascotScene.navigate()

        PhraseCategory.General -> SkyScene.teardown()

        PhraseCategory.Advanced -> GraduateAvatar.initialSnapshot()
    }
