package app.ui.tables

import kotlin.time.Duration

/** An integer id paired with a duration. */
class IdTimestamp(val id: Int, private val at: Duration)
