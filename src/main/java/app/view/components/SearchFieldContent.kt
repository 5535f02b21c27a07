/*
 * Draws the search icon, sized from a 22f value through t_2.i, and makes it clickable with a
 * remembered interaction source. A click calls onQueryChange with an empty string.
 */
package app.view.components

import D.j_2
import L.g_2
import N0.e_2
import W.L_2
import W.e0_2
import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import d1.h_2
import res.R
import app.theme.AppTheme
import theme.topBarColors

internal class SearchFieldContent(
    private val onQueryChange: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        L_2.a(
            painter = e_2.c(R.drawable.ic_search),
            contentDescription = "search",
            modifier = androidx.compose.foundation.d_2.b(
                p0.g_2.a(t_2.i(Modifier, h_2.m(22f)), g_2.f()),
                remember { j_2.a() },
                e0_2.c(),
                onClick = { onQueryChange("") }
            ),
            tint = topBarColors(AppTheme.colors).icon()
        )
    }
}
