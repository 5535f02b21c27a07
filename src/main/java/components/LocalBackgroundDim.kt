package components

import androidx.compose.runtime.compositionLocalOf

/** How far (0 to 1) the tabs' content dims the screen background behind it; null for no dim. */
val LocalBackgroundDim = compositionLocalOf<Double?> { null }
