/*
 * Sealed base for holders of one Int fixed at construction.
 */
package app.storage

sealed class IntHolder(val value: Int)
