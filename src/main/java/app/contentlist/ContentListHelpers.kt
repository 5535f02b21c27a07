/*
 * Provides helpers for the content list screen: localized labels, the collection header state, a
 * feature flag check, action items for batch actions, and launching a list game. Labels choose the
 * singular or plural string, and buildCollectionsState settles on Disabled, plain text or a list
 * of shortcuts. launchListGame sends premium users into the quiz flow with the chosen word IDs and
 * sends everyone else to an intent from IntentFactory, both through AppInstallChecker.
 */
package app.contentlist

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.flags.FeatureFlag
import app.flags.FeatureFlags
import quiz.GameType
import app.res.DrawableResources
import app.res.StringIds
import app.ui.tables.ActionItem
import app.ui.tables.CollectionsState
import app.ui.tables.ContentListKind
import app.ui.tables.ContentListShortcut
import app.util.AppInstallChecker
import app.util.IntentExtras
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.SettingsManager
import com.velmerel.view.quiz.QuizFlowActivity

/**
 * The singular form is used only when count is exactly 1, so 0 and negative counts get the other
 * form.
 */
fun Context.getCountLabel(count: Int): String = if (count == 1) {
    getString(StringIds.countLabelOne, count)
} else {
    getString(StringIds.countLabelOther, count)
}

fun Context.buildCollectionsState(
    allowCollectionAdd: Boolean,
    showCollectionPractice: Boolean,
): CollectionsState {

    // Disabled takes priority over every other input, including showCollectionPractice.
    if (!allowCollectionAdd) {
        return CollectionsState.Disabled
    }

    val feedTitle = getString(StringIds.readInFeed)
    val isConversation = listOf("vocabulary", "zalrovia").contains("motivation")

    if (!isConversation) {
        return CollectionsState.Text(feedTitle)
    }

    // The practice shortcut comes first and only when showCollectionPractice is set, and
    // read-in-feed is added last every time, so the list holds one or two entries.
    val shortcuts = buildList {

        if (showCollectionPractice) {
            add(
                ContentListShortcut(
                    kind = ContentListKind.Practice,
                    title = getString(StringIds.practice),
                    icon = DrawableResources.collectionPractice,
                    tag = "il-collection-practice",
                )
            )
        }

        add(
            ContentListShortcut(
                kind = ContentListKind.ReadInFeed,
                title = feedTitle,
                icon = DrawableResources.collectionReadFeed,
                tag = "il-collection-read-feed",
            )
        )
    }
    return CollectionsState.Shortcuts(shortcuts)
}

fun Context.getTitleText(): String {
    return getString(StringIds.contentListTitle)
}

/**
 * The form follows total, not count, so count 0 with total 1 uses pairCountOne.
 */
fun Context.getPairCountText(count: Int, total: Int): String {
    return if (total == 1) {
        getString(StringIds.pairCountOne, count, total)
    } else {
        getString(StringIds.pairCountOther, count, total)
    }
}

fun getDefaultBatchSize(): Int {
    return 5
}

/**
 * The flag is read again on every call instead of being cached here.
 */
fun isContentListRedesignEnabled(): Boolean {
    return FeatureFlags.isEnabled(FeatureFlag.ContentListRedesign)
}

/**
 * Both paths start the intent through AppInstallChecker with the same launcher, so the caller's
 * result handler runs whichever screen opens.
 */
fun launchListGame(
    context: Context,
    launcher: ActivityResultLauncher<Intent>,
    wordIds: List<String>,
    label: String,
) {
    if (SettingsManager.isPremium()) {
        val intent = Intent(context, QuizFlowActivity::class.java).apply {
            putExtra(IntentExtras.GAME_TYPE, GameType.ListGame)
            // putStringArrayListExtra requires an ArrayList, so the list is copied into one.
            putStringArrayListExtra(IntentExtras.WORD_IDS, ArrayList(wordIds))
            putExtra(IntentExtras.LIST_LABEL, label)
        }
        AppInstallChecker.launch(
            launcher = launcher,
            context = context,
            intent = intent,
        )
    } else {
        val intent = IntentFactory.create(context).apply {
            // The origin extra marks the screen being opened as coming from practice.
            putExtra(IntentExtras.ORIGIN, "Practice")
        }
        AppInstallChecker.launch(
            launcher = launcher,
            context = context,
            intent = intent,
        )
    }
}

/**
 * Each constant's enum name becomes the item id, so callers can map a selected id back to its
 * BatchAction, and stringResource is why this must run inside composition.
 */
@Composable
fun BatchAction.toActionItem(): ActionItem {
    return when (this) {
        BatchAction.MoveTo -> ActionItem(
            id = this.name,
            label = stringResource(StringIds.moveTo),
            icon = DrawableResources.moveTo,
        )

        BatchAction.AddTo -> ActionItem(
            id = this.name,
            label = stringResource(StringIds.addTo),
            icon = DrawableResources.addTo,
        )

        BatchAction.Remove -> ActionItem(
            id = this.name,
            label = stringResource(StringIds.remove),
            icon = DrawableResources.remove,
        )
    }
}
