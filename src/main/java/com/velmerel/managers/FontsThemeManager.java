/*
 * Builds a catalog of font families as a TreeMap that maps each family's Font to a list of its
 * style variants. Each Font gets two strings: a title-case name and a lowercase identifier. A
 * family with a single face maps to an empty list. A family with several faces lists them, and the
 * first entry often repeats the family key's own identifier under the name "Regular". Because the
 * map is a TreeMap, iteration order comes from how Font compares, not from the order of the put
 * calls below.
 */
package com.velmerel.managers;

import com.velmerel.model.Font;

import java.util.ArrayList;
import java.util.TreeMap;

public class FontsThemeManager {

    /**
     * Creates a new map and new Font objects on every call, with nothing cached. A caller can
     * therefore change the returned map or its lists without affecting the next call. A TreeMap
     * with no comparator needs Font to implement Comparable, otherwise put throws
     * ClassCastException. If two keys compare as equal, the later put replaces the earlier value
     * and keeps the first key.
     */
    public static TreeMap<Font, ArrayList<Font>> getFonts() {
        // This variable is reused for every styled family. Each family assigns it a new ArrayList
        // before adding styles, so no two families share a list. Adding to it without that
        // reassignment would change the list already stored for the previous family.
        ArrayList<Font> fontStyles;
        TreeMap<Font, ArrayList<Font>> fonts = new TreeMap<Font, ArrayList<Font>>();

        // Reassigning this variable for each family does not affect keys already in the map, since
        // the map holds its own reference to each stored Font.
        Font font;

        // This is a single-face family: its empty list tells callers there are no variants, and
        // the key's identifier is the only face available.
        font = new Font( "Aamonoline", "aamonoline" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Abril FatFace", "abrilfatface_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Ahkio", "ahkio_light" );
        fonts.put( font, new ArrayList<Font>() );

        // This is a styled family. The key carries the same identifier as its "Regular" entry, so
        // choosing the family or its first style gives the same face.
        font = new Font( "American Typewriter", "americantypewriter" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "americantypewriter" ) );
        fontStyles.add( new Font( "Bold", "americantypewriter_bold" ) );
        fontStyles.add( new Font( "Italic", "americantypewriter_italic" ) );
        fontStyles.add( new Font( "Light", "americantypewriter_light" ) );
        // The list keeps the order of the add calls, so for this family Regular, Bold, Italic and
        // Light come back in exactly that order, whatever order the map gives its keys.
        fonts.put( font, fontStyles );

        font = new Font( "Anton", "anton_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Autery", "autery" );
        fonts.put( font, new ArrayList<Font>() );

        // The styles below include "Condensed". Its identifier uses the avenirnextcondensed prefix
        // rather than the avenirnext prefix shared by the other four entries.
        font = new Font( "Avenir Next", "avenirnext" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "avenirnext" ) );
        fontStyles.add( new Font( "Bold", "avenirnext_bold" ) );
        fontStyles.add( new Font( "Italic", "avenirnext_italic" ) );
        fontStyles.add( new Font( "Medium", "avenirnext_medium" ) );
        fontStyles.add( new Font( "Condensed", "avenirnextcondensed_regular" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Bahiana", "bahiana_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Baloo", "baloo_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Bangers", "bangers_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Barrio", "barrio_regular" );
        fonts.put( font, new ArrayList<Font>() );

        // This family lists three styles: Regular, Bold and Italic. That set recurs for several
        // families below, such as Bodoni, Cochin, Courier New and Hoefler Text.
        font = new Font( "Baskerville", "baskerville" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "baskerville" ) );
        fontStyles.add( new Font( "Bold", "baskerville_bold" ) );
        fontStyles.add( new Font( "Italic", "baskerville_italic" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Bebas Neue", "bebasneue_bold" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Belmist", "belmist" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Bodoni SvtyTwo ITC TT", "bodonisvtytwoitctt" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "bodonisvtytwoitctt" ) );
        fontStyles.add( new Font( "Bold", "bodonisvtytwoitctt_bold" ) );
        fontStyles.add( new Font( "Italic", "bodonisvtytwoitctt_italic" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Brusher", "brusher_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Bungeeshade", "bungeeshade_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Castorone", "castorone" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Cedarville", "cedarville_cursive" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Centiesans", "centiesans" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Chalkduster", "chalkduster" );
        fonts.put( font, new ArrayList<Font>() );

        // The key and the Regular entry use "charter_roman", while Bold and Italic use the
        // "charterroman" prefix without the underscore. A lookup by identifier must match each
        // string exactly as written here.
        font = new Font( "Charter Roman", "charter_roman" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "charter_roman" ) );
        fontStyles.add( new Font( "Bold", "charterroman_bold" ) );
        fontStyles.add( new Font( "Italic", "charterroman_italic" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Cochin", "cochin" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "cochin" ) );
        fontStyles.add( new Font( "Bold", "cochin_bold" ) );
        fontStyles.add( new Font( "Italic", "cochin_italic" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Codystar", "codystar" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Comingsoon", "comingsoon_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Courier New Psmt", "couriernewpsmt" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "couriernewpsmt" ) );
        fontStyles.add( new Font( "Bold", "couriernewpsmt_bold" ) );
        fontStyles.add( new Font( "Italic", "couriernewpsmt_italic" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Creepster", "creepster" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Cupcakie Cupcakie", "cupcakie_cupcakie" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Delius Unicase Bold", "deliusunicase_bold" );
        fonts.put( font, new ArrayList<Font>() );

        // This family has four styles. The fourth, "Condensed Bold", takes the "dincondensed"
        // prefix instead of "didot", so its identifier is not derived from the family's own name.
        font = new Font( "Didot", "didot" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "didot" ) );
        fontStyles.add( new Font( "Bold", "didot_bold" ) );
        fontStyles.add( new Font( "Italic", "didot_italic" ) );
        fontStyles.add( new Font( "Condensed Bold", "dincondensed_bold" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Domaine Display", "domainedisplay_extrabolditalic" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Efectiva", "efectiva" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Fascinate Inline", "fascinateinline_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Fox in the snow", "foxinthesnow" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Fredericka the Great", "frederickathegreat" );
        fonts.put( font, new ArrayList<Font>() );

        // Here the family key and its Regular entry both point to "futura_medium", so a
        // medium-weight identifier serves as the family's default.
        font = new Font( "Futura", "futura_medium" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "futura_medium" ) );
        fontStyles.add( new Font( "Condensed Bold", "futura_condensedextrabold" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Galata Sans", "galatasans" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Gill Sans", "gillsans" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "gillsans" ) );
        fontStyles.add( new Font( "Bold", "gillsans_bold" ) );
        fontStyles.add( new Font( "Italic", "gillsans_italic" ) );
        fontStyles.add( new Font( "Light", "gillsans_light" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Gladifilthefte", "gladifilthefte" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Hacked", "hacked" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Hanken Grotesk", "hankengrotesk" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "hankengrotesk" ) );
        fontStyles.add( new Font( "Bold", "hankengrotesk_bold" ) );
        fontStyles.add( new Font( "Italic", "hankengrotesk_italic" ) );
        fontStyles.add( new Font( "Light", "hankengrotesk_light" ) );
        fonts.put( font, fontStyles );

        // Helvetica and Helvetica Neue are two separate keys, each with no styles. Each offers one
        // specific weight, "helvetica_bold" and "helveticaneue_condensedblack", as its only face.
        font = new Font( "Helvetica", "helvetica_bold" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Helvetica Neue", "helveticaneue_condensedblack" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Hensa", "hensa" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Hoefler Text", "hoeflertext" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "hoeflertext" ) );
        fontStyles.add( new Font( "Bold", "hoeflertext_bold" ) );
        fontStyles.add( new Font( "Italic", "hoeflertext_italic" ) );
        fonts.put( font, fontStyles );

        font = new Font( "HVD poster", "hvd_poster_clean" );
        fonts.put( font, new ArrayList<Font>() );

        // This family's second style, "Reversed", is listed as a variant of the same family rather
        // than as its own key.
        font = new Font( "Impact Label", "impactlabel" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "impactlabel" ) );
        fontStyles.add( new Font( "Reversed", "impactlabelreversed" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Jolly Lodger", "jollylodger" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Kiona", "kiona_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Kohnemakina", "kohnemakinaregular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Lacquer", "lacquer_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Lemon Milk", "lemonmilk" );
        fonts.put( font, new ArrayList<Font>() );

        // The single face here is the bold identifier. In this catalog only the key's own string
        // tells which weight a style-less family offers.
        font = new Font( "Libre Baskerville", "librebaskerville_bold" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Limelight", "limelight_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Lobster", "lobster_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Love Ya Like A Sister", "loveyalikeasister" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Luckiest Guy", "luckiestguy_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Luna", "luna" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Made Likes Script", "madelikesscript" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Marbre Sans", "marbresans" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Monofett", "monofett" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Neothic", "neothic" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Nickainley", "nickainley_normal" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Octin Spray Paint", "octinspraypaintarg_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Optima", "optima_extrablack" );
        fonts.put( font, new ArrayList<Font>() );

        // This family lists two styles, Regular and Light. The key shares the "orbitron_regular"
        // identifier with the first entry.
        font = new Font( "Orbitron", "orbitron_regular" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "orbitron_regular" ) );
        fontStyles.add( new Font( "Light", "orbitron_light" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Pacficio", "pacifico_regular" );
        fonts.put( font, new ArrayList<Font>() );

        // Italic is added before Bold here, unlike the Regular, Bold, Italic order used earlier.
        // Callers that pick a style by its position in the list see a different face at index 1
        // for this family. The same holds for Rockwell and Verdana below.
        font = new Font( "Palatino", "palatino" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "palatino" ) );
        fontStyles.add( new Font( "Italic", "palatino_italic" ) );
        fontStyles.add( new Font( "Bold", "palatino_bold" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Pirate One", "pirataone_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Plaster", "plaster_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Report", "report" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Rockwell", "rockwell" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "rockwell" ) );
        fontStyles.add( new Font( "Italic", "rockwell_italic" ) );
        fontStyles.add( new Font( "Bold", "rockwell_bold" ) );
        fonts.put( font, fontStyles );

        font = new Font( "Rosseta", "rosseta" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Sail", "sail_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Selima", "selima" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Shadows in to light", "shadowsintolight" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Shrikhand", "shrikhand_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Skinny", "skinny_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Snell Round Hand", "snellroundhand_black" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Staatliches", "staatliches_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Summer Hearts", "summerhearts_regular" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Surfing Capital", "surfingcapital" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "The Bold Font", "theboldfont" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Trash Hand", "trashhand" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Verdana", "verdana" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "verdana" ) );
        fontStyles.add( new Font( "Italic", "verdana_italic" ) );
        fontStyles.add( new Font( "Bold", "verdana_bold" ) );
        fonts.put( font, fontStyles );

        // Poppins, Lora, Laila and Russoone follow this entry in the code, out of name order.
        // Because the map is a TreeMap, their place in iteration depends only on Font's
        // comparison, so new families can be added anywhere in this method.
        font = new Font( "With my Woes", "withmywoes" );
        fonts.put( font, new ArrayList<Font>() );

        // This family has the longest style list in the method, nine entries. Index 0 is Regular,
        // which repeats the key's identifier, and the rest follow the order of the add calls, not
        // weight order.
        font = new Font( "Poppins", "poppins_regular" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "poppins_regular" ) );
        fontStyles.add( new Font( "Medium", "poppins_medium" ) );
        fontStyles.add( new Font( "Thin", "poppins_thin" ) );
        fontStyles.add( new Font( "Black", "poppins_black" ) );
        fontStyles.add( new Font( "Bold", "poppins_bold" ) );
        fontStyles.add( new Font( "SemiBold", "poppins_semibold" ) );
        fontStyles.add( new Font( "ExtraBold", "poppins_extrabold" ) );
        fontStyles.add( new Font( "Light", "poppins_light" ) );
        fontStyles.add( new Font( "ExtraLight", "poppins_extralight" ) );
        fonts.put( font, fontStyles );

        // Lora lists five styles, with Italic placed between Medium and SemiBold. As with the
        // other families, list position follows the add calls.
        font = new Font( "Lora", "lora_regular" );
        fontStyles = new ArrayList<Font>();
        fontStyles.add( new Font( "Regular", "lora_regular" ) );
        fontStyles.add( new Font( "Medium", "lora_medium" ) );
        fontStyles.add( new Font( "Italic", "lora_italic" ) );
        fontStyles.add( new Font( "SemiBold", "lora_semibold" ) );
        fontStyles.add( new Font( "Bold", "lora_bold" ) );
        fonts.put( font, fontStyles );

        // Laila and Russoone close the catalog as single-face families with empty style lists.
        font = new Font( "Laila", "laila_bold" );
        fonts.put( font, new ArrayList<Font>() );

        font = new Font( "Russoone", "russoone_regular" );
        fonts.put( font, new ArrayList<Font>() );

        // The caller receives the whole new map. Nothing else keeps a reference to it, so the
        // caller alone owns it.
        return fonts;
    }
}
