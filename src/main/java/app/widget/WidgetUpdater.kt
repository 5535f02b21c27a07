/*
 * Refreshes one home screen widget with a randomly chosen quote and the streak for the current
 * week. updateWidget loads the quote and then picks one of two layouts. The preview layout gets a
 * single bitmap drawn by StreakWidgetRenderer. The standard layout is filled view by view in
 * bindViews. Both layouts get the same tap action on the root view. Both renderers take their
 * seven day states from buildWeekDays, which lines up the stored streak states with the calendar
 * week. widgetId and streak are fixed per instance and are read by every step.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.res.Configuration
import android.util.Size
import android.view.View
import android.widget.RemoteViews
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import app.res.ColorResources
import app.res.DrawableResources
import app.res.LayoutResources
import app.res.StringIds
import app.res.ViewResources
import app.skin.SkinManager
import app.skin.brandPrimary
import app.skin.textPrimary
import app.skin.widgetBackground
import app.templates.hasPlaceholder
import app.ui.tables.StreakDayStatus
import app.util.DateFormatter
import app.widget2.StreakWidgetRenderer
import app.widget2.ToonStreakContent
import app.widget2.ToonStreakWidgetDay
import app.widget2.WidgetManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.toQuote
import com.velmerel.managers.UsernameHistory
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import quotetext.PlaceholderType
import app.streak.StreakStatus
import app.streak.Streak
import app.streak.StreakWeekRange
import ui.theme.createColorScheme
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.roundToInt

/**
 * Updates a single home screen widget with the current quote and streak data.
 *
 * @property widgetId the ID of the widget to update
 * @property streak the streak data to display
 */
