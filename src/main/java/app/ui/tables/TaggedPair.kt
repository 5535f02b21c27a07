package app.ui.tables

import t1.f_2

/**
 * Only id is required; first, second and origin may be null.
 */
class TaggedPair(
    val id: Long,
    val first: Any?,
    val second: Any?,
    val origin: f_2?,
)
