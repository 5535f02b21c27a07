/*
 * Holds a fixed color and, when invoked from composable code, draws the quote-start drawable
 * through L_2.a.
 */
package app.view.components

import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables
import W.L_2

internal class QuoteIconLambda(private val color: Color) {
    @Composable
    operator fun invoke() {
        // painterResource resolves the drawable during composition, which is why invoke must be
        // @Composable.
        L_2.a(
            painterResource(AppDrawables.icon_quote_start),
            "Icon",
            t_2.o(Modifier.Companion, 36.dp),
            color,
        )
    }
}
