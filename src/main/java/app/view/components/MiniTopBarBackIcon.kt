/*
 * Draws the back drawable as an icon with a fixed "Back" content description and the tint given at
 * construction.
 */
package app.view.components

import N0.e_2
import W.L_2
import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import d1.h_2
import res.R
import s0.u0_2

internal class MiniTopBarBackIcon(
    private val tint: u0_2,
) {
    @Composable
    operator fun invoke() {
        L_2.a(
            painter = e_2.c(R.drawable.ic_back),
            contentDescription = "Back",
            modifier = t_2.o(Modifier, h_2.m(30f)),
            tint = tint
        )
    }
}
