package app.ui.resources

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource

/**
 * The drawable the theme names (a toon icon, for example) when the app has one by that name, else
 * the fallback drawable.
 */
@Composable
fun themedPainterResource(name: String, fallback: Int): Painter {
    val context = LocalContext.current
    // The lookup runs once per name; 0 means no drawable has that name.
    val id = remember(name) { context.resources.getIdentifier(name, "drawable", context.packageName) }
    return painterResource(if (id != 0) id else fallback)
}
