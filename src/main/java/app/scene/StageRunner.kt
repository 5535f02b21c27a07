/*
 * Draws a topic stage by handing this draw scope to a new SceneRenderer3.
 */
package app.scene

import androidx.compose.ui.graphics.drawscope.DrawScope

fun DrawScope.runStage(stage: TopicStage) {
    SceneRenderer3(stage).draw(this)
}
