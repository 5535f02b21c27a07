/*
 * Builds and pushes one home-screen widget's contents: a random quote from the user's own-mix
 * categories and a row of per-day streak indicators for the current week. updateWidget creates a
 * fresh RemoteViews from the streak layout, loads the quote, binds the root click intent, and
 * fills the text, button visibility, labels and icons. Only after all of that does it hand the
 * views to AppWidgetManager. The widget id and Streak given at construction are read by every
 * step, and nothing is kept between calls, so each update rebuilds the whole view.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.common.util.toLocalDate
import app.content.toPlaceholder
import app.resources.AppDrawables
import app.resources.ColorRes
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.ViewIds
import app.streak.Streak
import app.streak.StreakStatus
import app.streak.StreakWeekRange
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.QuoteUtils
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.UsernameManager
import com.velmerel.model.UserQuote
import quotetext.containsPlaceholder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * Orchestrates updating a single widget's RemoteViews.
 */
class QuoteWidgetUpdater(private val widgetId: Int, private val streak: Streak) {

    /**
     * Loads the quote, builds RemoteViews, and updates the widget.
     */
    suspend fun updateWidget(context: Context) {
        val widgetManager = AppWidgetManager.getInstance(context)
        // A new RemoteViews is built on every call, so any view not set below shows its layout
        // default rather than its previous state.
        val views = RemoteViews(
            context.packageName,
            LayoutIds.quoteWidgetStreak
        )

        // Null when the repository returns no quotes; every later step accepts a null quote.
        val quote = loadQuoteOfToday()

        // Both binding steps must run before updateAppWidget, because changes made to views after
        // that call would not reach the widget.
        bindClickIntent(context, views, quote)
        populateViews(context, views, quote)

        widgetManager.updateAppWidget(widgetId, views)
    }


    /**
     * Chains category lookup, quote loading and a random pick; randomOrNull gives null for an
     * empty list. A quote whose text contains a placeholder but carries no placeholder values gets
     * a copy holding one placeholder built from the username, which may be empty; any other quote
     * is returned as is.
     */
    private suspend fun loadQuoteOfToday(): UserQuote? {
        return CategoryManager.getOwnMixCategories()
            .let { QuoteListRepository.loadQuotesForWidgets(it) }
            .randomOrNull()
            ?.let { quote ->
                val needsSeed =
                    quote.quote.containsPlaceholder() && quote.placeholder.isEmpty()
                if (needsSeed) {
                    quote.copy(
                        placeholder = listOf(
                            UsernameManager.getUsernameOrEmpty().toPlaceholder()
                        )
                    )
                } else {
                    quote
                }
            }
    }

    private fun bindClickIntent(
        context: Context,
        views: RemoteViews,
        quote: UserQuote?
    ) {
        // pendingWidget always receives a UserQuote: with no quote, an instance with empty fields
        // is passed, so the root stays clickable.
        val launchIntent = if (quote != null) {
            IntentHelper.pendingWidget(context, widgetId, quote)
        } else {
            IntentHelper.pendingWidget(
                context,
                widgetId,
                UserQuote("", emptyList(), "")
            )
        }
        // The intent is bound to the root view, so a tap anywhere on the widget fires it.
        views.setOnClickPendingIntent(ViewIds.root, launchIntent)
    }

