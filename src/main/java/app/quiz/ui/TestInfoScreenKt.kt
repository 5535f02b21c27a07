/*
 * Builds the intro screen shown before a test: a close bar, an illustration, the title, an
 * optional panel with the stored test result, the list of rules and a start button. TestInfoScreen
 * fetches a QuizStore from the service locator, reads its stored result once into remembered state
 * and logs a screen-view event tagged with the game type. The result panel appears only when that
 * result is non-null, showing success over total and a level title picked by getLevelTitleRes from
 * the success count. TestIllustration and TestRulesBox are private pieces that only TestInfoScreen
 * composes, while the caller supplies the state and the start and close callbacks.
 */
package app.quiz.ui

import app.theme.AppTheme
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.PrimaryButton
import L9.AppDrawables
import L9.ResourceIds
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.ServiceLocator
import quiz.QuizStore
import quiz.TableBorderVocabulary

/**
 * The caller owns navigation: closing and starting are only forwarded through onClose and
 * onStartTest, and this screen changes no state of its own beyond the remembered result.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TestInfoScreen(
    state: TestInfoScreenState,
    onStartTest: () -> Unit,
    onClose: () -> Unit,
) {
    // The registry must already hold a QuizStore when this screen composes. If the lookup
    // yields null, the cast throws.
    val quizRepository: QuizStore =
        ServiceLocator.getProviders().get(QuizStore::class)?.value as QuizStore
    // remember reads the store on first composition only, so later recompositions reuse that
    // value; nothing here writes the state again, so a change in the store after that is not
    // shown.
    val testResult = remember { mutableStateOf(quizRepository.getTestResult()) }
    // The event carries the game type's enum name and the fixed exercise type "Test" as
    // properties.
    ScreenViewedEffect(
        "Practice Screen Intro - Viewed",
        mapOf("Game Type" to state.gameType.name, "Exercise type" to "Test")
    )

    // The top bar's container uses the same background colour as the Scaffold, so the bar and the
    // body read as one surface.
    val color = AppTheme.colorScheme.background
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    CloseNavigationIcon(
                        onClick = { onClose() }
                    )
                },
                actions = {},
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = AppTheme.colorScheme.background
                )
            )
        },
        containerColor = color
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives this Box all vertical space left over by the title, result panel,
            // rules and button, and BottomCenter pins the illustration to its lower edge, just
            // above the title.
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.BottomCenter
            ) {
                // offset moves the drawing up 32dp without changing its measured size, so the
                // title below keeps its position.
                TestIllustration(
                    modifier = Modifier.fillMaxWidth().offset(y = (-32).dp)
                )
            }
            Text(
                text = state.title,
                modifier = Modifier.padding(bottom = 32.dp),
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title
            )
            // The !! reads inside this branch rely on this check; testResult is never reassigned
            // here, so it stays non-null for the whole branch.
            if (testResult.value != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 10.dp)
                ) {
                    // The two boxes have equal weight on either side of a 10dp spacer, so they
                    // split the remaining width evenly; for a 360dp screen with no horizontal
                    // Scaffold padding, 360 − 32 − 10 = 318dp, or 159dp each.
                    TableBorderVocabulary(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(2.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(ResourceIds.resId2131887023),
                                    color = AppTheme.colorScheme.textPrimary,
                                    style = AppTheme.typography.caption,
                                )
                                // Shows the counts as success/total, so 7 right out of 10 renders
                                // as "7/10".
                                Text(
                                    text = "${testResult.value!!.success}/${testResult.value!!.total}",
                                    color = AppTheme.colorScheme.textPrimary,
                                    style = AppTheme.typography.headline,
                                )
                            }
                        }
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    TableBorderVocabulary(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(2.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(ResourceIds.resId2131887024),
                                    color = AppTheme.colorScheme.textPrimary,
                                    style = AppTheme.typography.caption,
                                )
                                // The level title depends on the success count alone; total plays
                                // no part in choosing it.
                                Text(
                                    text = stringResource(getLevelTitleRes(testResult.value!!.success)),
                                    color = AppTheme.colorScheme.textPrimary,
                                    style = AppTheme.typography.headline,
                                )
                            }
                        }
                    }
                }
            }
            // Rules are shown in the order the state lists them.
            TestRulesBox(
                rules = state.rules
            )
            Spacer(modifier = Modifier.height(32.dp))
            // The button passes onStartTest on unchanged and does not touch QuizStore or the
            // remembered result itself.
            PrimaryButton(
                text = stringResource(ResourceIds.resId2131887020),
                modifier = Modifier.fillMaxWidth(),
                onClick = onStartTest
            )
        }
    }
}

@Composable
private fun TestIllustration(modifier: Modifier = Modifier) {
    // FillWidth scales the image to the full width while keeping its aspect ratio, so its height
    // follows the screen width; the null description marks it as decorative for accessibility.
    val painter = painterResource(AppDrawables.testIllustration)
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.FillWidth
    )
}

@Composable
private fun TestRulesBox(rules: List<TestRule>) {
    TableBorderVocabulary {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Each rule becomes one row of icon and text; an empty list leaves the bordered
                // box with nothing inside it.
                rules.forEach { rule ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Color.Unspecified turns off the tint Icon would otherwise apply, so the
                        // rule's drawable keeps its own colours at 40dp.
                        Icon(
                            painter = painterResource(rule.icon),
                            contentDescription = null,
                            modifier = Modifier.size(40.dp),
                            tint = Color.Unspecified
                        )
                        Text(
                            text = rule.text,
                            color = AppTheme.colorScheme.textPrimary,
                            style = AppTheme.typography.body
                        )
                    }
                }
            }
        }
    }
}
