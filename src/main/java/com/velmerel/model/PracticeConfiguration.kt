/*
 * Holds a practice session's settings: whether it is customized, category slugs, a theme selection
 * and a practice type. It is kotlinx-serializable, with the practice type going through a custom
 * serializer, and it is also Parcelable by hand. The derived properties are never stored: each
 * access looks categories and themes up again through global managers, so their results follow the
 * current state of those managers. createDefault builds a non-customized configuration from the
 * saved own-mix categories and the saved theme selection.
 */
package com.velmerel.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.content.PracticeTypeSerializer
import app.themes2.ThemeCatalog
import app.themes2.ThemesRepository
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.ThemeManager
import kotlinx.serialization.Serializable
import practice.PracticeType
import theme.ThemeDetail
import theme.ThemeSelection
import theme.selectionItems

@Serializable
@Keep
data class PracticeConfiguration(
    val customizePractice: Boolean = false,
    val categories: List<String> = emptyList(),
    val themeSelection: ThemeSelection = ThemeSelection.Single(ThemeCatalog.defaultTheme().id),
    @Serializable(with = PracticeTypeSerializer::class)
    val practiceType: PracticeType = PracticeType.Quick,
) : Parcelable {

    /**
     * Unknown slugs are dropped, and if none resolve the default category is used, so this list is
     * empty only when there is no default category either.
     */
    val categoriesPractice: List<Category>
        get() = categories
            .mapNotNull { ContentManager.getCategoryBySlug(it) }
            .ifEmpty { listOfNotNull(ContentManager.getDefaultCategory()) }

    val practiceTypeName: String
        get() = practiceType.name

    /**
     * Chooses the preview theme. A customized configuration uses its own selection, and any other
     * uses the one saved in ThemeManager. The first selection item the repository resolves wins:
     * for items [x, y] where only y resolves, the result is y's theme. If no item resolves, the
     * catalog default is returned.
     */
    val themePreview: ThemeDetail
        get() {
            // Looks up the lazily registered repository; a missing entry fails the non-null cast
            val repository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
            val selection = if (customizePractice) themeSelection else ThemeManager.loadSelection()
            return selection.selectionItems().firstNotNullOfOrNull(repository::getThemeAsset)
                ?: ThemeCatalog.defaultTheme()
        }

    /**
     * Writes four values in a fixed order that createFromParcel reads back by position, so the two
     * must change together. The practice type is written as its name.
     */
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeInt(if (customizePractice) 1 else 0)
        dest.writeStringList(categories)
        dest.writeParcelable(themeSelection, flags)
        dest.writeString(practiceType.name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PracticeConfiguration> {
            override fun createFromParcel(parcel: android.os.Parcel): PracticeConfiguration {
                // Each !! assumes a parcel written by writeToParcel, so a null list, selection or
                // type name throws here.
                return PracticeConfiguration(
                    parcel.readInt() != 0,
                    parcel.createStringArrayList()!!,
                    parcel.readParcelable(PracticeConfiguration::class.java.classLoader)!!,
                    PracticeType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<PracticeConfiguration?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Copies the saved theme selection but leaves customizePractice false, so themePreview
         * ignores that copy and reads ThemeManager again.
         */
        fun createDefault(): PracticeConfiguration {
            return PracticeConfiguration(
                customizePractice = false,
                categories = CategoryManager.getOwnMixCategories(),
                themeSelection = ThemeManager.loadSelection(),
                practiceType = PracticeType.Quick,
            )
        }
    }
}
