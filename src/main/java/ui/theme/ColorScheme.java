/*
 * Declares a palette of color slots, each a getter returning a color as a primitive long. Every
 * getter from getColorSlot134 through getColorSlot270 is abstract and must come from the
 * implementing class. The rest have default bodies of four kinds: a fixed ARGB literal through
 * ColorKt.Color, a base color and a fraction passed to AppColors.copyAlpha,
 * ColorKt.UnspecifiedColor, or a call to another slot. Forwarding goes through the getter on each
 * call rather than copying a value, so overriding a slot moves every default that chains to it.
 * Nothing is cached and no state is held.
 */
package ui.theme;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

public interface ColorScheme {

    /**
     * AppColors.copyAlpha runs on every read, so the value is rebuilt each time; slots 55, 65, 99,
     * 114, 115 and 119 pass the same base literal with other fractions and depend on no other
     * slot.
     */
    default long getColorSlot01() {
        return AppColors.copyAlpha(ColorKt.Color(0xFFFFFFFFL), 0.2f);
    }

    /**
     * Forwards to slot 06 rather than calling Color.Unspecified directly. An override of slot 06
     * therefore moves this slot too, while slot 15 and the other direct Color.Unspecified slots keep
     * their value.
     */
    default long getColorSlot02() {
        return getColorSlot06();
    }

    /**
     * Forwards to the abstract slot 194. Slot 58 calls this slot rather than 194, so overriding 03
     * also moves 58, while slot 14, which calls 194 directly, keeps the implementation's value.
     */
    default long getColorSlot03() {
        return getColorSlot194();
    }

    default long getColorSlot04() {
        return ColorKt.Color(0xFF6F83A1L);
    }

    /**
     * Slots that return the same literal, as 05, 07, 13 and 25 do, are equal only by value: each
     * is its own method, so overriding one leaves the others as they are.
     */
    default long getColorSlot05() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot06() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot07() {
        return ColorKt.Color(0xFF000000L);
    }

    /**
     * Two hops: 08 calls 09, and 09 calls the abstract slot 207. Overriding 09 therefore changes
     * 08 too, whereas 69, 79, 81, 101 and 108 call 207 directly and are unaffected.
     */
    default long getColorSlot08() {
        return getColorSlot09();
    }

    default long getColorSlot09() {
        return getColorSlot207();
    }

    /**
     * Slot 76 itself calls Color.Black. Overriding 76 changes slots 12, 18, 82 and 98, but not the
     * many slots that call Color.Black directly.
     */
    default long getColorSlot10() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot11() {
        return ColorKt.Color(0xFF475162L);
    }

    default long getColorSlot12() {
        return getColorSlot76();
    }

    default long getColorSlot13() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot14() {
        return getColorSlot194();
    }

    default long getColorSlot15() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot16() {
        return ColorKt.Color(0xFF434343L);
    }

    default long getColorSlot17() {
        return ColorKt.Color(0xFFF4513BL);
    }

    default long getColorSlot18() {
        return getColorSlot76();
    }

    /**
     * Slots 19, 23, 88 and 272 each call the abstract slot 270 directly, with none going through
     * another, so overriding one of them leaves the other three on the implementation's 270.
     */
    default long getColorSlot19() {
        return getColorSlot270();
    }

    /**
     * Single-hop forwarders 20, 21, 29, 44, 52, 54, 86, 105, 106, 125 and 130 each read an
     * abstract slot that no other default reads, so each changes only when its target or the slot
     * itself is overridden.
     */
    default long getColorSlot20() {
        return getColorSlot147();
    }

    default long getColorSlot21() {
        return getColorSlot138();
    }

    default long getColorSlot22() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot23() {
        return getColorSlot270();
    }

    /**
     * Slots 24 and 89 both read the abstract slot 257 and change together when the
     * implementation's 257 changes.
     */
    default long getColorSlot24() {
        return getColorSlot257();
    }

    default long getColorSlot25() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot26() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Slots 27 and 72 forward to slot 59, whose default is a literal. Overriding 59 moves both;
     * overriding 27 moves only 27.
     */
    default long getColorSlot27() {
        return getColorSlot59();
    }

