/*
 * Holds two composable lambdas for loading states. The first is a bare ProgressLoading. The second
 * centers ProgressLoading in a rounded card 200dp wide and at least 200dp tall.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.common.util.getThemeColor
import app.ui.tables.ProgressLoading

private object ProgressComposables {
    /**
     * No wrapper here, so size and background come from wherever this lambda is placed.
     */
    val placeholderComposable: (@Composable () -> Unit) =
        {
            ProgressLoading()
        }
    val progressComposable: (@Composable () -> Unit) =
        {
            Box(
                modifier =
                    Modifier
                        .width(200.dp)
                        .heightIn(min = 200.dp)
                        .background(
                            color = Color(LocalContext.current.getThemeColor(attrId = android.R.attr.windowBackground)),
                            shape = RoundedCornerShape(size = 48.dp)
                        ),
                contentAlignment = Alignment.Center
            ) {
                ProgressLoading()
            }
        }
}
