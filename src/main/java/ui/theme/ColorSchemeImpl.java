/*
 * Provides fixed theme colors as Compose color values packed into longs. Each private final field
 * is computed once, when the object is built, from one of four sources: an AppColors getter, a
 * literal ARGB value passed to ColorKt.Color, an alpha-adjusted copy from AppColors.copyAlpha, or
 * another getter of this class. Each override returns its field unchanged, so the getters can be
 * called in any order and return the same value on every call. A later change in what AppColors
 * returns does not reach an instance that already exists. Java runs field initializers from top to
 * bottom, so a field that calls one of this class's getters reads its source only if that source
 * is declared above it.
 */
package ui.theme;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Colors not overridden here come from the {@link ColorScheme} defaults. Each getter gives its
 * field to one of the numbered slots 134 to 270 of ColorScheme, in declaration order.
 */
public final class ColorSchemeImpl implements ColorScheme {

    /**
     * Declared first because brand, toggleChecked and progressIndicator call getColorSlot134()
     * while the object is being built, and toggleTrack reaches this value through
     * getColorSlot251(). Each of them gets this color only because this initializer runs earlier
     * in textual order. If this field moved below any of them, that field would hold the long
     * default 0L instead.
     */
    private final long catPill = AppColors.getPrimaryContainer();
    @Override public long getColorSlot134() { return catPill; }
    /**
     * This is the only color literal in the class written in decimal rather than hex. Compose's
     * Color(Long) reads the long as packed ARGB bits either way, so writing the same number in hex
     * would give the same color.
     */
    private final long catPillActive = ColorKt.Color(4290101974L);
    @Override public long getColorSlot135() { return catPillActive; }
    private final long catPillBorder = AppColors.getPaperVariant();
    @Override public long getColorSlot136() { return catPillBorder; }
    private final long ghostChip = AppColors.getPaperSurface();
    @Override public long getColorSlot137() { return ghostChip; }
    /**
     * iconTint, iconTintActive, iconBorder and iconBadge copy this value through
     * getColorSlot138(), so this field must stay declared above them.
     */
    private final long ghostChipText = AppColors.getInkPrimary();
    @Override public long getColorSlot138() { return ghostChipText; }
    private final long subtle = AppColors.getHoverTint();
    @Override public long getColorSlot139() { return subtle; }
    private final long bodyText = AppColors.getInkPrimary();
    @Override public long getColorSlot140() { return bodyText; }
    private final long mutedText = AppColors.getMutedText();
    @Override public long getColorSlot141() { return mutedText; }
    private final long tertiaryText = AppColors.getInkPrimary();
    @Override public long getColorSlot142() { return tertiaryText; }
    private final long dimOutline = AppColors.getInkPrimary();
    @Override public long getColorSlot143() { return dimOutline; }
    private final long border = AppColors.getInkPrimary();
    @Override public long getColorSlot144() { return border; }
    private final long primaryCta = AppColors.getMutedText();
    @Override public long getColorSlot145() { return primaryCta; }
    private final long primaryCtaHover = AppColors.getInkSecondary();
    @Override public long getColorSlot146() { return primaryCtaHover; }
    private final long modalPanel = AppColors.getInkPrimary();
    @Override public long getColorSlot147() { return modalPanel; }
    private final long close = AppColors.getWhite();
    @Override public long getColorSlot148() { return close; }
    private final long closeHover = AppColors.getButterSurface();
    @Override public long getColorSlot149() { return closeHover; }
    private final long inputBackground = AppColors.getMintSurface();
    @Override public long getColorSlot150() { return inputBackground; }
    private final long textareaBackground = AppColors.getSoftInk();
    @Override public long getColorSlot151() { return textareaBackground; }
    private final long textareaBackgroundFocused = AppColors.getInkSecondary();
    @Override public long getColorSlot152() { return textareaBackgroundFocused; }
    private final long correct = AppColors.getInkSecondary();
    @Override public long getColorSlot153() { return correct; }
    private final long swatch = AppColors.getInkPrimary();
    @Override public long getColorSlot154() { return swatch; }

