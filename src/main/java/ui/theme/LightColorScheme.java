/*
 * Answers every colour slot from 134 to 270 with one of fifteen fixed colours, each built once
 * from a packed ARGB literal by Compose's Color(long) and kept in its long form. Getters only
 * return a field, so they have no side effects, need no order and give the same answer on each
 * call. Because roles share fields, changing one field recolours every role that returns it, while
 * recolouring one role alone means pointing its getter at another field.
 */
package ui.theme;

import androidx.compose.ui.graphics.ColorKt;

/**
 * The light scheme that createColorScheme gives when the appearance is not dark. Slots 134 to 270
 * take the role that ColorSchemeImpl gives them (named beside each getter), in the base colours
 * of the app's light palette (app.theme.ThemeColors). Colors not overridden here come from the
 * {@link ColorScheme} defaults.
 */
public final class LightColorScheme implements ColorScheme {
    /**
     * Read by seven roles: background, infoBackground, buttonTonal and the sheet, menu, tab and
     * navigation backgrounds.
     */
    private final long background = ColorKt.Color(0xFFF2F2F2L);
    /**
     * The panel colour: cards, dialogs, inputs, chips, sheets and tabs read it, and the tooltip
     * and snackbar use it for text on inverse.
     */
    private final long surface = ColorKt.Color(0xFFFFFFFFL);
    /**
     * Holds the same literal as text but is its own field, so the tooltip and snackbar
     * backgrounds, its only readers, can change without touching body text.
     */
    private final long inverse = ColorKt.Color(0xFF171717L);
    private final long text = ColorKt.Color(0xFF171717L);
    /**
     * The secondary tone for hints, captions, subtitles, disabled items and unselected tab and
     * navigation icons.
     */
    private final long muted = ColorKt.Color(0xFF8A8A8AL);
    /**
     * Returned by 36 roles, more than any other field: calls to action, links, selection,
     * indicators, info and brand, so it sets the scheme's tint.
     */
    private final long accent = ColorKt.Color(0xFF1F1F1FL);
    /**
     * Content drawn on accent fills: button and badge text and icons, the toggle thumb and the
     * onAccent role itself.
     */
    private final long onAccent = ColorKt.Color(0xFFFFFFFFL);
    /**
     * Borders, dividers, outlines and the progress track; also the disabled button fill and the
     * pressed list row.
     */
    private final long line = ColorKt.Color(0xFFE0E0E0L);
    /**
     * The text colour's RGB under a 0x4D alpha, 77 of 255 or about 30%, so it tints rather than
     * covers; only the shadow role reads it.
     */
    private final long shadow = ColorKt.Color(0x4D171717L);
    /**
     * Alpha 0x66 is 102 of 255, or 40%, so it dims what lies below; read by sheetScrim and
     * overlay.
     */
    private final long scrim = ColorKt.Color(0x66000000L);
    /**
     * Shared by correct, success, successBorder and successText, so an answer marked correct takes
     * the success colour.
     */
    private final long success = ColorKt.Color(0xFF34C759L);
    /**
     * Read only by successBackground, the one success role that does not return success.
     */
    private final long successBg = ColorKt.Color(0xFFE8F8ECL);
    /**
     * Read by error, errorBorder and the navigation badge.
     */
    private final long error = ColorKt.Color(0xFFF4513BL);
    private final long warning = ColorKt.Color(0xFFB26A00L);
    /**
     * Its only reader is the warningBorder role.
     */
    private final long warningBg = ColorKt.Color(0xFFFFF4E0L);

