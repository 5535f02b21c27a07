/*
 * Drives the whole onboarding flow as one Compose screen: it loads screen definitions from
 * OnboardingRepository, sorts them by position, and hands them with A/B order overrides to a
 * navigator that decides which screen is current. Each screen is picked by its id in a large when
 * block, and answers come back through callbacks that replace a single remembered OnboardingData
 * with an updated copy and then call navigator.goNext(). Some answers reshape the rest of the flow
 * by inserting or removing a follow-up screen right after the current one before advancing. Ids
 * with no dedicated branch are rendered generically from their ScreenType, and the collected data
 * reaches the host only through onFinished or onExit.
 */
package onboarding2

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.base.BaseActivity
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.AgeRangeManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.UsernameManager
import com.velmerel.model.Screen
import com.velmerel.model.ScreenConditionType
import com.velmerel.model.ScreenType
import com.velmerel.model.Wallpaper
import onboarding2.OnboardingDynamicMultipleChips as DynamicMultipleChipsScreen
import onboarding2.OnboardingDynamicMultipleScreen as DynamicMultipleScreen
import onboarding2.OnboardingDynamicSingleScreen as DynamicSingleScreen
import app.common.util.logFailure
import app.common.util.logWithTag
import app.view.components.OnboardingAnimatedContent
import app.view.components.showTopAppBar as OnboardingProgressIndicator
import app.view.components.OnboardingScreen as ScreenId
import app.view.components.build as createNavigation
import app.view.components.rememberOnboardingState as rememberOnboardingNavigator
import app.onboarding.data.OnboardingRepository
import paywall.PremiumPaywallScreen
import app.profile2.ReligiousView
import resources.R
import app.onboarding2.OnboardingAskAgeScreen as AgeRangeScreen
import app.onboarding2.OnboardingAiVoiceScreen as AiVoicePickerScreen
import app.onboarding2.OnboardingBenefitsScreen as BenefitsScreen
import app.onboarding2.OnboardingChallengeScreen as ChallengeScreen
import app.onboarding2.OnboardingCommitmentScreen as CommitmentScreen
import app.onboarding2.DynamicInfoScreen
import app.onboarding2.showFaithDenominationScreen as FaithDenominationScreen
import app.onboarding2.OnboardingFaithPracticeScreen as FaithPracticeScreen
import com.velmerel.view.onboarding.screens.OnboardingFaithScreen as FaithScreen
import app.onboarding2.OnboardingAffirmationsScreen as FamiliarityScreen
import app.onboarding3.OnboardingFinalQuestionsScreen as FinalQuestionsScreen
import app.onboarding2.OnboardingReligiousScreen as FirstReligiousScreen
import app.onboarding2.OnboardingVocabularyScreen as FusedStorytellingScreen
import app.onboarding2.showGenderScreen as GenderScreen
import app.onboarding2.OnboardingWidgetsScreen as HomeScreenWidgetsScreen
import com.velmerel.view.onboarding.screens.OnboardingTagsScreen as ImproveAreasScreen
import app.onboarding2.OnboardingPersonalizationHeaderScreen as InfoScreen
import app.onboarding2.OnboardingIntentionScreen as IntentionScreen
import app.onboarding2.OnboardingJourneyScreen as JourneyScreen
import app.onboarding2.OnboardingLevelAdvancedScreen as LevelAdvancedScreen
import app.onboarding2.beginnerLevelScreen as LevelBeginnerScreen
import app.onboarding2.OnboardingLevelIntermediateScreen as LevelIntermediateScreen
import app.onboarding2.OnboardingLevelScreen as LevelScreen
import app.onboarding2.OnboardingLoginScreen as LoginScreen
import screens.MakeYoursScreen
import app.onboarding3.OnboardingMktHookScreen as MarketingHookPrePaywallScreen
import app.onboarding2.OnboardingCheckInScreen as MoodReasonDetailsScreen
import app.onboarding2.showMoodReasonScreen as MoodReasonScreen
import app.onboarding3.OnboardingMoodScreen as MoodScreen
import app.onboarding2.OnboardingMoreInfoBreakScreen as MoreInfoScreen
import app.onboarding2.SetupHeaderScreen as NewIntroScreen
import app.onboarding2.showPauseGodScreen as PauseScreen
import app.onboarding2.OnboardingPeopleScreen as PeopleNamesScreen
import app.onboarding2.OnboardingPersonalizedPlanPrepaywallScreen as PersonalizedPlanPrepaywallScreen
import screens.PracticeIntroScreen
import app.onboarding2.OnboardingPrePaywallRemindersScreen as PrePaywallReminderScreen
import app.onboarding2.PrePaywallScreen
import app.onboarding3.PurposesScreen
import app.onboarding2.OnboardingQuizEndScreen as QuizEndScreen
import app.onboarding2.OnboardingQuizIntroScreen as QuizIntroScreen
import app.onboarding2.OnboardingQuoteScreen as QuoteWithThemeScreen
import app.onboarding2.OnboardingRelationshipsScreen as RelationshipScreen
import app.onboarding2.OnboardingRemindersAlertScreen as RemindersFallbackScreen
import app.onboarding3.OnboardingReminderScreen as RemindersScreen
import com.velmerel.view.onboarding.screens.OnboardingReligionScreen as SecondReligiousScreen
import app.onboarding2.OnboardingSourceScreen as SourceScreen
import app.onboarding2.OnboardingStreaksScreen as StreaksScreen
import app.onboarding2.categorySelectionScreen as TagCloudScreen
import app.onboarding2.OnboardingThemesScreen as ThemesScreen
import app.onboarding3.OnboardingThirdStorytellingHtwScreen as ThirdStorytellingScreen
import app.onboarding2.OnboardingTopicsScreen as TopicsScreen
import app.onboarding2.OnboardingNameScreen as UsernameScreen
import app.onboarding2.OnboardingWallpapersConfigScreen as WallpapersConfigurationScreen
import app.onboarding2.OnboardingWallpapersScreen as WallpapersScreen
import app.onboarding2.OnboardingWidgetsTypeScreen as WidgetsTypeScreen
import app.onboarding2.WordOfDayWidgetScreen
import app.onboarding2.OnboardingZodiacScreen as ZodiacSignScreen
import app.themes2.ThemesRepository
import theme.ThemeSelection

