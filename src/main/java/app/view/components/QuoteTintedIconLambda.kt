/*
 * Holds a painter and tint supplied by the caller and passes them to L_2.a, together with the
 * label "Icon", when invoked.
 */
package app.view.components

import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import W.L_2

internal class QuoteTintedIconLambda(private val painter: Painter, private val tint: Color) {
    @Composable
    operator fun invoke() {
        // No resource lookup happens here, so each recomposition passes the same painter instance
        // this object holds.
        L_2.a(
            painter,
            "Icon",
            t_2.o(Modifier.Companion, 36.dp),
            tint,
        )
    }
}
