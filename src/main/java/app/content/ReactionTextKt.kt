/*
 * Maps reaction levels to localized labels and parses stored reaction names.
 */
package app.content

import android.content.Context
import app.resources.ResourceIds

fun ReactionLevel.reactionLabel(context: Context): String =
    when (this) {
        ReactionLevel.None -> context.getString(ResourceIds.not_done_yet)
        ReactionLevel.Like -> context.getString(ResourceIds.reaction_liked)
        else -> context.getString(ResourceIds.reaction_loved_it)
    }

fun reactionFromString(name: String?): ReactionLevel =
    ReactionLevel.valueOf(name.orEmpty().ifEmpty { "None" })