    /**
     * catPill and catPillActive return the same accent, so no colour in this scheme tells an
     * active pill from an idle one.
     */
    @Override public long getColorSlot134() { return accent; } // catPill
    @Override public long getColorSlot135() { return accent; } // catPillActive
    @Override public long getColorSlot136() { return line; } // catPillBorder
    /**
     * The ghost chip is a surface fill under text colour, with no accent.
     */
    @Override public long getColorSlot137() { return surface; } // ghostChip
    @Override public long getColorSlot138() { return text; } // ghostChipText
    @Override public long getColorSlot139() { return muted; } // subtle
    @Override public long getColorSlot140() { return text; } // bodyText
    @Override public long getColorSlot141() { return muted; } // mutedText
    @Override public long getColorSlot142() { return muted; } // tertiaryText
    @Override public long getColorSlot143() { return line; } // dimOutline
    @Override public long getColorSlot144() { return line; } // border
    /**
     * primaryCta and primaryCtaHover are both accent, so hovering leaves the colour unchanged.
     */
    @Override public long getColorSlot145() { return accent; } // primaryCta
    @Override public long getColorSlot146() { return accent; } // primaryCtaHover
    @Override public long getColorSlot147() { return surface; } // modalPanel
    /**
     * close is text and closeHover muted, so a hovered close button turns to the secondary tone.
     */
    @Override public long getColorSlot148() { return text; } // close
    @Override public long getColorSlot149() { return muted; } // closeHover
    /**
     * The input and both textarea backgrounds, focused or not, are the same surface.
     */
    @Override public long getColorSlot150() { return surface; } // inputBackground
    @Override public long getColorSlot151() { return surface; } // textareaBackground
    @Override public long getColorSlot152() { return surface; } // textareaBackgroundFocused
    @Override public long getColorSlot153() { return success; } // correct
    @Override public long getColorSlot154() { return accent; } // swatch
    @Override public long getColorSlot155() { return background; } // background
    @Override public long getColorSlot156() { return surface; } // surface
    @Override public long getColorSlot157() { return text; } // surfaceText
    @Override public long getColorSlot158() { return text; } // onBackground
    @Override public long getColorSlot159() { return text; } // onSurface
    /**
     * secondaryText and hintText share muted with subtitle and caption below.
     */
    @Override public long getColorSlot160() { return muted; } // secondaryText
    @Override public long getColorSlot161() { return muted; } // hintText
    @Override public long getColorSlot162() { return accent; } // accent
    @Override public long getColorSlot163() { return onAccent; } // onAccent
    @Override public long getColorSlot164() { return accent; } // accentText
    @Override public long getColorSlot165() { return accent; } // highlight
    @Override public long getColorSlot166() { return accent; } // accentBorder
    @Override public long getColorSlot167() { return accent; } // highlightBorder
    @Override public long getColorSlot168() { return accent; } // brand
    @Override public long getColorSlot169() { return text; } // title
    @Override public long getColorSlot170() { return muted; } // subtitle
    @Override public long getColorSlot171() { return text; } // heading
    @Override public long getColorSlot172() { return success; } // success
    @Override public long getColorSlot173() { return success; } // successBorder
    @Override public long getColorSlot174() { return successBg; } // successBackground
    /**
     * warning and warningBorder read different fields: the role named border gets warningBg.
     */
    @Override public long getColorSlot175() { return warning; } // warning
    @Override public long getColorSlot176() { return warningBg; } // warningBorder
    @Override public long getColorSlot177() { return success; } // successText
    @Override public long getColorSlot178() { return muted; } // caption
    @Override public long getColorSlot179() { return text; } // label
    @Override public long getColorSlot180() { return accent; } // link
    @Override public long getColorSlot181() { return line; } // divider
    @Override public long getColorSlot182() { return text; } // iconTint
    @Override public long getColorSlot183() { return muted; } // iconTintDisabled
    @Override public long getColorSlot184() { return accent; } // iconTintActive
    @Override public long getColorSlot185() { return surface; } // iconBackground
    @Override public long getColorSlot186() { return onAccent; } // badgeText
    @Override public long getColorSlot187() { return line; } // badgeBorder
    @Override public long getColorSlot188() { return onAccent; } // badgeIcon
    @Override public long getColorSlot189() { return surface; } // cardBackground
    /**
     * error and errorBorder return the same field.
     */
    @Override public long getColorSlot190() { return error; } // error
    @Override public long getColorSlot191() { return error; } // errorBorder
    @Override public long getColorSlot192() { return surface; } // cardElevated
    @Override public long getColorSlot193() { return accent; } // cardHighlight
    @Override public long getColorSlot194() { return accent; } // cardSelected
    /**
     * The info roles reuse accent and background; the scheme has no separate info colour.
     */
    @Override public long getColorSlot195() { return accent; } // info
    @Override public long getColorSlot196() { return accent; } // infoBorder
    @Override public long getColorSlot197() { return background; } // infoBackground
    @Override public long getColorSlot198() { return surface; } // chipBackground
    @Override public long getColorSlot199() { return text; } // chipText
    @Override public long getColorSlot200() { return line; } // chipBorder
    @Override public long getColorSlot201() { return muted; } // chipHint
    @Override public long getColorSlot202() { return line; } // chipOutline
    /**
     * A selected chip switches from surface to accent while chipText stays text.
     */
    @Override public long getColorSlot203() { return accent; } // chipSelected
    @Override public long getColorSlot204() { return surface; } // dialogBackground
    @Override public long getColorSlot205() { return accent; } // dialogAccent
    @Override public long getColorSlot206() { return accent; } // dialogAction
    @Override public long getColorSlot207() { return line; } // dialogBorder
    @Override public long getColorSlot208() { return text; } // dialogText
    /**
     * Primary buttons pair accent fills with onAccent text and icons; pressed and highlight stay
     * accent.
     */
    @Override public long getColorSlot209() { return accent; } // buttonBackground
    @Override public long getColorSlot210() { return surface; } // buttonSurface
    @Override public long getColorSlot211() { return onAccent; } // buttonText
    @Override public long getColorSlot212() { return accent; } // buttonPressed
    @Override public long getColorSlot213() { return onAccent; } // buttonIcon
    @Override public long getColorSlot214() { return accent; } // buttonHighlight
    @Override public long getColorSlot215() { return line; } // buttonOutline
    @Override public long getColorSlot216() { return surface; } // buttonSecondary
    @Override public long getColorSlot217() { return accent; } // buttonAccent
    @Override public long getColorSlot218() { return accent; } // buttonHover
    @Override public long getColorSlot219() { return background; } // buttonTonal
    @Override public long getColorSlot220() { return accent; } // buttonSelected
    /**
     * A disabled button is muted text on a line-coloured fill.
     */
    @Override public long getColorSlot221() { return text; } // buttonSecondaryText
    @Override public long getColorSlot222() { return muted; } // buttonDisabledText
    @Override public long getColorSlot223() { return line; } // buttonDisabled
    @Override public long getColorSlot224() { return surface; } // inputSurface
    @Override public long getColorSlot225() { return text; } // inputText
    @Override public long getColorSlot226() { return muted; } // inputHint
    @Override public long getColorSlot227() { return line; } // inputBorder
    @Override public long getColorSlot228() { return muted; } // inputLabel
    @Override public long getColorSlot229() { return accent; } // inputFocused
    @Override public long getColorSlot230() { return background; } // sheetBackground
    @Override public long getColorSlot231() { return surface; } // sheetSurface
    /**
     * The sheet scrim and overlay are the translucent pair besides shadow.
     */
    @Override public long getColorSlot232() { return scrim; } // sheetScrim
    @Override public long getColorSlot233() { return background; } // menuBackground
    @Override public long getColorSlot234() { return text; } // menuText
    @Override public long getColorSlot235() { return text; } // menuIcon
    @Override public long getColorSlot236() { return scrim; } // overlay
    @Override public long getColorSlot237() { return muted; } // disabled
    @Override public long getColorSlot238() { return background; } // tabBackground
    @Override public long getColorSlot239() { return accent; } // tabSelected
    @Override public long getColorSlot240() { return surface; } // tabSurface
    @Override public long getColorSlot241() { return muted; } // tabText
    @Override public long getColorSlot242() { return accent; } // tabIndicator
    @Override public long getColorSlot243() { return accent; } // tabAccent
    @Override public long getColorSlot244() { return background; } // navigationBackground
    @Override public long getColorSlot245() { return accent; } // navigationSelected
    @Override public long getColorSlot246() { return accent; } // navigationIndicator
    @Override public long getColorSlot247() { return surface; } // navigationSurface
    /**
     * The navigation badge reads error.
     */
    @Override public long getColorSlot248() { return error; } // navigationBadge
    @Override public long getColorSlot249() { return muted; } // navigationIcon
    @Override public long getColorSlot250() { return accent; } // navigationIconSelected
    /**
     * The checked toggle is accent with an onAccent thumb.
     */
    @Override public long getColorSlot251() { return accent; } // toggleChecked
    @Override public long getColorSlot252() { return onAccent; } // toggleThumb
    @Override public long getColorSlot253() { return text; } // toggleText
    @Override public long getColorSlot254() { return text; } // progressText
    @Override public long getColorSlot255() { return accent; } // progressIndicator
    @Override public long getColorSlot256() { return accent; } // progressAccent
    @Override public long getColorSlot257() { return text; } // progressLabel
    @Override public long getColorSlot258() { return line; } // progressTrack
    /**
     * Tooltips and snackbars invert the page: surface-coloured text on inverse.
     */
    @Override public long getColorSlot259() { return surface; } // tooltipText
    @Override public long getColorSlot260() { return inverse; } // tooltipBackground
    @Override public long getColorSlot261() { return inverse; } // snackbarBackground
    @Override public long getColorSlot262() { return surface; } // snackbarAction
    @Override public long getColorSlot263() { return surface; } // snackbarText
    /**
     * Divider and pressed list rows share line, so a pressed row matches the divider colour.
     */
    @Override public long getColorSlot264() { return line; } // listDivider
    @Override public long getColorSlot265() { return text; } // listText
    @Override public long getColorSlot266() { return line; } // listPressed
    @Override public long getColorSlot267() { return text; } // listTitle
    @Override public long getColorSlot268() { return text; } // listIcon
    @Override public long getColorSlot269() { return muted; } // listSubtitle
    /**
     * The last slot, and the only reader of the translucent shadow field.
     */
    @Override public long getColorSlot270() { return shadow; } // shadow
}
