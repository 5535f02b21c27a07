/*
 * Holds the named colours used to draw the market scene and offers two ready-made sets, day and
 * night, as companion values. Each scene part gets one Color. Building fronts come as a list of
 * Facade wall and shade pairs, and goods and fittings get Tone pairs of a face colour with a
 * deeper shade. MarketPalette is a plain class, so it writes its own equals, hashCode and toString
 * over all 33 constructor properties, giving it the value semantics its nested data classes
 * already have. The isNight flag travels with the colours, so a holder of a palette can tell which
 * set it has without comparing colours.
 */
package app.scene

import androidx.compose.ui.graphics.Color

/**
 * The market scene's colours, one set for day and one for night.
 */
internal class MarketPalette(
    val isNight: Boolean,
    val sky: TopicSkyColors,
    val facades: List<Facade>,
    val roof: Color,
    val roofShade: Color,
    val trim: Color,
    val pane: Color,
    val litPane: Color,
    val door: Color,
    val wood: Color,
    val woodDeep: Color,
    val cloth: Color,
    val pavement: Color,
    val kerb: Color,
    val cobble: Color,
    val cobbleLight: Color,
    val mortar: Color,
    val street: Color,
    val streetDeep: Color,
    val metal: Color,
    val bulb: Color,
    val smoke: Color,
    val butter: Tone,
    val coral: Tone,
    val mint: Tone,
    val orange: Tone,
    val apple: Tone,
    val leaf: Tone,
    val cheese: Tone,
    val crust: Tone,
    val carrot: Tone,
    val blossom: Tone,
    val wicker: Tone
) {
    /** A building front: [wall] colour and its [shade]. */
    data class Facade(val wall: Color, val shade: Color)

    /** A fill with a [face] colour and a [deep] shade of it. */
    data class Tone(val face: Color, val deep: Color)

    /**
     * Two palettes are equal when all 33 properties match, each checked with its own equals. Color
     * compares by value, Facade and Tone compare as data classes, facades compares element by
     * element in order, and sky uses whatever equals TopicSkyColors has. A null or
     * non-MarketPalette argument fails the is check and gives false. Without this override the
     * plain class would compare by reference, so a palette rebuilt from the same literals would
     * not equal day or night. A new property has to be added here, in hashCode and in toString
     * together.
     */
    override fun equals(other: Any?): Boolean = other is MarketPalette &&
        isNight == other.isNight && sky == other.sky && facades == other.facades &&
        roof == other.roof && roofShade == other.roofShade &&
        trim == other.trim && pane == other.pane &&
        litPane == other.litPane && door == other.door &&
        wood == other.wood && woodDeep == other.woodDeep &&
        cloth == other.cloth && pavement == other.pavement &&
        kerb == other.kerb && cobble == other.cobble &&
        cobbleLight == other.cobbleLight && mortar == other.mortar &&
        street == other.street && streetDeep == other.streetDeep &&
        metal == other.metal && bulb == other.bulb &&
        smoke == other.smoke && butter == other.butter &&
        coral == other.coral && mint == other.mint && orange == other.orange &&
        apple == other.apple && leaf == other.leaf && cheese == other.cheese &&
        crust == other.crust && carrot == other.carrot && blossom == other.blossom &&
        wicker == other.wicker

    /**
     * Folds the properties in the same order as equals, each step multiplying by 31 and adding the
     * next hash, so palettes that match in equals get matching hashes wherever each property's
     * hashCode agrees with its equals.
     */
    override fun hashCode(): Int {
        // Boolean.hashCode gives 1237 for false and 1231 for true, so day and night start from
        // different seeds.
        var result = isNight.hashCode()
        // For day this is 31 * 1237 = 38347 plus the sky hash. Later steps can pass the Int range,
        // and Kotlin Int arithmetic then wraps instead of throwing.
        result = 31 * result + sky.hashCode()
        // List hashCode depends on element order, so swapping two facades changes the result, just
        // as equals also treats their order as significant.
        result = 31 * result + facades.hashCode()
        result = 31 * result + roof.hashCode()
        result = 31 * result + roofShade.hashCode()
        result = 31 * result + trim.hashCode()
        result = 31 * result + pane.hashCode()
        result = 31 * result + litPane.hashCode()
        result = 31 * result + door.hashCode()
        result = 31 * result + wood.hashCode()
        result = 31 * result + woodDeep.hashCode()
        result = 31 * result + cloth.hashCode()
        result = 31 * result + pavement.hashCode()
        result = 31 * result + kerb.hashCode()
        result = 31 * result + cobble.hashCode()
        result = 31 * result + cobbleLight.hashCode()
        result = 31 * result + mortar.hashCode()
        result = 31 * result + street.hashCode()
        result = 31 * result + streetDeep.hashCode()
        result = 31 * result + metal.hashCode()
        result = 31 * result + bulb.hashCode()
        result = 31 * result + smoke.hashCode()
        result = 31 * result + butter.hashCode()
        result = 31 * result + coral.hashCode()
        result = 31 * result + mint.hashCode()
        result = 31 * result + orange.hashCode()
        result = 31 * result + apple.hashCode()
        result = 31 * result + leaf.hashCode()
        result = 31 * result + cheese.hashCode()
        result = 31 * result + crust.hashCode()
        result = 31 * result + carrot.hashCode()
        result = 31 * result + blossom.hashCode()
        result = 31 * result + wicker.hashCode()
        return result
    }

    /**
     * Names every property, with Facade and Tone printed by their data-class toString and Color by
     * its own, so the text grows with each property added.
     */
    override fun toString(): String =
        "MarketPalette(isNight=$isNight, sky=$sky, facades=$facades, roof=$roof, roofShade=$roofShade, " +
            "trim=$trim, pane=$pane, litPane=$litPane, door=$door, wood=$wood, woodDeep=$woodDeep, " +
            "cloth=$cloth, pavement=$pavement, kerb=$kerb, cobble=$cobble, cobbleLight=$cobbleLight, " +
            "mortar=$mortar, street=$street, streetDeep=$streetDeep, metal=$metal, bulb=$bulb, " +
            "smoke=$smoke, butter=$butter, coral=$coral, mint=$mint, orange=$orange, apple=$apple, " +
            "leaf=$leaf, cheese=$cheese, crust=$crust, carrot=$carrot, blossom=$blossom, wicker=$wicker)"

    /**
     * Both palettes are built once, when the companion is first used, and are shared by every
     * caller; their properties are vals, so callers cannot reassign them.
     */
    companion object {
        /**
         * Daytime set: isNight is false, it has five facades, and smoke is plain Color.White.
         */
        val day: MarketPalette = MarketPalette(
            isNight = false,
            sky = TopicSkyColors(
                Color(0xFFA9DBF4),
                Color(0xFFFFF2DD),
                Color(0xFFFFE27A),
                Color(0xFFF9C846),
                Color.White,
                Color(0xFFD6ECF5)
            ),
            facades = listOf(
                Facade(Color(0xFFF6D58A), Color(0xFFE0B967)),
                Facade(Color(0xFF9FD0EC), Color(0xFF7EB6D8)),
                Facade(Color(0xFFF7B9A6), Color(0xFFE29A85)),
                Facade(Color(0xFFA9DCC4), Color(0xFF86C3A8)),
                Facade(Color(0xFFCFC0EC), Color(0xFFB09FD6))
            ),
            roof = Color(0xFFE58B6E),
            roofShade = Color(0xFFC56B53),
            trim = Color(0xFFFFF8EC),
            pane = Color(0xFFC4E8F6),
            litPane = Color(0xFFFFE7B0),
            door = Color(0xFF9A6545),
            wood = Color(0xFFD3A47A),
            woodDeep = Color(0xFFA97A54),
            cloth = Color(0xFFFFF6E6),
            pavement = Color(0xFFF2E5CC),
            kerb = Color(0xFFD8C6A6),
            cobble = Color(0xFFE8D8BC),
            cobbleLight = Color(0xFFF4EAD6),
            mortar = Color(0xFFCDB894),
            street = Color(0xFFDCCBAE),
            streetDeep = Color(0xFFCFBD9D),
            metal = Color(0xFF3F4655),
            bulb = Color(0xFFFFF1C2), smoke = Color.White,
            butter = Tone(Color(0xFFFAD66E), Color(0xFFE5B444)),
            coral = Tone(Color(0xFFF27D67), Color(0xFFD45F4B)),
            mint = Tone(Color(0xFF62C4AB), Color(0xFF45A58D)),
            orange = Tone(Color(0xFFFF9B3A), Color(0xFFE5761E)),
            apple = Tone(Color(0xFFEE5A57), Color(0xFFC64242)),
            leaf = Tone(Color(0xFF86CF6F), Color(0xFF56A24F)),
            cheese = Tone(Color(0xFFFFD65E), Color(0xFFE8B23A)),
            crust = Tone(Color(0xFFE5A55F), Color(0xFFBF7D3E)),
            carrot = Tone(Color(0xFFFF8A3D), Color(0xFFE06A22)),
            blossom = Tone(Color(0xFFFF86A6), Color(0xFFFFD166)),
            wicker = Tone(Color(0xFFE2B272), Color(0xFFBD8A4C))
        )

        /**
         * Night set, with isNight true. It keeps the same shape as day, including five facades, so
         * code that picks a facade by an index within the list's size works with either palette.
         */
        val night: MarketPalette = MarketPalette(
            isNight = true,
            sky = TopicSkyColors(
                Color(0xFF141A4A),
                Color(0xFF3A3F8F),
                Color(0xFFFFF3C4),
                Color(0xFFE9D99A),
                Color(0xFF5A62A8),
                Color(0xFF444B8E)
            ),
            facades = listOf(
                Facade(Color(0xFF8E7C5E), Color(0xFF76664C)),
                Facade(Color(0xFF52708F), Color(0xFF435C78)),
                Facade(Color(0xFF8F6470), Color(0xFF76505D)),
                Facade(Color(0xFF557E7B), Color(0xFF456866)),
                Facade(Color(0xFF6E6496), Color(0xFF5A527E))
            ),
            roof = Color(0xFF7A4552),
            roofShade = Color(0xFF5E3440),
            trim = Color(0xFFB9B5D6),
            pane = Color(0xFF3C4180),
            litPane = Color(0xFFFFD98A),
            door = Color(0xFF553E43),
            wood = Color(0xFF8A6A5E),
            woodDeep = Color(0xFF6C5049),
            cloth = Color(0xFFC9C2DA),
            pavement = Color(0xFF7E789A),
            kerb = Color(0xFF666085),
            cobble = Color(0xFF66617F),
            cobbleLight = Color(0xFF736D90),
            mortar = Color(0xFF56516F),
            street = Color(0xFF504C6C),
            streetDeep = Color(0xFF3E3B57),
            metal = Color(0xFF2A2F45),
            bulb = Color(0xFFFFD98A),
            smoke = Color(0xFFA7A2CC),
            butter = Tone(Color(0xFFC6A458), Color(0xFF9C7E40)),
            coral = Tone(Color(0xFFB85E56), Color(0xFF924742)),
            mint = Tone(Color(0xFF4F8E84), Color(0xFF3D7068)),
            orange = Tone(Color(0xFFE58A3E), Color(0xFFB9672A)),
            apple = Tone(Color(0xFFBE4D57), Color(0xFF933A45)),
            leaf = Tone(Color(0xFF5F9C63), Color(0xFF427649)),
            cheese = Tone(Color(0xFFD8B454), Color(0xFFAE8C3B)),
            crust = Tone(Color(0xFFB78650), Color(0xFF8C6239)),
            carrot = Tone(Color(0xFFD8783E), Color(0xFFAD5A2C)),
            blossom = Tone(Color(0xFFD46C8C), Color(0xFFD3AE58)),
            wicker = Tone(Color(0xFFA8825A), Color(0xFF7F6042))
        )
    }
}
