/*
 * Private holder pairing a Long key with an Int size.
 */
package app.ui.tables

private class LongIntPair(
    val key: Long,
    val size: Int,
) {}