    private suspend fun populateViews(
        context: Context,
        views: RemoteViews,
        quote: UserQuote?
    ) {
        // Calculate days
        val today = LocalDate.now()
        val dateWeekFormat = DateTimeFormatter.ofPattern("EE")
        val streakWeekRange = StreakWeekRange(streak)

        // Treats streak.date as the day of the last entry in streak.streaks, one entry per day.
        // With a date of the 10th and 5 entries, the first entry falls on the 6th. An empty list
        // gives a start one day after the date, and every lookup then falls back to uncompleted.
        val startStreakAccurateDate = streak.date.toLocalDate()
            .minusDays(streak.streaks.size.toLong() - 1L)
        // Index of the first week day within streak.streaks. A streak that began 2 days before the
        // week starts gives 2, so the first week day reads entry 2. A later start gives a negative
        // offset, so week days before the start read as uncompleted.
        val daysOffset = ChronoUnit.DAYS
            .between(startStreakAccurateDate, streakWeekRange.startDate)
            .toInt()

        // Shift streaks to fit the current week range
        val weeklyStreaks = streakWeekRange.weekDays.mapIndexed { index, date ->
            date to (streak.streaks.getOrElse(index + daysOffset) {
                // A week day outside the list shows as uncompleted.
                StreakStatus.Uncompleted
            })
        }

        // Placeholders are filled in here, so the shown text holds the username rather than the
        // raw marker; a null quote stays null.
        val quote = quote?.let { QuoteUtils.toQuote(it, replacePlaceholders = true) }

        if (listOf("motivation", "iam").contains("motivation")) {

            // False both when today is outside the week range and when today's status is anything
            // but Completed.
            val isCompleted = weeklyStreaks.find { it.first == today }
                ?.second == StreakStatus.Completed

            // When today is completed, the full text is shown and the done button, action button
            // and action container are all hidden.
            if (isCompleted) {
                views.setTextViewText(ViewIds.quoteText, quote?.text.orEmpty())
                views.setViewVisibility(ViewIds.doneButton, View.GONE)
                views.setViewVisibility(ViewIds.actionButton, View.GONE)
                views.setViewVisibility(ViewIds.actionContainer, View.GONE)
            } else {
                // Text up to 13 characters is kept whole; a 20-character text becomes its first 13
                // characters plus "...", 16 in all.
                val message = quote?.text.orEmpty().let {
                    if (it.length <= 13) it else it.take(13) + "..."
                }

                views.setTextViewText(ViewIds.quoteText, message)
                views.setViewVisibility(ViewIds.doneButton, View.GONE)
                views.setViewVisibility(ViewIds.actionButton, View.VISIBLE)
                views.setViewVisibility(ViewIds.actionContainer, View.VISIBLE)
            }

        } else {
            views.setTextViewText(ViewIds.quoteText, quote?.text.orEmpty())
            views.setViewVisibility(ViewIds.doneButton, View.GONE)
            views.setViewVisibility(ViewIds.actionButton, View.VISIBLE)
            views.setViewVisibility(ViewIds.actionContainer, View.VISIBLE)
        }


        // Unified streak count
        views.setTextViewText(
            ViewIds.streakCount,
            context.getString(ResourceIds.streakLabel)
        )
        views.setTextViewText(
            ViewIds.streakCount,
            streak.totalStreakDays().toString()
        )

        // Weekly indicators
        val dayLabelIds = listOf(
            ViewIds.dayLabel1,
            ViewIds.dayLabel2,
            ViewIds.dayLabel3,
            ViewIds.dayLabel4,
            ViewIds.dayLabel5,
            ViewIds.dayLabel6,
            ViewIds.dayLabel7
        )
        val iconIds = listOf(
            ViewIds.dayIcon1,
            ViewIds.dayIcon2,
            ViewIds.dayIcon3,
            ViewIds.dayIcon4,
            ViewIds.dayIcon5,
            ViewIds.dayIcon6,
            ViewIds.dayIcon7
        )

        weeklyStreaks.forEachIndexed { index, (date, streakStatus) ->
            // Localized short day name with its first letter capitalized
            val label = date.format(dateWeekFormat).let {
                // Only a lowercase first character is changed, so a label such as "di" becomes
                // "Di", and an already capitalized or empty label is left untouched.
                if (it.isNotEmpty() && it[0].isLowerCase()) {
                    it[0].uppercaseChar().toString() + it.substring(1)
                } else it
            }
            views.setTextViewText(dayLabelIds[index], label)

            // Label color
            val color = when (streakStatus) {
                StreakStatus.Completed -> ContextCompat.getColor(
                    context,
                    ColorRes.colorCompleted
                )

                else -> ContextCompat.getColor(context, ColorRes.colorUncompleted)
            }
            views.setTextColor(dayLabelIds[index], color)

            // Icon
            when (streakStatus) {
                StreakStatus.Completed -> {
                    views.setImageViewResource(
                        iconIds[index],
                        AppDrawables.dayCompletedIcon
                    )
                }

                StreakStatus.Freezed -> {
                    views.setImageViewResource(
                        iconIds[index],
                        AppDrawables.dayFrozenIcon
                    )
                }

                StreakStatus.Uncompleted -> {
                    // An uncompleted day that is today gets the today icon; all other uncompleted
                    // days get the uncompleted icon.
                    val iconRes = when {
                        date == today -> AppDrawables.dayTodayIcon
                        date.isBefore(today) -> AppDrawables.dayUncompletedIcon
                        else -> AppDrawables.dayUncompletedIcon
                    }
                    views.setImageViewResource(
                        iconIds[index], iconRes
                    )
                }
            }
        }
    }
}
