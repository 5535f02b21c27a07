/*
 * Draws a clear icon with the theme's secondary icon tint. A click passes an empty string to
 * onQueryChange.
 */
package app.view.components

import D.j_2
import L.g_2
import N0.e_2
import W.L_2
import W.e0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import res.R
import app.theme.AppTheme

internal class SearchClearContent(
    private val onQueryChange: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        L_2.a(
            painter = e_2.c(R.drawable.ic_clear),
            contentDescription = "clear",
            modifier = androidx.compose.foundation.d_2.b(
                p0.g_2.a(Modifier, g_2.f()),
                remember { j_2.a() },
                e0_2.c(),
                onClick = { onQueryChange("") }
            ),
            tint = AppTheme.colors.iconSecondary()
        )
    }
}
