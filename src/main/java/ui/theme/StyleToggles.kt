package ui.theme

import app.skin.SkinConfig

// Plain immutable bundle of UI style toggles, each with its own default.
class StyleToggles(
    val surface: SurfaceStyle = SurfaceStyle.Flat,
    val textField: TextFieldStyle = TextFieldStyle.Flat,
    val chipSelection: ChipSelectionStyle = ChipSelectionStyle.None,
    val chipIndicator: ChipIndicatorStyle = ChipIndicatorStyle.Radio,
    val chipBadges: ChipBadgesStyle = ChipBadgesStyle.Plain,
    val controls: ControlsStyle = ControlsStyle.Flat,
    val uiSounds: UiSoundsStyle = UiSoundsStyle.Off,
    val onboardingHero: OnboardingHeroStyle = OnboardingHeroStyle.Lottie,
    val onboardingCompanion: OnboardingCompanionStyle = OnboardingCompanionStyle.None,
    val onboardingTransition: OnboardingTransitionStyle = OnboardingTransitionStyle.Slide,
    val onboardingCascade: OnboardingCascadeStyle = OnboardingCascadeStyle.Slide,
    val tabBar: TabBarStyle = TabBarStyle.Material,
    val mainBackdrop: MainBackdropStyle = MainBackdropStyle.Plain,
    val mainMascot: MainMascotStyle = MainMascotStyle.None,
    val tooltips: TooltipsStyle = TooltipsStyle.Classic,
    val gameArt: GameArtStyle = GameArtStyle.Plain,
    val practiceLayout: PracticeLayoutStyle = PracticeLayoutStyle.Classic,
    val gameMascot: GameMascotStyle = GameMascotStyle.None,
    val answerSheet: AnswerSheetStyle = AnswerSheetStyle.Default,
    val profileTiles: ProfileTilesStyle = ProfileTilesStyle.Classic,
    val profileTileFill: ProfileTileFillStyle = ProfileTileFillStyle.Plain,
    val mainButtons: MainButtonsStyle = MainButtonsStyle.Classic,
    val onboardingIntroHero: OnboardingIntroHeroStyle = OnboardingIntroHeroStyle.Hero,
    val onboardingQuizEndHero: OnboardingQuizEndHeroStyle = OnboardingQuizEndHeroStyle.Image,
    val categoryScene: CategorySceneStyle = CategorySceneStyle.Theme,
    val bottomSheet: BottomSheetStyle = BottomSheetStyle.Docked,
    val sheetMascot: SheetMascotStyle = SheetMascotStyle.None,
    val quitSheetMascot: QuitSheetMascotStyle = QuitSheetMascotStyle.None,
    val practiceHero: PracticeHeroStyle = PracticeHeroStyle.Illustration,
    val levelTestHero: LevelTestHeroStyle = LevelTestHeroStyle.Illustration,
    val streakToast: StreakToastStyle = StreakToastStyle.Classic,
    val paywallHero: PaywallHeroStyle = PaywallHeroStyle.Illustration,
    val trialTimeline: TrialTimelineStyle = TrialTimelineStyle.Circles,
    val onboardingMakeYoursHero: OnboardingMakeYoursHeroStyle = OnboardingMakeYoursHeroStyle.Hero,
    val levelTestResultsHero: LevelTestResultsHeroStyle = LevelTestResultsHeroStyle.Illustration,
    val streakSavedHero: StreakSavedHeroStyle = StreakSavedHeroStyle.Illustration,
    val variant: OfferStyle = OfferStyle.Badge,
    val primaryIllustration: PrimaryIllustration = PrimaryIllustration.Image,
    val secondaryIllustration: SecondaryIllustration = SecondaryIllustration.Image,
) {
    /** The look as a whole: the sphere mascot's games, else toon or classic. */
    val style: ThemeStyle
        get() = if (gameMascot == GameMascotStyle.Sphere) ThemeStyle.Sphere else if (isToonStyle(this)) ThemeStyle.Toon else ThemeStyle.Classic

    /** The games' mascot, under the name the challenge screen reads. */
    val mascotStyle: GameMascotStyle get() = gameMascot

    /** Returns a new state where every style the skin names with a known key is
     *  replaced; all other styles keep their current values. */
    fun applySkin(skin: SkinConfig): StyleToggles = StyleToggles(
        surface = skin.style("surface")?.let { k -> SurfaceStyle.entries.find { it.key == k } } ?: surface,
        textField = skin.style("textField")?.let { k -> TextFieldStyle.entries.find { it.key == k } } ?: textField,
        chipSelection = skin.style("chipSelection")?.let { k -> ChipSelectionStyle.entries.find { it.key == k } } ?: chipSelection,
        chipIndicator = skin.style("chipIndicator")?.let { k -> ChipIndicatorStyle.entries.find { it.key == k } } ?: chipIndicator,
        chipBadges = skin.style("chipBadges")?.let { k -> ChipBadgesStyle.entries.find { it.key == k } } ?: chipBadges,
        controls = skin.style("controls")?.let { k -> ControlsStyle.entries.find { it.key == k } } ?: controls,
        uiSounds = skin.style("uiSounds")?.let { k -> UiSoundsStyle.entries.find { it.key == k } } ?: uiSounds,
        onboardingHero = skin.style("onboardingHero")?.let { k -> OnboardingHeroStyle.entries.find { it.key == k } } ?: onboardingHero,
        onboardingCompanion = skin.style("onboardingCompanion")?.let { k -> OnboardingCompanionStyle.entries.find { it.key == k } } ?: onboardingCompanion,
        onboardingTransition = skin.style("onboardingTransition")?.let { k -> OnboardingTransitionStyle.entries.find { it.key == k } } ?: onboardingTransition,
        onboardingCascade = skin.style("onboardingCascade")?.let { k -> OnboardingCascadeStyle.entries.find { it.key == k } } ?: onboardingCascade,
        tabBar = skin.style("tabBar")?.let { k -> TabBarStyle.entries.find { it.key == k } } ?: tabBar,
        mainBackdrop = skin.style("mainBackdrop")?.let { k -> MainBackdropStyle.entries.find { it.key == k } } ?: mainBackdrop,
        mainMascot = skin.style("mainMascot")?.let { k -> MainMascotStyle.entries.find { it.key == k } } ?: mainMascot,
        tooltips = skin.style("tooltips")?.let { k -> TooltipsStyle.entries.find { it.key == k } } ?: tooltips,
        gameArt = skin.style("gameArt")?.let { k -> GameArtStyle.entries.find { it.key == k } } ?: gameArt,
        practiceLayout = skin.style("practiceLayout")?.let { k -> PracticeLayoutStyle.entries.find { it.key == k } } ?: practiceLayout,
        gameMascot = skin.style("gameMascot")?.let { k -> GameMascotStyle.entries.find { it.key == k } } ?: gameMascot,
        answerSheet = skin.style("answerSheet")?.let { k -> AnswerSheetStyle.entries.find { it.key == k } } ?: answerSheet,
        profileTiles = skin.style("profileTiles")?.let { k -> ProfileTilesStyle.entries.find { it.key == k } } ?: profileTiles,
        profileTileFill = skin.style("profileTileFill")?.let { k -> ProfileTileFillStyle.entries.find { it.key == k } } ?: profileTileFill,
        mainButtons = skin.style("mainButtons")?.let { k -> MainButtonsStyle.entries.find { it.key == k } } ?: mainButtons,
        onboardingIntroHero = skin.style("onboardingIntroHero")?.let { k -> OnboardingIntroHeroStyle.entries.find { it.key == k } } ?: onboardingIntroHero,
        onboardingQuizEndHero = skin.style("onboardingQuizEndHero")?.let { k -> OnboardingQuizEndHeroStyle.entries.find { it.key == k } } ?: onboardingQuizEndHero,
        categoryScene = skin.style("categoryScene")?.let { k -> CategorySceneStyle.entries.find { it.key == k } } ?: categoryScene,
        bottomSheet = skin.style("bottomSheet")?.let { k -> BottomSheetStyle.entries.find { it.key == k } } ?: bottomSheet,
        sheetMascot = skin.style("sheetMascot")?.let { k -> SheetMascotStyle.entries.find { it.key == k } } ?: sheetMascot,
        quitSheetMascot = skin.style("quitSheetMascot")?.let { k -> QuitSheetMascotStyle.entries.find { it.key == k } } ?: quitSheetMascot,
        practiceHero = skin.style("practiceHero")?.let { k -> PracticeHeroStyle.entries.find { it.key == k } } ?: practiceHero,
        levelTestHero = skin.style("levelTestHero")?.let { k -> LevelTestHeroStyle.entries.find { it.key == k } } ?: levelTestHero,
        streakToast = skin.style("streakToast")?.let { k -> StreakToastStyle.entries.find { it.key == k } } ?: streakToast,
        paywallHero = skin.style("paywallHero")?.let { k -> PaywallHeroStyle.entries.find { it.key == k } } ?: paywallHero,
        trialTimeline = skin.style("trialTimeline")?.let { k -> TrialTimelineStyle.entries.find { it.key == k } } ?: trialTimeline,
        onboardingMakeYoursHero = skin.style("onboardingMakeYoursHero")?.let { k -> OnboardingMakeYoursHeroStyle.entries.find { it.key == k } } ?: onboardingMakeYoursHero,
        levelTestResultsHero = skin.style("levelTestResultsHero")?.let { k -> LevelTestResultsHeroStyle.entries.find { it.key == k } } ?: levelTestResultsHero,
        streakSavedHero = skin.style("streakSavedHero")?.let { k -> StreakSavedHeroStyle.entries.find { it.key == k } } ?: streakSavedHero,
        variant = skin.style("variant")?.let { k -> OfferStyle.entries.find { it.key == k } } ?: variant,
        primaryIllustration = skin.style("primaryIllustration")?.let { k -> PrimaryIllustration.entries.find { it.key == k } } ?: primaryIllustration,
        secondaryIllustration = skin.style("secondaryIllustration")?.let { k -> SecondaryIllustration.entries.find { it.key == k } } ?: secondaryIllustration,
    )
}