    default long getColorSlot28() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot29() {
        return getColorSlot252();
    }

    default long getColorSlot30() {
        return getColorSlot271();
    }

    default long getColorSlot31() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot32() {
        return getColorSlot200();
    }

    /**
     * Forwards to the abstract slot 165 and is the hub for 49 and 67, with 96 reaching it through
     * 67. Example: an override of 33 changes 33, 49, 67 and 96, but an override of 67 changes only
     * 67 and 96.
     */
    default long getColorSlot33() {
        return getColorSlot165();
    }

    default long getColorSlot34() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot35() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot36() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot37() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Slots 38, 42, 74 and 116 apply AppColors.copyAlpha to the 0xFF000000 base instead; 38 and 74
     * pass identical arguments but remain separate methods.
     */
    default long getColorSlot38() {
        return AppColors.copyAlpha(ColorKt.Color(0xFF000000L), 0.5f);
    }

    default long getColorSlot39() {
        return ColorKt.Color(0xFFFFFFFFL);
    }

    default long getColorSlot40() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot41() {
        return ColorKt.Color(0xFFC7D9D0L);
    }

    default long getColorSlot42() {
        return AppColors.copyAlpha(ColorKt.Color(0xFF000000L), 0.18f);
    }

    default long getColorSlot43() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot44() {
        return getColorSlot175();
    }

    /**
     * Slot 45 calls 62, which calls the abstract slot 200. Slot 47 calls 45 and slot 73 calls 62,
     * while 32 calls 200 directly. Overriding only 62 therefore changes 45, 47, 62 and 73 but
     * leaves 32 on the implementation's 200.
     */
    default long getColorSlot45() {
        return getColorSlot62();
    }

    default long getColorSlot46() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot47() {
        return getColorSlot45();
    }

    default long getColorSlot48() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot49() {
        return getColorSlot33();
    }

    default long getColorSlot50() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot51() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot52() {
        return getColorSlot182();
    }

    default long getColorSlot53() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot54() {
        return getColorSlot254();
    }

    default long getColorSlot55() {
        return AppColors.copyAlpha(ColorKt.Color(0xFFFFFFFFL), 0.38f);
    }

    default long getColorSlot56() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot57() {
        return ColorKt.Color(0xFFFFFFFFL);
    }

    default long getColorSlot58() {
        return getColorSlot03();
    }

    default long getColorSlot59() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot60() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot61() {
        return getColorSlot271();
    }

    default long getColorSlot62() {
        return getColorSlot200();
    }

    default long getColorSlot63() {
        return ColorKt.Color(0xFFF3F3F3L);
    }

    default long getColorSlot64() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot65() {
        return AppColors.copyAlpha(ColorKt.Color(0xFFFFFFFFL), 0.5f);
    }

    default long getColorSlot66() {
        return getColorSlot249();
    }

    default long getColorSlot67() {
        return getColorSlot33();
    }

    default long getColorSlot68() {
        return ColorKt.Color(0xFFFFFFFFL);
    }

    default long getColorSlot69() {
        return getColorSlot207();
    }

    default long getColorSlot70() {
        return ColorKt.Color(0xFFFFFFFFL);
    }

    default long getColorSlot71() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot72() {
        return getColorSlot59();
    }

    default long getColorSlot73() {
        return getColorSlot62();
    }

    default long getColorSlot74() {
        return AppColors.copyAlpha(ColorKt.Color(0xFF000000L), 0.5f);
    }

    /**
     * Although numbered with the abstract slots, 271 has a default that forwards to the abstract
     * slot 235. Slots 30 and 61 read it and 131 reaches it through 61, so an override of 271 moves
     * all four.
     */
    default long getColorSlot271() {
        return getColorSlot235();
    }

    /**
     * Slot 75 calls 128, which calls the abstract slot 249. Slot 66 calls 249 directly, so
     * overriding 128 changes 75 but not 66.
     */
    default long getColorSlot75() {
        return getColorSlot128();
    }

    default long getColorSlot76() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot77() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot78() {
        return ColorKt.Color(0xFFA3A099L);
    }

    default long getColorSlot79() {
        return getColorSlot207();
    }

