package app.scene

import androidx.compose.ui.graphics.Color

internal data class MascotAmbience(
    val tint: Color,
    val saturation: Float,
    val light: SceneLight?,
) {
    companion object {
        val nightColor: Color = Color.White
        val sunsetColor = Color(0xFFFFF1C9)
        val dayColor = Color(0xFFDCE6FF)
        val dawnColor = Color(0xFF93A4EE)

        /**
         * Both branches get the same sunrise and sunset times. Only the colour and the two numbers
         * passed to SceneLight.create differ.
         */
        fun create(isDay: Boolean, sunriseUtc: Long, sunsetUtc: Long): MascotAmbience =
            MascotAmbience(
                tint = if (isDay) dawnColor else nightColor,
                saturation = if (isDay) 0.88f else 1f,
                light = if (isDay) {
                    SceneLight.create(sunriseUtc, sunsetUtc, dayColor, 0.85f, 0.18f)
                } else {
                    SceneLight.create(sunriseUtc, sunsetUtc, sunsetColor, 0.35f, 0.05f)
                },
            )
    }
}
