/*
 * Holds a Long id, two untyped values and an optional Offset, all read-only.
 */
package app.ui.tables

import androidx.compose.ui.geometry.Offset

class TaggedPair(
    val id: Long,
    val first: Any?,
    val second: Any?,
    val origin: Offset?,
)
