/*
 * Builds a ColorScheme in which every colour can be overridden by a skin, keeping the base scheme
 * as the source of any colour the skin does not supply. Each getter hands lookupColor two things:
 * a key string that matches its own property name, and the base scheme's value for the same
 * property. lookupColor asks skin.brush for that key, using the light/dark flag fixed at
 * construction, and falls back to the base value when the skin gives nothing. The overlay keeps no
 * state beyond its three constructor values and caches nothing, so calls may come in any order.
 */
package app.skin

import ui.theme.ColorScheme

/**
 * [ColorScheme] that takes each colour from the [skin] when it defines one
 * for the current light/dark mode, and from [base] otherwise.
 */
class SkinColorOverlay(
    private val base: ColorScheme,
    private val skin: SkinConfig,
    private val isDark: Boolean
) : ColorScheme {

    /**
     * Resolves one colour in two null-checked steps. If skin.brush returns null for the key and
     * mode, the fallback is returned. If it returns a brush whose value is null, the fallback is
     * returned as well. Otherwise the brush's value is converted with toLong and returned as is,
     * with no range or alpha check. For example, if brush("titleColor", isDark) yields null, the
     * result is exactly base.titleColor.
     */
    private fun lookupColor(key: String, fallback: Long): Long =
        skin.brush(key, isDark)?.value?.toLong() ?: fallback

    /**
     * The key string has to match the skin's key character for character. If it differs, because
     * of a typo or a renamed property, nothing fails: the lookup returns null and the base colour
     * appears quietly. Kotlin evaluates arguments first, so the base property is read on every
     * access, even when the skin's value wins.
     */
    override val mainTabBarDarkIndicatorColor: Long
        get() = lookupColor("mainTabBarDarkIndicatorColor", base.mainTabBarDarkIndicatorColor)
    /**
     * A getter, not a stored val, so each read calls skin.brush and the base getter again and
     * nothing is remembered. Code that reads the same colour many times, for example per frame,
     * pays for one skin lookup and one base read each time.
     */
    override val flashcardsCardBase: Long
        get() = lookupColor("flashcardsCardBase", base.flashcardsCardBase)
    /**
     * Each part of a tone family, such as Face, Lip and Ink, is looked up under its own key. A
     * skin that defines only toneButterFace gets its own face drawn with the base scheme's
     * toneButterLip and toneButterInk.
     */
    override val toneButterFace: Long
        get() = lookupColor("toneButterFace", base.toneButterFace)
    /**
     * This gradient start and its partner sliderThumbGradientEnd are resolved separately. If a
     * skin overrides only one of them, the gradient runs from a skin colour to a base colour.
     */
    override val sliderThumbGradientStart: Long
        get() = lookupColor("sliderThumbGradientStart", base.sliderThumbGradientStart)
    override val voicesIconColorSelected: Long
        get() = lookupColor("voicesIconColorSelected", base.voicesIconColorSelected)
    override val quizCardStackBackground: Long
        get() = lookupColor("quizCardStackBackground", base.quizCardStackBackground)
    override val premiumCardBorder: Long
        get() = lookupColor("premiumCardBorder", base.premiumCardBorder)
    /**
     * animationAccent, animationInk and animationSurface are three unrelated lookups. None of them
     * is derived from another, so a skin has to name each one it wants to change.
     */
    override val animationAccent: Long
        get() = lookupColor("animationAccent", base.animationAccent)
    override val animationInk: Long
        get() = lookupColor("animationInk", base.animationInk)
    override val categoryBackgroundColor: Long
        get() = lookupColor("categoryBackgroundColor", base.categoryBackgroundColor)
    override val sliderThumbGradientEnd: Long
        get() = lookupColor("sliderThumbGradientEnd", base.sliderThumbGradientEnd)
    override val toneCoralLip: Long
        get() = lookupColor("toneCoralLip", base.toneCoralLip)
    /**
     * "tableRowBackgroundGradient" is a key of its own, apart from the Start and End keys further
     * down. Defining it in a skin has no effect on tableRowBackgroundGradientStart or
     * tableRowBackgroundGradientEnd, and the reverse holds too.
     */
    override val tableRowBackgroundGradient: Long
        get() = lookupColor("tableRowBackgroundGradient", base.tableRowBackgroundGradient)
    override val reminderPlusMinusButtonColor: Long
        get() = lookupColor("reminderPlusMinusButtonColor", base.reminderPlusMinusButtonColor)
    override val quizOptionNeutralText: Long
        get() = lookupColor("quizOptionNeutralText", base.quizOptionNeutralText)
    override val shareHintHandOutline: Long
        get() = lookupColor("shareHintHandOutline", base.shareHintHandOutline)
    /**
     * This key and destructiveColor are looked up independently. Overriding one leaves the other
     * at whatever the skin or the base gives for its own key.
     */
    override val dormeroDestructiveColor: Long
        get() = lookupColor("dormeroDestructiveColor", base.dormeroDestructiveColor)
    override val toneButterLip: Long
        get() = lookupColor("toneButterLip", base.toneButterLip)
    override val toneButterInk: Long
        get() = lookupColor("toneButterInk", base.toneButterInk)
    override val toneMutedFace: Long
        get() = lookupColor("toneMutedFace", base.toneMutedFace)
    /**
     * The key is used exactly as the property is named, including the repeated word. A skin entry
     * has to spell it the same way to take effect.
     */
    override val toneInkInk: Long
        get() = lookupColor("toneInkInk", base.toneInkInk)
    override val chatTypingDotColor: Long
        get() = lookupColor("chatTypingDotColor", base.chatTypingDotColor)
    override val destructiveButtonTextColor: Long
        get() = lookupColor("destructiveButtonTextColor", base.destructiveButtonTextColor)
    override val toneInkLip: Long
        get() = lookupColor("toneInkLip", base.toneInkLip)
    override val quizOptionIconTint: Long
        get() = lookupColor("quizOptionIconTint", base.quizOptionIconTint)
    override val quizOptionSuccessText: Long
        get() = lookupColor("quizOptionSuccessText", base.quizOptionSuccessText)
    override val flashcardsCardStroke: Long
        get() = lookupColor("flashcardsCardStroke", base.flashcardsCardStroke)
    override val wordInformationChipColor: Long
        get() = lookupColor("wordInformationChipColor", base.wordInformationChipColor)
    override val journeyTileFace: Long
        get() = lookupColor("journeyTileFace", base.journeyTileFace)
    override val toneLilacInk: Long
        get() = lookupColor("toneLilacInk", base.toneLilacInk)
    override val journeyInk: Long
        get() = lookupColor("journeyInk", base.journeyInk)
    override val selectionChipBorderColorSelected: Long
        get() = lookupColor("selectionChipBorderColorSelected", base.selectionChipBorderColorSelected)
    override val toneMintFace: Long
        get() = lookupColor("toneMintFace", base.toneMintFace)
    override val actionLabelButtonBackground: Long
        get() = lookupColor("actionLabelButtonBackground", base.actionLabelButtonBackground)
    override val quizResultFailBackground: Long
        get() = lookupColor("quizResultFailBackground", base.quizResultFailBackground)
    override val weekDaySelectedTextColor: Long
        get() = lookupColor("weekDaySelectedTextColor", base.weekDaySelectedTextColor)
    override val quizLevelArcTrack: Long
        get() = lookupColor("quizLevelArcTrack", base.quizLevelArcTrack)
    /**
     * The Dark and Light in these tab bar names only choose the property. Which skin entries are
     * read depends on isDark alone. So in light mode this Dark colour is still looked up with
     * isDark false, and a skin can give it a different value in each mode.
     */
    override val mainTabBarDarkContainerColor: Long
        get() = lookupColor("mainTabBarDarkContainerColor", base.mainTabBarDarkContainerColor)
    override val htwStepGlowColor: Long
        get() = lookupColor("htwStepGlowColor", base.htwStepGlowColor)
    override val chatContentColor: Long
        get() = lookupColor("chatContentColor", base.chatContentColor)
    /**
     * The journey colours (Top, Ink, Gold, Salmon, TileFace and the Locked ones) are each matched
     * on their own exact key. There is no shared prefix or group setting in the skin that covers
     * them all.
     */
    override val journeyDoneTop: Long
        get() = lookupColor("journeyDoneTop", base.journeyDoneTop)
    override val quizCardBorder: Long
        get() = lookupColor("quizCardBorder", base.quizCardBorder)
    override val tableRowBackgroundGradientStart: Long
        get() = lookupColor("tableRowBackgroundGradientStart", base.tableRowBackgroundGradientStart)
    override val tonePaperLip: Long
        get() = lookupColor("tonePaperLip", base.tonePaperLip)
    override val toneSkyLip: Long
        get() = lookupColor("toneSkyLip", base.toneSkyLip)
    /**
     * Matching is by exact key only. A skin that defines "detailColor" does not change
     * detailCellDescriptionTextColor, and there is no fallback from a longer key to a shorter one.
     */
    override val detailColor: Long
        get() = lookupColor("detailColor", base.detailColor)
    override val toneAquaLip: Long
        get() = lookupColor("toneAquaLip", base.toneAquaLip)
    override val toneLilacFace: Long
        get() = lookupColor("toneLilacFace", base.toneLilacFace)
    override val widgetStreakSecondaryText: Long
        get() = lookupColor("widgetStreakSecondaryText", base.widgetStreakSecondaryText)
    override val tableRowShadow: Long
        get() = lookupColor("tableRowShadow", base.tableRowShadow)
    override val tonePaperFace: Long
        get() = lookupColor("tonePaperFace", base.tonePaperFace)
    override val wordInfoLock: Long
        get() = lookupColor("wordInfoLock", base.wordInfoLock)
    override val toneMutedLip: Long
        get() = lookupColor("toneMutedLip", base.toneMutedLip)
    /**
     * Whatever Long the skin's value converts to is handed back unchanged. Any checks on alpha or
     * range are left to whoever consumes the colour.
     */
    override val surfaceGloss: Long
        get() = lookupColor("surfaceGloss", base.surfaceGloss)
    override val tableRowBackgroundGradientEnd: Long
        get() = lookupColor("tableRowBackgroundGradientEnd", base.tableRowBackgroundGradientEnd)
    override val quizLevelArcProgress: Long
        get() = lookupColor("quizLevelArcProgress", base.quizLevelArcProgress)
    override val quizBadgeNeutralBackground: Long
        get() = lookupColor("quizBadgeNeutralBackground", base.quizBadgeNeutralBackground)
    /**
     * streakStampCore, streakStampEmber and streakStampEmberRing are separate lookups. A skin that
     * changes the core alone leaves the ember and ring at their base colours.
     */
    override val streakStampCore: Long
        get() = lookupColor("streakStampCore", base.streakStampCore)
    override val tableBorderColor: Long
        get() = lookupColor("tableBorderColor", base.tableBorderColor)
    override val iconButtonColor: Long
        get() = lookupColor("iconButtonColor", base.iconButtonColor)
    override val toneSkyInk: Long
        get() = lookupColor("toneSkyInk", base.toneSkyInk)
    override val toneMintLip: Long
        get() = lookupColor("toneMintLip", base.toneMintLip)
    /**
     * homeLightButtonsBackground and homeDarkButtonsBackground are both resolved with the same
     * isDark. The word in the name does not switch the skin's mode.
     */
    override val homeLightButtonsBackground: Long
        get() = lookupColor("homeLightButtonsBackground", base.homeLightButtonsBackground)
    override val voicesAccentTextColorSelected: Long
        get() = lookupColor("voicesAccentTextColorSelected", base.voicesAccentTextColorSelected)
    override val mainTabBarLightContainerColor: Long
        get() = lookupColor("mainTabBarLightContainerColor", base.mainTabBarLightContainerColor)
    override val destructiveButtonBackground: Long
        get() = lookupColor("destructiveButtonBackground", base.destructiveButtonBackground)
    override val toneSkyFace: Long
        get() = lookupColor("toneSkyFace", base.toneSkyFace)
    override val sliderThumbBorder: Long
        get() = lookupColor("sliderThumbBorder", base.sliderThumbBorder)
    override val wordCardInfoIcon: Long
        get() = lookupColor("wordCardInfoIcon", base.wordCardInfoIcon)
    /**
     * The share hint colours (Hand, HandOutline, Scrim, Frame) and shareSnapGuide each fall back
     * on their own. A partial skin can therefore mix skin and base colours within one hint.
     */
    override val shareHintHand: Long
        get() = lookupColor("shareHintHand", base.shareHintHand)
    override val quizOptionFailText: Long
        get() = lookupColor("quizOptionFailText", base.quizOptionFailText)
    override val flashcardsUnderCardStroke: Long
        get() = lookupColor("flashcardsUnderCardStroke", base.flashcardsUnderCardStroke)
    override val toneLilacLip: Long
        get() = lookupColor("toneLilacLip", base.toneLilacLip)
    override val shareHintScrim: Long
        get() = lookupColor("shareHintScrim", base.shareHintScrim)
    override val toneMintInk: Long
        get() = lookupColor("toneMintInk", base.toneMintInk)
    override val streakStampEmber: Long
        get() = lookupColor("streakStampEmber", base.streakStampEmber)
    override val elevatedButtonBorder: Long
        get() = lookupColor("elevatedButtonBorder", base.elevatedButtonBorder)
    override val weekDayUnselectedTextColor: Long
        get() = lookupColor("weekDayUnselectedTextColor", base.weekDayUnselectedTextColor)
    override val journeyLockedIcon: Long
        get() = lookupColor("journeyLockedIcon", base.journeyLockedIcon)
    override val tonePaperInk: Long
        get() = lookupColor("tonePaperInk", base.tonePaperInk)
    /**
     * Each chat colour (bubble, chip, content, typing dot, scrims, glass stroke) is matched on its
     * exact name. None of them inherits from another.
     */
    override val chatBubbleSurface: Long
        get() = lookupColor("chatBubbleSurface", base.chatBubbleSurface)
    override val wordCardShareIcon: Long
        get() = lookupColor("wordCardShareIcon", base.wordCardShareIcon)
    override val destructiveButtonBorder: Long
        get() = lookupColor("destructiveButtonBorder", base.destructiveButtonBorder)
    override val homeDarkButtonsBackground: Long
        get() = lookupColor("homeDarkButtonsBackground", base.homeDarkButtonsBackground)
    override val quizOptionSuccessBackground: Long
        get() = lookupColor("quizOptionSuccessBackground", base.quizOptionSuccessBackground)
    override val quizOptionFailBackground: Long
        get() = lookupColor("quizOptionFailBackground", base.quizOptionFailBackground)
    override val selectionChipBorderColor: Long
        get() = lookupColor("selectionChipBorderColor", base.selectionChipBorderColor)
    override val chatTopBarScrim: Long
        get() = lookupColor("chatTopBarScrim", base.chatTopBarScrim)
    override val toneCoralInk: Long
        get() = lookupColor("toneCoralInk", base.toneCoralInk)
    override val toneInkFace: Long
        get() = lookupColor("toneInkFace", base.toneInkFace)
    override val chatBottomBarScrim: Long
        get() = lookupColor("chatBottomBarScrim", base.chatBottomBarScrim)
    override val gameArtBackground: Long
        get() = lookupColor("gameArtBackground", base.gameArtBackground)
    override val secondaryDialogBackground: Long
        get() = lookupColor("secondaryDialogBackground", base.secondaryDialogBackground)
    /**
     * The widget streak background and its primary and secondary text colours are resolved
     * separately. A skin that changes only the background keeps the base text colours on top of
     * it.
     */
    override val widgetStreakBackground: Long
        get() = lookupColor("widgetStreakBackground", base.widgetStreakBackground)
    override val weekDayUnselectedBorderColor: Long
        get() = lookupColor("weekDayUnselectedBorderColor", base.weekDayUnselectedBorderColor)
    override val flashcardsKnownStroke: Long
        get() = lookupColor("flashcardsKnownStroke", base.flashcardsKnownStroke)
    override val toneAquaFace: Long
        get() = lookupColor("toneAquaFace", base.toneAquaFace)
    override val wordInformationSectionTextColor: Long
        get() = lookupColor("wordInformationSectionTextColor", base.wordInformationSectionTextColor)
    override val streakStampEmberRing: Long
        get() = lookupColor("streakStampEmberRing", base.streakStampEmberRing)
    /**
     * The shimmer is resolved apart from premiumButtonStartColor and premiumButtonEndColor.
     * Overriding the button gradient does not recolour the shimmer.
     */
    override val premiumButtonShimmer: Long
        get() = lookupColor("premiumButtonShimmer", base.premiumButtonShimmer)
    override val voicesIconColor: Long
        get() = lookupColor("voicesIconColor", base.voicesIconColor)
    override val wordCardFavoriteIcon: Long
        get() = lookupColor("wordCardFavoriteIcon", base.wordCardFavoriteIcon)
    override val journeySalmon: Long
        get() = lookupColor("journeySalmon", base.journeySalmon)
    override val chatGlassStrokeColor: Long
        get() = lookupColor("chatGlassStrokeColor", base.chatGlassStrokeColor)
    override val htwStepProgressColor: Long
        get() = lookupColor("htwStepProgressColor", base.htwStepProgressColor)
    override val selectionChipBackground: Long
        get() = lookupColor("selectionChipBackground", base.selectionChipBackground)
    override val animationSurface: Long
        get() = lookupColor("animationSurface", base.animationSurface)
    override val transcriptionCardBackground: Long
        get() = lookupColor("transcriptionCardBackground", base.transcriptionCardBackground)
    override val wordCardCollectionIcon: Long
        get() = lookupColor("wordCardCollectionIcon", base.wordCardCollectionIcon)
    override val journeyGold: Long
        get() = lookupColor("journeyGold", base.journeyGold)
    override val journeyLockedLine: Long
        get() = lookupColor("journeyLockedLine", base.journeyLockedLine)
    override val toneMutedInk: Long
        get() = lookupColor("toneMutedInk", base.toneMutedInk)
    /**
     * dormeroPositiveColor and dormeroDestructiveColor are independent keys. Neither one is
     * computed from the other.
     */
    override val dormeroPositiveColor: Long
        get() = lookupColor("dormeroPositiveColor", base.dormeroPositiveColor)
    override val widgetStreakPrimaryText: Long
        get() = lookupColor("widgetStreakPrimaryText", base.widgetStreakPrimaryText)
    override val shareHintFrame: Long
        get() = lookupColor("shareHintFrame", base.shareHintFrame)
    override val shareSnapGuide: Long
        get() = lookupColor("shareSnapGuide", base.shareSnapGuide)
    override val mainTabBarLightIndicatorColor: Long
        get() = lookupColor("mainTabBarLightIndicatorColor", base.mainTabBarLightIndicatorColor)
    override val wordInfoPlaceholder: Long
        get() = lookupColor("wordInfoPlaceholder", base.wordInfoPlaceholder)
    override val quizOptionNeutralBackground: Long
        get() = lookupColor("quizOptionNeutralBackground", base.quizOptionNeutralBackground)
    override val quizStatsChipBackground: Long
        get() = lookupColor("quizStatsChipBackground", base.quizStatsChipBackground)
    override val chatChipSurface: Long
        get() = lookupColor("chatChipSurface", base.chatChipSurface)
    override val transcriptionCardSecondaryBackground: Long
        get() = lookupColor("transcriptionCardSecondaryBackground", base.transcriptionCardSecondaryBackground)
    override val voicesAccentTextColor: Long
        get() = lookupColor("voicesAccentTextColor", base.voicesAccentTextColor)
    /**
     * Each quiz colour, including the option, result, badge, arc and stats chip colours, has its
     * own key and its own base fallback. A success or fail pair can therefore end up half skinned.
     */
    override val quizProgressBorder: Long
        get() = lookupColor("quizProgressBorder", base.quizProgressBorder)
    override val mainTabBarDarkContentColor: Long
        get() = lookupColor("mainTabBarDarkContentColor", base.mainTabBarDarkContentColor)
    override val detailCellDescriptionTextColor: Long
        get() = lookupColor("detailCellDescriptionTextColor", base.detailCellDescriptionTextColor)
    override val segmentedProgressColor: Long
        get() = lookupColor("segmentedProgressColor", base.segmentedProgressColor)
    override val quizResultBorder: Long
        get() = lookupColor("quizResultBorder", base.quizResultBorder)
    override val toneCoralFace: Long
        get() = lookupColor("toneCoralFace", base.toneCoralFace)
    override val journeyLockedPad: Long
        get() = lookupColor("journeyLockedPad", base.journeyLockedPad)
    override val selectionChipTextColor: Long
        get() = lookupColor("selectionChipTextColor", base.selectionChipTextColor)
    override val toneAquaInk: Long
        get() = lookupColor("toneAquaInk", base.toneAquaInk)
    override val quizResultSuccessBackground: Long
        get() = lookupColor("quizResultSuccessBackground", base.quizResultSuccessBackground)
    override val mainTabBarLightContentColor: Long
        get() = lookupColor("mainTabBarLightContentColor", base.mainTabBarLightContentColor)
    override val timeSelectorSelectedContentColor: Long
        get() = lookupColor("timeSelectorSelectedContentColor", base.timeSelectorSelectedContentColor)
    /**
     * onboardingSurfaceBackground and onboardingSurfaceBorder are separate lookups, and both are
     * independent of windowBackgroundOnboarding.
     */
    override val onboardingSurfaceBackground: Long
        get() = lookupColor("onboardingSurfaceBackground", base.onboardingSurfaceBackground)
    override val thumbColor: Long
        get() = lookupColor("thumbColor", base.thumbColor)
    override val themesBorderColorSelected: Long
        get() = lookupColor("themesBorderColorSelected", base.themesBorderColorSelected)
    override val checkBoxSelectedIcon: Long
        get() = lookupColor("checkBoxSelectedIcon", base.checkBoxSelectedIcon)
    override val homeCircleButtonsIcon: Long
        get() = lookupColor("homeCircleButtonsIcon", base.homeCircleButtonsIcon)
    /**
     * Every chipOnboardingCategory colour here is a single lookup, except
     * chipOnboardingCategoryBorderColorSelected further down, which checks two skin keys.
     */
    override val chipOnboardingCategoryTextColorSelected: Long
        get() = lookupColor("chipOnboardingCategoryTextColorSelected", base.chipOnboardingCategoryTextColorSelected)
    override val premiumChipsTextColorDeselected: Long
        get() = lookupColor("premiumChipsTextColorDeselected", base.premiumChipsTextColorDeselected)
    override val cardBorder: Long
        get() = lookupColor("cardBorder", base.cardBorder)
    override val weekDaySelectedBorderColor: Long
        get() = lookupColor("weekDaySelectedBorderColor", base.weekDaySelectedBorderColor)
    override val chipOnboardingCategoryIconColor: Long
        get() = lookupColor("chipOnboardingCategoryIconColor", base.chipOnboardingCategoryIconColor)
    /**
     * premiumButtonStartColor and premiumButtonEndColor are resolved independently, so a skin may
     * set one end of the button gradient and leave the other at the base colour.
     */
    override val premiumButtonStartColor: Long
        get() = lookupColor("premiumButtonStartColor", base.premiumButtonStartColor)
    override val windowBackground: Long
        get() = lookupColor("windowBackground", base.windowBackground)
    override val inactiveTrackColor: Long
        get() = lookupColor("inactiveTrackColor", base.inactiveTrackColor)
    override val shareOptionBorder: Long
        get() = lookupColor("shareOptionBorder", base.shareOptionBorder)
    override val premiumChipsColor: Long
        get() = lookupColor("premiumChipsColor", base.premiumChipsColor)
    override val onboardingSurfaceBorder: Long
        get() = lookupColor("onboardingSurfaceBorder", base.onboardingSurfaceBorder)
    override val chipOnboardingCategoryBorderColor: Long
        get() = lookupColor("chipOnboardingCategoryBorderColor", base.chipOnboardingCategoryBorderColor)
    override val htwStepGlyphColor: Long
        get() = lookupColor("htwStepGlyphColor", base.htwStepGlyphColor)
    override val informationTableIndicatorColor: Long
        get() = lookupColor("informationTableIndicatorColor", base.informationTableIndicatorColor)
    override val clockDialColor: Long
        get() = lookupColor("clockDialColor", base.clockDialColor)
    override val topicChipsColor: Long
        get() = lookupColor("topicChipsColor", base.topicChipsColor)
    override val premiumButtonEndColor: Long
        get() = lookupColor("premiumButtonEndColor", base.premiumButtonEndColor)
    override val cardBackground: Long
        get() = lookupColor("cardBackground", base.cardBackground)
    /**
     * Each switch colour (track, thumb and border, for both checked and unchecked) is one lookup.
     * A skin has to list every state it wants to change.
     */
    override val switchCheckedTrackColor: Long
        get() = lookupColor("switchCheckedTrackColor", base.switchCheckedTrackColor)
    override val switchUncheckedBorderColor: Long
        get() = lookupColor("switchUncheckedBorderColor", base.switchUncheckedBorderColor)
    override val unfilledPagerIndicator: Long
        get() = lookupColor("unfilledPagerIndicator", base.unfilledPagerIndicator)
    override val editorTextColor: Long
        get() = lookupColor("editorTextColor", base.editorTextColor)
    override val chipBackground: Long
        get() = lookupColor("chipBackground", base.chipBackground)
    override val editorFooterBackground: Long
        get() = lookupColor("editorFooterBackground", base.editorFooterBackground)
    override val chipOnboardingCategoryBackgroundSelected: Long
        get() = lookupColor("chipOnboardingCategoryBackgroundSelected", base.chipOnboardingCategoryBackgroundSelected)
    override val chipBackgroundSelected: Long
        get() = lookupColor("chipBackgroundSelected", base.chipBackgroundSelected)
    /**
     * Two skin keys are tried before the base. The inner lookup runs first, because it is an
     * argument: it gives the skin's "chipOnboardingCategoryBorderColoSelected" value or, failing
     * that, the base colour. That result becomes the fallback for the outer lookup on
     * "chipOnboardingCategoryBorderColorSelected". So if a skin defines both keys, the first key
     * wins. If it defines only the second spelling, that one is used. If it defines neither, the
     * base colour is returned.
     */
    override val chipOnboardingCategoryBorderColorSelected: Long
        get() = lookupColor(
            "chipOnboardingCategoryBorderColorSelected",
            lookupColor("chipOnboardingCategoryBorderColoSelected", base.chipOnboardingCategoryBorderColorSelected)
        )
    /**
     * Back to a single lookup. Only the selected border colour above consults a second key.
     */
    override val chipOnboardingCategoryBackground: Long
        get() = lookupColor("chipOnboardingCategoryBackground", base.chipOnboardingCategoryBackground)
    override val subtitleColor: Long
        get() = lookupColor("subtitleColor", base.subtitleColor)
    override val manageSubscriptionDividerColor: Long
        get() = lookupColor("manageSubscriptionDividerColor", base.manageSubscriptionDividerColor)
    override val clockDialUnselectedContentColor: Long
        get() = lookupColor("clockDialUnselectedContentColor", base.clockDialUnselectedContentColor)
    override val fortuneCookieBackground: Long
        get() = lookupColor("fortuneCookieBackground", base.fortuneCookieBackground)
    override val collectionTableTitleColor: Long
        get() = lookupColor("collectionTableTitleColor", base.collectionTableTitleColor)
    override val switchCheckedThumbColor: Long
        get() = lookupColor("switchCheckedThumbColor", base.switchCheckedThumbColor)
    override val shareOptionBackground: Long
        get() = lookupColor("shareOptionBackground", base.shareOptionBackground)
    override val tableCardBorder: Long
        get() = lookupColor("tableCardBorder", base.tableCardBorder)
    override val chipOnboardingCategoryTextColor: Long
        get() = lookupColor("chipOnboardingCategoryTextColor", base.chipOnboardingCategoryTextColor)
    override val collectionTableDescriptionColor: Long
        get() = lookupColor("collectionTableDescriptionColor", base.collectionTableDescriptionColor)
    override val mainMenuIconColor: Long
        get() = lookupColor("mainMenuIconColor", base.mainMenuIconColor)
    override val chipsColorDeselected: Long
        get() = lookupColor("chipsColorDeselected", base.chipsColorDeselected)
    override val topicChipsTextColor: Long
        get() = lookupColor("topicChipsTextColor", base.topicChipsTextColor)
    override val topicChipsOutlineColor: Long
        get() = lookupColor("topicChipsOutlineColor", base.topicChipsOutlineColor)
    override val tableCardBackground: Long
        get() = lookupColor("tableCardBackground", base.tableCardBackground)
    override val informationTableDescriptionColor: Long
        get() = lookupColor("informationTableDescriptionColor", base.informationTableDescriptionColor)
    override val premiumChipsOutlineColor: Long
        get() = lookupColor("premiumChipsOutlineColor", base.premiumChipsOutlineColor)
    override val themesFreeBadgeBackgroundColor: Long
        get() = lookupColor("themesFreeBadgeBackgroundColor", base.themesFreeBadgeBackgroundColor)
    /**
     * canvasBackground and windowBackground are separate keys. Setting one in a skin does not
     * change the other.
     */
    override val canvasBackground: Long
        get() = lookupColor("canvasBackground", base.canvasBackground)
    override val topicChipsOutlineColorDeselected: Long
        get() = lookupColor("topicChipsOutlineColorDeselected", base.topicChipsOutlineColorDeselected)
    override val topBarActionColor: Long
        get() = lookupColor("topBarActionColor", base.topBarActionColor)
    override val themesFilterBackgroundColor: Long
        get() = lookupColor("themesFilterBackgroundColor", base.themesFilterBackgroundColor)
    /**
     * The onboarding window background does not fall back to the skin's "windowBackground". When
     * its own key is missing, it goes straight to base.windowBackgroundOnboarding.
     */
    override val windowBackgroundOnboarding: Long
        get() = lookupColor("windowBackgroundOnboarding", base.windowBackgroundOnboarding)
    override val chipsOutlineColor: Long
        get() = lookupColor("chipsOutlineColor", base.chipsOutlineColor)
    override val chipBorderColor: Long
        get() = lookupColor("chipBorderColor", base.chipBorderColor)
    override val chipsTextColor: Long
        get() = lookupColor("chipsTextColor", base.chipsTextColor)
    override val primaryButtonBackground: Long
        get() = lookupColor("primaryButtonBackground", base.primaryButtonBackground)
    override val premiumButtonTextColor: Long
        get() = lookupColor("premiumButtonTextColor", base.premiumButtonTextColor)
    override val chipOnboardingCategoryIconColorSelected: Long
        get() = lookupColor("chipOnboardingCategoryIconColorSelected", base.chipOnboardingCategoryIconColorSelected)
    override val switchUncheckedTrackColor: Long
        get() = lookupColor("switchUncheckedTrackColor", base.switchUncheckedTrackColor)
    override val onboardingStepTrackColor: Long
        get() = lookupColor("onboardingStepTrackColor", base.onboardingStepTrackColor)
    override val textFieldPlaceholderColor: Long
        get() = lookupColor("textFieldPlaceholderColor", base.textFieldPlaceholderColor)
    override val chipBorderColorSelected: Long
        get() = lookupColor("chipBorderColorSelected", base.chipBorderColorSelected)
    override val secondaryButtonTextColor: Long
        get() = lookupColor("secondaryButtonTextColor", base.secondaryButtonTextColor)
    override val profilePremiumBannerSheen: Long
        get() = lookupColor("profilePremiumBannerSheen", base.profilePremiumBannerSheen)
    override val textFieldBackgroundColorSelected: Long
        get() = lookupColor("textFieldBackgroundColorSelected", base.textFieldBackgroundColorSelected)
    override val quoteDateTextColor: Long
        get() = lookupColor("quoteDateTextColor", base.quoteDateTextColor)
    override val chipsColor: Long
        get() = lookupColor("chipsColor", base.chipsColor)
    override val dialogBackground: Long
        get() = lookupColor("dialogBackground", base.dialogBackground)
    override val titleColor: Long
        get() = lookupColor("titleColor", base.titleColor)
    /**
     * The gradient start and end are looked up separately from chipsColor. A skin that sets only
     * "chipsColor" leaves both ends of the chip gradient at their base colours.
     */
    override val chipsColorGradientStart: Long
        get() = lookupColor("chipsColorGradientStart", base.chipsColorGradientStart)
    override val alertDialogBackground: Long
        get() = lookupColor("alertDialogBackground", base.alertDialogBackground)
    override val activeTrackColor: Long
        get() = lookupColor("activeTrackColor", base.activeTrackColor)
    override val premiumChipsTextColor: Long
        get() = lookupColor("premiumChipsTextColor", base.premiumChipsTextColor)
    override val textFieldBorderColorSelected: Long
        get() = lookupColor("textFieldBorderColorSelected", base.textFieldBorderColorSelected)
    override val bottomSheetBackground: Long
        get() = lookupColor("bottomSheetBackground", base.bottomSheetBackground)
    /**
     * Only the start of the progress gradient goes through the skin here. No progressGradientEnd
     * is looked up in this class.
     */
    override val progressGradientStart: Long
        get() = lookupColor("progressGradientStart", base.progressGradientStart)
    override val premiumChipsOutlineColorDeselected: Long
        get() = lookupColor("premiumChipsOutlineColorDeselected", base.premiumChipsOutlineColorDeselected)
    override val selectionChipBackgroundSelected: Long
        get() = lookupColor("selectionChipBackgroundSelected", base.selectionChipBackgroundSelected)
    override val checkBoxDefaultStroke: Long
        get() = lookupColor("checkBoxDefaultStroke", base.checkBoxDefaultStroke)
    override val settingsFooterBorder: Long
        get() = lookupColor("settingsFooterBorder", base.settingsFooterBorder)
    override val filledPagerIndicator: Long
        get() = lookupColor("filledPagerIndicator", base.filledPagerIndicator)
    override val inputClearButtonIcon: Long
        get() = lookupColor("inputClearButtonIcon", base.inputClearButtonIcon)
    override val progressTrackBackground: Long
        get() = lookupColor("progressTrackBackground", base.progressTrackBackground)
    override val premiumChipsColorDeselected: Long
        get() = lookupColor("premiumChipsColorDeselected", base.premiumChipsColorDeselected)
    /**
     * The period selector's selected and unselected content colours are two independent lookups
     * under the same isDark.
     */
    override val periodSelectorUnselectedContentColor: Long
        get() = lookupColor("periodSelectorUnselectedContentColor", base.periodSelectorUnselectedContentColor)
    override val shareOptionIcon: Long
        get() = lookupColor("shareOptionIcon", base.shareOptionIcon)
    override val snackBarBackground: Long
        get() = lookupColor("snackBarBackground", base.snackBarBackground)
    override val textFieldContentColor: Long
        get() = lookupColor("textFieldContentColor", base.textFieldContentColor)
    override val periodSelectorSelectedContentColor: Long
        get() = lookupColor("periodSelectorSelectedContentColor", base.periodSelectorSelectedContentColor)
    override val bannerCardBackground: Long
        get() = lookupColor("bannerCardBackground", base.bannerCardBackground)
    override val informationTableTitleColor: Long
        get() = lookupColor("informationTableTitleColor", base.informationTableTitleColor)
    override val chipTextColor: Long
        get() = lookupColor("chipTextColor", base.chipTextColor)
    override val chipsColorGradientEnd: Long
        get() = lookupColor("chipsColorGradientEnd", base.chipsColorGradientEnd)
    override val dragHandlerColor: Long
        get() = lookupColor("dragHandlerColor", base.dragHandlerColor)
    override val chipTextColorDeselected: Long
        get() = lookupColor("chipTextColorDeselected", base.chipTextColorDeselected)
    override val progressIndicatorColor: Long
        get() = lookupColor("progressIndicatorColor", base.progressIndicatorColor)
    override val chipTextColorSelected: Long
        get() = lookupColor("chipTextColorSelected", base.chipTextColorSelected)
    /**
     * The time selector has four keys (selected and unselected, each with container and content).
     * Each falls back to the base on its own.
     */
    override val timeSelectorUnselectedContainerColor: Long
        get() = lookupColor("timeSelectorUnselectedContainerColor", base.timeSelectorUnselectedContainerColor)
    override val dialogTextColor: Long
        get() = lookupColor("dialogTextColor", base.dialogTextColor)
    override val textFieldBackgroundColor: Long
        get() = lookupColor("textFieldBackgroundColor", base.textFieldBackgroundColor)
    override val dialogMutedTextColor: Long
        get() = lookupColor("dialogMutedTextColor", base.dialogMutedTextColor)
    override val switchUncheckedThumbColor: Long
        get() = lookupColor("switchUncheckedThumbColor", base.switchUncheckedThumbColor)
    override val topicChipsColorDeselected: Long
        get() = lookupColor("topicChipsColorDeselected", base.topicChipsColorDeselected)
    override val chipsTextColorDeselected: Long
        get() = lookupColor("chipsTextColorDeselected", base.chipsTextColorDeselected)
    override val defaultBorderTheme: Long
        get() = lookupColor("defaultBorderTheme", base.defaultBorderTheme)
    override val routineSubtitleColor: Long
        get() = lookupColor("routineSubtitleColor", base.routineSubtitleColor)
    override val categoryIconColor: Long
        get() = lookupColor("categoryIconColor", base.categoryIconColor)
    override val selectorColor: Long
        get() = lookupColor("selectorColor", base.selectorColor)
    override val hourBackground: Long
        get() = lookupColor("hourBackground", base.hourBackground)
    override val switchCheckedBorderColor: Long
        get() = lookupColor("switchCheckedBorderColor", base.switchCheckedBorderColor)
    /**
     * destructiveColor is independent of destructiveButtonBackground, destructiveButtonBorder and
     * destructiveButtonTextColor. Changing it in a skin does not recolour those buttons.
     */
    override val destructiveColor: Long
        get() = lookupColor("destructiveColor", base.destructiveColor)
    override val topicChipsTextColorDeselected: Long
        get() = lookupColor("topicChipsTextColorDeselected", base.topicChipsTextColorDeselected)
    override val chipsOutlineColorDeselected: Long
        get() = lookupColor("chipsOutlineColorDeselected", base.chipsOutlineColorDeselected)
    override val tableRowBackground: Long
        get() = lookupColor("tableRowBackground", base.tableRowBackground)
    override val textFieldBorderColor: Long
        get() = lookupColor("textFieldBorderColor", base.textFieldBorderColor)
    override val dividerColor: Long
        get() = lookupColor("dividerColor", base.dividerColor)
    override val themesBorderColor: Long
        get() = lookupColor("themesBorderColor", base.themesBorderColor)
    override val bannerCardBorder: Long
        get() = lookupColor("bannerCardBorder", base.bannerCardBorder)
    override val checkBoxSelectedBase: Long
        get() = lookupColor("checkBoxSelectedBase", base.checkBoxSelectedBase)
    override val reminderPlusMinusIconColor: Long
        get() = lookupColor("reminderPlusMinusIconColor", base.reminderPlusMinusIconColor)
    override val collectionTableIconColor: Long
        get() = lookupColor("collectionTableIconColor", base.collectionTableIconColor)
    override val themesFreeBadgeTextColor: Long
        get() = lookupColor("themesFreeBadgeTextColor", base.themesFreeBadgeTextColor)
    override val selectionChipTextColorSelected: Long
        get() = lookupColor("selectionChipTextColorSelected", base.selectionChipTextColorSelected)
    /**
     * weekDaySelectedColor, together with the week day text and border colours, makes six separate
     * keys for week days. Any of them the skin leaves out keeps its base colour.
     */
    override val weekDaySelectedColor: Long
        get() = lookupColor("weekDaySelectedColor", base.weekDaySelectedColor)
    override val timeSelectorUnselectedContentColor: Long
        get() = lookupColor("timeSelectorUnselectedContentColor", base.timeSelectorUnselectedContentColor)
    override val editorSelectedBackground: Long
        get() = lookupColor("editorSelectedBackground", base.editorSelectedBackground)
    override val tableCardSelectedBackground: Long
        get() = lookupColor("tableCardSelectedBackground", base.tableCardSelectedBackground)
    override val inputClearButtonBackground: Long
        get() = lookupColor("inputClearButtonBackground", base.inputClearButtonBackground)
    override val timeSelectorSelectedContainerColor: Long
        get() = lookupColor("timeSelectorSelectedContainerColor", base.timeSelectorSelectedContainerColor)
    override val informationTableDividerColor: Long
        get() = lookupColor("informationTableDividerColor", base.informationTableDividerColor)
    override val htwStepTrackColor: Long
        get() = lookupColor("htwStepTrackColor", base.htwStepTrackColor)
    override val clockDialSelectedContentColor: Long
        get() = lookupColor("clockDialSelectedContentColor", base.clockDialSelectedContentColor)
    /**
     * If ColorScheme gains a member that is not overridden here, compilation fails, or, if the
     * interface gives that member a body, the member is served without ever asking the skin.
     */
    override val primaryButtonTextColor: Long
        get() = lookupColor("primaryButtonTextColor", base.primaryButtonTextColor)
}
