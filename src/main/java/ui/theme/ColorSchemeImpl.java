package ui.theme;

/**
 * Colors not overridden here come from the {@link ColorScheme} defaults.
 */
public final class ColorSchemeImpl implements ColorScheme {

    /**
     * Fields are set in declaration order, before any constructor body runs. Initializers below
     * that call a getter (brand, iconTint, iconTintActive, toggleChecked, progressIndicator) read
     * a field declared above them. If catPill moved below brand, brand would read catPill's
     * default of 0L instead of the AppColors value.
     */
    private final long catPill = AppColors.getPrimaryContainer();
    /**
     * Each getter returns a value read once when the instance was built. A later change in what
     * AppColors returns does not reach an existing instance.
     */
    @Override public long getCatPill() { return catPill; }
    /**
     * This is the only color here built from a numeric literal rather than a named AppColors
     * entry. Changing this shade means editing the literal itself.
     */
    private final long catPillActive = u1.v1_2.d(4290101974L);
    @Override public long getCatPillActive() { return catPillActive; }
    private final long catPillBorder = AppColors.getPaperSurfaceAlt();
    @Override public long getCatPillBorder() { return catPillBorder; }
    private final long ghostChip = AppColors.getPaperSurface();
    @Override public long getGhostChip() { return ghostChip; }
    /**
     * iconTint, iconTintActive, iconBorder and iconBadge copy this value through
     * getGhostChipText(), so this field must stay declared above them.
     */
    private final long ghostChipText = AppColors.getInkPrimary();
    @Override public long getGhostChipText() { return ghostChipText; }
    private final long subtle = AppColors.getHoverTint();
    @Override public long getSubtle() { return subtle; }
    private final long bodyText = AppColors.getInkPrimary();
    @Override public long getBodyText() { return bodyText; }
    private final long mutedText = AppColors.getMutedText();
    @Override public long getMutedText() { return mutedText; }
    private final long tertiaryText = AppColors.getInkPrimary();
    @Override public long getTertiaryText() { return tertiaryText; }
    private final long dimOutline = AppColors.getInkPrimary();
    @Override public long getDimOutline() { return dimOutline; }
    private final long border = AppColors.getInkPrimary();
    @Override public long getBorder() { return border; }
    private final long primaryCta = AppColors.getMutedText();
    @Override public long getPrimaryCta() { return primaryCta; }
    private final long primaryCtaHover = AppColors.getInkSecondary();
    @Override public long getPrimaryCtaHover() { return primaryCtaHover; }
    private final long modalPanel = AppColors.getInkPrimary();
    @Override public long getModalPanel() { return modalPanel; }
    private final long close = AppColors.getWhite();
    @Override public long getClose() { return close; }
    private final long closeHover = AppColors.getButterSurface();
    @Override public long getCloseHover() { return closeHover; }
    private final long inputBackground = AppColors.getMintSurface();
    @Override public long getInputBackground() { return inputBackground; }
    private final long textareaBackground = AppColors.getSoftInk();
    @Override public long getTextareaBackground() { return textareaBackground; }
    private final long textareaBackgroundFocused = AppColors.getInkSecondary();
    @Override public long getTextareaBackgroundFocused() { return textareaBackgroundFocused; }
    private final long correct = AppColors.getInkSecondary();
    @Override public long getCorrect() { return correct; }
    private final long swatch = AppColors.getInkPrimary();
    @Override public long getSwatch() { return swatch; }

