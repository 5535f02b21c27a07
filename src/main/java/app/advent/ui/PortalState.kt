/*
 * Holds portal and scene placement values, all read-only and fixed at construction.
 */
package app.advent.ui

import t1.h_2

class PortalState(
    val world: World,
    val portal: h_2,
    val portalScale: Float,
    val portalTransform: World,
    val scene: World,
    val sceneScale: Float,
    val sceneOffset: Float
)