    default long getColorSlot80() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot81() {
        return getColorSlot207();
    }

    default long getColorSlot82() {
        return getColorSlot76();
    }

    default long getColorSlot83() {
        return ColorKt.Color(0xFF404040L);
    }

    default long getColorSlot84() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot85() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot86() {
        return getColorSlot192();
    }

    default long getColorSlot87() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot88() {
        return getColorSlot270();
    }

    default long getColorSlot89() {
        return getColorSlot257();
    }

    default long getColorSlot90() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Forwards to slot 10 instead of repeating its literal, so an override of 10 also moves 91.
     */
    default long getColorSlot91() {
        return getColorSlot10();
    }

    default long getColorSlot92() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot93() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot94() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot95() {
        return ColorKt.UnspecifiedColor;
    }

    /**
     * Reaches the abstract slot 165 in three calls, through 67 and then 33.
     */
    default long getColorSlot96() {
        return getColorSlot67();
    }

    default long getColorSlot97() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot98() {
        return getColorSlot12();
    }

    default long getColorSlot99() {
        return AppColors.copyAlpha(ColorKt.Color(0xFFFFFFFFL), 0.5f);
    }

    default long getColorSlot100() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot101() {
        return getColorSlot207();
    }

    default long getColorSlot102() {
        return ColorKt.Color(0xFFEF9180L);
    }

    default long getColorSlot103() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot104() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot105() {
        return getColorSlot162();
    }

    default long getColorSlot106() {
        return getColorSlot186();
    }

    default long getColorSlot107() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot108() {
        return getColorSlot207();
    }

    default long getColorSlot109() {
        return ColorKt.Color(0xFFE8B54CL);
    }

    default long getColorSlot110() {
        return ColorKt.Color(0xFF75716AL);
    }

    /**
     * Forwards to slot 46, which holds a literal; overriding 46 moves 111 as well.
     */
    default long getColorSlot111() {
        return getColorSlot46();
    }

    default long getColorSlot112() {
        return ColorKt.Color(0xFF1E88E5L);
    }

    default long getColorSlot113() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot114() {
        return AppColors.copyAlpha(ColorKt.Color(0xFFFFFFFFL), 0.7f);
    }

    default long getColorSlot115() {
        return AppColors.copyAlpha(ColorKt.Color(0xFFFFFFFFL), 0.45f);
    }

    default long getColorSlot116() {
        return AppColors.copyAlpha(ColorKt.Color(0xFF000000L), 0.1f);
    }

    default long getColorSlot117() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot118() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot119() {
        return AppColors.copyAlpha(ColorKt.Color(0xFFFFFFFFL), 0.5f);
    }

    /**
     * Has a default body like 271, so implementations need not supply it despite its high number.
     */
    default long getColorSlot272() {
        return getColorSlot270();
    }

    default long getColorSlot120() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot121() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot122() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot123() {
        return ColorKt.Color(0xFF000000L);
    }

    default long getColorSlot124() {
        return ColorKt.Color(0xFFFFFFFFL);
    }

    default long getColorSlot125() {
        return getColorSlot168();
    }

    default long getColorSlot126() {
        return ColorKt.Color(0xFF443634L);
    }

    default long getColorSlot127() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot128() {
        return getColorSlot249();
    }

    default long getColorSlot129() {
        return ColorKt.Color(0xFFE6E1D8L);
    }

    default long getColorSlot130() {
        return getColorSlot233();
    }

    /**
     * Three calls deep: 131, then 61, then 271, then the abstract 235; an override at any level
     * cuts the chain there.
     */
    default long getColorSlot131() {
        return getColorSlot61();
    }

    default long getColorSlot132() {
        return ColorKt.UnspecifiedColor;
    }

    default long getColorSlot133() {
        return ColorKt.Color(0xFF000000L);
    }

    /**
     * Every getter from here through 270 lacks a body, so each implementation must provide all 137
     * of them. Following forwarding calls from any default slot ends at a literal or at one of
     * these, with no loop. An override here that calls back into a default slot leading to itself
     * would recurse until StackOverflowError.
     */
    public long getColorSlot134();

    public long getColorSlot135();

    public long getColorSlot136();

    public long getColorSlot137();

