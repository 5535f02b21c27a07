package share

import app.content.ActionItem
import app.content.ContextMenuAction
import app.content.MediaType2
import app.content.labelFor

/** A share option of the home screen's share sheet: one target of MenuItemFactory's share options. */
typealias ShareAction = ActionItem

/** What a quote is shared as: an image or a video of its theme. */
typealias ShareMediaType = MediaType2

/**
 * The share version a chosen option asks for: the target's name as analytics reports it
 * (labelFor), or null for More, which leaves the choice to the system's share sheet.
 */
fun ShareAction.toShareVersion(): String? =
    if (type == ContextMenuAction.More) null else type.labelFor()
