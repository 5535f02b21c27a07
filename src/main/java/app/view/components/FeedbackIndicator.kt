/*
 * Holds a drawable resource id and a colour for one feedback icon.
 */
package app.view.components

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

class FeedbackIndicator(
    @DrawableRes val iconRes: Int,
    private val color: Color,
)