    public long getColorSlot138();

    public long getColorSlot139();

    public long getColorSlot140();

    public long getColorSlot141();

    public long getColorSlot142();

    public long getColorSlot143();

    public long getColorSlot144();

    public long getColorSlot145();

    public long getColorSlot146();

    public long getColorSlot147();

    public long getColorSlot148();

    public long getColorSlot149();

    public long getColorSlot150();

    public long getColorSlot151();

    public long getColorSlot152();

    public long getColorSlot153();

    public long getColorSlot154();

    public long getColorSlot155();

    public long getColorSlot156();

    public long getColorSlot157();

    public long getColorSlot158();

    public long getColorSlot159();

    public long getColorSlot160();

    public long getColorSlot161();

    public long getColorSlot162();

    public long getColorSlot163();

    public long getColorSlot164();

    public long getColorSlot165();

    public long getColorSlot166();

    public long getColorSlot167();

    public long getColorSlot168();

    public long getColorSlot169();

    public long getColorSlot170();

    public long getColorSlot171();

    public long getColorSlot172();

    public long getColorSlot173();

    public long getColorSlot174();

    public long getColorSlot175();

    public long getColorSlot176();

    public long getColorSlot177();

    public long getColorSlot178();

    public long getColorSlot179();

    public long getColorSlot180();

    public long getColorSlot181();

    public long getColorSlot182();

    public long getColorSlot183();

    public long getColorSlot184();

    public long getColorSlot185();

    public long getColorSlot186();

    public long getColorSlot187();

    public long getColorSlot188();

    public long getColorSlot189();

    public long getColorSlot190();

    public long getColorSlot191();

    public long getColorSlot192();

    public long getColorSlot193();

    public long getColorSlot194();

    public long getColorSlot195();

    public long getColorSlot196();

    public long getColorSlot197();

    public long getColorSlot198();

    public long getColorSlot199();

    public long getColorSlot200();

    public long getColorSlot201();

    public long getColorSlot202();

    public long getColorSlot203();

    public long getColorSlot204();

    public long getColorSlot205();

    public long getColorSlot206();

    public long getColorSlot207();

    public long getColorSlot208();

    public long getColorSlot209();

    public long getColorSlot210();

    public long getColorSlot211();

    public long getColorSlot212();

    public long getColorSlot213();

    public long getColorSlot214();

    public long getColorSlot215();

    public long getColorSlot216();

    public long getColorSlot217();

    public long getColorSlot218();

    public long getColorSlot219();

    public long getColorSlot220();

    public long getColorSlot221();

    public long getColorSlot222();

    public long getColorSlot223();

    public long getColorSlot224();

    public long getColorSlot225();

    public long getColorSlot226();

    public long getColorSlot227();

    public long getColorSlot228();

    public long getColorSlot229();

    public long getColorSlot230();

    public long getColorSlot231();

    public long getColorSlot232();

    public long getColorSlot233();

    public long getColorSlot234();

    public long getColorSlot235();

    public long getColorSlot236();

    public long getColorSlot237();

    public long getColorSlot238();

    public long getColorSlot239();

    public long getColorSlot240();

    public long getColorSlot241();

    public long getColorSlot242();

    public long getColorSlot243();

    public long getColorSlot244();

    public long getColorSlot245();

    public long getColorSlot246();

    public long getColorSlot247();

    public long getColorSlot248();

    public long getColorSlot249();

    public long getColorSlot250();

    public long getColorSlot251();

    public long getColorSlot252();

    public long getColorSlot253();

    public long getColorSlot254();

    public long getColorSlot255();

    public long getColorSlot256();

    public long getColorSlot257();

    public long getColorSlot258();

    public long getColorSlot259();

    public long getColorSlot260();

    public long getColorSlot261();

    public long getColorSlot262();

    public long getColorSlot263();

    public long getColorSlot264();

    public long getColorSlot265();

    public long getColorSlot266();

    public long getColorSlot267();

    public long getColorSlot268();

    public long getColorSlot269();

    /**
     * The last abstract slot. Four defaults (19, 23, 88 and 272) return whatever the
     * implementation gives here, so a change to it shows under five getters.
     */
    public long getColorSlot270();

}
