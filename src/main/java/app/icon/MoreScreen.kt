/*
 * Renders the More screen as a scaffold with a back icon and a settings action in the top bar,
 * above a scrolling column. The column's sections come from the profile config, filtered to
 * visible ones and sorted by sortOrder. Each section id picks what is drawn: "header" is handed to
 * ProfileHeaderSection, while "customize" and "userContent" show item lists only when they have
 * items. Navigation goes out through the callbacks, except the streak share button, which starts
 * ShareStreakActivity itself. The test result is kept in state and read again whenever an activity
 * started through quizResultLauncher returns.
 */
package app.icon

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.base.BaseActivity
import app.common.util.IntentKeys
import app.common.util.hrdStartActivityHorizontal
import app.content.SectionType
import app.profile.ProfileConfigManager
import app.streak.StreakManager
import app.streaks.components.streakProfileProgress
import app.theme.AppTheme
import app.themes2.ThemeCatalog
import app.view.components.PremiumCard
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.ScreenViewedEffect
import app.view.components.actionIconUpdate
import app.view.components.actionNavigationTextUpdate
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.profile.model.ProfileSection
import com.velmerel.view.quotes.ShareStreakActivity
import quiz.QuizRepository

@Composable
fun MoreScreen(onBackClicked: () -> Unit, onSectionClicked: (SectionType) -> Unit, onPremiumClicked: () -> Unit) {
    val context = LocalContext.current

    // Get activity context
    var ctx: Context = context
    // LocalContext can be a ContextWrapper around the activity, so the loop unwraps baseContext
    // one level at a time until a BaseActivity is reached.
    while (true) {
        // A context that is not a wrapper ends the chain with no BaseActivity found, so the screen
        // cannot be shown outside one.
        if (ctx !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (ctx is BaseActivity) {
            break
        }
        ctx = ctx.baseContext
    }
    // The cast cannot fail, because the loop only exits once ctx is a BaseActivity.
    val activity = ctx as BaseActivity

    // Test results
    val quizRepo = ServiceLocator.getProviders()[QuizRepository::class]?.value as QuizRepository
    // remember keeps the first read across recompositions; only the launcher callback below
    // replaces it.
    val testResultState = remember { mutableStateOf(quizRepo.getTestResult()) }
    // Premium status is read once when the screen enters composition, so a change while it is
    // shown does not update the banner.
    val premiumState = remember {
        mutableStateOf(SettingsManager.isPremium())
    }

    // These are keyed on context, so the item lists are built again only if the context instance
    // changes.
    val customizeItems = remember(context) { ProfileConfigManager.getCustomizeItems(context) }
    val userContentItems = remember(context) { ProfileConfigManager.getUserContentItems(context) }
    // This has no key, so the config is read once per composition. For example, visible sections
    // with sortOrder 2, 0 and 1 are drawn in the order 0, 1, 2.
    val visibleSections = remember {
        ProfileConfigManager.getProfileConfig().sections.filter { it.visible }.sortedBy { it.sortOrder }
    }

    val quizResultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // Refresh test result when returning from the launched activity
        testResultState.value = quizRepo.getTestResult()
    }

    // The config source and cache key are sent with the view event, which ties each view to the
    // config that laid out the screen.
    ScreenViewedEffect(
        action = "More Screen - Viewed",
        params = mapOf(
            "Config Source" to ProfileConfigManager.getConfigSource().name,
            "Config Version" to ProfileConfigManager.getCacheKey(),
        )
    )

    val bgColor = AppTheme.colors.background

    // The Scaffold padding is applied before the fixed 16dp, so the content clears the top bar and
    // then gets its own margin.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.str_more),
                navigationIcon = {
                    TopBarBackAction(onBack = onBackClicked).renderBackButton()
                },
                actions = {
                    TopBarSettingsAction(onSectionClicked = onSectionClicked).renderTopBarActions()
                }
            )
        },
        containerColor = bgColor
    ) { padding ->
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A section id other than the three handled ones draws nothing, so unknown ids in the
            // config are skipped.
            visibleSections.forEach { section ->
                when (section.id) {
                    "header" -> {
                        ProfileHeaderSection(
                            section = section,
                            hasPremium = premiumState.value,
                            activity = activity,
                            onPremiumClicked = onPremiumClicked,
                            onSectionClicked = onSectionClicked
                        )
                    }

                    "customize" -> {
                        // An empty list hides the whole block, including its title.
                        if (customizeItems.isNotEmpty()) {
                            actionIconUpdate(
                                title = stringResource(R.string.str_customize),
                                items = customizeItems,
                                onSectionClicked = onSectionClicked
                            )
                        }
                    }

                    "userContent" -> {
                        if (userContentItems.isNotEmpty()) {
                            actionNavigationTextUpdate(
                                title = stringResource(R.string.str_my_content),
                                items = userContentItems,
                                onSectionClicked = onSectionClicked,
                                subtitle = null,
                                onCreate = {
                                },
                                onMore = {
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    // This is a local function so it can be passed by reference to BackHandlerTracker.
    fun onClose() {
        onBackClicked()
    }

    // System back reaches the same onBackClicked as the top-bar icon, but it is tracked here under
    // the screen name instead of through trackBackButton.
    BackHandlerTracker("More Screen", ::onClose)
}

/**
 * Draws the header section's items, keeping visible ones and sorting them by sortOrder. The index
 * sent to analytics is the position after that filter and sort. For example, if a hidden item
 * sorts before "banner", the banner still reports index 0. Items with any other id draw nothing.
 */
@Composable
private fun ProfileHeaderSection(
    section: ProfileSection,
    hasPremium: Boolean,
    activity: BaseActivity,
    onPremiumClicked: () -> Unit,
    onSectionClicked: (SectionType) -> Unit
) {
    section.items.filter { it.visible }.sortedBy { it.sortOrder }.forEachIndexed { index, item ->
        when (item.id) {
            "banner" -> {
                // Premium users get no banner, but the item still takes up its index.
                if (!hasPremium) {
                    PremiumCard(
                        title = stringResource(R.string.str_go_premium),
                        onClick = {
                            AnalyticsManager2.registerAction(
                                action = "More - Go Premium Header",
                                params = ProfileConfigManager.analyticsParams(section.id, index)
                            )
                            onPremiumClicked()
                        }
                    )
                }
            }

            "streak" -> {
                if (listOf("motivation", "iam", "biblewidgets", "facts").contains("motivation")) {
                    Column(modifier = Modifier.padding(top = 6.dp)) {
                        val streak = StreakManager.currentStreak()
                        // Share opens ShareStreakActivity with the current theme id as the
                        // share-type extra. Tapping the card itself navigates to Streaks through
                        // the callback.
                        streakProfileProgress(
                            streak = streak,
                            showShare = true,
                            onShareClicked = {
                                val intent = Intent(activity, ShareStreakActivity::class.java)
                                intent.putExtra(IntentKeys.extraShareType, ThemeCatalog.getTheme().id)
                                activity.hrdStartActivityHorizontal(intent)
                            },
                            onClicked = {
                                onSectionClicked(SectionType.Streaks)
                            }
                        )
                    }
                }
            }
        }
    }
}
