/*
 * Shows an intro screen before a level test, with an optional last-score summary, the test rules
 * and a start button. TestInfoScreen reads the last result from the QuizRepository registered in
 * ServiceLocator and builds one start handler that logs an analytics event and then calls
 * onStartTest. It then picks one of two layouts by the theme's hero style: a mascot layout, or a
 * Scaffold with a close bar and an illustration above the details. Both layouts end in
 * TestInfoDetails, which renders the title, the score cards, TestRulesBox and the button.
 */
package app.topics.state

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.res.R
import app.scene.MascotThinkerStage
import app.ui.tables.ActionLabelButton
import app.ui.tables.ToonIcons
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ServiceLocator
import app.quiz.toon.GameTypeUtils
import com.velmerel.view.quiz.QuizCard
import com.velmerel.view.quiz.QuizRepository
import app.quiz.toon.TestResult
import ui.theme.AppStrings
import ui.theme.AppTheme
import ui.theme.LevelTestHeroStyle

/**
 * Matched to rules by position, so only the first three rules can look up a styled icon tile and
 * any later rule falls back to a plain icon.
 */
private val levelTestPaths = listOf("level-test/measure", "level-test/progress", "level-test/questions")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TestInfoScreen(
    state: TestInfoData,
    onStartTest: () -> Unit,
    onClose: () -> Unit
) {
    val quizRepository = ServiceLocator.getProviders()[QuizRepository::class]?.value as QuizRepository
    // The remember has no key, so the value is read once when the screen enters composition; a
    // later change to lastTestResult is not shown until the screen is recomposed from scratch.
    val testResult = remember { mutableStateOf(quizRepository.lastTestResult) }
    ScreenViewedEffect(
        "Practice Screen Intro - Viewed",
        mapOf("Game Type" to state.gameType.name, "Exercise type" to "Test")
    )
    BackHandler(enabled = false, onBack = onClose)
    val result = testResult.value
    // Keyed on result and onStartTest, so the same handler instance is reused across
    // recompositions until either key changes. The analytics map is built from the result captured
    // at that moment, which may be null when no test has been taken.
    val onStartClick = remember(result, onStartTest) {
        val onStartTapped = {
            AnalyticsManager.trackEvent(
                "Level Test Screen Intro - Start Tapped",
                GameTypeUtils.buildTestStatusMap(result)
            )
            onStartTest()
        }
        onStartTapped
    }
    val heroStyle = AppTheme.styles.heroStyle
    // The mascot layout replaces the whole Scaffold branch, and the early return keeps both
    // layouts from being emitted.
    if (heroStyle == LevelTestHeroStyle.Mascot) {
        TestInfoMascotContent(state, result, onStartClick, onClose)
        return
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    CloseNavigationIcon(onClose = { onClose() })
                },
                actions = { Spacer(modifier = Modifier.width(0.dp)) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colorScheme.background)
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The weighted Box takes all the height the details below do not use, so the
            // illustration is centred in the leftover space and lifted 32dp upward.
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center
            ) {
                TestIllustration(modifier = Modifier.fillMaxWidth().offset(y = (-32).dp))
            }
            TestInfoDetails(state, result, 32.dp, onStartClick)
        }
    }
}

