package app.scene

import mw.j_2

/** A path together with its start and end values. */
private class PathSample(val path: j_2, val start: Double, val end: Double)
