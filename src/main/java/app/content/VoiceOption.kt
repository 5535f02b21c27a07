/*
 * Holds one voice's descriptive fields and whether it is free.
 */
package app.content

data class Voice(val id: String, val name: String, val accent: String, val gender: String, val free: Boolean)