@Composable
private fun TestRulesBox(rules: List<LocalizedString>) {
    QuizCard {
        Row(modifier = Modifier.fillMaxWidth()) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each rule becomes one row of icon plus text, spaced 12dp apart. With four rules,
                // indexes 0 to 2 read a path from levelTestPaths and index 3 gets null, so it
                // always takes the Icon branch.
                rules.forEachIndexed { index, rule ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val path = levelTestPaths.getOrNull(index)
                        // The lookup runs only when a path exists for this index. A null from
                        // AppStrings.get also selects the plain Icon below.
                        val toonIcon = path?.let {
                            AppStrings.get(
                                AppTheme.styles,
                                it
                            )
                        }
                        if (toonIcon != null) {
                            // The tile receives the rule's own drawable as well, so the rule icon
                            // is still passed in when the tile is used.
                            ToonIcons.toonIconTile(
                                toonIcon,
                                Modifier.size(40.dp),
                                painterResource(rule.icon)
                            )
                        } else {
                            // The tint is Color.Unspecified so the drawable keeps its own colours
                            // instead of taking the content colour.
                            Icon(
                                painter = painterResource(rule.icon),
                                contentDescription = null,
                                modifier = Modifier.size(40.dp),
                                tint = Color.Unspecified
                            )
                        }
                        Text(
                            text = rule.text,
                            color = AppTheme.colorScheme.onBackground,
                            style = AppTheme.typography.body
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun TestIllustration(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(R.drawable.test_illustration),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.FillHeight
    )
}

/**
 * Emits its children straight into the caller's Column, so their order and centring come from each
 * caller. Spacing sets only the gap under the title: 32dp in the Scaffold layout and 20dp in the
 * mascot layout.
 */
@Composable
private fun TestInfoDetails(
    state: TestInfoData,
    testResult: TestResult?,
    spacing: Dp,
    onStartTest: () -> Unit
) {
    Text(
        text = state.title,
        modifier = Modifier.padding(bottom = spacing),
        color = AppTheme.colorScheme.onBackground,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.heading
    )
    // The two summary cards appear only when a previous result exists; for a first-time test the
    // title is followed directly by the rules.
    if (testResult != null) {
        // Both cards use weight 1f with a 10dp spacer between them, so they split the row width
        // equally.
        Row(modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp)) {
            QuizCard(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(R.string.test_info_score),
                            color = AppTheme.colorScheme.onBackground,
                            style = AppTheme.typography.caption
                        )
                        // Shows the raw counts, for example 7 correct out of 10 renders as "7/10".
                        Text(
                            text = "${testResult.correctAnswers}/${testResult.totalQuestions}",
                            color = AppTheme.colorScheme.onBackground,
                            style = AppTheme.typography.subheading
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.width(10.dp))
            QuizCard(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(R.string.test_info_level),
                            color = AppTheme.colorScheme.onBackground,
                            style = AppTheme.typography.caption
                        )
                        // The level label is a string resource chosen by
                        // getErrorCategoryStringResId from the correct-answer count alone; the
                        // total is not passed.
                        Text(
                            text = stringResource(getErrorCategoryStringResId(testResult.correctAnswers)),
                            color = AppTheme.colorScheme.onBackground,
                            style = AppTheme.typography.subheading
                        )
                    }
                }
            }
        }
    }
    TestRulesBox(state.rules)
    Spacer(modifier = Modifier.height(32.dp))
    // An empty buttonText from the state falls back to the default start string, so the button
    // never shows a blank label.
    val buttonText = state.buttonText.takeIf { it.isNotEmpty() } ?: stringResource(R.string.test_info_start)
    ActionLabelButton(
        title = buttonText,
        modifier = Modifier.fillMaxWidth(),
        onClick = onStartTest
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TestInfoMascotContent(
    state: TestInfoData,
    testResult: TestResult?,
    onStartTest: () -> Unit,
    onClose: () -> Unit
) {
    // The bar height is the status-bar inset plus the standard 56dp bar height. For a 24dp inset
    // this gives 80dp, which is used both for the top spacer and as part of the mascot stage
    // height.
    val topBarHeight = TopAppBarDefaults.windowInsets.asPaddingValues().calculateTopPadding() + 56.dp
    val density = LocalDensity.current
    // Starts at 0dp, so on the first frame the stage is only topBarHeight tall. It grows after the
    // weighted spacer reports its size, which triggers a second pass.
    var mascotWidth by remember { mutableStateOf(0.dp) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colorScheme.background)
    ) {
        // Drawn first inside the Box, so the column and the close button paint over it. Its height
        // is the measured free space plus the bar height, which makes it reach from the top edge
        // down to where the details begin.
        MascotThinkerStage(modifier = Modifier.fillMaxWidth().height(mascotWidth + topBarHeight))
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.navigationBars),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Reserves the area behind the floating close button so the weighted spacer and the
            // details start below it.
            Spacer(modifier = Modifier.height(topBarHeight))
            // The free space above the details extends the mascot stage behind it.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .onSizeChanged { size ->
                        mascotWidth = with(density) { size.height.toDp() }
                    }
            )
            // Only the details scroll. If they are taller than the space below the bar, the
            // weighted spacer shrinks towards zero and the stage shrinks with it.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                TestInfoDetails(state, testResult, 20.dp, onStartTest)
            }
        }
        // Declared last so it draws above the stage and the scrolling details. It reproduces the
        // 56dp bar height and top insets without a TopAppBar, leaving the mascot visible behind
        // the button.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(TopAppBarDefaults.windowInsets)
                .height(56.dp)
                .padding(horizontal = 4.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            CloseNavigationIcon(onClose = { onClose() })
        }
    }
}
