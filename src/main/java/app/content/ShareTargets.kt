/*
 * Sorts context menu actions into fixed lists (social targets, story targets and save actions) and
 * answers membership checks against them. It also gives share actions an English label, and turns
 * Dislike and Report into snackbar content with a localized message and an icon.
 */
package app.content

import android.content.Context
import app.content.ContextMenuAction.*
import app.resources.AppDrawables
import app.resources.R
import com.velmerel.managers.SnackbarValue

private val defaultActions = listOf(
    CopyText,
    About,
    Sound,
    AddCollection,
    Dislike,
    Watermark,
    Report,
)

private val socialTargets = listOf(
    Whatsapp,
    InstagramStories,
    Instagram,
    FacebookStories,
    Facebook,
    Twitter,
    FacebookReels,
    Tiktok
)

/**
 * InstagramStories and Instagram are also in socialTargets, so both isSocialTarget and
 * isStoryTarget are true for them.
 */
private val storiesTargets = listOf(
    InstagramStories,
    Instagram
)

private val saveActions = listOf(
    SaveImage,
    SaveVideo,
    More
)

/**
 * Labels are hard-coded English, not string resources. Any action not listed, such as About or
 * Report, falls to the else label.
 */
fun ContextMenuAction.labelFor(): String {
    return when (this) {
        Whatsapp -> "WhatsApp"
        InstagramStories -> "Instagram Stories"
        Instagram -> "Instagram"
        FacebookStories -> "Facebook Stories"
        Facebook -> "Facebook"
        Twitter -> "Twitter"
        FacebookReels -> "Facebook Reels"
        Tiktok -> "Tiktok"
        SaveImage -> "Save Image"
        SaveVideo -> "Save Video"
        More -> "Other"
        CopyText -> "Copy Text"
        else -> "Screenshoot"
    }
}

fun ContextMenuAction.isSocialTarget(): Boolean = socialTargets.contains(this)

fun ContextMenuAction.isSaveAction(): Boolean = saveActions.contains(this)

fun ContextMenuAction.isStoryTarget(): Boolean = storiesTargets.contains(this)

/**
 * Returns null for every action except Dislike and Report, so a caller gets snackbar content only
 * for those two.
 */
fun ContextMenuAction.toShareOption(context: Context): SnackbarValue? {
    return when(this) {
        Dislike -> SnackbarValue(context.getString(R.string.dislike_snackbar),
            AppDrawables.DislikeIcon)
        Report -> SnackbarValue(context.getString(R.string.reported_snackbar),
            AppDrawables.ReportIcon)
        else -> null
    }
}