    /**
     * This source is shared with surface, dialogBackground, sheetBackground, sheetSurface,
     * menuBackground, navigationBackground, navigationSurface, tooltipBackground and
     * snackbarBackground. They stay identical only while all of them point here.
     */
    private final long background = u1.t1_2.b.g();
    @Override public long getBackground() { return background; }
    private final long surface = u1.t1_2.b.g();
    @Override public long getSurface() { return surface; }
    private final long surfaceText = AppColors.getSoftInk();
    @Override public long getSurfaceText() { return surfaceText; }
    private final long onBackground = AppColors.getInkPrimary();
    @Override public long getOnBackground() { return onBackground; }
    private final long onSurface = AppColors.getInkPrimary();
    @Override public long getOnSurface() { return onSurface; }
    private final long secondaryText = AppColors.getMutedText();
    @Override public long getSecondaryText() { return secondaryText; }
    private final long hintText = AppColors.getMutedText();
    @Override public long getHintText() { return hintText; }
    private final long accent = AppColors.getButterSurface();
    @Override public long getAccent() { return accent; }
    private final long onAccent = AppColors.getMintSurface();
    @Override public long getOnAccent() { return onAccent; }
    private final long accentText = AppColors.getMintSurface();
    @Override public long getAccentText() { return accentText; }
    private final long highlight = AppColors.getStreakDotBase();
    @Override public long getHighlight() { return highlight; }
    private final long accentBorder = AppColors.getButterSurface();
    @Override public long getAccentBorder() { return accentBorder; }
    private final long highlightBorder = AppColors.getStreakDotBase();
    @Override public long getHighlightBorder() { return highlightBorder; }
    /**
     * The class is final, so getCatPill() cannot be overridden and simply returns the catPill
     * field set above. brand therefore equals AppColors.getPrimaryContainer() as read for catPill.
     */
    private final long brand = getCatPill();
    @Override public long getBrand() { return brand; }
    private final long title = AppColors.getInkPrimary();
    @Override public long getTitle() { return title; }
    private final long subtitle = AppColors.getInkPrimary();
    @Override public long getSubtitle() { return subtitle; }
    private final long heading = AppColors.getInkPrimary();
    @Override public long getHeading() { return heading; }
    /**
     * success, successBorder and successText share one source but stay separate fields, so any one
     * of them can be repointed without touching the others.
     */
    private final long success = AppColors.getButterAccent();
    @Override public long getSuccess() { return success; }
    private final long successBorder = AppColors.getButterAccent();
    @Override public long getSuccessBorder() { return successBorder; }
    private final long successBackground = AppColors.getHoverTint();
    @Override public long getSuccessBackground() { return successBackground; }
    private final long warning = AppColors.getButterAccentAlt();
    @Override public long getWarning() { return warning; }
    private final long warningBorder = AppColors.getButterAccentAlt();
    @Override public long getWarningBorder() { return warningBorder; }
    private final long successText = AppColors.getButterAccent();
    @Override public long getSuccessText() { return successText; }
    private final long caption = AppColors.getInkSecondary();
    @Override public long getCaption() { return caption; }
    private final long label = AppColors.getInkPrimary();
    @Override public long getLabel() { return label; }
    private final long link = AppColors.getButterSurface();
    @Override public long getLink() { return link; }
    private final long divider = AppColors.getInkPrimary();
    @Override public long getDivider() { return divider; }
    /**
     * Resolves to the ghostChipText field, which holds AppColors.getInkPrimary(). Moving this line
     * above ghostChipText would leave it 0L.
     */
    private final long iconTint = getGhostChipText();
    @Override public long getIconTint() { return iconTint; }
    /**
     * This is the first of several colors derived from a base color with one float argument.
     * Across this class the call keeps 0.0F, 0.0F, 0.0F, 14 and null fixed, and only the base and
     * the float change: 0.4F here, 0.5F for buttonDisabledText and inputHint, and 0.7F for
     * inputLabel.
     */
    private final long iconTintDisabled = u1.t1_2.o(AppColors.getInkPrimary(), 0.4F, 0.0F, 0.0F, 0.0F, 14, null);
    @Override public long getIconTintDisabled() { return iconTintDisabled; }
    private final long iconTintActive = getGhostChipText();
    @Override public long getIconTintActive() { return iconTintActive; }
    private final long iconBackground = AppColors.getButterSurface();
    @Override public long getIconBackground() { return iconBackground; }
    private final long iconBorder = getGhostChipText();
    private final long iconBadge = getGhostChipText();
    private final long badgeBackground = AppColors.getStreakDotBase();
    private final long badgeText = AppColors.getInkPrimary();
    @Override public long getBadgeText() { return badgeText; }
    private final long badgeBorder = AppColors.getHoverTint();
    @Override public long getBadgeBorder() { return badgeBorder; }
    private final long badgeIcon = AppColors.getInkPrimary();
    @Override public long getBadgeIcon() { return badgeIcon; }
    /**
     * cardElevated uses the same source, so the two match unless one is changed.
     */
    private final long cardBackground = u1.t1_2.b.i();
    @Override public long getCardBackground() { return cardBackground; }
    private final long error = AppColors.getLavenderAccentSoft();
    @Override public long getError() { return error; }
    private final long errorBorder = AppColors.getLavenderAccentSoft();
    @Override public long getErrorBorder() { return errorBorder; }
    private final long cardElevated = u1.t1_2.b.i();
    @Override public long getCardElevated() { return cardElevated; }
    private final long cardHighlight = AppColors.getStreakDotBase();
    @Override public long getCardHighlight() { return cardHighlight; }
    private final long cardSelected = AppColors.getStreakDotBase();
    @Override public long getCardSelected() { return cardSelected; }
    private final long info = AppColors.getSkyAccentAlt();
    @Override public long getInfo() { return info; }
    private final long infoBorder = AppColors.getButterSurface();
    @Override public long getInfoBorder() { return infoBorder; }
    private final long infoBackground = AppColors.getStreakDotBase();
    @Override public long getInfoBackground() { return infoBackground; }
    private final long chipBackground = AppColors.getMintSurface();
    @Override public long getChipBackground() { return chipBackground; }
    private final long chipText = AppColors.getInkPrimary();
    @Override public long getChipText() { return chipText; }
    private final long chipBorder = AppColors.getInkSecondary();
    @Override public long getChipBorder() { return chipBorder; }
    private final long chipHint = AppColors.getMutedText();
    @Override public long getChipHint() { return chipHint; }
    private final long chipOutline = AppColors.getInkSecondary();
    @Override public long getChipOutline() { return chipOutline; }
    private final long chipSelected = AppColors.getStreakDotBase();
    @Override public long getChipSelected() { return chipSelected; }
    private final long dialogBackground = u1.t1_2.b.g();
    @Override public long getDialogBackground() { return dialogBackground; }
    private final long dialogAccent = AppColors.getSkyAccentAlt();
    @Override public long getDialogAccent() { return dialogAccent; }
    private final long dialogAction = AppColors.getButterSurface();
    @Override public long getDialogAction() { return dialogAction; }
    private final long dialogBorder = AppColors.getInkSecondary();
    @Override public long getDialogBorder() { return dialogBorder; }
    private final long dialogText = AppColors.getInkPrimary();
    @Override public long getDialogText() { return dialogText; }
    private final long buttonBackground = AppColors.getMintSurface();
    @Override public long getButtonBackground() { return buttonBackground; }
    private final long buttonSurface = AppColors.getMintSurface();
    @Override public long getButtonSurface() { return buttonSurface; }
    private final long buttonText = AppColors.getInkPrimary();
    @Override public long getButtonText() { return buttonText; }
    private final long buttonPressed = AppColors.getHoverTint();
    @Override public long getButtonPressed() { return buttonPressed; }
    private final long buttonIcon = AppColors.getInkPrimary();
    @Override public long getButtonIcon() { return buttonIcon; }
    private final long buttonHighlight = AppColors.getStreakDotBase();
    @Override public long getButtonHighlight() { return buttonHighlight; }
    private final long buttonOutline = AppColors.getInkPrimary();
    @Override public long getButtonOutline() { return buttonOutline; }
    private final long buttonSecondary = AppColors.getPaperSurface();
    @Override public long getButtonSecondary() { return buttonSecondary; }
    private final long buttonAccent = AppColors.getButterSurface();
    @Override public long getButtonAccent() { return buttonAccent; }
    private final long buttonHover = AppColors.getHoverTint();
    @Override public long getButtonHover() { return buttonHover; }
    private final long buttonTonal = AppColors.getMintSurface();
    @Override public long getButtonTonal() { return buttonTonal; }
    private final long buttonSelected = AppColors.getStreakDotBase();
    @Override public long getButtonSelected() { return buttonSelected; }
    private final long buttonSecondaryText = AppColors.getInkPrimary();
    @Override public long getButtonSecondaryText() { return buttonSecondaryText; }
    /**
     * Same base and the same 0.5F as inputHint, so disabled button text and input hints render
     * alike unless one value is changed.
     */
    private final long buttonDisabledText = u1.t1_2.o(AppColors.getInkPrimary(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
    @Override public long getButtonDisabledText() { return buttonDisabledText; }
    private final long buttonDisabled = AppColors.getMintSurface();
    @Override public long getButtonDisabled() { return buttonDisabled; }
    private final long inputSurface = AppColors.getMintSurface();
    @Override public long getInputSurface() { return inputSurface; }
    private final long inputText = AppColors.getInkPrimary();
    @Override public long getInputText() { return inputText; }
    private final long inputHint = u1.t1_2.o(AppColors.getInkPrimary(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
    @Override public long getInputHint() { return inputHint; }
    private final long inputBorder = AppColors.getInkPrimary();
    @Override public long getInputBorder() { return inputBorder; }
    /**
     * At 0.7F this sits above the 0.5F used for inputHint, keeping the label distinct from the
     * hint with the same base color.
     */
    private final long inputLabel = u1.t1_2.o(AppColors.getInkPrimary(), 0.7F, 0.0F, 0.0F, 0.0F, 14, null);
    @Override public long getInputLabel() { return inputLabel; }
    private final long inputFocused = AppColors.getMintSurface();
    @Override public long getInputFocused() { return inputFocused; }
    private final long sheetBackground = u1.t1_2.b.g();
    @Override public long getSheetBackground() { return sheetBackground; }
    private final long sheetSurface = u1.t1_2.b.g();
    @Override public long getSheetSurface() { return sheetSurface; }
    /**
     * At 0.08F this is the smallest float passed to the helper in this class. Compare 0.3F for
     * overlay and 0.8F for scrim.
     */
    private final long sheetScrim = u1.t1_2.o(AppColors.getInkPrimary(), 0.08F, 0.0F, 0.0F, 0.0F, 14, null);
    @Override public long getSheetScrim() { return sheetScrim; }
    private final long menuBackground = u1.t1_2.b.g();
    @Override public long getMenuBackground() { return menuBackground; }
    private final long menuText = AppColors.getInkPrimary();
    @Override public long getMenuText() { return menuText; }
    private final long menuIcon = AppColors.getInkPrimary();
    @Override public long getMenuIcon() { return menuIcon; }
    private final long menuHover = AppColors.getMintSurface();
    private final long menuSurface = AppColors.getPaperSurface();
    private final long menuAccent = AppColors.getButterSurface();
    private final long menuPressed = AppColors.getHoverTint();
    private final long menuDivider = AppColors.getInkPrimary();
    private final long menuSubtitle = AppColors.getInkPrimary();
    private final long menuSelectedBackground = AppColors.getMintSurface();
    private final long menuSelectedAccent = AppColors.getButterSurface();
    /**
     * Unlike the other derived colors, which start from getInkPrimary(), this one starts from
     * getInkSecondary(). Changing the ink palette affects overlay through a different entry.
     */
    private final long overlay = u1.t1_2.o(AppColors.getInkSecondary(), 0.3F, 0.0F, 0.0F, 0.0F, 14, null);
    @Override public long getOverlay() { return overlay; }
    private final long disabled = AppColors.getDisabledTint();
    @Override public long getDisabled() { return disabled; }
    /**
     * This is the only field in the class that reads u1.t1_2.b.h(). tabSurface just below reads
     * b.i() instead.
     */
    private final long tabBackground = u1.t1_2.b.h();
    @Override public long getTabBackground() { return tabBackground; }
    private final long tabSelected = AppColors.getMintSurface();
    @Override public long getTabSelected() { return tabSelected; }
    private final long tabSurface = u1.t1_2.b.i();
    @Override public long getTabSurface() { return tabSurface; }
    private final long tabText = AppColors.getInkPrimary();
    @Override public long getTabText() { return tabText; }
    private final long tabIndicator = AppColors.getStreakDotBase();
    @Override public long getTabIndicator() { return tabIndicator; }
    private final long tabAccent = AppColors.getSkyAccentAlt();
    @Override public long getTabAccent() { return tabAccent; }
    private final long navigationBackground = u1.t1_2.b.g();
    @Override public long getNavigationBackground() { return navigationBackground; }
    private final long navigationSelected = AppColors.getMintSurface();
    @Override public long getNavigationSelected() { return navigationSelected; }
    private final long navigationIndicator = AppColors.getMintSurface();
    @Override public long getNavigationIndicator() { return navigationIndicator; }
    private final long navigationSurface = u1.t1_2.b.g();
    @Override public long getNavigationSurface() { return navigationSurface; }
    private final long navigationBadge = AppColors.getCoralSurface();
    @Override public long getNavigationBadge() { return navigationBadge; }
    private final long navigationIcon = AppColors.getMintSurface();
    @Override public long getNavigationIcon() { return navigationIcon; }
    private final long navigationIconSelected = AppColors.getMintSurface();
    @Override public long getNavigationIconSelected() { return navigationIconSelected; }
    /**
     * This depends on catPill being declared above. brand, toggleChecked and progressIndicator all
     * resolve to the same catPill value, so changing catPill moves all three together.
     */
    private final long toggleChecked = getCatPill();
    @Override public long getToggleChecked() { return toggleChecked; }
    private final long toggleThumb = AppColors.getStreakDotBase();
    @Override public long getToggleThumb() { return toggleThumb; }
    private final long toggleText = AppColors.getInkPrimary();
    @Override public long getToggleText() { return toggleText; }
    private final long toggleTrack = getToggleChecked();
    private final long toggleBorder = AppColors.getStreakDotBase();
    private final long progressText = AppColors.getInkPrimary();
    @Override public long getProgressText() { return progressText; }
    /**
     * Resolves to catPill through the getter and relies on the same declaration order as brand and
     * toggleChecked.
     */
    private final long progressIndicator = getCatPill();
    @Override public long getProgressIndicator() { return progressIndicator; }
    private final long progressAccent = AppColors.getButterSurface();
    @Override public long getProgressAccent() { return progressAccent; }
    private final long progressLabel = AppColors.getInkPrimary();
    @Override public long getProgressLabel() { return progressLabel; }
    private final long progressTrack = AppColors.getInkSecondary();
    @Override public long getProgressTrack() { return progressTrack; }
    private final long tooltipText = AppColors.getInkPrimary();
    @Override public long getTooltipText() { return tooltipText; }
    private final long tooltipBackground = u1.t1_2.b.g();
    @Override public long getTooltipBackground() { return tooltipBackground; }
    private final long snackbarBackground = u1.t1_2.b.g();
    @Override public long getSnackbarBackground() { return snackbarBackground; }
    private final long snackbarAction = AppColors.getMintSurface();
    @Override public long getSnackbarAction() { return snackbarAction; }
    private final long snackbarText = AppColors.getSoftInk();
    @Override public long getSnackbarText() { return snackbarText; }
    private final long listDivider = AppColors.getInkSecondary();
    @Override public long getListDivider() { return listDivider; }
    private final long listText = AppColors.getInkPrimary();
    @Override public long getListText() { return listText; }
    /**
     * This uses getInkSecondary() as its base with 0.1F, matching the base used by overlay rather
     * than the getInkPrimary() base used by the input and button variants.
     */
    private final long listPressed = u1.t1_2.o(AppColors.getInkSecondary(), 0.1F, 0.0F, 0.0F, 0.0F, 14, null);
    @Override public long getListPressed() { return listPressed; }
    private final long listTitle = AppColors.getInkPrimary();
    @Override public long getListTitle() { return listTitle; }
    private final long listIcon = AppColors.getInkSurface();
    @Override public long getListIcon() { return listIcon; }
    private final long listSubtitle = AppColors.getInkPrimary();
    @Override public long getListSubtitle() { return listSubtitle; }
    private final long scrim = u1.t1_2.o(u1.t1_2.b.i(), 0.8F, 0.0F, 0.0F, 0.0F, 14, null);
    private final long scrimStrong = u1.t1_2.o(u1.t1_2.b.i(), 0.8F, 0.0F, 0.0F, 0.0F, 14, null);
    private final long shadow = AppColors.getErrorTint();
    @Override public long getShadow() { return shadow; }
    private final long focusRing = AppColors.getStreakDotBase();
    private final long selectionText = AppColors.getInkPrimary();
}
