/*
 * Holds the fixed colours and the single glow strength that the airport scene paints with, as two
 * immutable palettes chosen by time of day. The constructor is private, so the companion's Day and
 * Night are the only instances; callers pick one and read its properties. equals, hashCode and
 * toString are written out by hand over every constructor property, in constructor order, giving
 * the value behaviour a data class would. The six sky colours are grouped in a TopicSkyColors, so
 * TopicSkyColors.equals and TopicSkyColors.hashCode decide how the sky takes part.
 */
package app.scene

import androidx.compose.ui.graphics.Color

/**
 * The colours the airport scene draws with, one set for day ([Day]) and one for night ([Night]).
 */
class AirportPalette private constructor(
    val isNight: Boolean,
    val sky: TopicSkyColors,
    val hill: Color,
    val hillFar: Color,
    val tree: Color,
    val grass: Color,
    val grassDeep: Color,
    val blade: Color,
    val tarmac: Color,
    val tarmacDeep: Color,
    val runway: Color,
    val marking: Color,
    val walk: Color,
    val walkDeep: Color,
    val guide: Color,
    val wall: Color,
    val wallShade: Color,
    val roof: Color,
    val roofShade: Color,
    val glass: Color,
    val glassShine: Color,
    val tower: Color,
    val towerShade: Color,
    val cab: Color,
    val hull: Color,
    val hullShade: Color,
    val engine: Color,
    val tail: Color,
    val porthole: Color,
    val lamp: Color,

    /** How strongly [lamp] glows: 0 by day, 1 at night. */
    val lampGlow: Float,

    val boardHousing: Color,
    val boardLip: Color,
    val boardScreen: Color,
    val boardFlap: Color,
) {
    /**
     * Checks identity first as a shortcut, then type, so null or any non-AirportPalette returns
     * false before any property is read. It then compares the 35 properties one by one and returns
     * false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AirportPalette) return false

        // isNight is compared first. Comparing Day with Night therefore stops here, because the
        // two differ in this flag.
        if (isNight != other.isNight) return false
        if (sky != other.sky) return false
        if (hill != other.hill) return false
        if (hillFar != other.hillFar) return false
        if (tree != other.tree) return false
        if (grass != other.grass) return false
        if (grassDeep != other.grassDeep) return false
        if (blade != other.blade) return false
        if (tarmac != other.tarmac) return false
        if (tarmacDeep != other.tarmacDeep) return false
        if (runway != other.runway) return false
        if (marking != other.marking) return false
        if (walk != other.walk) return false
        if (walkDeep != other.walkDeep) return false
        if (guide != other.guide) return false
        if (wall != other.wall) return false
        if (wallShade != other.wallShade) return false
        if (roof != other.roof) return false
        if (roofShade != other.roofShade) return false
        if (glass != other.glass) return false
        if (glassShine != other.glassShine) return false
        if (tower != other.tower) return false
        if (towerShade != other.towerShade) return false
        if (cab != other.cab) return false
        if (hull != other.hull) return false
        if (hullShade != other.hullShade) return false
        if (engine != other.engine) return false
        if (tail != other.tail) return false
        if (porthole != other.porthole) return false
        if (lamp != other.lamp) return false
        // Uses compareTo rather than == so that the check follows Float's total order: NaN equals
        // NaN, while 0.0f and -0.0f differ. This matches lampGlow.hashCode() in hashCode, which
        // also gives 0.0f and -0.0f different hashes, so equal palettes keep equal hash codes.
        if (lampGlow.compareTo(other.lampGlow) != 0) return false
        if (boardHousing != other.boardHousing) return false
        if (boardLip != other.boardLip) return false
        if (boardScreen != other.boardScreen) return false
        if (boardFlap != other.boardFlap) return false

        // This line is reached only when every property matched. A property added to the
        // constructor must also be added here, in hashCode and in toString, or two palettes that
        // differ only in that property would compare equal.
        return true
    }

    /**
     * Folds the properties in the same order as equals, multiplying the running value by 31 before
     * adding each hash. With two properties a and b this gives 31 * a.hashCode() + b.hashCode().
     * Because it reads the same properties that equals compares, equal palettes always produce
     * equal hashes. Int overflow wraps around without an error.
     */
    override fun hashCode(): Int {
        var result = isNight.hashCode()
        result = 31 * result + sky.hashCode()
        result = 31 * result + hill.hashCode()
        result = 31 * result + hillFar.hashCode()
        result = 31 * result + tree.hashCode()
        result = 31 * result + grass.hashCode()
        result = 31 * result + grassDeep.hashCode()
        result = 31 * result + blade.hashCode()
        result = 31 * result + tarmac.hashCode()
        result = 31 * result + tarmacDeep.hashCode()
        result = 31 * result + runway.hashCode()
        result = 31 * result + marking.hashCode()
        result = 31 * result + walk.hashCode()
        result = 31 * result + walkDeep.hashCode()
        result = 31 * result + guide.hashCode()
        result = 31 * result + wall.hashCode()
        result = 31 * result + wallShade.hashCode()
        result = 31 * result + roof.hashCode()
        result = 31 * result + roofShade.hashCode()
        result = 31 * result + glass.hashCode()
        result = 31 * result + glassShine.hashCode()
        result = 31 * result + tower.hashCode()
        result = 31 * result + towerShade.hashCode()
        result = 31 * result + cab.hashCode()
        result = 31 * result + hull.hashCode()
        result = 31 * result + hullShade.hashCode()
        result = 31 * result + engine.hashCode()
        result = 31 * result + tail.hashCode()
        result = 31 * result + porthole.hashCode()
        result = 31 * result + lamp.hashCode()
        // Float.hashCode is based on the float's bit pattern, which is why it agrees with the
        // compareTo check in equals.
        result = 31 * result + lampGlow.hashCode()
        result = 31 * result + boardHousing.hashCode()
        result = 31 * result + boardLip.hashCode()
        result = 31 * result + boardScreen.hashCode()
        result = 31 * result + boardFlap.hashCode()
        return result
    }

    /**
     * Builds a single line that names every property, in constructor order. Color values use
     * Color's own toString, and sky uses TopicSkyColors's.
     */
    override fun toString(): String {
        // Every part but the last ends in ", ". A property added to this list needs the same
        // separator, or its name would run straight into the previous value.
        return "AirportPalette(" +
            "isNight=$isNight, " +
            "sky=$sky, " +
            "hill=$hill, " +
            "hillFar=$hillFar, " +
            "tree=$tree, " +
            "grass=$grass, " +
            "grassDeep=$grassDeep, " +
            "blade=$blade, " +
            "tarmac=$tarmac, " +
            "tarmacDeep=$tarmacDeep, " +
            "runway=$runway, " +
            "marking=$marking, " +
            "walk=$walk, " +
            "walkDeep=$walkDeep, " +
            "guide=$guide, " +
            "wall=$wall, " +
            "wallShade=$wallShade, " +
            "roof=$roof, " +
            "roofShade=$roofShade, " +
            "glass=$glass, " +
            "glassShine=$glassShine, " +
            "tower=$tower, " +
            "towerShade=$towerShade, " +
            "cab=$cab, " +
            "hull=$hull, " +
            "hullShade=$hullShade, " +
            "engine=$engine, " +
            "tail=$tail, " +
            "porthole=$porthole, " +
            "lamp=$lamp, " +
            "lampGlow=$lampGlow, " +
            "boardHousing=$boardHousing, " +
            "boardLip=$boardLip, " +
            "boardScreen=$boardScreen, " +
            "boardFlap=$boardFlap" +
            ")"
    }

    /**
     * Day and Night are created once, when the companion object is initialised, and the same two
     * instances are shared by every caller. Since all the properties are read-only, neither
     * palette can change after creation.
     */
    companion object {

        /**
         * isNight is false and lampGlow is 0, so [lamp] carries no glow. marking and glassShine
         * are translucent versions of Color.White.
         */
        val Day: AirportPalette = AirportPalette(
            isNight = false,
            sky = TopicSkyColors(
                Color(0xFFA9DBF4),
                Color(0xFFEEF7EC),
                Color(0xFFFFE27A),
                Color(0xFFF9C846),
                Color.White,
                Color(0xFFD6ECF5),
            ),
            hill = Color(0xFF9BD4B4),
            hillFar = Color(0xFFBCE2D3),
            tree = Color(0xFF6DBF93),
            grass = Color(0xFF86CEA4),
            grassDeep = Color(0xFF67B78E),
            blade = Color(0xFF9ADAB6),
            tarmac = Color(0xFFCBD2DA),
            tarmacDeep = Color(0xFFB9C2CC),
            runway = Color(0xFF939CAB),
            marking = Color.White.copy(alpha = 0.92f),
            walk = Color(0xFFF8E9C6),
            walkDeep = Color(0xFFE4CD9B),
            guide = Color(0xFFF4BE3C),
            wall = Color(0xFFFCF7EF),
            wallShade = Color(0xFFE6DCCD),
            roof = Color(0xFF7FC3E2),
            roofShade = Color(0xFF5DA6CA),
            glass = Color(0xFFA6D9EE),
            glassShine = Color.White.copy(alpha = 0.65f),
            tower = Color(0xFFF6F0E6),
            towerShade = Color(0xFFDED4C5),
            cab = Color(0xFF62B3DA),
            hull = Color(0xFFFFFFFF),
            hullShade = Color(0xFFD9E1EB),
            engine = Color(0xFFC4CCD8),
            tail = Color(0xFFEF7B66),
            porthole = Color(0xFF2E3E5C),
            lamp = Color(0xFFFFF2C2),
            lampGlow = 0.0f,
            boardHousing = Color(0xFF56627E),
            boardLip = Color(0xFF3A4459),
            boardScreen = Color(0xFF3B4661),
            boardFlap = Color(0xFF4D5873),
        )

        /**
         * isNight is true and lampGlow is 1, so lamp glows at full strength. marking is an opaque
         * colour copied to alpha 0.6, while Day uses white at 0.92. glassShine here is fully
         * opaque, where Day's is translucent white. The sky colours are passed in the same
         * positional order as Day's, so each position of TopicSkyColors lines up between the two
         * palettes.
         */
        val Night: AirportPalette = AirportPalette(
            isNight = true,
            sky = TopicSkyColors(
                Color(0xFF141A4A),
                Color(0xFF3A3F8F),
                Color(0xFFFFF3C4),
                Color(0xFFE9D99A),
                Color(0xFF5A62A8),
                Color(0xFF444B8E),
            ),
            hill = Color(0xFF2F5C6E),
            hillFar = Color(0xFF35467F),
            tree = Color(0xFF2A6A62),
            grass = Color(0xFF2C6660),
            grassDeep = Color(0xFF225450),
            blade = Color(0xFF3C8478),
            tarmac = Color(0xFF30355F),
            tarmacDeep = Color(0xFF282C53),
            runway = Color(0xFF23274A),
            marking = Color(0xFFC9CDF0).copy(alpha = 0.6f),
            walk = Color(0xFF8E86A6),
            walkDeep = Color(0xFF756E90),
            guide = Color(0xFFE8B93A),
            wall = Color(0xFF474C80),
            wallShade = Color(0xFF3A3E6D),
            roof = Color(0xFF2E3570),
            roofShade = Color(0xFF242A5C),
            glass = Color(0xFF3C4180),
            glassShine = Color(0xFFFFD98A),
            tower = Color(0xFF4C5184),
            towerShade = Color(0xFF3D4172),
            cab = Color(0xFF9FE6FF),
            hull = Color(0xFFDADEF3),
            hullShade = Color(0xFFAAB0D4),
            engine = Color(0xFF8F95BC),
            tail = Color(0xFFC95A4E),
            porthole = Color(0xFFFFE3A0),
            lamp = Color(0xFFFFE7A3),
            lampGlow = 1.0f,
            boardHousing = Color(0xFF2A3145),
            boardLip = Color(0xFF151926),
            boardScreen = Color(0xFF141927),
            boardFlap = Color(0xFF2C3348),
        )
    }
}
