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
import com.velmerel.managers.PremiumManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.UsernameManager
import com.velmerel.model.Screen
import com.velmerel.model.ScreenConditionType
import com.velmerel.model.ScreenType
import com.velmerel.model.Wallpaper
import dynamic.DynamicMultipleChipsScreen
import dynamic.DynamicMultipleScreen
import dynamic.DynamicSingleScreen
import app.common.util.logFailure
import app.common.util.logWithTag
import navigation.OnboardingAnimatedContent
import navigation.OnboardingProgressIndicator
import navigation.ScreenId
import navigation.createNavigation
import navigation.rememberOnboardingNavigator
import onboarding.OnboardingRepository
import paywall.PremiumPaywallScreen
import profile.ReligiousType
import resources.R
import screens.AgeRangeScreen
import screens.AiVoicePickerScreen
import screens.BenefitsScreen
import screens.ChallengeScreen
import screens.CommitmentScreen
import app.onboarding2.DynamicInfoScreen
import screens.FaithDenominationScreen
import screens.FaithPracticeScreen
import screens.FaithScreen
import screens.FamiliarityScreen
import screens.FinalQuestionsScreen
import screens.FirstReligiousScreen
import screens.FusedStorytellingScreen
import app.onboarding2.GenderScreen
import screens.HomeScreenWidgetsScreen
import screens.ImproveAreasScreen
import screens.InfoScreen
import app.onboarding2.IntentionScreen
import screens.JourneyScreen
import screens.LevelAdvancedScreen
import screens.LevelBeginnerScreen
import screens.LevelIntermediateScreen
import screens.LevelScreen
import screens.LoginScreen
import screens.MakeYoursScreen
import screens.MarketingHookPrePaywallScreen
import screens.MoodReasonDetailsScreen
import screens.MoodReasonScreen
import screens.MoodScreen
import screens.MoreInfoScreen
import screens.NewIntroScreen
import screens.PauseScreen
import screens.PeopleNamesScreen
import screens.PersonalizedPlanPrepaywallScreen
import screens.PracticeIntroScreen
import screens.PrePaywallReminderScreen
import app.onboarding2.PrePaywallScreen
import screens.PurposesScreen
import screens.QuizEndScreen
import screens.QuizIntroScreen
import screens.QuoteWithThemeScreen
import screens.RelationshipScreen
import screens.RemindersFallbackScreen
import screens.RemindersScreen
import screens.SecondReligiousScreen
import screens.SourceScreen
import screens.StreaksScreen
import screens.TagCloudScreen
import screens.ThemesScreen
import screens.ThirdStorytellingScreen
import screens.TopicsScreen
import screens.UsernameScreen
import screens.WallpapersConfigurationScreen
import screens.WallpapersScreen
import screens.WidgetsTypeScreen
import screens.WordOfDayWidgetScreen
import screens.ZodiacSignScreen
import themes.ThemesRepository
import wallpapers.WallpaperSource

