package app.ui.tables

import w2.y0_2

/**
 * Four y0_2 styles with no defaults; every one must be supplied.
 */
data class TextStyles(
    val textDetailStyle: y0_2,
    val textBodyStyle: y0_2,
    val textMainMenuDividerStyle: y0_2,
    val textIntroductionStyle: y0_2
)
