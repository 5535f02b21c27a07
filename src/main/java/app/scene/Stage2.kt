/*
 * Three stages with fractions; paceScale is 1.1 for Rest, else 1.6.
 */
package app.scene

enum class Stage2(val fraction: Double) {
    Sky(0.52),

    Landing(0.18),

    Rest(0.0);

    val paceScale: Double
        get() = if (this == Rest) 1.1 else 1.6

    companion object
}
