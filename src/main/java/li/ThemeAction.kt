package li

import com.velmerel.model.Theme

/** What a row of the older theme lists (xi.ThemeAdapter) hands on. */
sealed class ThemeAction {
    data class ThemeSelected(val theme: Theme) : ThemeAction()
}
