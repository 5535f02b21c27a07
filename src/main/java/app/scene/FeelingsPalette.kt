package app.scene

import u1.t1_2
import u1.v1_2

/**
 * Colours of the feelings scene, once for day ([Light]) and once for night ([Night]).
 */
public class FeelingsPalette private constructor(
        private val isNight: Boolean,

        public val sky: TopicSkyColors,

        public val hillFar: t1_2,
        public val hillFarShade: t1_2,
        public val hill: t1_2,
        public val hillShade: t1_2,

        public val grove: t1_2,
        public val groveDeep: t1_2,
        public val lawn: t1_2,
        public val lawnLight: t1_2,
        public val lawnDeep: t1_2,
        public val blade: t1_2,

        public val trunk: t1_2,
        public val trunkDeep: t1_2,
        public val canopy: t1_2,
        public val canopyLight: t1_2,
        public val canopyDeep: t1_2,
        public val blossom: t1_2,
        public val fence: t1_2,
        public val fenceShade: t1_2,

        public val rose: t1_2,
        public val roseDeep: t1_2,
        public val leaf: t1_2,
        public val leafDeep: t1_2,

        public val petals: List<t1_2>,
        public val centre: t1_2,
        public val centreDeep: t1_2,

        public val mood: t1_2,
        public val moodShade: t1_2,
        public val moodDeep: t1_2,
        public val moodLift: t1_2,
        public val moodInk: t1_2,
        public val cheek: t1_2,
        public val rain: t1_2,

        public val puddle: t1_2,
        public val puddleDeep: t1_2,
        public val puddleLight: t1_2,

        public val heart: t1_2,
        public val heartDeep: t1_2,
        public val heartLight: t1_2,

        public val string: t1_2,
        public val rainbow: List<t1_2>,
        public val rainbowStrength: Float,
        public val envelopes: List<Envelope>,
        public val basket: t1_2,
        public val rope: t1_2,
        public val wings: List<t1_2>,

        public val ink: t1_2,

        public val beam: t1_2,
        public val firefly: t1_2,
        public val bulb: t1_2,
        public val seat: t1_2,
    ) {

    /** The two colours of one envelope. */
    public class Envelope(public val face: t1_2, public val stripe: t1_2) {
        /**
         * Two envelopes are equal when both colours match. This keeps list comparison of envelopes
         * by value in the palette's equals.
         */
        override fun equals(other: Any?): Boolean = this === other ||
            (other is Envelope && face == other.face && stripe == other.stripe)

        /**
         * Order-sensitive, so swapping face and stripe usually changes the hash. With hashes 1 and
         * 2 this gives 1 * 31 + 2 = 33, and swapped 2 * 31 + 1 = 63.
         */
        override fun hashCode(): Int = face.hashCode() * 31 + stripe.hashCode()

        /**
         * Prints both colours so a palette's toString shows its envelopes readably.
         */
        override fun toString(): String = "Envelope(face=$face, stripe=$stripe)"
    }

    // This checks the same fields, in the same order, as hashCode and toString. A new constructor
    // field has to be added to all three, or equal palettes could hash apart.
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is FeelingsPalette -> false
        // The private day/night flag counts as well. Two palettes with the same colours but a
        // different flag are unequal.
        isNight != other.isNight -> false
        sky != other.sky -> false
        hillFar != other.hillFar -> false
        hillFarShade != other.hillFarShade -> false
        hill != other.hill -> false
        hillShade != other.hillShade -> false
        grove != other.grove -> false
        groveDeep != other.groveDeep -> false
        lawn != other.lawn -> false
        lawnLight != other.lawnLight -> false
        lawnDeep != other.lawnDeep -> false
        blade != other.blade -> false
        trunk != other.trunk -> false
        trunkDeep != other.trunkDeep -> false
        canopy != other.canopy -> false
        canopyLight != other.canopyLight -> false
        canopyDeep != other.canopyDeep -> false
        blossom != other.blossom -> false
        fence != other.fence -> false
        fenceShade != other.fenceShade -> false
        rose != other.rose -> false
        roseDeep != other.roseDeep -> false
        leaf != other.leaf -> false
        leafDeep != other.leafDeep -> false
        // List equality is positional. The same colours in a different order make the palettes
        // unequal. The same holds for rainbow, envelopes and wings.
        petals != other.petals -> false
        centre != other.centre -> false
        centreDeep != other.centreDeep -> false
        mood != other.mood -> false
        moodShade != other.moodShade -> false
        moodDeep != other.moodDeep -> false
        moodLift != other.moodLift -> false
        moodInk != other.moodInk -> false
        cheek != other.cheek -> false
        rain != other.rain -> false
        puddle != other.puddle -> false
        puddleDeep != other.puddleDeep -> false
        puddleLight != other.puddleLight -> false
        heart != other.heart -> false
        heartDeep != other.heartDeep -> false
        heartLight != other.heartLight -> false
        string != other.string -> false
        rainbow != other.rainbow -> false
        // Compared with compareTo rather than != so that NaN matches NaN and 0.0f differs from
        // -0.0f. This agrees with Float.hashCode, which equal palettes must share.
        rainbowStrength.compareTo(other.rainbowStrength) != 0 -> false
        // Each element is compared with Envelope.equals, so envelopes with matching face and
        // stripe count as equal even when they are different objects.
        envelopes != other.envelopes -> false
        basket != other.basket -> false
        rope != other.rope -> false
        wings != other.wings -> false
        ink != other.ink -> false
        beam != other.beam -> false
        firefly != other.firefly -> false
        bulb != other.bulb -> false
        seat != other.seat -> false
        else -> true
    }

    // Must stay consistent with equals. Any field compared there has to be hashed here, or the two
    // contracts drift apart.
    override fun hashCode(): Int {
        // Starts from the flag and folds in each field with the usual 31 multiplier. Int overflow
        // wraps silently, which is harmless for a hash. The field order matches equals.
        var h = isNight.hashCode()
        h = 31 * h + sky.hashCode()
        h = 31 * h + hillFar.hashCode()
        h = 31 * h + hillFarShade.hashCode()
        h = 31 * h + hill.hashCode()
        h = 31 * h + hillShade.hashCode()
        h = 31 * h + grove.hashCode()
        h = 31 * h + groveDeep.hashCode()
        h = 31 * h + lawn.hashCode()
        h = 31 * h + lawnLight.hashCode()
        h = 31 * h + lawnDeep.hashCode()
        h = 31 * h + blade.hashCode()
        h = 31 * h + trunk.hashCode()
        h = 31 * h + trunkDeep.hashCode()
        h = 31 * h + canopy.hashCode()
        h = 31 * h + canopyLight.hashCode()
        h = 31 * h + canopyDeep.hashCode()
        h = 31 * h + blossom.hashCode()
        h = 31 * h + fence.hashCode()
        h = 31 * h + fenceShade.hashCode()
        h = 31 * h + rose.hashCode()
        h = 31 * h + roseDeep.hashCode()
        h = 31 * h + leaf.hashCode()
        h = 31 * h + leafDeep.hashCode()
        h = 31 * h + petals.hashCode()
        h = 31 * h + centre.hashCode()
        h = 31 * h + centreDeep.hashCode()
        h = 31 * h + mood.hashCode()
        h = 31 * h + moodShade.hashCode()
        h = 31 * h + moodDeep.hashCode()
        h = 31 * h + moodLift.hashCode()
        h = 31 * h + moodInk.hashCode()
        h = 31 * h + cheek.hashCode()
        h = 31 * h + rain.hashCode()
        h = 31 * h + puddle.hashCode()
        h = 31 * h + puddleDeep.hashCode()
        h = 31 * h + puddleLight.hashCode()
        h = 31 * h + heart.hashCode()
        h = 31 * h + heartDeep.hashCode()
        h = 31 * h + heartLight.hashCode()
        h = 31 * h + string.hashCode()
        h = 31 * h + rainbow.hashCode()
        // Float.hashCode hashes the bit pattern, which is why equals compares this field with
        // compareTo.
        h = 31 * h + rainbowStrength.hashCode()
        h = 31 * h + envelopes.hashCode()
        h = 31 * h + basket.hashCode()
        h = 31 * h + rope.hashCode()
        h = 31 * h + wings.hashCode()
        h = 31 * h + ink.hashCode()
        h = 31 * h + beam.hashCode()
        h = 31 * h + firefly.hashCode()
        h = 31 * h + bulb.hashCode()
        h = 31 * h + seat.hashCode()
        return h
    }

    // Includes the private flag, which otherwise cannot be seen from outside, so Light and Night
    // can be told apart in logs.
    override fun toString(): String = "FeelingsPalette(isNight=$isNight, sky=$sky, hillFar=$hillFar, " +
        "hillFarShade=$hillFarShade, hill=$hill, hillShade=$hillShade, grove=$grove, groveDeep=$groveDeep, " +
        "lawn=$lawn, lawnLight=$lawnLight, lawnDeep=$lawnDeep, blade=$blade, trunk=$trunk, " +
        "trunkDeep=$trunkDeep, canopy=$canopy, canopyLight=$canopyLight, canopyDeep=$canopyDeep, " +
        "blossom=$blossom, fence=$fence, fenceShade=$fenceShade, rose=$rose, roseDeep=$roseDeep, " +
        "leaf=$leaf, leafDeep=$leafDeep, petals=$petals, centre=$centre, centreDeep=$centreDeep, " +
        "mood=$mood, moodShade=$moodShade, moodDeep=$moodDeep, moodLift=$moodLift, moodInk=$moodInk, " +
        "cheek=$cheek, rain=$rain, puddle=$puddle, puddleDeep=$puddleDeep, puddleLight=$puddleLight, " +
        "heart=$heart, heartDeep=$heartDeep, heartLight=$heartLight, string=$string, rainbow=$rainbow, " +
        "rainbowStrength=$rainbowStrength, envelopes=$envelopes, basket=$basket, rope=$rope, wings=$wings, " +
        "ink=$ink, beam=$beam, firefly=$firefly, bulb=$bulb, seat=$seat)"

    // The constructor is private, so these two values are the only palettes that exist.
    public companion object {

        /**
         * The day palette. Several slots reuse t1_2.b.i() instead of a literal. Both palettes use
         * the same list lengths: 5 petals, 6 rainbow colours, 3 envelopes and 3 wings, so a
         * position valid in one is valid in the other. rainbowStrength is 0.92f here against 0.6f
         * at night.
         */
        public val Light: FeelingsPalette = FeelingsPalette(
            isNight = false,

            sky = Backdrop(
                top = v1_2.d(0xFFA6DBF5),
                upper = v1_2.d(0xFFFFF1E2),
                lower = v1_2.d(0xFFFFE27A),
                low = v1_2.d(0xFFF9C846),
                horizon = t1_2.b.i(),
                floor = v1_2.d(0xFFD9ECF7),
            ),

            hillFar = v1_2.d(0xFFC6E6CB),
            hillFarShade = v1_2.d(0xFFB1DABA),
            hill = v1_2.d(0xFFA3D99A),
            hillShade = v1_2.d(0xFF8BC985),

            grove = v1_2.d(0xFF7CC47F),
            groveDeep = v1_2.d(0xFF5FAE69),
            lawn = v1_2.d(0xFF93D57C),
            lawnLight = v1_2.d(0xFFAEE291),
            lawnDeep = v1_2.d(0xFF74BE66),
            blade = v1_2.d(0xFF5FAA57),

            trunk = v1_2.d(0xFFB47D55),
            trunkDeep = v1_2.d(0xFF8F5E3D),
            canopy = v1_2.d(0xFF72C27C),
            canopyLight = v1_2.d(0xFF97D894),
            canopyDeep = v1_2.d(0xFF52A565),
            blossom = v1_2.d(0xFFFFB3C8),
            fence = v1_2.d(0xFFFFFDF8),
            fenceShade = v1_2.d(0xFFE6DDCF),

            rose = v1_2.d(0xFFFF7FA3),
            roseDeep = v1_2.d(0xFFE45A84),
            leaf = v1_2.d(0xFF62BA70),
            leafDeep = v1_2.d(0xFF429D5B),

            petals = listOf(
                 v1_2.d(0xFFFF8FB1),
                 v1_2.d(0xFFFFFDF8),
                 v1_2.d(0xFFC4A8F2),
                 v1_2.d(0xFFFF9F7E),
                 v1_2.d(0xFF8FCBF5),
            ),
            centre = v1_2.d(0xFFFFCC3D),
            centreDeep = v1_2.d(0xFFE9A21E),
            mood = v1_2.d(0xFFADB2CD),
            moodShade = v1_2.d(0xFF9298B8),
            moodDeep = v1_2.d(0xFF7A80A3),
            moodLift = t1_2.b.i(),
            moodInk = v1_2.d(0xFF4E5274),
            cheek = v1_2.d(0xFFFF9BB8),
            rain = v1_2.d(0xFF6F9AD6),

            puddle = v1_2.d(0xFF9CD2EF),
            puddleDeep = v1_2.d(0xFF76B6DD),
            puddleLight = t1_2.b.i(),

            heart = v1_2.d(0xFFFF8AAE),
            heartDeep = v1_2.d(0xFFE5658F),
            heartLight = v1_2.d(0xFFFFC4D6),
            string = v1_2.d(0xFF9A8A7E),
            rainbow = listOf(
                 v1_2.d(0xFFFF7E7E),
                 v1_2.d(0xFFFFB16B),
                 v1_2.d(0xFFFFE07A),
                 v1_2.d(0xFF8FD98C),
                 v1_2.d(0xFF7EC6F2),
                 v1_2.d(0xFFB79EF0),
            ),
            rainbowStrength = 0.92f,

            envelopes = listOf(
                 Envelope(
                    face = v1_2.d(0xFFFF8A73),
                    stripe = v1_2.d(0xFFFFF3DC),
                ),
                 Envelope(
                    face = v1_2.d(0xFF5CC9B5),
                    stripe = v1_2.d(0xFFFFDC6A),
                ),
                 Envelope(
                    face = v1_2.d(0xFFC4A8F2),
                    stripe = v1_2.d(0xFFFFFDF8),
                ),
            ),
            basket = v1_2.d(0xFFB47D55),
            rope = v1_2.d(0xFF8C6B54),
            wings = listOf(
                 v1_2.d(0xFFFF8FB1),
                 v1_2.d(0xFFB79EF0),
                 v1_2.d(0xFFFFB16B),
            ),
            ink = v1_2.d(0xFF4A3B4E),
            beam = v1_2.d(0xFFFFF1B0),
            firefly = v1_2.d(0xFFE2FF8C),
            bulb = v1_2.d(0xFFFFE3A0),
            seat = v1_2.d(0xFFD9945E),
        )

        /**
         * The night palette has the same slots and list lengths as Light. Every entry here is a
         * literal, including the slots that Light fills with t1_2.b.i().
         */
        public val Night: FeelingsPalette = FeelingsPalette(
            isNight = true,

            sky = Backdrop(
                top = v1_2.d(0xFF161B4C),
                upper = v1_2.d(0xFF4A4490),
                lower = v1_2.d(0xFFFFF3C4),
                low = v1_2.d(0xFFE9D99A),
                horizon = v1_2.d(0xFF5A62A8),
                floor = v1_2.d(0xFF444B8E),
            ),

            hillFar = v1_2.d(0xFF3D4B8C),
            hillFarShade = v1_2.d(0xFF34417D),
            hill = v1_2.d(0xFF2F5571),
            hillShade = v1_2.d(0xFF284A64),

            grove = v1_2.d(0xFF29485F),
            groveDeep = v1_2.d(0xFF213C52),
            lawn = v1_2.d(0xFF2F5E5C),
            lawnLight = v1_2.d(0xFF3A6D68),
            lawnDeep = v1_2.d(0xFF244A4D),
            blade = v1_2.d(0xFF1F4245),

            trunk = v1_2.d(0xFF5E4744),
            trunkDeep = v1_2.d(0xFF46343A),
            canopy = v1_2.d(0xFF2D5B5F),
            canopyLight = v1_2.d(0xFF386B6C),
            canopyDeep = v1_2.d(0xFF22484E),
            blossom = v1_2.d(0xFFC07A9A),
            fence = v1_2.d(0xFFBDB8D8),
            fenceShade = v1_2.d(0xFF908BB2),

            rose = v1_2.d(0xFFD45F88),
            roseDeep = v1_2.d(0xFFA8466C),
            leaf = v1_2.d(0xFF2F6E62),
            leafDeep = v1_2.d(0xFF23534F),

            petals = listOf(
                 v1_2.d(0xFFD97CA0),
                 v1_2.d(0xFFD3CFEA),
                 v1_2.d(0xFF9C8DD2),
                 v1_2.d(0xFFD98C74),
                 v1_2.d(0xFF6E9CD2),
            ),
            centre = v1_2.d(0xFFEFC35C),
            centreDeep = v1_2.d(0xFFBC913F),
            mood = v1_2.d(0xFF5A6098),
            moodShade = v1_2.d(0xFF484D84),
            moodDeep = v1_2.d(0xFF383C6E),
            moodLift = v1_2.d(0xFFB9BEEA),
            moodInk = v1_2.d(0xFFE8EAFF),
            cheek = v1_2.d(0xFFE987A8),
            rain = v1_2.d(0xFF9AA8EA),

            puddle = v1_2.d(0xFF41509A),
            puddleDeep = v1_2.d(0xFF313E80),
            puddleLight = v1_2.d(0xFFC8D0FF),

            heart = v1_2.d(0xFFEC6E97),
            heartDeep = v1_2.d(0xFFBE4C76),
            heartLight = v1_2.d(0xFFFFA9C6),
            string = v1_2.d(0xFFB3A9CB),
            rainbow = listOf(
                 v1_2.d(0xFFF0A3BC),
                 v1_2.d(0xFFF2C29E),
                 v1_2.d(0xFFF1E3A6),
                 v1_2.d(0xFFAEDDB7),
                 v1_2.d(0xFFA6CBEE),
                 v1_2.d(0xFFC6B5EE),
            ),
            rainbowStrength = 0.6f,

            envelopes = listOf(
                 Envelope(
                    face = v1_2.d(0xFFC96A5C),
                    stripe = v1_2.d(0xFFCFC5BA),
                ),
                 Envelope(
                    face = v1_2.d(0xFF3E9A8C),
                    stripe = v1_2.d(0xFFD9B860),
                ),
                 Envelope(
                    face = v1_2.d(0xFF8E7FC4),
                    stripe = v1_2.d(0xFFCFCBE6),
                ),
            ),
            basket = v1_2.d(0xFF6B514C),
            rope = v1_2.d(0xFF584440),
            wings = listOf(
                 v1_2.d(0xFFD97CA0),
                 v1_2.d(0xFF9C8DD2),
                 v1_2.d(0xFFD99A6E),
            ),
            ink = v1_2.d(0xFF2A2340),
            beam = v1_2.d(0xFFD6DCFF),
            firefly = v1_2.d(0xFFE6FF9A),
            bulb = v1_2.d(0xFFFFD98A),
            seat = v1_2.d(0xFF8C6252),
        )

    }

}
