/*
 * Holds two fixed colour sets for a feelings scene, one for day and one for night. Each set is an
 * immutable object whose public properties name a slot for some part of the picture, and whose
 * lists are read by position. The constructor is private, so the two companion values Light and
 * Night are the only instances that can be built. The hand-written equals, hashCode and toString
 * cover every constructor property, including the private isNight flag. That gives the class value
 * semantics without the copy and componentN functions a data class would add. Envelope applies the
 * same pattern to a pair of colours, so lists of envelopes compare element by element.
 */
package app.scene

import androidx.compose.ui.graphics.Color

/**
 * Colours of the feelings scene, once for day ([Light]) and once for night ([Night]).
 */
public class FeelingsPalette private constructor(
        private val isNight: Boolean,

        public val sky: TopicSkyColors,

        public val hillFar: Color,
        public val hillFarShade: Color,
        public val hill: Color,
        public val hillShade: Color,

        public val grove: Color,
        public val groveDeep: Color,
        public val lawn: Color,
        public val lawnLight: Color,
        public val lawnDeep: Color,
        public val blade: Color,

        public val trunk: Color,
        public val trunkDeep: Color,
        public val canopy: Color,
        public val canopyLight: Color,
        public val canopyDeep: Color,
        public val blossom: Color,
        public val fence: Color,
        public val fenceShade: Color,

        public val rose: Color,
        public val roseDeep: Color,
        public val leaf: Color,
        public val leafDeep: Color,

        public val petals: List<Color>,
        public val centre: Color,
        public val centreDeep: Color,

        public val mood: Color,
        public val moodShade: Color,
        public val moodDeep: Color,
        public val moodLift: Color,
        public val moodInk: Color,
        public val cheek: Color,
        public val rain: Color,

        public val puddle: Color,
        public val puddleDeep: Color,
        public val puddleLight: Color,

        public val heart: Color,
        public val heartDeep: Color,
        public val heartLight: Color,

        public val string: Color,
        public val rainbow: List<Color>,
        public val rainbowStrength: Float,
        public val envelopes: List<Envelope>,
        public val basket: Color,
        public val rope: Color,
        public val wings: List<Color>,

        public val ink: Color,

        public val beam: Color,
        public val firefly: Color,
        public val bulb: Color,
        public val seat: Color,
    ) {

    /** The two colours of one envelope. */
    public class Envelope(public val face: Color, public val stripe: Color) {
        /**
         * Two envelopes are equal when they are the same object, or when both face and stripe are
         * equal Color values. Envelope is final, so the `is Envelope` test gives the same answer
         * in both directions.
         */
        override fun equals(other: Any?): Boolean = this === other ||
            (other is Envelope && face == other.face && stripe == other.stripe)

        /**
         * Uses the same two fields as equals, so equal envelopes always hash alike. Field order
         * matters: with face hashing to 2 and stripe to 5 the result is 2*31+5 = 67, while the
         * swapped pair gives 5*31+2 = 157. Int overflow wraps silently, which does no harm to a
         * hash.
         */
        override fun hashCode(): Int = face.hashCode() * 31 + stripe.hashCode()

        /**
         * Prints both colours through Color's own toString, so a list of envelopes prints readably
         * in FeelingsPalette.toString.
         */
        override fun toString(): String = "Envelope(face=$face, stripe=$stripe)"
    }

    // Checks identity, then type, then each property in declaration order, and returns false at
    // the first mismatch. Any property added to the constructor needs a branch here, a step in
    // hashCode and an entry in toString; otherwise two palettes differing only in that slot would
    // compare equal.
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is FeelingsPalette -> false
        // isNight is private but readable on other because it is the same class. Comparing it
        // means two palettes with identical colours still differ if one is marked night.
        isNight != other.isNight -> false
        // How sky compares depends entirely on TopicSkyColors.equals.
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
        // List equality needs the same size and equal elements at each index. The same five petal
        // colours in another order make the palettes unequal.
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
        // Uses compareTo instead of == because Float == follows IEEE rules, where NaN never equals
        // itself and 0.0f equals -0.0f. compareTo uses a total order instead: NaN matches NaN, and
        // -0.0f.compareTo(0.0f) is -1, so those two count as different. This matches
        // rainbowStrength.hashCode(), which is built from the bit pattern and gives 0.0f and -0.0f
        // different hashes.
        rainbowStrength.compareTo(other.rainbowStrength) != 0 -> false
        // Each pair of envelopes is compared through Envelope.equals, in list order.
        envelopes != other.envelopes -> false
        basket != other.basket -> false
        rope != other.rope -> false
        wings != other.wings -> false
        ink != other.ink -> false
        beam != other.beam -> false
        firefly != other.firefly -> false
        bulb != other.bulb -> false
        // Reaching the else branch means every property matched, so the palettes are equal.
        seat != other.seat -> false
        else -> true
    }

    // Folds every property into h with the usual multiply-by-31 step, in the same order and over
    // the same fields as equals. Equal palettes therefore always get equal hashes. Reordering
    // these lines changes every hash value but not correctness.
    override fun hashCode(): Int {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so Light starts from 1237 and
        // Night from 1231. After the next step h is 31*1237 + sky.hashCode() = 38347 +
        // sky.hashCode() for Light.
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
        // List.hashCode starts at 1 and folds each element with 31 itself, so petal order changes
        // this value just as it changes equality.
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
        // Float.hashCode comes from the float's bit pattern, which keeps it in step with the
        // compareTo test in equals.
        h = 31 * h + rainbowStrength.hashCode()
        // Each Envelope contributes face*31 + stripe through its own hashCode, folded again by
        // List.hashCode.
        h = 31 * h + envelopes.hashCode()
        h = 31 * h + basket.hashCode()
        h = 31 * h + rope.hashCode()
        // wings holds three colours in both palettes, and its hash depends on their order.
        h = 31 * h + wings.hashCode()
        h = 31 * h + ink.hashCode()
        h = 31 * h + beam.hashCode()
        h = 31 * h + firefly.hashCode()
        h = 31 * h + bulb.hashCode()
        h = 31 * h + seat.hashCode()
        return h
    }

    // Lists every constructor property in declaration order. Lists print in brackets via their own
    // toString, and each envelope prints via Envelope.toString. isNight is private and has no
    // getter, so this string is where its value becomes visible.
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

    // Holds the only two instances, built from literal arguments when the companion object is
    // first initialised; every access returns that same object. Light and Night always compare
    // unequal, since isNight alone differs. The lists come from listOf and are exposed as
    // read-only List, so callers cannot add or remove entries through these properties. The
    // matching list lengths, noted on Light, let drawing code switch palettes without changing any
    // index it uses.
    public companion object {

        /**
         * The day palette. Several slots reuse Color.White instead of a literal. Both palettes use
         * the same list lengths: 5 petals, 6 rainbow colours, 3 envelopes and 3 wings, so a
         * position valid in one is valid in the other. rainbowStrength is 0.92f here against 0.6f
         * at night.
         */
        public val Light: FeelingsPalette = FeelingsPalette(
            isNight = false,

            sky = TopicSkyColors(
                top = Color(0xFFA6DBF5),
                low = Color(0xFFFFF1E2),
                orb = Color(0xFFFFE27A),
                orbGlow = Color(0xFFF9C846),
                cloud = Color.White,
                cloudShade = Color(0xFFD9ECF7),
            ),

            hillFar = Color(0xFFC6E6CB),
            hillFarShade = Color(0xFFB1DABA),
            hill = Color(0xFFA3D99A),
            hillShade = Color(0xFF8BC985),

            grove = Color(0xFF7CC47F),
            groveDeep = Color(0xFF5FAE69),
            lawn = Color(0xFF93D57C),
            lawnLight = Color(0xFFAEE291),
            lawnDeep = Color(0xFF74BE66),
            blade = Color(0xFF5FAA57),

            trunk = Color(0xFFB47D55),
            trunkDeep = Color(0xFF8F5E3D),
            canopy = Color(0xFF72C27C),
            canopyLight = Color(0xFF97D894),
            canopyDeep = Color(0xFF52A565),
            blossom = Color(0xFFFFB3C8),
            fence = Color(0xFFFFFDF8),
            fenceShade = Color(0xFFE6DDCF),

            rose = Color(0xFFFF7FA3),
            roseDeep = Color(0xFFE45A84),
            leaf = Color(0xFF62BA70),
            leafDeep = Color(0xFF429D5B),

            petals = listOf(
                 Color(0xFFFF8FB1),
                 Color(0xFFFFFDF8),
                 Color(0xFFC4A8F2),
                 Color(0xFFFF9F7E),
                 Color(0xFF8FCBF5),
            ),
            centre = Color(0xFFFFCC3D),
            centreDeep = Color(0xFFE9A21E),
            mood = Color(0xFFADB2CD),
            moodShade = Color(0xFF9298B8),
            moodDeep = Color(0xFF7A80A3),
            moodLift = Color.White,
            moodInk = Color(0xFF4E5274),
            cheek = Color(0xFFFF9BB8),
            rain = Color(0xFF6F9AD6),

            puddle = Color(0xFF9CD2EF),
            puddleDeep = Color(0xFF76B6DD),
            puddleLight = Color.White,

            heart = Color(0xFFFF8AAE),
            heartDeep = Color(0xFFE5658F),
            heartLight = Color(0xFFFFC4D6),
            string = Color(0xFF9A8A7E),
            rainbow = listOf(
                 Color(0xFFFF7E7E),
                 Color(0xFFFFB16B),
                 Color(0xFFFFE07A),
                 Color(0xFF8FD98C),
                 Color(0xFF7EC6F2),
                 Color(0xFFB79EF0),
            ),
            rainbowStrength = 0.92f,

            envelopes = listOf(
                 Envelope(
                    face = Color(0xFFFF8A73),
                    stripe = Color(0xFFFFF3DC),
                ),
                 Envelope(
                    face = Color(0xFF5CC9B5),
                    stripe = Color(0xFFFFDC6A),
                ),
                 Envelope(
                    face = Color(0xFFC4A8F2),
                    stripe = Color(0xFFFFFDF8),
                ),
            ),
            basket = Color(0xFFB47D55),
            rope = Color(0xFF8C6B54),
            wings = listOf(
                 Color(0xFFFF8FB1),
                 Color(0xFFB79EF0),
                 Color(0xFFFFB16B),
            ),
            ink = Color(0xFF4A3B4E),
            beam = Color(0xFFFFF1B0),
            firefly = Color(0xFFE2FF8C),
            bulb = Color(0xFFFFE3A0),
            seat = Color(0xFFD9945E),
        )

        /**
         * The night palette has the same slots and list lengths as Light. Every entry here is a
         * literal, including the slots that Light fills with Color.White.
         */
        public val Night: FeelingsPalette = FeelingsPalette(
            isNight = true,

            sky = TopicSkyColors(
                top = Color(0xFF161B4C),
                low = Color(0xFF4A4490),
                orb = Color(0xFFFFF3C4),
                orbGlow = Color(0xFFE9D99A),
                cloud = Color(0xFF5A62A8),
                cloudShade = Color(0xFF444B8E),
            ),

            hillFar = Color(0xFF3D4B8C),
            hillFarShade = Color(0xFF34417D),
            hill = Color(0xFF2F5571),
            hillShade = Color(0xFF284A64),

            grove = Color(0xFF29485F),
            groveDeep = Color(0xFF213C52),
            lawn = Color(0xFF2F5E5C),
            lawnLight = Color(0xFF3A6D68),
            lawnDeep = Color(0xFF244A4D),
            blade = Color(0xFF1F4245),

            trunk = Color(0xFF5E4744),
            trunkDeep = Color(0xFF46343A),
            canopy = Color(0xFF2D5B5F),
            canopyLight = Color(0xFF386B6C),
            canopyDeep = Color(0xFF22484E),
            blossom = Color(0xFFC07A9A),
            fence = Color(0xFFBDB8D8),
            fenceShade = Color(0xFF908BB2),

            rose = Color(0xFFD45F88),
            roseDeep = Color(0xFFA8466C),
            leaf = Color(0xFF2F6E62),
            leafDeep = Color(0xFF23534F),

            petals = listOf(
                 Color(0xFFD97CA0),
                 Color(0xFFD3CFEA),
                 Color(0xFF9C8DD2),
                 Color(0xFFD98C74),
                 Color(0xFF6E9CD2),
            ),
            centre = Color(0xFFEFC35C),
            centreDeep = Color(0xFFBC913F),
            mood = Color(0xFF5A6098),
            moodShade = Color(0xFF484D84),
            moodDeep = Color(0xFF383C6E),
            moodLift = Color(0xFFB9BEEA),
            moodInk = Color(0xFFE8EAFF),
            cheek = Color(0xFFE987A8),
            rain = Color(0xFF9AA8EA),

            puddle = Color(0xFF41509A),
            puddleDeep = Color(0xFF313E80),
            puddleLight = Color(0xFFC8D0FF),

            heart = Color(0xFFEC6E97),
            heartDeep = Color(0xFFBE4C76),
            heartLight = Color(0xFFFFA9C6),
            string = Color(0xFFB3A9CB),
            rainbow = listOf(
                 Color(0xFFF0A3BC),
                 Color(0xFFF2C29E),
                 Color(0xFFF1E3A6),
                 Color(0xFFAEDDB7),
                 Color(0xFFA6CBEE),
                 Color(0xFFC6B5EE),
            ),
            rainbowStrength = 0.6f,

            envelopes = listOf(
                 Envelope(
                    face = Color(0xFFC96A5C),
                    stripe = Color(0xFFCFC5BA),
                ),
                 Envelope(
                    face = Color(0xFF3E9A8C),
                    stripe = Color(0xFFD9B860),
                ),
                 Envelope(
                    face = Color(0xFF8E7FC4),
                    stripe = Color(0xFFCFCBE6),
                ),
            ),
            basket = Color(0xFF6B514C),
            rope = Color(0xFF584440),
            wings = listOf(
                 Color(0xFFD97CA0),
                 Color(0xFF9C8DD2),
                 Color(0xFFD99A6E),
            ),
            ink = Color(0xFF2A2340),
            beam = Color(0xFFD6DCFF),
            firefly = Color(0xFFE6FF9A),
            bulb = Color(0xFFFFD98A),
            seat = Color(0xFF8C6252),
        )

    }

}
