package app.content

import android.content.Context
import com.velmerel.motivation.R

/**
 * The buttons a quote widget shows. Share comes only together with like. A widget stores the
 * entry's name.
 */
enum class WidgetActions {
    None,
    Like,
    LikeAndShare,
}

/** A stored name that matches no entry, or none at all, reads as None. */
fun parseWidgetActions(value: String?): WidgetActions =
    WidgetActions.entries.firstOrNull { it.name == value } ?: WidgetActions.None

fun WidgetActions.label(context: Context): String = context.getString(
    when (this) {
        WidgetActions.None -> R.string.widget_action_none
        WidgetActions.Like -> R.string.widget_action_like
        WidgetActions.LikeAndShare -> R.string.widget_action_like_and_share
    }
)
