/*
 * Holds every color the beginner scene needs, grouped by material, plus a sky color set, a glow
 * strength and two short color lists; the companion supplies two ready-made instances, one for day
 * and one for night. Both presets fill the same fields, so code drawing the scene can take either
 * one and read the same names whatever the time of day, with isNight and glow changing together.
 * Because it is a data class, two palettes compare equal field by field, and copy can derive a
 * variant from either preset without altering the shared objects.
 */
package app.scene

import androidx.compose.ui.graphics.Color

/**
 * The colors of the beginner scene, one palette for day and one for night.
 *
 * Most materials come as a tone plus its shade (and sometimes a light or deep variant).
 */
data class BeginnerPalette(val isNight: Boolean, val sky: TopicSkyColors,
    // Distance: peaks, snow and hills.
    val peak: Color, val peakShade: Color,
    val snow: Color, val snowShade: Color,
    val hillFar: Color, val hillFarShade: Color,
    val hill: Color, val hillShade: Color,
    // Ground: grove, lawn, grass blades and path.
    val grove: Color, val groveDeep: Color,
    val lawn: Color, val lawnLight: Color, val lawnDeep: Color,
    val blade: Color,
    val path: Color, val pathShade: Color,
    // The building: walls, roof, wood and glass.
    val wall: Color, val wallShade: Color,
    val roof: Color, val roofShade: Color, val roofLight: Color,
    val wood: Color, val woodDeep: Color,
    val glass: Color, val glassShine: Color,
    /** Glow strength: 0 by day, 0.55 at night. */
    val glow: Float,
    // The bell: body, shadow and lit rim.
    val bell: Color, val bellShade: Color, val bellLight: Color,
    // The tree.
    val trunk: Color, val trunkDeep: Color,
    val canopy: Color, val canopyLight: Color, val canopyDeep: Color,
    val apple: Color, val appleDeep: Color, val appleLight: Color,
    // The potted plant and its flowers.
    val leaf: Color, val leafDeep: Color,
    val pot: Color, val potShade: Color, val potRim: Color, val soil: Color,
    val stem: Color,
    val petal: Color, val petalShade: Color, val bloomHeart: Color,
    // Blocks.
    val block: Color, val blockSide: Color, val blockTop: Color,
    val symbols: List<Color>,
    // Paper, flag and ink.
    val paper: Color, val paperShade: Color,
    val flag: Color,
    val ink: Color,
    val wings: List<Color>,
    val firefly: Color, val sparkle: Color, val wave: Color) {
    /**
     * Both presets are built once, when the companion is first accessed, and are then shared by
     * every caller. Their lists come from listOf, so the List type exposes no methods through
     * these fields that could change the shared colors.
     */
    companion object {
        /**
         * Day preset, with glow 0 paired with isNight false. Every explicit color literal starts
         * with the alpha byte 0xFF, so all colors here are fully opaque, and white is reused for
         * snow, glass shine, paper and wave. symbols holds three colors and wings holds two, so
         * code that indexes these lists must stay within those sizes, which the night preset
         * matches.
         */
        val DAY = BeginnerPalette(
            isNight = false,
            sky = TopicSkyColors(Color(0xFFA6DBF5), Color(0xFFFFF1E2), Color(0xFFFFE27A), Color(0xFFF9C846),
                Color.White, Color(0xFFD9ECF7)),
            peak = Color(0xFFA9BFDD), peakShade = Color(0xFF8DA6CB),
            snow = Color.White, snowShade = Color(0xFFDCE8F5),
            hillFar = Color(0xFFC6E6CB), hillFarShade = Color(0xFFB1DABA),
            hill = Color(0xFFA3D99A), hillShade = Color(0xFF8BC985),
            grove = Color(0xFF7CC47F), groveDeep = Color(0xFF5FAE69),
            lawn = Color(0xFF93D57C), lawnLight = Color(0xFFAEE291),
            lawnDeep = Color(0xFF74BE66),
            blade = Color(0xFF5FAA57),
            path = Color(0xFFF2DDB0), pathShade = Color(0xFFE0C48E),
            wall = Color(0xFFFFF3DC), wallShade = Color(0xFFEED9B6),
            roof = Color(0xFFF07F67), roofShade = Color(0xFFD2604C), roofLight = Color(0xFFF9A48E),
            wood = Color(0xFFC58B5E), woodDeep = Color(0xFF9C6942),
            glass = Color(0xFFA9D8F2), glassShine = Color.White,
            glow = 0f,
            bell = Color(0xFFF4C542), bellShade = Color(0xFFD39E22), bellLight = Color(0xFFFFE79A),
            trunk = Color(0xFFB47D55), trunkDeep = Color(0xFF8F5E3D),
            canopy = Color(0xFF72C27C), canopyLight = Color(0xFF8FD48F), canopyDeep = Color(0xFF58A865),
            apple = Color(0xFFEF5B4F), appleDeep = Color(0xFFC63E37), appleLight = Color(0xFFFF9A8A),
            leaf = Color(0xFF6DBE5A), leafDeep = Color(0xFF4E9E45),
            pot = Color(0xFFE38B5E), potShade = Color(0xFFC56E44),
            potRim = Color(0xFFF0A27A), soil = Color(0xFF7A5236),
            stem = Color(0xFF5DAE55),
            petal = Color(0xFFFFC93C), petalShade = Color(0xFFF2A81D), bloomHeart = Color(0xFFF36F4F),
            block = Color(0xFFFFF6E3), blockSide = Color(0xFFEBD3AA), blockTop = Color(0xFFFFFCF4),
            symbols = listOf(Color(0xFFF4C542), Color(0xFFEF5B4F), Color(0xFF7FB8E0)),
            paper = Color.White, paperShade = Color(0xFFD3DEEA),
            flag = Color(0xFFEF5B4F),
            ink = Color(0xFF2B3A35),
            wings = listOf(Color(0xFFFFB3CB), Color(0xFFFFD66B)),
            firefly = Color(0xFFFFF3A0), sparkle = Color(0xFFFFD54A), wave = Color.White)

        /**
         * Night preset, with isNight true paired with glow 0.55. Several entries repeat values so
         * that parts share a tone: trunk and trunkDeep equal wood and woodDeep, canopyLight and
         * canopyDeep equal lawnLight and lawnDeep, and glassShine, sparkle and wave use one pale
         * color. Changing just one of these would make shapes that now match differ. firefly is
         * the same in both presets, and the list sizes, three symbols and two wings, match DAY.
         */
        val NIGHT = BeginnerPalette(
            isNight = true,
            sky = TopicSkyColors(Color(0xFF161B4C), Color(0xFF4A4490), Color(0xFFFFF3C4), Color(0xFFE9D99A),
                Color(0xFF5A62A8), Color(0xFF444B8E)),
            peak = Color(0xFF46528F), peakShade = Color(0xFF3A457D),
            snow = Color(0xFFC9D2F2), snowShade = Color(0xFF9DA8D8),
            hillFar = Color(0xFF3D4B8C), hillFarShade = Color(0xFF34417D),
            hill = Color(0xFF2F5571), hillShade = Color(0xFF284A64),
            grove = Color(0xFF29485F), groveDeep = Color(0xFF213C52),
            lawn = Color(0xFF2F5E5C), lawnLight = Color(0xFF3A6D68),
            lawnDeep = Color(0xFF244A4D),
            blade = Color(0xFF1F4245),
            path = Color(0xFF5C6290), pathShade = Color(0xFF4B507C),
            wall = Color(0xFF77739F), wallShade = Color(0xFF605C8B),
            roof = Color(0xFF9A4E66), roofShade = Color(0xFF7C3D55), roofLight = Color(0xFFB0627A),
            wood = Color(0xFF5E4744), woodDeep = Color(0xFF46343A),
            glass = Color(0xFFFFD98A), glassShine = Color(0xFFFFF3C4),
            glow = 0.55f,
            bell = Color(0xFFD9B24A), bellShade = Color(0xFFA8862E), bellLight = Color(0xFFF2D78A),
            trunk = Color(0xFF5E4744), trunkDeep = Color(0xFF46343A),
            canopy = Color(0xFF2D5B5F), canopyLight = Color(0xFF3A6D68), canopyDeep = Color(0xFF244A4D),
            apple = Color(0xFFC2475A), appleDeep = Color(0xFF983548), appleLight = Color(0xFFE07A86),
            leaf = Color(0xFF3C6E55), leafDeep = Color(0xFF2D5644),
            pot = Color(0xFF9A5A4C), potShade = Color(0xFF7C4639),
            potRim = Color(0xFFB06E5E), soil = Color(0xFF3E2C2A),
            stem = Color(0xFF3C7A55),
            petal = Color(0xFFF2D27A), petalShade = Color(0xFFD9B04A), bloomHeart = Color(0xFFE07A5A),
            block = Color(0xFF8E8BB8), blockSide = Color(0xFF6F6C9C), blockTop = Color(0xFFA6A3CC),
            symbols = listOf(Color(0xFFF2D78A), Color(0xFFE07A86), Color(0xFF9FC8EE)),
            paper = Color(0xFFDCE0F5), paperShade = Color(0xFFB0B8E0),
            flag = Color(0xFFE07A86),
            ink = Color(0xFF161B4C),
            wings = listOf(Color(0xFFC9A6E8), Color(0xFFF2D78A)),
            firefly = Color(0xFFFFF3A0), sparkle = Color(0xFFFFF3C4), wave = Color(0xFFFFF3C4)
        )
    }
}
