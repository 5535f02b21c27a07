/*
 * Keeps the configuration of every placed home-screen widget as one JSON list in preferences and
 * keeps the widget providers in step with it. Each read goes through getWidgets, which decodes the
 * list, moves any legacy theme into the theme selection and normalizes it. Each change re-reads
 * the whole list, replaces entries and writes it back through saveWidgets. Where a change must
 * show on screen, the list is saved before ACTION_APPWIDGET_UPDATE is broadcast to the matching
 * provider, so the provider reads the new state. The fortune cookie and word-of-day resets are
 * driven by exact alarms to AlarmReceiver set for the next local midnight, and feature checks on
 * the widget classes gate most paths.
 */
package com.velmerel.managers

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Size
import androidx.core.content.edit
import com.velmerel.model.Category
import com.velmerel.model.Widget
import com.velmerel.receivers.AlarmReceiver
import com.velmerel.view.widget.BaseQuotesWidget
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.FortuneCookieWidget
import com.velmerel.view.widget.QuotesWidget
import com.velmerel.view.widget.StreaksWidget
import app.content.MediaType2
import app.content.RevealState as FortuneCookieState
import domain.ReminderOption
import app.content.ContentCategory
import app.json.JsonUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import app.widget3.QuizWidget
import app.res.StringIds
import theme.ThemeSelection
import app.themes.DefaultThemes
import app.common.util.scheduleExactAlarm
import app.util.AppInstallChecker
import app.util.DateFormatter
import app.util.Logger2
import app.common.util.PendingIntentFlags
import utils.normalize
import app.widget2.WidgetManager
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import kotlin.random.Random

object QuoteSyncer {

    /**
     * A getter rather than a stored value, so the context and the preferences are looked up again
     * on every access.
     */
    private val context get() = ServiceLocator.context
    private val prefs get()= AppInstallChecker.getPreferences(context)

