/*
 * Holds three strings together: flag, code and time; no behavior.
 */
package app.scene

class MascotLabel(
    val flag: String,
    val code: String,
    val time: String
)
