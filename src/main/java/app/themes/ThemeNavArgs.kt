/*
 * Parcelable navigation arguments that each carry one ThemePreview; @Parcelize generates the
 * parceling code for both variants.
 */
package app.themes

import android.os.Parcelable
import com.velmerel.model.themes.ThemePreview
import kotlinx.parcelize.Parcelize

sealed interface ThemeNavArgs : Parcelable {
    @Parcelize
    class ThemeArg(val theme: ThemePreview) : ThemeNavArgs
    @Parcelize
    class ThemeNavArgsAlt(val theme: ThemePreview) : ThemeNavArgs
}