    /**
     * Asks the word-of-day provider to redraw every placed instance; does nothing while that
     * widget type is disabled.
     */
    fun updateWordOfDayWidget(context: Context) {
        if (!BaseQuotesWidget.isEnabled()) return
        val intent = Intent(context, BaseQuotesWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWordOfDayWidgetIds(context))
        }
        context.sendBroadcast(intent)
    }

    /**
     * Gives the widget a random quote from the fortune-cookie list, marks it Revealed and stamps
     * the time. An empty list still reveals it, with a null quoteId. The change is only saved,
     * with no redraw broadcast.
     */
    fun revealFortuneCookie(widget: Widget) {
        if (widget.type != ContentCategory.fortuneCookie) return

        val quote = QuoteListRepository.getRawQuotes("fortune-cookie").randomOrNull(Random)

        val modifiedWidget = widget.copy(
            quoteId = quote?.id,
            fortuneCookieState = FortuneCookieState.Revealed,
            fortuneCookieLastResetDate = System.currentTimeMillis()
        )

        updateWidget(modifiedWidget)
    }

    /**
     * Serializes the whole list and overwrites the stored value. If encoding throws, onSuccess
     * never runs, so the previously stored list stays as it was.
     */
    fun saveWidgets(widgets: List<Widget>) {
        val widgetsJson = runCatching {
            JsonUtils.getDefaultJson().encodeToString(widgets)
        }

        widgetsJson
            .onSuccess {
                prefs.edit {
                    putString("widgetscom.hrd.motivation", it)
                }
            }
    }

    /**
     * Schedules the daily fortune cookie reset, replacing any alarm set earlier. The request code
     * and action here must match cancelFortuneCookieReset, or its cancel would miss this alarm.
     */
    fun scheduleFortuneCookieReset(context: Context) {
        if (!FortuneCookieWidget.isEnabled()) return
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            action = "com.velmerel.widget.FORTUNE_COOKIE_DAILY_RESET"
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            2147483639,
            intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        // Cancel any existing alarm
        alarmManager.cancel(pendingIntent)

        // Uses the device's local time zone. A call at 14:20 on any day yields 00:00:00.000 on the
        // next day, and Calendar.add rolls the year over on its last day.
        val calendar = Calendar.getInstance().apply {
            // Set to tomorrow at midnight
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        Logger2.log("WidgetManager", "Scheduling Fortune Cookie reset to ${DateFormatter.format(calendar.time, "dd-MM-yyyy HH:mm")}")

        // scheduleExactAlarm is an extension from the app's util package, so its behaviour when
        // exact alarms are not permitted is not shown here.
        alarmManager.scheduleExactAlarm(
            calendar.timeInMillis,
            pendingIntent
        )
    }

    /**
     * Same pattern as the fortune cookie reset, but with its own action and request code, so the
     * two alarms do not replace or cancel each other.
     */
    fun scheduleWordOfDayReset(context: Context) {
        if (!BaseQuotesWidget.isEnabled()) return
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            action = "com.velmerel.widget.WORD_OF_DAY_DAILY_RESET"
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            2147483635,
            intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        // Cancel any existing alarm
        alarmManager.cancel(pendingIntent)

        val calendar = Calendar.getInstance().apply {
            // Set to tomorrow at midnight
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        Logger2.log("WidgetManager", "Scheduling Word of the Day reset to ${DateFormatter.format(calendar.time, "dd-MM-yyyy HH:mm")}")

        alarmManager.scheduleExactAlarm(
            calendar.timeInMillis,
            pendingIntent
        )
    }

    /**
     * Stores one global timestamp, separate from the per-widget widgetDateUpdate;
     * getWidgetDateUpdate reads it back, with 0 when unset.
     */
    fun setWidgetDateUpdate(date: Long) {
        prefs.edit {
            putLong("widget_date_updatecom.hrd.motivation", date)
        }
    }

    /**
     * Saved together in one edit; getDefaultWidgetSize falls back to 250 by 180 for any key not
     * yet written.
     */
    fun setDefaultWidgetSize(width: Int, height: Int) {
        prefs.edit {
            putInt("widget_default_widthcom.hrd.motivation", width)
            putInt("widget_default_heightcom.hrd.motivation", height)
        }
    }

    /**
     * Prunes stored entries whose widget is no longer placed. Ids are gathered from each provider.
     * Fortune cookie, quiz and word-of-day ids are counted only while their feature check passes,
     * so stored entries of a disabled type are dropped as well.
     */
    fun refreshWidgets() {
        val widgets = mutableListOf<Widget>()
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val ids = mutableListOf<Int>()
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(context, QuotesWidget::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(context, CustomQuotesWidget::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(context, StreaksWidget::class.java)).toList())
        if (FortuneCookieWidget.isEnabled())
            ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(context, FortuneCookieWidget::class.java)).toList())
        if (QuizWidget.shouldShowWidget())
            ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(context, QuizWidget::class.java)).toList())
        if (BaseQuotesWidget.isEnabled())
            ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(context, BaseQuotesWidget::class.java)).toList())

        // With no placed widget at all, an empty list is stored, which clears every stored entry.
        if (ids.isEmpty()) {
            saveWidgets(widgets)
            return
        }

        // Stored order is kept. A placed id with no stored entry is not added here; that entry
        // comes from createWidget.
        val currentWidgets = getWidgets().filter { it.id in ids }
        widgets.addAll(currentWidgets)

        saveWidgets(widgets)
    }

    /**
     * Returns every fortune cookie widget to Idle with no quote, whatever its current state.
     * Nothing happens when the feature is off or none is placed.
     */
    fun resetFortuneCookiesIfNeeded(context: Context) {
        if (!FortuneCookieWidget.isEnabled()) return
        val ids = getFortuneCookieWidgetIds(context)
        if (ids.isEmpty()) return

        val updatedWidgets = getWidgets().map { widget ->
            if (widget.type == ContentCategory.fortuneCookie) {
                widget.copy(
                    quoteId = null,
                    fortuneCookieState = FortuneCookieState.Idle,
                    fortuneCookieLastResetDate = System.currentTimeMillis()
                )
            } else {
                widget
            }
        }

        // Saved first, so that the providers reading the list during the broadcast see the reset
        // state.
        saveWidgets(updatedWidgets)
        updateFortuneCookieWidgets(context)
    }

    /**
     * Redraws streak widgets only when the motivation feature is on and at least one is placed.
     */
    fun updateStreaksIfEnabled(context: Context) {
        if (!StreaksWidget.isMotivationEnabled()) return
        val ids = getStreaksWidgetIds(context)
        if (ids.isEmpty()) return
        updateStreaksWidgets(context)
    }

    /**
     * Locks the QuoteSyncer object, the same monitor updateCategories takes, so the two
     * read-modify-write passes cannot interleave.
     */
    @Synchronized
    fun updateWidget(widgetUpdate: Widget) {
        // Replaces the entry with the same id. If no stored widget has that id, the list is saved
        // unchanged and nothing is added.
        val updatedWidgets = getWidgets().map { widget ->
            if (widget.id == widgetUpdate.id) widgetUpdate else widget
        }
        saveWidgets(updatedWidgets)
    }

    fun resetWordOfDay(context: Context) {
        if (!BaseQuotesWidget.isEnabled()) return
        val ids = getWordOfDayWidgetIds(context)
        if (ids.isEmpty()) return

        // Only wordOfDay widgets get widgetDateUpdate 0. The list is saved before the update
        // broadcast so the providers see the cleared date.
        val updatedWidgets = getWidgets().map { widget ->
            if (widget.type == ContentCategory.wordOfDay) {
                widget.copy(
                    widgetDateUpdate = 0L
                )
            } else {
                widget
            }
        }

        saveWidgets(updatedWidgets)
        updateWordOfDayWidget(context)
    }

    /**
     * Intervals are in milliseconds: 86400000 is 24 hours, down to 1800000 for 30 minutes. The
     * first option, with 0, is the no-update choice. getDefaultReminderOption depends on the
     * 1800000 entry being in this list.
     */
    fun getReminderOptions(context: Context): List<ReminderOption> {
        return listOf(
            ReminderOption(context.getString(StringIds.update_interval_none_title), context.getString(StringIds.update_interval_none_description), 0),
            ReminderOption(context.getString(StringIds.update_interval_day_title), context.getString(StringIds.update_interval_day_description), 86400000),
            ReminderOption(context.getString(StringIds.update_interval_twelve_hours_title), context.getString(StringIds.update_interval_twelve_hours_description), 43200000),
            ReminderOption(context.getString(StringIds.update_interval_six_hours_title), context.getString(StringIds.update_interval_six_hours_description), 21600000),
            ReminderOption(context.getString(StringIds.update_interval_hour_title), context.getString(StringIds.update_interval_hour_description), 3600000),
            ReminderOption(context.getString(StringIds.update_interval_half_hour_title), context.getString(StringIds.update_interval_half_hour_description), 1800000),
        )
    }

    /**
     * Builds the same PendingIntent as scheduleFortuneCookieReset, with the same receiver, action
     * and request code, so cancel matches the scheduled alarm.
     */
    fun cancelFortuneCookieReset(context: Context) {
        if (!FortuneCookieWidget.isEnabled()) return
        val ids = getFortuneCookieWidgetIds(context)
        // Only cancel once no fortune cookie widget is left
        if (ids.isNotEmpty()) return
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            action = "com.velmerel.widget.FORTUNE_COOKIE_DAILY_RESET"
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            2147483639,
            intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        alarmManager.cancel(pendingIntent)
        Logger2.log("WidgetManager", "Cancelled Fortune Cookie daily reset")
    }

    /**
     * Lazily resets a revealed cookie once the local calendar day has changed since the last
     * reset, and saves the result. Idle cookies and a null lastResetDate are left alone.
     */
    fun checkFortuneCookieReset(widget: Widget): Widget {
        if (widget.type != ContentCategory.fortuneCookie) return widget

        val shouldReset = if (widget.fortuneCookieState == FortuneCookieState.Revealed) {
            widget.fortuneCookieLastResetDate?.let { lastResetDate ->
                val lastResetLocalDate = Date(lastResetDate)
                    .toInstant()
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate()

                // Compares whole dates, not 24-hour spans. A cookie revealed at 23:50 resets at
                // 00:05 the next day, while one revealed at 00:05 is kept until the following
                // midnight.
                lastResetLocalDate.isBefore(LocalDate.now())
            } ?: false
        } else {
            false
        }

        if (shouldReset) {
            val resetWidget = widget.copy(
                quoteId = null,
                fortuneCookieState = FortuneCookieState.Idle,
                fortuneCookieLastResetDate = System.currentTimeMillis()
            )
            // Saved before returning, so the caller's copy and the stored entry agree.
            updateWidget(resetWidget)
            return resetWidget
        }

        return widget
    }

    fun resetWidgetStates() {
        // Clears widgetDateUpdate on every widget, whatever its type.
        val updatedWidgets = getWidgets().map { widget ->
            widget.copy(
                widgetDateUpdate = 0L
            )
        }
        saveWidgets(updatedWidgets)
    }

    /**
     * Builds the stored entry for a newly placed widget but does not save it; the caller does
     * that. Category and theme defaults depend on the type detected from the AppWidgetManager.
     */
    fun createWidget(context: Context, appWidgetManager: AppWidgetManager, id: Int): Widget {
        val widgetType = Widget.detectType(appWidgetManager, id)
        // Only standard and word-of-day widgets start with the user's own mix categories; all
        // other types start with none.
        val categories = if (widgetType == ContentCategory.standard || widgetType == ContentCategory.wordOfDay) {
            CategoryManager.getOwnMixCategories()
        } else emptyList()
        // Custom widgets get the first theme matching getRandomTheme's rules, streak and quiz
        // widgets get the built-in default theme, and all other types get the currently loaded
        // selection.
        val theme = when (widgetType) {
            ContentCategory.custom -> getRandomTheme()
            ContentCategory.streak -> ThemeSelection.Single(DefaultThemes.INSTANCE.defaultTheme.id)
            ContentCategory.quiz -> ThemeSelection.Single(DefaultThemes.INSTANCE.defaultTheme.id)
            else -> ThemeManager.loadSelection()
        }
        // Numbering counts stored widgets of the same type. With two standard widgets already
        // saved, the new one is named with " # 3". Removing a widget lowers the count, so a later
        // number can repeat.
        val widgetNumber = getWidgets().count { it.type == widgetType }.plus(1)
        // Has no else branch, so a new ContentCategory value needs a name here before it compiles.
        val widgetName = when (widgetType) {
            ContentCategory.custom -> context.getString(StringIds.widget_name_custom)
            ContentCategory.streak -> context.getString(StringIds.widget_name_streak)
            ContentCategory.quiz -> context.getString(StringIds.widget_name_quiz)
            ContentCategory.standard -> context.getString(StringIds.widget_name_standard)
            ContentCategory.wordOfDay -> context.getString(StringIds.widget_name_word_of_day)
            ContentCategory.fortuneCookie -> context.getString(StringIds.widget_name_fortune_cookie)
        } + " # $widgetNumber"

        val newWidget = Widget(
            id = id,
            type = widgetType,
            name = widgetName,
            categories = categories,
            themeSelected = theme,
            hiddenFields = WidgetManager.getVisibleFields(context, widgetType)
        )

        // A new fortune cookie starts Idle with no quote, and the reset stamp is set to now, so
        // checkFortuneCookieReset has a date to compare against.
        return if (widgetType == ContentCategory.fortuneCookie) {
            newWidget.copy(
                quoteId = null,
                fortuneCookieState = FortuneCookieState.Idle,
                fortuneCookieLastResetDate = System.currentTimeMillis()
            )
        } else {
            newWidget
        }
    }

    /**
     * The !! holds as long as getReminderOptions keeps its 1800000 entry, so the default is the
     * 30-minute option.
     */
    fun getDefaultReminderOption(context: Context): ReminderOption {
        return getReminderOptions(context).find { it.interval == 1800000 }!!
    }

    fun getRandomTheme(): ThemeSelection {
        val themesRepository = ServiceLocator.getThemesRepository()
        // Takes the first theme, in repository order, that is not a video, not named "default" in
        // any case, and is available (free, or any theme for a premium user). If none matches, it falls back to the default theme
        // selection.
        val defaultTheme = themesRepository.getCachedThemes().find { theme ->
            theme.cover.type != MediaType2.video && !theme.name.equals("default", ignoreCase = true)
                    && (SettingsManager.isPremium() || theme.isAvailableForFree)
        }
        return defaultTheme?.let { ThemeSelection.Single(it.id) } ?: ThemeManager.loadSelection()
    }

    /**
     * Matches on both id and type, so an id stored under another type gives null.
     */
    fun getFortuneCookieWidget(id: Int): Widget? {
        return getWidgets().find { it.id == id && it.type == ContentCategory.fortuneCookie }
    }

    /**
     * Returns an empty array without querying AppWidgetManager while the feature is off, and
     * callers treat that the same as no widget being placed. The quiz, streaks and word-of-day
     * getters below follow the same pattern.
     */
    fun getFortuneCookieWidgetIds(context: Context): IntArray {
        if (!FortuneCookieWidget.isEnabled()) return IntArray(0)
        return AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, FortuneCookieWidget::class.java))
    }

    fun getQuizWidgetIds(context: Context): IntArray {
        if (!QuizWidget.shouldShowWidget()) return IntArray(0)
        return AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, QuizWidget::class.java))
    }

    fun getStreaksWidgetIds(context: Context): IntArray {
        if (!StreaksWidget.isMotivationEnabled()) return IntArray(0)
        return AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, StreaksWidget::class.java))
    }

    fun getWidget(id: Int): Widget? {
        return getWidgets().find { it.id == id }
    }

    fun getWidgetDateUpdate(): Long {
        return prefs.getLong("widget_date_updatecom.hrd.motivation", 0L)
    }

    fun getDefaultWidgetSize(): Size {
        val width = prefs.getInt("widget_default_widthcom.hrd.motivation", 250)
        val height = prefs.getInt("widget_default_heightcom.hrd.motivation", 180)
        return Size(width, height)
    }

    /**
     * A missing or empty stored string gives an empty list. A decode failure is logged and also
     * gives an empty list, so a corrupt value makes every widget look absent.
     */
    fun getWidgets(): List<Widget> {
        val json = prefs.getString("widgetscom.hrd.motivation", null).orEmpty()
        if (json.isEmpty()) return emptyList()

        val widgets = Logger2.logFailure(runCatching {
            JsonUtils.getDefaultJson().decodeFromString<List<Widget>>(json)
        }).getOrDefault(emptyList())

        // Migrate the legacy theme field into the theme selection
        val updates = widgets.map { widget ->
            val newSelection = if (widget.theme != null) {
                ThemeManager.toSelection(widget.theme)
            } else {
                widget.themeSelected
            }

            // theme is cleared on every entry. The migrated form is only returned here and reaches
            // storage on the next saveWidgets.
            widget.copy(themeSelected = newSelection, theme = null)
        }

        updates.forEach {
            Logger2.log("WidgetManager", it.toString())
        }

        return updates.normalize()
    }

    /**
     * Starts from 86400000 (24 hours), so an empty list or longer intervals give 86400000. Times
     * of 3600000 and 43200000 give 3600000. A widget with the none option, 0, makes the result 0.
     */
    fun getMinUpdateInterval(): Int {
        val widgets = getWidgets()
        var minInterval = 86400000
        widgets.forEach {
            if (it.updateTime < minInterval) {
                minInterval = it.updateTime
            }
        }
        return minInterval
    }

    fun getWordOfDayWidgetIds(context: Context): IntArray {
        if (!BaseQuotesWidget.isEnabled()) return IntArray(0)
        return AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, BaseQuotesWidget::class.java))
    }

    /**
     * Asks every provider declared by this package, not just the ones named above, whether it has
     * a placed instance. Any exception is logged and treated as false.
     */
    fun hasWidgetsInstalled(context: Context): Boolean {
        return Logger2.logFailure(runCatching {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetProviders = appWidgetManager.getInstalledProvidersForPackage(context.packageName, null)

            for (provider in appWidgetProviders) {
                val appWidgetIds = appWidgetManager.getAppWidgetIds(provider.provider)
                if (appWidgetIds.isNotEmpty()) {
                    // This return leaves hasWidgetsInstalled itself, because runCatching is
                    // inline.
                    return true
                }
            }
            false
        }).getOrDefault(false)
    }

    /**
     * Acts only on its first call, since it sets the check flag and later calls return early. The
     * tap-to-activate prompt is turned on only if no widget was stored at that point.
     */
    fun markWidgetsSetup() {
        val noWidgets = getWidgets().isEmpty()
        with (SettingsManager) {
            if (isTapToActivateCheck()) return
            if (noWidgets) {
                setTapToActivateShow(true)
            }
            setTapToActivateCheck(true)
        }
    }

    /**
     * Runs on a background coroutine and returns at once, so callers cannot wait for the save.
     * Only standard widgets take the new categories, stored as their ids; word-of-day widgets keep
     * theirs.
     */
    fun updateCategories(categories: List<Category>) {
        GlobalScope.launch {
            synchronized(QuoteSyncer) {
                val updatedWidgets = getWidgets().map { widget ->
                    if (widget.type == ContentCategory.standard) {
                        Logger2.log("WidgetManager", "Updating widget ${widget.id} with categories $categories")
                        widget.copy(categories = categories.map { it.id })
                    } else widget

                }
                saveWidgets(updatedWidgets)
            }
        }
    }

    fun updateFortuneCookieWidgets(context: Context) {
        if (!FortuneCookieWidget.isEnabled()) return
        val intent = Intent(context, FortuneCookieWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getFortuneCookieWidgetIds(context))
        }
        context.sendBroadcast(intent)
    }

    fun updateQuizWidgets(context: Context) {
        if (!QuizWidget.shouldShowWidget()) return
        val intent = Intent(context, QuizWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getQuizWidgetIds(context))
        }
        context.sendBroadcast(intent)
    }

    fun updateStreaksWidgets(context: Context) {
        if (!StreaksWidget.isMotivationEnabled()) return
        val intent = Intent(context, StreaksWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getStreaksWidgetIds(context))
        }
        context.sendBroadcast(intent)
    }

    /**
     * Redraws one widget through the provider matching its type. Standard and any other type go to
     * QuotesWidget. Unlike the per-type update methods, no feature check runs here.
     */
    fun updateSingleWidget(context: Context, widget: Widget) {
        val widgetClass = when (widget.type) {
            ContentCategory.custom -> CustomQuotesWidget::class.java
            ContentCategory.streak -> StreaksWidget::class.java
            ContentCategory.quiz -> QuizWidget::class.java
            ContentCategory.fortuneCookie -> FortuneCookieWidget::class.java
            ContentCategory.wordOfDay -> BaseQuotesWidget::class.java
            else -> QuotesWidget::class.java
        }

        val intent = Intent(context, widgetClass).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widget.id))
        }
        context.sendBroadcast(intent)
    }

    /**
     * Quotes and custom quotes providers are always broadcast to. The other four go through their
     * update methods, each of which returns early while its feature check fails.
     */
    fun updateAllWidgets(application: Application) {
        // Update the quotes widget
        val quotesIntent = Intent(context, QuotesWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(application).getAppWidgetIds(ComponentName(application, QuotesWidget::class.java)))
        }
        context.sendBroadcast(quotesIntent)

        // Update the custom quotes widget
        val customQuotesIntent = Intent(context, CustomQuotesWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(application).getAppWidgetIds(ComponentName(application, CustomQuotesWidget::class.java)))
        }
        context.sendBroadcast(customQuotesIntent)

        // Update the streaks widget
        updateStreaksWidgets(application)

        // Update the fortune cookie widget
        updateFortuneCookieWidgets(application)

        // Update the quiz widget
        updateQuizWidgets(application)

        // Update the word of day widget
        updateWordOfDayWidget(application)
    }
}
