/*
 * Gathers the corner shapes used across screens into one constructor with a default for each, so a
 * caller can override any single shape by name. Table rows come in top, bottom, inner and single
 * forms, so stacked rows meet with square edges and round only at the group's outer corners. The
 * getters at the end give generic names to these fields and read them on each access, so they
 * follow any constructor override.
 */
package app.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

class AppShapes(
    // Fully rounded when the "motivation" flavor is in the list
    val buttonShape: Shape = if (listOf("iam", "biblewidgets", "motivation", "facts").contains("motivation")) {
        /**
         * The four-name list includes "motivation", so contains returns true and this default
         * resolves to CircleShape; the same holds for chipShape and secondaryChipShape.
         */
        CircleShape
    } else {
        RoundedCornerShape(10.dp)
    },
    val tableRowShape: Shape = RoundedCornerShape(10.dp),
    val onboardingThemeShape: Shape = RoundedCornerShape(16.dp),
    val appIconShape: Shape = RoundedCornerShape(10.dp),
    val chipShape: Shape = if (listOf("iam", "biblewidgets", "motivation", "facts").contains("motivation")) {
        CircleShape
    } else {
        RoundedCornerShape(10.dp)
    },
    val secondaryChipShape: Shape = if (listOf("iam", "biblewidgets", "motivation", "facts").contains("motivation")) {
        CircleShape
    } else {
        // The secondary chip radius is 32.dp, wider than the 10.dp used by buttons and chips.
        RoundedCornerShape(32.dp)
    },
    val premiumChipShape: Shape = RoundedCornerShape(24.dp),
    val secondaryPremiumChipShape: Shape = RoundedCornerShape(8.dp),
    val topTableRowShape: Shape = RoundedCornerShape(
        topStart = 10.dp,
        topEnd = 10.dp,
        bottomEnd = 0.dp,
        bottomStart = 0.dp
    ),
    val bottomTableRowShape: Shape = RoundedCornerShape(
        topStart = 0.dp,
        topEnd = 0.dp,
        bottomEnd = 10.dp,
        bottomStart = 10.dp
    ),
    val innerTableRowShape: Shape = RoundedCornerShape(0.dp),
    val singleTableRowShape: Shape = RoundedCornerShape(10.dp),
    val dialogShape: Shape = RoundedCornerShape(20.dp),
    val themeShape: Shape = RoundedCornerShape(18.dp),
    val topicCheckShape: Shape = RoundedCornerShape(8.dp),
    val widgetPreviewShape: Shape = RoundedCornerShape(26.dp)
) {
    // The names screens read, each one of the shapes above
    val card: Shape get() = singleTableRowShape
    // By default medium and card both round at 10.dp, but they read different fields, so
    // overriding tableRowShape changes only medium.
    val medium: Shape get() = tableRowShape
    val button: Shape get() = buttonShape
    val dialog: Shape get() = dialogShape
    val chip: Shape get() = chipShape
    val thumbnail: Shape get() = appIconShape
    // badge reads secondaryChipShape, so it takes that field's circle default rather than either
    // premium chip shape.
    val badge: Shape get() = secondaryChipShape
}