    /**
     * Color(0x00000000L) has an alpha byte of zero, so this background is fully transparent.
     * surface, dialogBackground, sheetBackground, sheetSurface, menuBackground,
     * navigationBackground, navigationSurface, tooltipBackground and snackbarBackground pass the
     * same literal and are transparent too.
     */
    private final long background = ColorKt.Color(0x00000000L);
    @Override public long getColorSlot155() { return background; }
    private final long surface = ColorKt.Color(0x00000000L);
    @Override public long getColorSlot156() { return surface; }
    private final long surfaceText = AppColors.getSoftInk();
    @Override public long getColorSlot157() { return surfaceText; }
    private final long onBackground = AppColors.getInkPrimary();
    @Override public long getColorSlot158() { return onBackground; }
    private final long onSurface = AppColors.getInkPrimary();
    @Override public long getColorSlot159() { return onSurface; }
    private final long secondaryText = AppColors.getMutedText();
    @Override public long getColorSlot160() { return secondaryText; }
    private final long hintText = AppColors.getMutedText();
    @Override public long getColorSlot161() { return hintText; }
    private final long accent = AppColors.getButterSurface();
    @Override public long getColorSlot162() { return accent; }
    private final long onAccent = AppColors.getMintSurface();
    @Override public long getColorSlot163() { return onAccent; }
    private final long accentText = AppColors.getMintSurface();
    @Override public long getColorSlot164() { return accentText; }
    private final long highlight = AppColors.getStreakDot();
    @Override public long getColorSlot165() { return highlight; }
    private final long accentBorder = AppColors.getButterSurface();
    @Override public long getColorSlot166() { return accentBorder; }
    private final long highlightBorder = AppColors.getStreakDot();
    @Override public long getColorSlot167() { return highlightBorder; }
    /**
     * The class is final, so getColorSlot134() cannot be overridden and simply returns the catPill
     * field set above. brand therefore equals AppColors.getPrimaryContainer() as read for catPill.
     */
    private final long brand = getColorSlot134();
    @Override public long getColorSlot168() { return brand; }
    private final long title = AppColors.getInkPrimary();
    @Override public long getColorSlot169() { return title; }
    private final long subtitle = AppColors.getInkPrimary();
    @Override public long getColorSlot170() { return subtitle; }
    private final long heading = AppColors.getInkPrimary();
    @Override public long getColorSlot171() { return heading; }
    private final long success = AppColors.getButterAccent();
    @Override public long getColorSlot172() { return success; }
    private final long successBorder = AppColors.getButterAccent();
    @Override public long getColorSlot173() { return successBorder; }
    private final long successBackground = AppColors.getHoverTint();
    @Override public long getColorSlot174() { return successBackground; }
    private final long warning = AppColors.getMintAccent();
    @Override public long getColorSlot175() { return warning; }
    private final long warningBorder = AppColors.getMintAccent();
    @Override public long getColorSlot176() { return warningBorder; }
    private final long successText = AppColors.getButterAccent();
    @Override public long getColorSlot177() { return successText; }
    private final long caption = AppColors.getInkSecondary();
    @Override public long getColorSlot178() { return caption; }
    private final long label = AppColors.getInkPrimary();
    @Override public long getColorSlot179() { return label; }
    private final long link = AppColors.getButterSurface();
    @Override public long getColorSlot180() { return link; }
    private final long divider = AppColors.getInkPrimary();
    @Override public long getColorSlot181() { return divider; }
    /**
     * Reads ghostChipText through its getter instead of calling AppColors.getInkPrimary() again.
     * It therefore holds exactly the value stored in that field when the object was built, not the
     * result of a second call.
     */
    private final long iconTint = getColorSlot138();
    @Override public long getColorSlot182() { return iconTint; }
    /**
     * This is the first of several colors derived from a base color with one float argument, the
     * alpha. Across this class only the base and the float change: 0.4F here, 0.5F for
     * buttonDisabledText and inputHint, and 0.7F for inputLabel.
     */
    private final long iconTintDisabled = AppColors.copyAlpha(AppColors.getInkPrimary(), 0.4F);
    @Override public long getColorSlot183() { return iconTintDisabled; }
    private final long iconTintActive = getColorSlot138();
    @Override public long getColorSlot184() { return iconTintActive; }
    private final long iconBackground = AppColors.getButterSurface();
    @Override public long getColorSlot185() { return iconBackground; }
    private final long iconBorder = getColorSlot138();
    private final long iconBadge = getColorSlot138();
    private final long badgeBackground = AppColors.getStreakDot();
    private final long badgeText = AppColors.getInkPrimary();
    /**
     * Slot 186 comes right after slot 185 even though three fields are declared between their
     * getters. Slot numbers go up by one per getter, not per field, so adding a field without a
     * getter leaves the numbering unchanged.
     */
    @Override public long getColorSlot186() { return badgeText; }
    private final long badgeBorder = AppColors.getHoverTint();
    @Override public long getColorSlot187() { return badgeBorder; }
    private final long badgeIcon = AppColors.getInkPrimary();
    @Override public long getColorSlot188() { return badgeIcon; }
    /**
     * Color(0xFFFFFFFFL) sets all four ARGB bytes to 0xFF, which is opaque white. cardElevated and
     * tabSurface use the same literal, and scrim and scrimStrong start from it before their alpha
     * is changed.
     */
    private final long cardBackground = ColorKt.Color(0xFFFFFFFFL);
    @Override public long getColorSlot189() { return cardBackground; }
    private final long error = AppColors.getLilacAccent();
    @Override public long getColorSlot190() { return error; }
    private final long errorBorder = AppColors.getLilacAccent();
    @Override public long getColorSlot191() { return errorBorder; }
    private final long cardElevated = ColorKt.Color(0xFFFFFFFFL);
    @Override public long getColorSlot192() { return cardElevated; }
    private final long cardHighlight = AppColors.getStreakDot();
    @Override public long getColorSlot193() { return cardHighlight; }
    private final long cardSelected = AppColors.getStreakDot();
    @Override public long getColorSlot194() { return cardSelected; }
    private final long info = AppColors.getSkyAccent();
    @Override public long getColorSlot195() { return info; }
    private final long infoBorder = AppColors.getButterSurface();
    @Override public long getColorSlot196() { return infoBorder; }
    private final long infoBackground = AppColors.getStreakDot();
    @Override public long getColorSlot197() { return infoBackground; }
    private final long chipBackground = AppColors.getMintSurface();
    @Override public long getColorSlot198() { return chipBackground; }
    private final long chipText = AppColors.getInkPrimary();
    @Override public long getColorSlot199() { return chipText; }
    private final long chipBorder = AppColors.getInkSecondary();
    @Override public long getColorSlot200() { return chipBorder; }
    private final long chipHint = AppColors.getMutedText();
    @Override public long getColorSlot201() { return chipHint; }
    private final long chipOutline = AppColors.getInkSecondary();
    @Override public long getColorSlot202() { return chipOutline; }
    private final long chipSelected = AppColors.getStreakDot();
    @Override public long getColorSlot203() { return chipSelected; }
    private final long dialogBackground = ColorKt.Color(0x00000000L);
    @Override public long getColorSlot204() { return dialogBackground; }
    private final long dialogAccent = AppColors.getSkyAccent();
    @Override public long getColorSlot205() { return dialogAccent; }
    private final long dialogAction = AppColors.getButterSurface();
    @Override public long getColorSlot206() { return dialogAction; }
    private final long dialogBorder = AppColors.getInkSecondary();
    @Override public long getColorSlot207() { return dialogBorder; }
    private final long dialogText = AppColors.getInkPrimary();
    @Override public long getColorSlot208() { return dialogText; }
    private final long buttonBackground = AppColors.getMintSurface();
    @Override public long getColorSlot209() { return buttonBackground; }
    private final long buttonSurface = AppColors.getMintSurface();
    @Override public long getColorSlot210() { return buttonSurface; }
    private final long buttonText = AppColors.getInkPrimary();
    @Override public long getColorSlot211() { return buttonText; }
    private final long buttonPressed = AppColors.getHoverTint();
    @Override public long getColorSlot212() { return buttonPressed; }
    private final long buttonIcon = AppColors.getInkPrimary();
    @Override public long getColorSlot213() { return buttonIcon; }
    private final long buttonHighlight = AppColors.getStreakDot();
    @Override public long getColorSlot214() { return buttonHighlight; }
    private final long buttonOutline = AppColors.getInkPrimary();
    @Override public long getColorSlot215() { return buttonOutline; }
    private final long buttonSecondary = AppColors.getPaperSurface();
    @Override public long getColorSlot216() { return buttonSecondary; }
    private final long buttonAccent = AppColors.getButterSurface();
    @Override public long getColorSlot217() { return buttonAccent; }
    private final long buttonHover = AppColors.getHoverTint();
    @Override public long getColorSlot218() { return buttonHover; }
    private final long buttonTonal = AppColors.getMintSurface();
    @Override public long getColorSlot219() { return buttonTonal; }
    private final long buttonSelected = AppColors.getStreakDot();
    @Override public long getColorSlot220() { return buttonSelected; }
    private final long buttonSecondaryText = AppColors.getInkPrimary();
    @Override public long getColorSlot221() { return buttonSecondaryText; }
    /**
     * Passes the same base and the same 0.5F as inputHint below. The two fields are still computed
     * separately, so changing the alpha here leaves inputHint as it is, and the reverse also
     * holds.
     */
    private final long buttonDisabledText = AppColors.copyAlpha(AppColors.getInkPrimary(), 0.5F);
    @Override public long getColorSlot222() { return buttonDisabledText; }
    private final long buttonDisabled = AppColors.getMintSurface();
    @Override public long getColorSlot223() { return buttonDisabled; }
    private final long inputSurface = AppColors.getMintSurface();
    @Override public long getColorSlot224() { return inputSurface; }
    private final long inputText = AppColors.getInkPrimary();
    @Override public long getColorSlot225() { return inputText; }
    private final long inputHint = AppColors.copyAlpha(AppColors.getInkPrimary(), 0.5F);
    @Override public long getColorSlot226() { return inputHint; }
    private final long inputBorder = AppColors.getInkPrimary();
    @Override public long getColorSlot227() { return inputBorder; }
    private final long inputLabel = AppColors.copyAlpha(AppColors.getInkPrimary(), 0.7F);
    @Override public long getColorSlot228() { return inputLabel; }
    private final long inputFocused = AppColors.getMintSurface();
    @Override public long getColorSlot229() { return inputFocused; }
    private final long sheetBackground = ColorKt.Color(0x00000000L);
    @Override public long getColorSlot230() { return sheetBackground; }
    private final long sheetSurface = ColorKt.Color(0x00000000L);
    @Override public long getColorSlot231() { return sheetSurface; }
    /**
     * Gives copyAlpha getInkPrimary() with 0.08F, the smallest alpha passed to copyAlpha anywhere
     * in this class. The set of alphas therefore runs wider than the 0.4F to 0.7F range used for
     * the icon, button and input colors.
     */
    private final long sheetScrim = AppColors.copyAlpha(AppColors.getInkPrimary(), 0.08F);
    @Override public long getColorSlot232() { return sheetScrim; }
    private final long menuBackground = ColorKt.Color(0x00000000L);
    @Override public long getColorSlot233() { return menuBackground; }
    private final long menuText = AppColors.getInkPrimary();
    @Override public long getColorSlot234() { return menuText; }
    private final long menuIcon = AppColors.getInkPrimary();
    @Override public long getColorSlot235() { return menuIcon; }
    private final long menuHover = AppColors.getMintSurface();
    private final long menuSurface = AppColors.getPaperSurface();
    private final long menuAccent = AppColors.getButterSurface();
    private final long menuPressed = AppColors.getHoverTint();
    private final long menuDivider = AppColors.getInkPrimary();
    private final long menuSubtitle = AppColors.getInkPrimary();
    private final long menuSelectedBackground = AppColors.getMintSurface();
    private final long menuSelectedAccent = AppColors.getButterSurface();
    /**
     * Takes its base from getInkSecondary() rather than getInkPrimary(), with 0.3F as the alpha.
     * listPressed further down uses the same base with 0.1F.
     */
    private final long overlay = AppColors.copyAlpha(AppColors.getInkSecondary(), 0.3F);
    @Override public long getColorSlot236() { return overlay; }
    /**
     * Reads a dedicated getter, AppColors.getDisabledTint(), instead of deriving the color by
     * alpha. This differs from iconTintDisabled and buttonDisabledText, which lower the alpha of
     * getInkPrimary(). getDisabledTint() is read only here.
     */
    private final long disabled = AppColors.getDisabledTint();
    @Override public long getColorSlot237() { return disabled; }
    /**
     * This is the only field in the class that reads Color.Unspecified. tabSurface just below reads
     * Color.White instead.
     */
    private final long tabBackground = ColorKt.UnspecifiedColor;
    @Override public long getColorSlot238() { return tabBackground; }
    private final long tabSelected = AppColors.getMintSurface();
    @Override public long getColorSlot239() { return tabSelected; }
    private final long tabSurface = ColorKt.Color(0xFFFFFFFFL);
    @Override public long getColorSlot240() { return tabSurface; }
    private final long tabText = AppColors.getInkPrimary();
    @Override public long getColorSlot241() { return tabText; }
    private final long tabIndicator = AppColors.getStreakDot();
    @Override public long getColorSlot242() { return tabIndicator; }
    private final long tabAccent = AppColors.getSkyAccent();
    @Override public long getColorSlot243() { return tabAccent; }
    private final long navigationBackground = ColorKt.Color(0x00000000L);
    @Override public long getColorSlot244() { return navigationBackground; }
    private final long navigationSelected = AppColors.getMintSurface();
    @Override public long getColorSlot245() { return navigationSelected; }
    private final long navigationIndicator = AppColors.getMintSurface();
    @Override public long getColorSlot246() { return navigationIndicator; }
    private final long navigationSurface = ColorKt.Color(0x00000000L);
    @Override public long getColorSlot247() { return navigationSurface; }
    /**
     * This is the only field that reads AppColors.getCoralSurface(), so that getter affects slot
     * 248 alone.
     */
    private final long navigationBadge = AppColors.getCoralSurface();
    @Override public long getColorSlot248() { return navigationBadge; }
    private final long navigationIcon = AppColors.getMintSurface();
    @Override public long getColorSlot249() { return navigationIcon; }
    private final long navigationIconSelected = AppColors.getMintSurface();
    @Override public long getColorSlot250() { return navigationIconSelected; }
    /**
     * Calls getColorSlot134() and so receives the value already stored in catPill, the same value
     * as brand. It must stay declared below catPill, and toggleTrack in turn depends on this
     * field.
     */
    private final long toggleChecked = getColorSlot134();
    @Override public long getColorSlot251() { return toggleChecked; }
    private final long toggleThumb = AppColors.getStreakDot();
    @Override public long getColorSlot252() { return toggleThumb; }
    private final long toggleText = AppColors.getInkPrimary();
    @Override public long getColorSlot253() { return toggleText; }
    /**
     * Reaches catPill in two steps: getColorSlot251() returns toggleChecked, which was itself
     * copied from getColorSlot134(). The order catPill, then toggleChecked, then this field must
     * hold. If either earlier field were declared below this one, this field would end up holding
     * 0L.
     */
    private final long toggleTrack = getColorSlot251();
    private final long toggleBorder = AppColors.getStreakDot();
    private final long progressText = AppColors.getInkPrimary();
    @Override public long getColorSlot254() { return progressText; }
    /**
     * This is the third copy of catPill taken through getColorSlot134(). Because these fields hold
     * copies of the value rather than links to it, changing catPill's initializer updates all of
     * them, but changing this field affects slot 255 alone.
     */
    private final long progressIndicator = getColorSlot134();
    @Override public long getColorSlot255() { return progressIndicator; }
    private final long progressAccent = AppColors.getButterSurface();
    @Override public long getColorSlot256() { return progressAccent; }
    private final long progressLabel = AppColors.getInkPrimary();
    @Override public long getColorSlot257() { return progressLabel; }
    private final long progressTrack = AppColors.getInkSecondary();
    @Override public long getColorSlot258() { return progressTrack; }
    private final long tooltipText = AppColors.getInkPrimary();
    @Override public long getColorSlot259() { return tooltipText; }
    private final long tooltipBackground = ColorKt.Color(0x00000000L);
    @Override public long getColorSlot260() { return tooltipBackground; }
    private final long snackbarBackground = ColorKt.Color(0x00000000L);
    @Override public long getColorSlot261() { return snackbarBackground; }
    private final long snackbarAction = AppColors.getMintSurface();
    @Override public long getColorSlot262() { return snackbarAction; }
    private final long snackbarText = AppColors.getSoftInk();
    @Override public long getColorSlot263() { return snackbarText; }
    private final long listDivider = AppColors.getInkSecondary();
    @Override public long getColorSlot264() { return listDivider; }
    private final long listText = AppColors.getInkPrimary();
    @Override public long getColorSlot265() { return listText; }
    /**
     * Uses the same getInkSecondary() base as overlay but a lower alpha, 0.1F instead of 0.3F, so
     * the two stay separate values on a shared base.
     */
    private final long listPressed = AppColors.copyAlpha(AppColors.getInkSecondary(), 0.1F);
    @Override public long getColorSlot266() { return listPressed; }
    private final long listTitle = AppColors.getInkPrimary();
    @Override public long getColorSlot267() { return listTitle; }
    /**
     * This is the only field that reads AppColors.getInkSurface(). Every other text and icon color
     * in the list group reads getInkPrimary().
     */
    private final long listIcon = AppColors.getInkSurface();
    @Override public long getColorSlot268() { return listIcon; }
    private final long listSubtitle = AppColors.getInkPrimary();
    @Override public long getColorSlot269() { return listSubtitle; }
    /**
     * Starts from the opaque white literal rather than an AppColors getter and passes 0.8F to
     * copyAlpha. scrimStrong on the next line receives exactly the same two arguments.
     */
    private final long scrim = AppColors.copyAlpha(ColorKt.Color(0xFFFFFFFFL), 0.8F);
    private final long scrimStrong = AppColors.copyAlpha(ColorKt.Color(0xFFFFFFFFL), 0.8F);
    /**
     * Backs getColorSlot270(), the highest slot this class overrides. It is also the only field
     * that reads AppColors.getErrorTint(). The two fields declared after it are still initialized
     * when the object is built, like every other field here.
     */
    private final long shadow = AppColors.getErrorTint();
    @Override public long getColorSlot270() { return shadow; }
    private final long focusRing = AppColors.getStreakDot();
    private final long selectionText = AppColors.getInkPrimary();
}