class WidgetUpdater(
    private val widgetId: Int,
    private val streak: Streak
) {

    /**
     * Binds quote, streak count and week days to the standard layout.
     */
    private suspend fun bindViews(context: Context, views: RemoteViews, userQuote: UserQuote?) {
        // Resolve colors
        val colorScheme = createColorScheme(
            (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
        )
        // The current skin is laid over the light or dark scheme chosen from the night-mode bits
        // of uiMode. Any color the skin leaves Unspecified falls back to a widget color resource
        // below.
        val skinState = SkinManager.skin.value
        val wrapped = SkinManager.wrapWithSkin(colorScheme, skinState, (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES)
        var textPrimary = wrapped.textPrimary
        if (textPrimary == Color.Unspecified) {
            textPrimary = Color(ContextCompat.getColor(context, ColorResources.widgetTextPrimary))
        }
        val textColor = textPrimary.toArgb()
        var brandPrimary = wrapped.brandPrimary
        if (brandPrimary == Color.Unspecified) {
            brandPrimary = Color(ContextCompat.getColor(context, ColorResources.widgetTextSecondary))
        }
        val brandColor = brandPrimary.toArgb()
        var background = wrapped.widgetBackground
        // The root background is changed only when the skin supplies a color. Otherwise the
        // layout's own background stays.
        if (background != Color.Unspecified) {
            views.setInt(ViewResources.widgetRoot, "setBackgroundColor", background.toArgb())
        }

        // Text colors
        for (viewId in listOf(ViewResources.quoteText, ViewResources.meaningText, ViewResources.streakCount)) {
            views.setTextColor(viewId, textColor)
        }
        // The hint uses the brand color so it stands apart from the quote and count text.
        views.setTextColor(ViewResources.completeHint, brandColor)

        // "EE" gives the short day name in the default locale, such as "Mon" in English.
        val dayOfWeekFormatter = DateTimeFormatter.ofPattern("EE")
        val weekData = buildWeekDays()
        val todayDate = LocalDate.now()
        // If today is not among the built week days, the widget is treated as not yet completed
        // today.
        val todayState = weekData.find { it.first == todayDate }?.second
            ?: StreakStatus.Uncompleted

        val convertedQuote = userQuote?.toQuote()

        val isVocabulary = listOf("vocabulary", "zalrovia").contains("motivation")

        if (isVocabulary) {
            val wordText = convertedQuote?.word ?: ""
            views.setTextViewText(ViewResources.quoteText, wordText)

            if (todayState == StreakStatus.Completed) {
                val meaningText = convertedQuote?.text ?: ""
                views.setTextViewText(ViewResources.meaningText, meaningText)
                views.setViewVisibility(ViewResources.meaningText, View.VISIBLE)
                views.setViewVisibility(ViewResources.completeHint, View.GONE)
                views.setViewVisibility(ViewResources.completeHintIcon, View.GONE)
            } else {
                views.setViewVisibility(ViewResources.meaningText, View.GONE)
                views.setViewVisibility(ViewResources.completeHint, View.VISIBLE)
                views.setViewVisibility(ViewResources.completeHintIcon, View.VISIBLE)
            }
        } else if (listOf("motivation", "iam").contains("motivation")) {
            // A missing quote or text shows as empty text rather than failing.
            val quoteText = convertedQuote?.text ?: ""

            if (todayState == StreakStatus.Completed) {
                views.setTextViewText(ViewResources.quoteText, quoteText)
                views.setViewVisibility(ViewResources.meaningText, View.GONE)
                views.setViewVisibility(ViewResources.completeHint, View.GONE)
                views.setViewVisibility(ViewResources.completeHintIcon, View.GONE)
            } else {
                // Before today's goal is done, only a teaser is shown. For example, "Believe in
                // yourself" (19 chars) becomes "Believe in yo...", while a 13-character quote is
                // shown whole with no dots.
                val truncated = if (quoteText.length > 13) {
                    quoteText.take(13) + "..."
                } else {
                    quoteText
                }
                views.setTextViewText(ViewResources.quoteText, truncated)
                views.setViewVisibility(ViewResources.meaningText, View.GONE)
                views.setViewVisibility(ViewResources.completeHint, View.VISIBLE)
                views.setViewVisibility(ViewResources.completeHintIcon, View.VISIBLE)
            }
        } else {
            val quoteText = convertedQuote?.text ?: ""
            views.setTextViewText(ViewResources.quoteText, quoteText)
            views.setViewVisibility(ViewResources.meaningText, View.GONE)
            views.setViewVisibility(ViewResources.completeHint, View.VISIBLE)
            views.setViewVisibility(ViewResources.completeHintIcon, View.VISIBLE)
        }

        views.setTextViewText(ViewResources.streakCount, context.getString(StringIds.streakWidgetCount))
        // The streak count view ends up showing the total number of streak days.
        views.setTextViewText(ViewResources.streakCount, streak.totalStreakDays().toString())

        val labelIds = listOf(
            ViewResources.dayLabel1, ViewResources.dayLabel2, ViewResources.dayLabel3,
            ViewResources.dayLabel4, ViewResources.dayLabel5, ViewResources.dayLabel6,
            ViewResources.dayLabel7
        )
        val indicatorIds = listOf(
            ViewResources.dayIndicator1, ViewResources.dayIndicator2, ViewResources.dayIndicator3,
            ViewResources.dayIndicator4, ViewResources.dayIndicator5, ViewResources.dayIndicator6,
            ViewResources.dayIndicator7
        )

        // Indexing labelIds and indicatorIds by i assumes the week has at most seven entries. An
        // eighth day would throw IndexOutOfBoundsException.
        for (i in weekData.indices) {
            val (date, completionState) = weekData[i]

            // Only the first character is raised to title case. Locales whose short names start
            // lowercase, such as "lun.", become "Lun.", and the rest is unchanged.
            var dayLabel = date.format(dayOfWeekFormatter)
            if (dayLabel.isNotEmpty()) {
                dayLabel = (
                    if (dayLabel[0].isLowerCase()) dayLabel[0].titlecase()
                    else dayLabel[0].toString()
                ) + dayLabel.substring(1)
            }
            views.setTextViewText(labelIds[i], dayLabel)

            // Completed days use the main text color. Every other state uses the brand color.
            views.setTextColor(
                labelIds[i],
                if (completionState == StreakStatus.Completed) textColor else brandColor
            )

            // Frozen days share the inactive drawable with missed past days. Only an uncompleted
            // day is told apart by date: today, earlier (missed) or later (upcoming).
            when (completionState) {
                StreakStatus.Completed -> views.setImageViewResource(indicatorIds[i], DrawableResources.streakDayCompleted)
                StreakStatus.Freezed -> views.setImageViewResource(indicatorIds[i], DrawableResources.streakDayInactive)
                StreakStatus.Uncompleted -> {
                    val drawable = when {
                        date == todayDate -> DrawableResources.streakDayToday
                        date.isBefore(todayDate) -> DrawableResources.streakDayInactive
                        else -> DrawableResources.streakDayUpcoming
                    }
                    views.setImageViewResource(indicatorIds[i], drawable)
                }
            }
        }
    }

    /**
     * Every tap on the root opens through IntentHelper with this widget's id. With no quote
     * loaded, a UserQuote with empty id and text is passed, so the widget still reacts to taps.
     */
    private fun bindClickIntent(context: Context, views: RemoteViews, userQuote: UserQuote?) {
        val pendingIntent = if (userQuote != null) {
            IntentHelper.pendingWidget(context, widgetId, userQuote)
        } else {
            IntentHelper.pendingWidget(context, widgetId, UserQuote(id = "", quote = ""))
        }
        views.setOnClickPendingIntent(ViewResources.widgetRoot, pendingIntent)
    }

    /**
     * Builds the same week and quote data as bindViews, but as a ToonStreakContent that is drawn
     * into one bitmap and sized to the widget's current bounds.
     */
    private fun renderPreview(
        context: Context,
        appWidgetManager: AppWidgetManager,
        views: RemoteViews,
        userQuote: UserQuote?
    ) {
        val todayDate = LocalDate.now()
        val weekData = buildWeekDays()
        val dayLetterFormatter = DateTimeFormatter.ofPattern("EE")
        val dayFullFormatter = DateTimeFormatter.ofPattern("EEEE")

        val convertedQuote = userQuote?.toQuote()
        val word = convertedQuote?.word ?: ""
        // The meaning stays null when there is no quote or text, rather than becoming an empty
        // string.
        val meaning = convertedQuote?.text?.let { WidgetManager.stripLeadingParens(it) }
        val dayLabel = context.getString(StringIds.streakWidgetDayLabel)
        // The message area is shown only when today's entry in the week is Completed.
        val todayCompleted = weekData.any { it.first == todayDate && it.second == StreakStatus.Completed }
        val streakCount = streak.totalStreakDays()

        val weekDays = weekData.map { (date, state) ->
            var dayShortLabel = date.format(dayLetterFormatter)
            if (dayShortLabel.isNotEmpty()) {
                // Title case is applied without a lowercase check. A character that is already
                // uppercase comes back unchanged.
                dayShortLabel = dayShortLabel[0].titlecase() + dayShortLabel.substring(1)
            }

            // The full day name, such as "Monday", is kept as the accessibility name for the short
            // label.
            var dayFullLabel = date.format(dayFullFormatter)
            if (dayFullLabel.isNotEmpty()) {
                dayFullLabel = dayFullLabel[0].titlecase() + dayFullLabel.substring(1)
            }

            // Maps the stored streak states onto the table's display states one to one.
            val status = when (state) {
                StreakStatus.Completed -> StreakDayStatus.Lit
                StreakStatus.Freezed -> StreakDayStatus.Frozen
                StreakStatus.Uncompleted -> StreakDayStatus.Pending
            }

            ToonStreakWidgetDay(
                label = dayShortLabel,
                accessibilityName = dayFullLabel,
                status = status,
                isToday = date == todayDate
            )
        }

        val content = ToonStreakContent(
            headerText = word,
            message = meaning,
            title = dayLabel,
            showMessage = todayCompleted,
            streakCount = streakCount,
            days = weekDays
        )

        // The size is in pixels, so the bitmap matches the widget's on-screen area.
        val size = getWidgetSize(context, appWidgetManager)
        val bitmap = StreakWidgetRenderer.renderBitmap(
            context,
            size.width,
            size.height,
            content,
            WidgetManager.getWidgetPadding(context)
        )

        views.setImageViewBitmap(ViewResources.previewImage, bitmap)
        // The whole bitmap is one image, so the root view carries a spoken description produced
        // from the same content.
        views.setContentDescription(ViewResources.widgetRoot, StreakWidgetRenderer.describe(context, content))
    }

    /**
     * Picks one quote at random from the widget quotes of the user's own-mix categories, or
     * returns null when there are none.
     */
    private suspend fun loadSelectedQuote(): UserQuote? {
        val categoryIds = CategoryManager.getOwnMixCategories()
        val quotes = QuoteListRepository.loadQuotesForWidgets(categoryIds)
        return quotes.randomOrNull()?.let { quote ->
            if (quote.quote.hasPlaceholder() && quote.placeholder.isEmpty()) {
                quote.copy(placeholder = listOf(Placeholder(PlaceholderType.Name.key, UsernameHistory.getUsernameOrEmpty())))
            } else {
                quote
            }
        }
    }

    /**
     * Converts the widget's reported dp bounds to pixels with the screen density.
     */
    private fun getWidgetSize(context: Context, appWidgetManager: AppWidgetManager): Size {
        val options = appWidgetManager.getAppWidgetOptions(widgetId)
        val isLandscape = context.resources.configuration.orientation ==
            Configuration.ORIENTATION_LANDSCAPE
        val density = context.resources.displayMetrics.density

        // In landscape the width comes from the max-width option, in portrait from the min-width
        // option. Height, below, uses the reverse pairing.
        val minWidth = options.getInt(
            if (isLandscape) AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH
            else AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH
        )
        // A missing or zero option falls back to 280 dp wide and 110 dp high. At density 2.5 that
        // is 700 x 275 px.
        val widgetWidth = if (minWidth > 0) minWidth else 280

        val maxHeight = options.getInt(
            if (isLandscape) AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT
            else AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT
        )
        val widgetHeight = if (maxHeight > 0) maxHeight else 110

        return Size(
            (widgetWidth * density).roundToInt(),
            (widgetHeight * density).roundToInt()
        )
    }

    /**
     * Days are paired with stored completion states by position. The last state belongs to
     * lastDate, so the first belongs to lastDate minus (size - 1). For example, with 10 states and
     * lastDate on day 10, the first state is day 1. If the week starts on day 8, the offset is 7,
     * so the first calendar day reads state 7.
     */
    private fun buildWeekDays(): List<Pair<LocalDate, StreakStatus>> {
        // StreakWeekRange supplies the first day of the displayed week and its list of dates.
        val calendar = StreakWeekRange(streak)
        val completionStates = streak.streaks
        // For example, with 3 stored states and the last one on a Wednesday, startDate is Monday.
        // If the week also starts on Monday, the offset is 0, Monday to Wednesday read states 0 to
        // 2, and Thursday to Sunday run past the list.
        val startDate = DateFormatter.toLocalDate(streak.date)
            .minusDays(completionStates.size.toLong().minus(1))
        val offset = ChronoUnit.DAYS.between(startDate, calendar.start).toInt()
        // An offset below zero is kept, so days before the first stored state read as Uncompleted.

        return calendar.getWeekDays().mapIndexed { index, date ->
            val completionState = completionStates.getOrNull(offset + index)
                ?: StreakStatus.Uncompleted
            // An index past the end of the stored states also yields Uncompleted, so days after
            // the last stored state show as not done.
            date to completionState
        }
    }

    /**
     * Loads the quote before choosing a layout, so both layouts show the same quote. The tap
     * action and the content are bound on a fresh RemoteViews, and updateAppWidget then pushes it
     * as this widget's full view.
     */
    suspend fun updateWidget(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val userQuote = loadSelectedQuote()
        val isPreview = WidgetManager.isWidgetFeatureEnabled(context)

        if (isPreview) {
            val views = RemoteViews(context.packageName, LayoutResources.widgetStreakPreview)
            bindClickIntent(context, views, userQuote)
            renderPreview(context, appWidgetManager, views, userQuote)
            appWidgetManager.updateAppWidget(widgetId, views)
        } else {
            val views = RemoteViews(context.packageName, LayoutResources.widgetStreak)
            bindClickIntent(context, views, userQuote)
            bindViews(context, views, userQuote)
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    private companion object
}
