/*
 * Sends a SectionClickAction for "theme_mixes" on each call.
 */
package app.themes

internal class MixesClickHandler(
    private val onAction: (ThemeAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onAction(ThemeAction.SectionClickAction("theme_mixes"))
    }
}