/**
 * Hosts the onboarding flow; onFinished and onExit both receive the OnboardingData collected so
 * far at the moment the navigator invokes them, and loginState is passed through unchanged to the
 * login screen only.
 */
@Composable
fun OnboardingScreen(
    onFinished: (OnboardingData) -> Unit,
    onExit: (OnboardingData) -> Unit,
    loginState: MutableState<Boolean>? = null
) {
    val context = LocalContext.current
    // The onboarding must be hosted by a BaseActivity somewhere in the context chain.
    var activityContext: Context = context
    // Unwraps the context one baseContext at a time until a BaseActivity is found; reaching a
    // context that is not a ContextWrapper ends the search with an IllegalStateException, so a
    // plain non-wrapping context makes composition throw here.
    while (true) {
        if (activityContext !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (activityContext is BaseActivity) break
        activityContext = activityContext.baseContext
    }

    // Single source of truth for the user's answers, kept across recompositions; branches never
    // mutate it in place but assign a copy, which triggers recomposition and lets the finish and
    // exit lambdas read the newest value when they run.
    var data by remember { mutableStateOf(OnboardingData()) }
    // Looks the repository up in the service locator by class; if no provider is registered,
    // casting null to the non-null type throws, so registration has to happen before this
    // composable runs.
    val repository = ServiceLocator.getProviders()[OnboardingRepository::class]?.value as OnboardingRepository
    // Screens are ordered ascending by their position field; sortedBy is stable, so two screens
    // with the same position keep the order the repository returned them in.
    val screens = repository.loadOnboarding().sortedBy { it.position }
    // Remembered once, so the A/B order overrides come from the screen list seen on first
    // composition, and later recompositions reuse the same mutable list instead of recomputing it.
    val abTestPositions = remember { abTestPositions(screens).toMutableList() }
    // The navigator receives the overrides, a navigation built by adding every sorted screen in
    // turn, and completion callbacks that wrap the host's callbacks so they are passed the current
    // data rather than a snapshot from this composition.
    val navigator = rememberOnboardingNavigator(
        abTestPositions,
        arrayOf(createNavigation { for (screen in screens) addScreen { screen } }),
        { onFinished(data) },
        { onExit(data) }
    )

    // Keyed on the selected theme, so picking a different theme cancels any preparation still
    // running and starts a new one for the new name.
    LaunchedEffect(data.theme) {
        val theme = data.theme
        logWithTag("OnboardingScreen", "Unziping " + data.theme)
        // An empty theme name means nothing has been chosen yet; the log line above still runs in
        // that case, but no theme file is requested.
        if (theme.length <= 0) return@LaunchedEffect
        val themesRepository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
        // runCatching turns an exception from preparing the theme file into a Result, which is
        // logged instead of rethrown, so a failed theme preparation does not propagate out of this
        // effect.
        val result = runCatching { themesRepository.ensureThemeFile(data.theme) }
        result.logFailure()
    }

    // In a Box later children draw over earlier ones, so the animated screen content sits above
    // the progress indicator where they overlap.
    Box(Modifier.fillMaxSize()) {
        OnboardingProgressIndicator(navigator)
        // Called for each screen the navigator shows; screen carries the id, the type and a
        // per-instance key used by the effects below.
        OnboardingAnimatedContent(navigator) { screen ->
            LaunchedEffect(screen.instanceKey) {
                // Reports the screen to the navigator once per instance key, so recomposing the
                // same screen does not report it again, while a fresh instance of the same id
                // does.
                navigator.onScreenShown()
            }
            // Dispatches on the string id from the repository; an id without a branch here falls
            // through to the generic rendering by screen type at the end.
            when (screen.id) {
                "wordOfDayWidget" -> WordOfDayWidgetScreen { navigator.goNext() }
                "streaks" -> StreaksScreen { navigator.goNext() }
                "quoteWithTheme" -> QuoteWithThemeScreen(data.theme) { navigator.goNext() }
                "improveAreas" -> ImproveAreasScreen(data.tags) {
                    // Answer branches follow one order: store the new value in data first, then
                    // advance, so any later screen that reads that field sees the updated answer.
                    data = data.copy(tags = it)
                    navigator.goNext()
                }
                "moodReason" -> MoodReasonScreen(data.moodReasons) {
                    data = data.copy(moodReasons = it)
                    navigator.goNext()
                }
                "levelBeginner" -> LevelBeginnerScreen(data.wordsBeginner) { wordsBeginner ->
                    data = data.copy(wordsBeginner = wordsBeginner)
                    navigator.goNext()
                }
                "practiceIntro" -> PracticeIntroScreen { navigator.goNext() }
                "moodReasonDetails" -> MoodReasonDetailsScreen {
                    data = data.copy(moodDetails = it)
                    navigator.goNext()
                }
                "remindersFallback" -> RemindersFallbackScreen { navigator.goNext() }
                "faithPractice" -> FaithPracticeScreen(data.faithPractice) { faithPractice ->
                    data = data.copy(faithPractice = faithPractice)
                    navigator.goNext()
                }
                "wallpapers" -> {
                    // Only a single theme selection yields a preview path; any other selection, or
                    // no wallpaper yet, gives an empty path to the wallpapers screen.
                    val imagePath = when (val source = data.wallpaper?.wallpapers) {
                        is ThemeSelection.Single -> source.themeId
                        else -> ""
                    }
                    WallpapersScreen(imagePath) { wallpaper, wallpaperTheme ->
                        if (wallpaper != null) {
                            data = data.copy(wallpaper = wallpaper, wallpaperPreviewTheme = wallpaperTheme)
                            // Choosing a wallpaper adds the configuration step directly after this
                            // one, while declining removes it, so stepping back and changing the
                            // choice keeps the flow consistent; goNext then runs in both cases.
                            navigator.insertScreenAfterCurrent(ScreenId.wallpapersConfiguration)
                        } else {
                            navigator.removeScreen(ScreenId.wallpapersConfiguration)
                        }
                        navigator.goNext()
                    }
                }
                "zodiacSign" -> ZodiacSignScreen(data.zodiacSign) { zodiacSign ->
                    data = data.copy(zodiacSign = zodiacSign)
                    navigator.goNext()
                }
                "finalQuestions" -> FinalQuestionsScreen { navigator.goNext() }
                "familiarity" -> FamiliarityScreen(data.name) {
                    data = data.copy(familiarity = it)
                    navigator.goNext()
                }
                "journey" -> JourneyScreen { navigator.goNext() }
                "gender" -> GenderScreen(data.gender, UsernameManager.getStoredUsername()) { gender ->
                    data = data.copy(gender = gender)
                    navigator.goNext()
                }
                "homeScreenWidgets" -> HomeScreenWidgetsScreen({ navigator.goNext() }, { navigator.runInstallWidget() })
                "widgetsType" -> WidgetsTypeScreen { navigator.goNext() }
                "source" -> SourceScreen(data.source) {
                    data = data.copy(source = it)
                    navigator.goNext()
                }
                "themes" -> ThemesScreen(data.theme) {
                    data = data.copy(theme = it)
                    navigator.goNext()
                }
                "topics" -> TopicsScreen {
                    data = data.copy(topicsFollow = it)
                    navigator.goNext()
                }
                "prePaywallReminder" -> PrePaywallReminderScreen { navigator.goNext() }
                "tagCloud" -> TagCloudScreen {
                    data = data.copy(topicsFollow = it)
                    navigator.goNext()
                }
                "premiumPaywall" -> {
                    val onNext = { navigator.goNext() }
                    val onPurchased = {
                        if (SettingsManager.isPremium()) {
                            navigator.insertScreenAfterCurrent(ScreenId.login, true)
                        } else {
                            navigator.removeScreen(ScreenId.login)
                        }
                        navigator.goNext()
                    }
                    // The paywall is given the advance callback and the currently selected theme
                    // name; nothing is written into data on this screen.
                    PremiumPaywallScreen(onNext = onNext, theme = data.theme)
                }
                "aiVoicePicker" -> AiVoicePickerScreen { aiVoice ->
                    data = data.copy(aiVoice = aiVoice)
                    navigator.goNext()
                }
                "thirdStorytellingHTW" -> ThirdStorytellingScreen { navigator.goNext() }
                "username" -> {
                    // The text field state is remembered within this branch and seeded from the
                    // stored username, falling back to an empty string when none is stored; the
                    // pair destructures into the current value and its setter.
                    val (username, onUsernameChange) = remember {
                        mutableStateOf(UsernameManager.getStoredUsername() ?: "")
                    }
                    UsernameScreen(username, onUsernameChange) {
                        // The typed name enters data only when the user continues; edits made
                        // before that stay in the local state above.
                        data = data.copy(name = username)
                        navigator.goNext()
                    }
                }
                "relationship" -> RelationshipScreen(data.relationshipStatus) { relationship ->
                    data = data.copy(relationshipStatus = relationship)
                    navigator.goNext()
                }
                "moreInfo" -> MoreInfoScreen { navigator.goNext() }
                "secondReligious" -> SecondReligiousScreen(data.religionType) { religion ->
                    data = data.copy(religionType = religion)
                    navigator.goNext()
                }
                "info" -> InfoScreen { navigator.goNext() }
                "mood" -> MoodScreen(data.mood) {
                    data = data.copy(mood = it)
                    navigator.goNext()
                }
                "levelIntermediate" -> LevelIntermediateScreen(data.wordsIntermediate) { wordsIntermediate ->
                    data = data.copy(wordsIntermediate = wordsIntermediate)
                    navigator.goNext()
                }
                "faith" -> FaithScreen(data.faithStatus) { faithStatus ->
                    data = data.copy(faithStatus = faithStatus)
                    navigator.goNext()
                }
                "level" -> LevelScreen(data.level) { tag ->
                    data = data.copy(level = tag)
                    navigator.goNext()
                }
                "login" -> LoginScreen({ navigator.goNext() }, loginState)
                "pause" -> PauseScreen(data.pauseGod) { pauseGod ->
                    data = data.copy(pauseGod = pauseGod)
                    navigator.goNext()
                }
                "levelAdvanced" -> LevelAdvancedScreen(data.wordsAdvanced) { wordsAdvanced ->
                    data = data.copy(wordsAdvanced = wordsAdvanced)
                    navigator.goNext()
                }
                "prePaywall" -> PrePaywallScreen { navigator.goNext() }
                "intention" -> IntentionScreen { intentions ->
                    data = data.copy(intention = intentions)
                    navigator.goNext()
                }
                "quizEnd" -> QuizEndScreen { navigator.goNext() }
                "peopleNamesLike" -> PeopleNamesScreen(
                    stringResource(R.string.people_names_like_title),
                    stringResource(R.string.people_names_like_subtitle),
                    stringResource(R.string.people_names_like_hint),
                    stringResource(R.string.people_names_like_button),
                    data.likePeople.ifEmpty { emptyList() }
                ) { names ->
                    data = data.copy(likePeople = names)
                    navigator.goNext()
                }
                "peopleNamesLove" -> PeopleNamesScreen(
                    stringResource(R.string.people_names_love_title),
                    stringResource(R.string.people_names_love_subtitle),
                    stringResource(R.string.people_names_love_hint),
                    stringResource(R.string.people_names_love_button),
                    data.lovePeople.ifEmpty { emptyList() }
                ) { names ->
                    data = data.copy(lovePeople = names)
                    navigator.goNext()
                }
                "mkthookprePaywall" -> MarketingHookPrePaywallScreen { navigator.goNext() }
                "personalizedPlanPrepaywall" -> PersonalizedPlanPrepaywallScreen(
                    data.intention,
                    data.topicsFollow,
                    data.routines
                ) { navigator.goNext() }
                "commitment" -> CommitmentScreen(data.commitments) {
                    data = data.copy(commitments = it)
                    navigator.goNext()
                }
                "reminders" -> RemindersScreen(data.routines) { hasReminderPermission, routines ->
                    data = data.copy(routines = routines, hasReminderPermission = hasReminderPermission)
                    // Without reminder permission a fallback screen is queued right after this
                    // one; with permission any fallback queued earlier is removed, so retrying
                    // after granting permission skips it.
                    if (!hasReminderPermission) {
                        navigator.insertScreenAfterCurrent(ScreenId.remindersFallback)
                    } else {
                        navigator.removeScreen(ScreenId.remindersFallback)
                    }
                    navigator.goNext()
                }
                "fusedStorytellingHTW" -> FusedStorytellingScreen { navigator.goNext() }
                "makeYours" -> MakeYoursScreen { navigator.goNext() }
                "newIntro" -> NewIntroScreen { navigator.goNext() }
                "challenge" -> ChallengeScreen(data.challenge) {
                    data = data.copy(challenge = it)
                    navigator.goNext()
                }
                "ageRange" -> AgeRangeScreen(data.age) { age ->
                    data = data.copy(age = age)
                    // Besides being stored in data, the chosen age range is applied straight away
                    // through AgeRangeManager with the context taken from composition.
                    AgeRangeManager.applyAgeRange(context, age)
                    navigator.goNext()
                }
                "firstReligious" -> FirstReligiousScreen(data.religiousType) { type ->
                    data = data.copy(religiousType = type)
                    // Only a YES answer brings in the second religious question next; any other
                    // answer removes it, so it cannot linger from an earlier YES.
                    if (type == ReligiousView.YES) {
                        navigator.insertScreenAfterCurrent(ScreenId.secondReligious)
                    } else {
                        navigator.removeScreen(ScreenId.secondReligious)
                    }
                    navigator.goNext()
                }
                "wallpapersConfiguration" -> WallpapersConfigurationScreen(
                    data.wallpaper ?: Wallpaper(),
                    data.wallpaperPreviewTheme
                ) { updatedWallpaper ->
                    data = data.copy(wallpaper = updatedWallpaper)
                    navigator.goNext()
                }
                "benefits" -> BenefitsScreen { navigator.goNext() }
                "purposes" -> PurposesScreen(data.purposes) { purposes ->
                    data = data.copy(purposes = purposes)
                    navigator.goNext()
                }
                "peopleNamesNegative" -> PeopleNamesScreen(
                    stringResource(R.string.people_names_negative_title),
                    stringResource(R.string.people_names_negative_subtitle),
                    stringResource(R.string.people_names_negative_hint),
                    stringResource(R.string.people_names_negative_button),
                    data.dislikePeople.ifEmpty { emptyList() }
                ) { names ->
                    data = data.copy(dislikePeople = names)
                    navigator.goNext()
                }
                "faithDenomination" -> FaithDenominationScreen(data.faithDenomination) { faithDenomination ->
                    data = data.copy(faithDenomination = faithDenomination)
                    navigator.goNext()
                }
                "quizIntro" -> QuizIntroScreen { navigator.goNext() }
                else -> when (screen.screenType) {
                    // Screens known only from the repository are rendered from their definition by
                    // type; these generic screens advance without writing anything into data.
                    ScreenType.dynamicSingle -> DynamicSingleScreen(screen) { navigator.goNext() }
                    ScreenType.dynamicMultiple -> DynamicMultipleScreen(screen) { navigator.goNext() }
                    ScreenType.dynamicInfo -> DynamicInfoScreen(screen) { navigator.goNext() }
                    ScreenType.dynamicMultipleChips -> DynamicMultipleChipsScreen(screen) { navigator.goNext() }
                    // Hidden screens render nothing and advance as soon as their instance enters
                    // composition, once per instance key, so they can take part in ordering
                    // without being shown.
                    ScreenType.hidden -> LaunchedEffect(screen.instanceKey) {
                        navigator.goNext()
                    }
                }
            }
        }
    }
}

/**
 * Collects, for every screen with an "order" A/B test condition, the position assigned
 * to the user's variant of that test.
 */
private fun abTestPositions(screens: List<Screen>): List<Pair<Screen, Int>> =
    screens.flatMap { screen ->
        screen.conditions?.mapNotNull { condition ->
            if (condition.type != ScreenConditionType.abTest || condition.abTestType != "order") {
                // Conditions that are not A/B tests of the order kind contribute nothing; each
                // check below likewise drops the condition instead of failing when a piece is
                // missing.
                return@mapNotNull null
            }
            val testId = condition.testId ?: return@mapNotNull null
            val variantsOrder = condition.variantsOrder ?: return@mapNotNull null
            val variantId = ABTestManager.resolveVariant(testId) ?: ""
            // A variant that cannot be resolved becomes an empty id and is skipped the same way as
            // a missing one.
            if (variantId == "") return@mapNotNull null
            // variantsOrder maps variant ids to entries that carry a position; a variant absent
            // from the map yields no pair.
            val position = variantsOrder[variantId] ?: return@mapNotNull null

            // For example, a screen whose order test resolves to variant B, with variantsOrder
            // mapping B to an entry at position 3, yields the pair of that screen and 3; a screen
            // with several such conditions can yield several pairs, and one with null conditions
            // yields none.
            screen to position.position
        } ?: emptyList()
    }
