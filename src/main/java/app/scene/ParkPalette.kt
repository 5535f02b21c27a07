/*
 * Gathers every colour the park scene uses into one immutable data class, grouped by sky, skyline,
 * ground, trees, props and accents. It also carries an isNight flag, so code can branch on day or
 * night without comparing colours. As a data class it compares and hashes on all fields, and copy
 * can derive a variant that changes a few colours and keeps the rest. The two companion instances
 * are the ready-made palettes, and drawing code reads fields from whichever one it is handed.
 */
package app.scene

import androidx.compose.ui.graphics.Color

/**
 * All the colours the park needs, gathered in one place. Two palettes are defined
 * below, one for day and one for night.
 */
internal data class ParkPalette(
    val isNight: Boolean,

    // Sky.
    val skyTop: Color,
    val skyLow: Color,
    val sun: Color,
    val sunGlow: Color,
    val star: Color,
    val cloud: Color,
    val cloudShade: Color,

    // City skyline.
    val cityA: Color,
    val cityB: Color,
    val cityWindow: Color,
    val lit: Color,

    // Ground / greens.
    val hillFar: Color,
    val treeFar: Color,
    val lawnFar: Color,
    val lawnNear: Color,
    val lawnStripe: Color,
    val lawnBlade: Color,
    val path: Color,
    val pathEdge: Color,

    // Trees and foliage.
    val trunk: Color,
    val trunkLight: Color,
    val leaf: Color,
    val leafDeep: Color,
    val leafAlt: Color,
    val leafAltDeep: Color,

    // Props.
    val benchWood: Color,
    val metal: Color,
    val lampGlass: Color,
    val trim: Color,

    // Accents.
    val coral: Color,
    val butter: Color,
    val butterDeep: Color,
    val lilac: Color,
    val water: Color,
    val waterDeep: Color,
    val ink: Color,
) {
    /**
     * Both palettes live in the companion, so each is built once and shared. All fields are vals,
     * so no caller can alter a palette after construction.
     */
    companion object {
        /**
         * isNight is false here and true in NIGHT, matching the constant it belongs to. Some roles
         * share a value: ink equals metal, lawnBlade equals leafAltDeep, and star and cloud are
         * both plain white. Changing one of these does not change its twin. lawnStripe is white at
         * 8% alpha, a faint translucent tint.
         */
        val DAY = ParkPalette(
            isNight = false,
            skyTop = Color(0xFFA9DBF4),
            skyLow = Color(0xFFFFF2DD),
            sun = Color(0xFFFFE27A),
            sunGlow = Color(0xFFF9C846),
            star = Color.White,
            cloud = Color.White,
            cloudShade = Color(0xFFD6ECF5),
            cityA = Color(0xFFC9D7EE),
            cityB = Color(0xFFD8D0EE),
            cityWindow = Color(0xFFEEF4FB),
            lit = Color(0xFFFFD27A),
            hillFar = Color(0xFFB7DDB0),
            treeFar = Color(0xFF9CCF94),
            lawnFar = Color(0xFFA8D98F),
            lawnNear = Color(0xFF8FCB78),
            lawnStripe = Color.White.copy(alpha = 0.08f),
            lawnBlade = Color(0xFF6FB25C),
            path = Color(0xFFF1DFC0),
            pathEdge = Color(0xFFD9C29C),
            trunk = Color(0xFFA97A54),
            trunkLight = Color(0xFFC99A6E),
            leaf = Color(0xFF86CF6F),
            leafDeep = Color(0xFF56A24F),
            leafAlt = Color(0xFF9ED58A),
            leafAltDeep = Color(0xFF6FB25C),
            benchWood = Color(0xFFD3A47A),
            metal = Color(0xFF3F4655),
            lampGlass = Color(0xFFFFF6E0),
            trim = Color(0xFFFFF8EC),
            coral = Color(0xFFF27D67),
            butter = Color(0xFFFAD66E),
            butterDeep = Color(0xFFE5B444),
            lilac = Color(0xFFB7A4E6),
            water = Color(0xFFA6DCF2),
            waterDeep = Color(0xFF7CC0E0),
            ink = Color(0xFF3F4655),
        )

        /**
         * lit has the same value here as in DAY, so that colour does not change between day and
         * night. ink again equals metal, cityWindow equals cloud, and lawnStripe drops to 4% alpha
         * from the day's 8%.
         */
        val NIGHT = ParkPalette(
            isNight = true,
            skyTop = Color(0xFF161C47),
            skyLow = Color(0xFF3B3F86),
            sun = Color(0xFFFFF3C4),
            sunGlow = Color(0xFFE9D99A),
            star = Color(0xFFFFF6D8),
            cloud = Color(0xFF4A5196),
            cloudShade = Color(0xFF3A407F),
            cityA = Color(0xFF2E3466),
            cityB = Color(0xFF383B72),
            cityWindow = Color(0xFF4A5196),
            lit = Color(0xFFFFD27A),
            hillFar = Color(0xFF2F4F52),
            treeFar = Color(0xFF29464A),
            lawnFar = Color(0xFF34594A),
            lawnNear = Color(0xFF2C4C40),
            lawnStripe = Color.White.copy(alpha = 0.04f),
            lawnBlade = Color(0xFF24413A),
            path = Color(0xFF5A587F),
            pathEdge = Color(0xFF46446B),
            trunk = Color(0xFF5E4436),
            trunkLight = Color(0xFF765845),
            leaf = Color(0xFF3F7558),
            leafDeep = Color(0xFF2F5C45),
            leafAlt = Color(0xFF4A7E5F),
            leafAltDeep = Color(0xFF36644B),
            benchWood = Color(0xFF8C6A55),
            metal = Color(0xFF262A38),
            lampGlass = Color(0xFFFFE7A8),
            trim = Color(0xFFC9C2E0),
            coral = Color(0xFFC96A5A),
            butter = Color(0xFFE8C25E),
            butterDeep = Color(0xFFC79F3C),
            lilac = Color(0xFF9686C4),
            water = Color(0xFF3F4C8C),
            waterDeep = Color(0xFF2C3670),
            ink = Color(0xFF262A38),
        )
    }
}
