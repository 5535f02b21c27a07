/*
 * Holds the tint, saturation and optional scene light applied to the mascot, with a factory that
 * picks one of two fixed presets from a day flag.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

internal data class MascotAmbience(
    val tint: Color,
    val saturation: Float,
    val light: MascotSceneLight?,
) {
    /**
     * With isDay true the preset is dawnColor tint at saturation 0.88 lit by dayColor; otherwise
     * nightColor at full saturation lit by sunsetColor.
     */
    companion object {
        val nightColor: Color = Color.White
        val sunsetColor = Color(0xFFFFF1C9)
        val dayColor = Color(0xFFDCE6FF)
        val dawnColor = Color(0xFF93A4EE)

        /**
         * Both branches light the mascot from [source] toward [target]. Only the colour and the two
         * numbers passed to MascotSceneLight.bearing differ.
         */
        fun create(isDay: Boolean, target: Offset, source: Offset): MascotAmbience =
            MascotAmbience(
                tint = if (isDay) dawnColor else nightColor,
                saturation = if (isDay) 0.88f else 1f,
                light = if (isDay) {
                    MascotSceneLight.bearing(target, source, dayColor, 0.85f, 0.18f)
                } else {
                    MascotSceneLight.bearing(target, source, sunsetColor, 0.35f, 0.05f)
                },
            )
    }
}
