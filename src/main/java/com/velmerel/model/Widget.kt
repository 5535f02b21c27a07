package com.velmerel.model

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.velmerel.managers.ContentManager
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.ServiceLocator
import entities.ContentField
import app.content.RevealState as FortuneCookieState
import app.content.PriorityLevel as WidgetSize
import app.content.ContentCategory
import kotlinx.serialization.Serializable
import app.res.StringIds
import com.velmerel.model.themes.ThemePreview
import theme.ThemeDetail
import theme.ThemeSelection
import theme.themeIds
import app.themes.DefaultThemes
import app.themes2.ThemesRepository
import com.velmerel.model.Theme
import widgettheme.WidgetThemeLoader

/**
 * updateTime is in milliseconds; 1000 * 60 * 30 is 1,800,000, which is 30 minutes.
 */
@Serializable
@Keep
data class Widget (
    val id: Int,
    val type: ContentCategory,
    val name: String = "",
    val txtSize: WidgetSize = WidgetSize.medium,
    val updateTime: Int = 1000 * 60 * 30,
    val categories: List<String> = listOf(),
    val themeSelected: ThemeSelection = ThemeSelection.Single(DefaultThemes.INSTANCE.defaultMotivation.id),
    val quoteId: String? = null,
    val widgetDateUpdate: Long = 0,
    val actions: String = "None",
    val theme: Theme? = null,
    val fortuneCookieState: FortuneCookieState? = null,
    val fortuneCookieLastResetDate: Long? = null,
    val showBorder: Boolean = false,
    val hiddenFields: List<String> = emptyList(),
    val stylePreset: String? = null,
    val showMascot: Boolean = false
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Widget> {
            // Reads must mirror writeToParcel field for field; changing the order or type on one
            // side shifts every later read. The nullable theme, fortuneCookieState and
            // fortuneCookieLastResetDate each begin with an int flag, where 0 means null.
            override fun createFromParcel(parcel: Parcel): Widget = Widget(
                parcel.readInt(), // id
                ContentCategory.valueOf(parcel.readString()!!), // type
                parcel.readString()!!, // name
                WidgetSize.valueOf(parcel.readString()!!), // txtSize
                parcel.readInt(), // updateTime
                parcel.createStringArrayList()!!, // categories
                parcel.readParcelable(Widget::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else Theme.CREATOR.createFromParcel(parcel), // theme
                if (parcel.readInt() == 0) null else FortuneCookieState.valueOf(parcel.readString()!!), // fortuneCookieState
                if (parcel.readInt() == 0) null else parcel.readLong(), // fortuneCookieLastResetDate
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!, // hiddenFields
                parcel.readString(), // stylePreset
                parcel.readInt() != 0 // showMascot
            )
            override fun newArray(size: Int): Array<Widget?> = arrayOfNulls(size)
        }

        /**
         * The type comes from the provider class name suffix. Missing provider info or a missing
         * provider component falls back to standard.
         */
        fun detectType(appWidgetManager: AppWidgetManager, appWidgetId: Int): ContentCategory {
            val info: AppWidgetProviderInfo = appWidgetManager.getAppWidgetInfo(appWidgetId) ?: return ContentCategory.standard
            val widgetClass = info.provider?.className ?: return ContentCategory.standard
            return when {
                widgetClass.endsWith("CustomQuotesWidget") -> ContentCategory.custom
                widgetClass.endsWith("FortuneCookieWidget") -> ContentCategory.fortuneCookie
                widgetClass.endsWith("StreaksWidget") -> ContentCategory.streak
                widgetClass.endsWith("QuizWidget") -> ContentCategory.quiz
                widgetClass.endsWith("WordOfDayWidget") -> ContentCategory.wordOfDay
                else -> ContentCategory.standard
            }
        }
    }

    /**
     * Returns empty until ContentManager is initialized. Slugs with no matching category are
     * dropped, and if none resolve, the default category stands in.
     */
    fun getCategoriesWidget(): List<Category> {
        if (!ContentManager.isInitialized()) {
            return emptyList()
        }

        return categories
            .mapNotNull { slug -> ContentManager.getCategoryBySlug(slug) }
            .ifEmpty { listOfNotNull(ContentManager.getDefaultCategory()) }
    }

    val widgetQuote: UserQuote get() = ContentManager.getQuote(quoteId ?: "")

    fun getSizeName(context: Context): String {
        // Any size other than low or high is labelled medium.
        return when(txtSize) {
            WidgetSize.low -> context.getString(StringIds.sizeLow)
            WidgetSize.high -> context.getString(StringIds.sizeHigh)
            else -> context.getString(StringIds.sizeMedium)
        }
    }

    fun getTimeName(context: Context): String {
        // updateTime must equal an option's interval exactly; otherwise the default option's label
        // is shown.
        val option = QuoteSyncer.getReminderOptions(context).firstOrNull { it.intervalMillis() == updateTime }
        return option?.label() ?: QuoteSyncer.getDefaultReminderOption(context).label()
    }

    fun getWidgetName(context: Context): String {
        return if (name.isEmpty())
            when (type) {
                ContentCategory.standard -> context.getString(StringIds.widgetStandard)
                ContentCategory.custom -> context.getString(StringIds.widgetCustom)
                ContentCategory.fortuneCookie -> context.getString(StringIds.widgetFortuneCookie)
                ContentCategory.streak -> context.getString(StringIds.widgetStreak)
                ContentCategory.quiz -> context.getString(StringIds.widgetQuiz)
                ContentCategory.wordOfDay -> context.getString(StringIds.widgetWordOfDay)
            }
        else
            name
    }

    suspend fun getWidgetTheme(): ThemeDetail {
        return WidgetThemeLoader().load(this)
    }

    val widgetPreview: ThemePreview
        get() {
            val themeRepository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
            // Takes the first id from the selection that the repository knows, falling back to the
            // default motivation theme.
            return themeIds(themeSelected).firstNotNullOfOrNull { id ->
                themeRepository.getCachedThemes().firstOrNull { it.id == id }
            } ?: DefaultThemes.INSTANCE.defaultThemeStyle
        }

    /**
     * True when the clock is behind the last update, or when more than updateTime ms have passed.
     * A widgetDateUpdate of 0 counts as never updated. With the default 1,800,000 ms, an update at
     * 10:00 is due after 10:30.
     */
    fun shouldRefreshWidget(): Boolean {
        val timeDiff = System.currentTimeMillis() - widgetDateUpdate
        if (timeDiff < 0) return true // Clock moved backwards
        // An updateTime of 0 turns periodic refresh off.
        return updateTime != 0 && timeDiff > updateTime
    }

    /**
     * hiddenFields holds ContentField names, so a field is hidden by an exact name match.
     */
    fun shows(field: ContentField): Boolean = field.name !in hiddenFields

    override fun describeContents(): Int = 0

    /**
     * Fields are written in constructor order. name and actions are never null, so the reader
     * asserts non-null on them, while quoteId and stylePreset are written as nullable strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write each field to the Parcel
        dest.writeInt(id)

        // Write `type` by its enum name
        dest.writeString(type.name)

        // Write name
        dest.writeString(name)

        // Write txtSize by its enum name
        dest.writeString(txtSize.name)

        // Write updateTime (int)
        dest.writeInt(updateTime)

        // Write categories (list of strings)
        dest.writeStringList(categories)

        // Write themeSelected as a Parcelable
        dest.writeParcelable(themeSelected, flags)

        dest.writeString(quoteId)
        dest.writeLong(widgetDateUpdate)
        dest.writeString(actions)

        // Write theme (Theme is Parcelable)
        if (theme != null) {
            dest.writeInt(1) // Indicate that theme is not null
            theme.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0) // Indicate that theme is null
        }

        // Enums are stored by name, so valueOf throws on read if the name is not a current
        // FortuneCookieState constant.
        if (fortuneCookieState != null) {
            dest.writeInt(1)
            dest.writeString(fortuneCookieState.name)
        } else {
            dest.writeInt(0)
        }

        if (fortuneCookieLastResetDate != null) {
            dest.writeInt(1)
            dest.writeLong(fortuneCookieLastResetDate)
        } else {
            dest.writeInt(0)
        }

        dest.writeInt(if (showBorder) 1 else 0)
        dest.writeStringList(hiddenFields)
        dest.writeString(stylePreset)
        dest.writeInt(if (showMascot) 1 else 0)
    }
}