@Composable
fun OnboardingScreen(
    onFinished: (OnboardingData) -> Unit,
    onExit: (OnboardingData) -> Unit,
    loginState: MutableState<Boolean>? = null
) {
    val context = LocalContext.current
    // The onboarding must be hosted by a BaseActivity somewhere in the context chain.
    var activityContext: Context = context
    while (true) {
        if (activityContext !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (activityContext is BaseActivity) break
        activityContext = activityContext.baseContext
    }

    var data by remember { mutableStateOf(OnboardingData()) }
    val repository = ServiceLocator.getProviders()[OnboardingRepository::class]?.value as OnboardingRepository
    val screens = repository.screens().sortedBy { it.position }
    val abTestPositions = remember { abTestPositions(screens).toMutableList() }
    val navigator = rememberOnboardingNavigator(
        abTestPositions,
        arrayOf(createNavigation { for (screen in screens) add { screen } }),
        { onFinished(data) },
        { onExit(data) }
    )

    LaunchedEffect(data.theme) {
        val theme = data.theme
        logWithTag("OnboardingScreen", "Unziping " + data.theme)
        if (theme.length <= 0) return@LaunchedEffect
        val themesRepository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
        val result = runCatching { themesRepository.unzipTheme(data.theme) }
        result.logFailure()
    }

    Box(Modifier.fillMaxSize()) {
        OnboardingProgressIndicator(navigator)
        OnboardingAnimatedContent(navigator) { screen ->
            LaunchedEffect(screen.instanceKey) {
                navigator.onScreenShown()
            }
            when (screen.id) {
                "wordOfDayWidget" -> WordOfDayWidgetScreen { navigator.next() }
                "streaks" -> StreaksScreen { navigator.next() }
                "quoteWithTheme" -> QuoteWithThemeScreen(data.theme) { navigator.next() }
                "improveAreas" -> ImproveAreasScreen(data.improveAreas) {
                    data = data.copy(improveAreas = it)
                    navigator.next()
                }
                "moodReason" -> MoodReasonScreen(data.moodReasons) {
                    data = data.copy(moodReasons = it)
                    navigator.next()
                }
                "levelBeginner" -> LevelBeginnerScreen(data.wordsBeginner) { wordsBeginner ->
                    data = data.copy(wordsBeginner = wordsBeginner)
                    navigator.next()
                }
                "practiceIntro" -> PracticeIntroScreen { navigator.next() }
                "moodReasonDetails" -> MoodReasonDetailsScreen {
                    data = data.copy(moodReasonDetails = it)
                    navigator.next()
                }
                "remindersFallback" -> RemindersFallbackScreen { navigator.next() }
                "faithPractice" -> FaithPracticeScreen(data.faithPractice) { faithPractice ->
                    data = data.copy(faithPractice = faithPractice)
                    navigator.next()
                }
                "wallpapers" -> {
                    val imagePath = when (val source = data.wallpaper?.wallpapers) {
                        is WallpaperSource.Image -> source.path
                        is WallpaperSource.Remote -> source.url
                        else -> ""
                    }
                    WallpapersScreen(imagePath) { wallpaper, wallpaperTheme ->
                        if (wallpaper != null) {
                            data = data.copy(wallpaper = wallpaper, wallpaperTheme = wallpaperTheme)
                            navigator.include(ScreenId.wallpapersConfiguration)
                        } else {
                            navigator.exclude(ScreenId.wallpapersConfiguration)
                        }
                        navigator.next()
                    }
                }
                "zodiacSign" -> ZodiacSignScreen(data.zodiacSign) { zodiacSign ->
                    data = data.copy(zodiacSign = zodiacSign)
                    navigator.next()
                }
                "finalQuestions" -> FinalQuestionsScreen { navigator.next() }
                "familiarity" -> FamiliarityScreen(data.name) {
                    data = data.copy(familiarity = it)
                    navigator.next()
                }
                "journey" -> JourneyScreen { navigator.next() }
                "gender" -> GenderScreen(data.gender, UsernameManager.getUsername()) { gender ->
                    data = data.copy(gender = gender)
                    navigator.next()
                }
                "homeScreenWidgets" -> HomeScreenWidgetsScreen({ navigator.next() }, { navigator.skip() })
                "widgetsType" -> WidgetsTypeScreen { navigator.next() }
                "source" -> SourceScreen(data.source) {
                    data = data.copy(source = it)
                    navigator.next()
                }
                "themes" -> ThemesScreen(data.theme) {
                    data = data.copy(theme = it)
                    navigator.next()
                }
                "topics" -> TopicsScreen { navigator.next() }
                "prePaywallReminder" -> PrePaywallReminderScreen { navigator.next() }
                "tagCloud" -> TagCloudScreen {
                    data = data.copy(topics = it)
                    navigator.next()
                }
                "premiumPaywall" -> {
                    val onNext = { navigator.next() }
                    val onPurchased = {
                        if (PremiumManager.isPremium()) {
                            navigator.include(ScreenId.login, true)
                        } else {
                            navigator.exclude(ScreenId.login)
                        }
                        navigator.next()
                    }
                    PremiumPaywallScreen(onNext = onNext, theme = data.theme)
                }
                "aiVoicePicker" -> AiVoicePickerScreen { aiVoice ->
                    data = data.copy(aiVoice = aiVoice)
                    navigator.next()
                }
                "thirdStorytellingHTW" -> ThirdStorytellingScreen { navigator.next() }
                "username" -> {
                    val (username, onUsernameChange) = remember {
                        mutableStateOf(UsernameManager.getUsername() ?: "")
                    }
                    UsernameScreen(username, onUsernameChange) {
                        data = data.copy(name = username)
                        navigator.next()
                    }
                }
                "relationship" -> RelationshipScreen(data.relationship) { relationship ->
                    data = data.copy(relationship = relationship)
                    navigator.next()
                }
                "moreInfo" -> MoreInfoScreen { navigator.next() }
                "secondReligious" -> SecondReligiousScreen(data.religion) { religion ->
                    data = data.copy(religion = religion)
                    navigator.next()
                }
                "info" -> InfoScreen { navigator.next() }
                "mood" -> MoodScreen(data.mood) {
                    data = data.copy(mood = it)
                    navigator.next()
                }
                "levelIntermediate" -> LevelIntermediateScreen(data.wordsIntermediate) { wordsIntermediate ->
                    data = data.copy(wordsIntermediate = wordsIntermediate)
                    navigator.next()
                }
                "faith" -> FaithScreen(data.faithStatus) { faithStatus ->
                    data = data.copy(faithStatus = faithStatus)
                    navigator.next()
                }
                "level" -> LevelScreen(data.level) { tag ->
                    data = data.copy(level = tag)
                    navigator.next()
                }
                "login" -> LoginScreen({ navigator.next() }, loginState)
                "pause" -> PauseScreen(data.pauseGod) { pauseGod ->
                    data = data.copy(pauseGod = pauseGod)
                    navigator.next()
                }
                "levelAdvanced" -> LevelAdvancedScreen(data.wordsAdvanced) { wordsAdvanced ->
                    data = data.copy(wordsAdvanced = wordsAdvanced)
                    navigator.next()
                }
                "prePaywall" -> PrePaywallScreen { navigator.next() }
                "intention" -> IntentionScreen { intentions ->
                    data = data.copy(intentions = intentions)
                    navigator.next()
                }
                "quizEnd" -> QuizEndScreen { navigator.next() }
                "peopleNamesLike" -> PeopleNamesScreen(
                    stringResource(R.string.people_names_like_title),
                    stringResource(R.string.people_names_like_subtitle),
                    stringResource(R.string.people_names_like_hint),
                    stringResource(R.string.people_names_like_button),
                    data.peopleNamesLike.ifEmpty { emptyList() }
                ) { names ->
                    data = data.copy(peopleNamesLike = names)
                    navigator.next()
                }
                "peopleNamesLove" -> PeopleNamesScreen(
                    stringResource(R.string.people_names_love_title),
                    stringResource(R.string.people_names_love_subtitle),
                    stringResource(R.string.people_names_love_hint),
                    stringResource(R.string.people_names_love_button),
                    data.peopleNamesLove.ifEmpty { emptyList() }
                ) { names ->
                    data = data.copy(peopleNamesLove = names)
                    navigator.next()
                }
                "mkthookprePaywall" -> MarketingHookPrePaywallScreen { navigator.next() }
                "personalizedPlanPrepaywall" -> PersonalizedPlanPrepaywallScreen(
                    data.intentions,
                    data.topics,
                    data.routines
                ) { navigator.next() }
                "commitment" -> CommitmentScreen(data.commitment) {
                    data = data.copy(commitment = it)
                    navigator.next()
                }
                "reminders" -> RemindersScreen(data.routines) { hasReminderPermission, routines ->
                    data = data.copy(routines = routines, hasReminderPermission = hasReminderPermission)
                    if (!hasReminderPermission) {
                        navigator.include(ScreenId.remindersFallback)
                    } else {
                        navigator.exclude(ScreenId.remindersFallback)
                    }
                    navigator.next()
                }
                "fusedStorytellingHTW" -> FusedStorytellingScreen { navigator.next() }
                "makeYours" -> MakeYoursScreen { navigator.next() }
                "newIntro" -> NewIntroScreen { navigator.next() }
                "challenge" -> ChallengeScreen(data.challenge) {
                    data = data.copy(challenge = it)
                    navigator.next()
                }
                "ageRange" -> AgeRangeScreen(data.ageRange) { age ->
                    data = data.copy(ageRange = age)
                    AgeRangeManager.saveAgeRange(context, age)
                    navigator.next()
                }
                "firstReligious" -> FirstReligiousScreen(data.religiousType) { type ->
                    data = data.copy(religiousType = type)
                    if (type == ReligiousType.YES) {
                        navigator.include(ScreenId.secondReligious)
                    } else {
                        navigator.exclude(ScreenId.secondReligious)
                    }
                    navigator.next()
                }
                "wallpapersConfiguration" -> WallpapersConfigurationScreen(
                    data.wallpaper ?: Wallpaper(),
                    data.wallpaperTheme
                ) { updatedWallpaper ->
                    data = data.copy(wallpaper = updatedWallpaper)
                    navigator.next()
                }
                "benefits" -> BenefitsScreen { navigator.next() }
                "purposes" -> PurposesScreen(data.purposes) { purposes ->
                    data = data.copy(purposes = purposes)
                    navigator.next()
                }
                "peopleNamesNegative" -> PeopleNamesScreen(
                    stringResource(R.string.people_names_negative_title),
                    stringResource(R.string.people_names_negative_subtitle),
                    stringResource(R.string.people_names_negative_hint),
                    stringResource(R.string.people_names_negative_button),
                    data.peopleNamesNegative.ifEmpty { emptyList() }
                ) { names ->
                    data = data.copy(peopleNamesNegative = names)
                    navigator.next()
                }
                "faithDenomination" -> FaithDenominationScreen(data.faithDenomination) { faithDenomination ->
                    data = data.copy(faithDenomination = faithDenomination)
                    navigator.next()
                }
                "quizIntro" -> QuizIntroScreen { navigator.next() }
                else -> when (screen.screenType) {
                    ScreenType.dynamicSingle -> DynamicSingleScreen(screen) { navigator.next() }
                    ScreenType.dynamicMultiple -> DynamicMultipleScreen(screen) { navigator.next() }
                    ScreenType.dynamicInfo -> DynamicInfoScreen(screen) { navigator.next() }
                    ScreenType.dynamicMultipleChips -> DynamicMultipleChipsScreen(screen) { navigator.next() }
                    ScreenType.hidden -> LaunchedEffect(screen.instanceKey) {
                        navigator.next()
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
                return@mapNotNull null
            }
            val testId = condition.testId ?: return@mapNotNull null
            val variantsOrder = condition.variantsOrder ?: return@mapNotNull null
            val variantId = ABTestManager.resolveVariant(testId) ?: ""
            if (variantId == "") return@mapNotNull null
            val position = variantsOrder[variantId] ?: return@mapNotNull null

            screen to position.position
        } ?: emptyList()
    }
