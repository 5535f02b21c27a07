package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.common.util.getDrawableIdByName
import ui.theme.PracticeScreenState
import ui.theme.isToonStyle

/**
 * The drawable a toon style shows for an asset key: "reminders/card" is the drawable
 * toon_reminders_card. Null outside the toon style or when the app has no such drawable.
 */
@Composable
fun PracticeScreenState.toonAsset(key: String): Int? {
    val context = LocalContext.current
    val id = remember(key) { context.getDrawableIdByName("toon_" + key.replace('/', '_')) }
    return if (isToonStyle(this) && id != 0) id else null
}
