package app.util

import app.common.util.ScrollDirection

/** The direction a screen opens and closes in; the same values as [ScrollDirection]. */
typealias TransitionType = ScrollDirection
