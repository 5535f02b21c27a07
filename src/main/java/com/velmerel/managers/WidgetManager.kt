/*
 * Keeps the app's home-screen widget records as one JSON list in shared preferences, and asks each
 * widget provider class to redraw through ACTION_APPWIDGET_UPDATE broadcasts. The `widgets` getter
 * decodes and migrates the stored list on every read. Each mutator maps over that fresh snapshot
 * and hands the whole new list to `saveWidgets`, so the last save replaces everything. The
 * `get...WidgetIds` helpers ask AppWidgetManager which ids are actually placed; the reset, cleanup
 * and notify paths rely on them, and several return early while a provider is disabled or
 * unplaced. Exact alarms handle the daily fortune-cookie and word-of-day resets and the one-time
 * widget promotion, which `PromoteWidgetNotification` turns into a notification.
 */
package com.velmerel.managers

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.net.Uri
import android.util.Size
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import app.common.util.DateUtils
import app.common.util.IntentKeys
import app.common.util.PendingIntentFlags
import app.common.util.daysBetween
import app.common.util.formatDate
import app.util.AppInstallChecker
import app.common.util.logFailure
import app.common.util.logWithTag
import app.common.util.plusUnits
import app.common.util.scheduleExactAlarm
import app.common.util.toArrayList
import app.content.ContentCategory
import app.content.MediaType2
import app.content.RevealState
import app.content.WidgetTimeConfig
import app.notification.NotificationFactory
import app.notifications.NotificationChannels
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.serialization.getDefaultJson
import app.themes2.ThemeCatalog
import app.ui.text.WidgetProviderBase
import com.velmerel.model.Widget
import com.velmerel.receivers.AlarmReceiver
import com.velmerel.receivers.SparringReceiver
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.FortuneCookieWidget
import com.velmerel.view.widget.QuotesWidget
import com.velmerel.view.widget.StreaksWidget
import com.velmerel.view.widget.BaseQuotesWidget
import theme.ThemeSelection
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

object WidgetManager {
    /**
     * Resolved through ServiceLocator on every access rather than captured once, so this object
     * holds no Context of its own.
     */
    private val context: Context
        get() = ServiceLocator.context

    /**
     * Fetched again on each use; all keys below live in this one preferences file.
     */
    private val prefs: SharedPreferences
        get() = AppInstallChecker.getPreferences(context)

    /**
     * Preference keys are fixed strings; changing any of them orphans the values already stored
     * under the old key.
     */
    private const val WIDGETS_KEY = "widgetscom.hrd.motivation"
    private const val WIDGET_DEFAULT_WIDTH = "widget_default_widthcom.hrd.motivation"
    private const val WIDGET_DEFAULT_HEIGHT = "widget_default_heightcom.hrd.motivation"
    private const val WIDGET_DATE_UPDATE = "widget_date_updatecom.hrd.motivation"
    /**
     * Request codes for the three alarm PendingIntents; each must stay distinct so that cancelling
     * one alarm never matches another.
     */
    private const val FORTUNE_COOKIE_ALARM_ID = Int.MAX_VALUE - 8
    private const val WOTD_ALARM_ID = Int.MAX_VALUE - 12
    private const val PROMOTE_WIDGET_ALARM_ID = Int.MAX_VALUE - 2
    /**
     * Decodes the stored list afresh on every access with no caching, so each call costs a full
     * JSON parse and returns a new list. Callers that read it twice can see different data if a
     * save happened in between.
     */
    val widgets: List<Widget>
        get() {
            // A missing key and an empty stored string both yield an empty list before any parsing
            // is attempted.
            val widgetsString = prefs.getString(WIDGETS_KEY, null).orEmpty()
            if (widgetsString.isEmpty()) return emptyList()
            // Corrupt or incompatible JSON is logged and treated as no widgets at all; nothing is
            // written back here, so the bad string stays stored until the next save.
            val widgets = runCatching { getDefaultJson().decodeFromString<List<Widget>>(widgetsString) }
                .logFailure()
                .getOrDefault(emptyList())
            // Migrate the legacy theme into themeSelected
            val migratedWidgets = widgets.map { widget ->
                val themeSelection = if (widget.theme != null) {
                    ThemeManager.toSelection(widget.theme)
                } else {
                    widget.themeSelected
                }
                // Clearing `theme` after the conversion means a widget is never migrated twice.
                // The migrated form only reaches storage when some caller saves the list.
                widget.copy(themeSelected = themeSelection, theme = null)
            }
            migratedWidgets.forEach {
                logWithTag("WidgetManager", it)
            }
            // Returned as an ArrayList while the declared type stays a read-only List.
            return migratedWidgets.toArrayList()
        }

    /**
     * Always overwrites the full stored list. If encoding throws, the failure is swallowed and the
     * previous value is kept.
     */
    fun saveWidgets(allWidgets: List<Widget>) {
        runCatching { getDefaultJson().encodeToString(allWidgets) }
            .onSuccess { jsonString ->
                prefs.edit { putString(WIDGETS_KEY, jsonString) }
            }
    }

    /**
     * Redraws one widget only: the broadcast carries just this widget's id, addressed to the
     * provider class that matches its type.
     */
    fun notifyWidget(context: Context, widget: Widget) {
        // Used as an expression, this `when` must cover every ContentCategory, so adding a
        // category requires a provider mapping here.
        val widgetType = when (widget.type) {
            ContentCategory.custom -> CustomQuotesWidget::class.java
            ContentCategory.streak -> StreaksWidget::class.java
            ContentCategory.quiz -> WidgetProviderBase::class.java
            ContentCategory.fortuneCookie -> FortuneCookieWidget::class.java
            ContentCategory.wordOfDay -> BaseQuotesWidget::class.java
            ContentCategory.standard -> QuotesWidget::class.java
        }
        // An explicit component intent, so only that provider's receiver gets the update.
        val provider = Intent(context, widgetType)
        provider.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val array = intArrayOf(widget.id)
        provider.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, array)
        context.sendBroadcast(provider)
    }

    /**
     * Quotes and custom providers are asked unconditionally with all their placed ids. The four
     * helpers below each skip their own provider when it is disabled.
     */
    fun updateAllWidgets(application: Application) {
        val quotesWidget = Intent(context, QuotesWidget::class.java)
        quotesWidget.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        quotesWidget.putExtra(
            AppWidgetManager.EXTRA_APPWIDGET_IDS,
            AppWidgetManager.getInstance(application)
                .getAppWidgetIds(ComponentName(application, QuotesWidget::class.java)),
        )
        context.sendBroadcast(quotesWidget)
        val customQuotesWidget = Intent(context, CustomQuotesWidget::class.java)
        customQuotesWidget.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        customQuotesWidget.putExtra(
            AppWidgetManager.EXTRA_APPWIDGET_IDS,
            AppWidgetManager.getInstance(application)
                .getAppWidgetIds(ComponentName(application, CustomQuotesWidget::class.java)),
        )
        context.sendBroadcast(customQuotesWidget)
        notifyStreaksWidgets(application)
        notifyFortuneCookieWidgets(application)
        notifyQuizWidgets(application)
        notifyWordOfDayWidgets(application)
    }

    /**
     * Shortest `updateTime` among saved widgets, capped at 86400000 (the one-day option). With no
     * widgets the cap is returned; for example, widgets at 3600000 and 1800000 give 1800000.
     */
    val minUpdateInterval: Int
        get() {
            var interval = 86400000
            for (widget in widgets) {
                if (widget.updateTime < interval) {
                    interval = widget.updateTime
                }
            }
            return interval
        }

    /**
     * Zero when no timestamp has ever been stored.
     */
    val widgetDateUpdate: Long
        get() {
            return prefs.getLong(WIDGET_DATE_UPDATE, 0)
        }

    fun setWidgetDateUpdate(timestamp: Long) {
        prefs.edit { putLong(WIDGET_DATE_UPDATE, timestamp) }
    }

    /**
     * Falls back to 250 by 180 when nothing has been stored; each dimension falls back separately.
     */
    val defaultWidgetSize: Size
        get() {
            val width = prefs.getInt(WIDGET_DEFAULT_WIDTH, 250)
            val height = prefs.getInt(WIDGET_DEFAULT_HEIGHT, 180)
            return Size(width, height)
        }

    fun setDefaultWidgetSize(width: Int, height: Int) {
        prefs.edit {
            putInt(WIDGET_DEFAULT_WIDTH, width)
            putInt(WIDGET_DEFAULT_HEIGHT, height)
        }
    }

    fun getWidget(widgetId: Int): Widget? {
        return widgets.firstOrNull { it.id == widgetId }
    }

    /**
     * Matches on both id and type, so a widget with this id but another type yields null.
     */
    fun getFortuneCookieWidget(widgetId: Int): Widget? {
        return widgets.firstOrNull { it.id == widgetId && it.type == ContentCategory.fortuneCookie }
    }

    fun updateCategories(categories: List<String>) {
        // Runs in GlobalScope on the main thread, after the caller returns, so it does not
        // interleave with other saves made there. The save writes back the snapshot read at the
        // start of this block, replacing the whole list.
        GlobalScope.launch(Dispatchers.Main) {
            val updatedWidgets = widgets
                .map { widget ->
                    if (widget.type == ContentCategory.standard) {
                        logWithTag("WidgetManager", "Updating widget ${widget.id} with categories $categories")
                        widget.copy(categories = categories)
                    } else {
                        widget
                    }
                }
            saveWidgets(updatedWidgets)
        }
    }

    /**
     * Ids not present in storage are silently ignored, because the update is only written over an
     * existing entry; the list length never changes.
     */
    fun replaceWidget(widgetUpdate: Widget) {
        val updatedWidgets = widgets
            .map { widget ->
                if (widget.id == widgetUpdate.id) {
                    widgetUpdate
                } else {
                    widget
                }
            }
        saveWidgets(updatedWidgets)
    }

    /**
     * Returns the input unchanged unless it is a revealed fortune cookie with a known last-reset
     * time from an earlier calendar day.
     */
    fun refreshFortuneCookie(widget: Widget): Widget {
        if (widget.type != ContentCategory.fortuneCookie) return widget
        if (widget.fortuneCookieState != RevealState.Revealed) return widget

        val lastResetTimestamp = widget.fortuneCookieLastResetDate
        if (lastResetTimestamp == null) return widget

        // Compared by local calendar date in the device's zone, not by elapsed hours: a reveal at
        // 23:50 yesterday is already stale at 00:05 today.
        val lastResetDate = Date(lastResetTimestamp).toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        val today = LocalDate.now()

        // The same day, or a stored date in the future (for example after a clock change), counts
        // as still current.
        if (!lastResetDate.isBefore(today)) return widget

        // Resetting also stamps now as the reset time, so a second call on the same day returns
        // early at the date check.
        val updatedWidget = widget.copy(
            fortuneCookieState = RevealState.Idle,
            fortuneCookieLastResetDate = System.currentTimeMillis(),
            quoteId = null,
        )

        // Persisted immediately. The returned copy is what the caller should render, since the
        // stored list is not reread.
        replaceWidget(updatedWidget)

        return updatedWidget
    }

    /**
     * Picks a random fortune-cookie quote and records the reveal time. An empty quote list leaves
     * `quoteId` null while the state still becomes Revealed.
     */
    fun revealFortuneCookie(widget: Widget) {
        if (widget.type != ContentCategory.fortuneCookie) return
        val quoteId = QuoteListRepository.getRawQuotes("fortune-cookie")
            .randomOrNull()
            ?.id
        val updatedWidget = widget.copy(
            fortuneCookieState = RevealState.Revealed,
            quoteId = quoteId,
            fortuneCookieLastResetDate = System.currentTimeMillis(),
        )
        replaceWidget(updatedWidget)
    }
    /**
     * Resets every saved fortune-cookie widget at once, but only while the provider is enabled and
     * at least one instance is placed; otherwise nothing is saved or broadcast.
     */
    fun resetFortuneCookies(context: Context) {
        if (!FortuneCookieWidget.isEnabled()) return
        if (getFortuneCookieWidgetIds(context).isEmpty()) return
        val updatedWidgets = widgets
            .map { widget ->
                if (widget.type == ContentCategory.fortuneCookie) {
                    widget.copy(
                        fortuneCookieState = RevealState.Idle,
                        fortuneCookieLastResetDate = System.currentTimeMillis(),
                        quoteId = null,
                    )
                } else {
                    widget
                }
            }
        saveWidgets(updatedWidgets)
        notifyFortuneCookieWidgets(context)
    }

    /**
     * Zeroing `widgetDateUpdate` on word-of-day widgets only, then redrawing them; the same
     * enabled and placed guards apply as in the fortune-cookie reset.
     */
    fun resetWordOfDay(context: Context) {
        if (!BaseQuotesWidget.isEnabled()) return
        if (getWordOfDayWidgetIds(context).isEmpty()) return
        val updatedWidgets = widgets
            .map { widget ->
                if (widget.type == ContentCategory.wordOfDay) {
                    widget.copy(
                        widgetDateUpdate = 0L,
                    )
                } else {
                    widget
                }
            }
        saveWidgets(updatedWidgets)
        notifyWordOfDayWidgets(context)
    }

    /**
     * Broadcasts only when the streak provider is enabled and has placed instances, and stores
     * nothing.
     */
    fun refreshStreaksWidgets(context: Context) {
        if (!StreaksWidget.isMotivationEnabled()) return
        if (getStreaksWidgetIds(context).isEmpty()) return
        notifyStreaksWidgets(context)
    }

    /**
     * The id array comes from AppWidgetManager, not from the saved list, so placed widgets with no
     * saved record are still included.
     */
    fun notifyFortuneCookieWidgets(context: Context) {
        if (!FortuneCookieWidget.isEnabled()) return
        val fortuneCookieWidget = Intent(
            context,
            FortuneCookieWidget::class.java,
        ).also {
            it.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getFortuneCookieWidgetIds(context))
        }
        context.sendBroadcast(fortuneCookieWidget)
    }

    fun notifyWordOfDayWidgets(context: Context) {
        if (!BaseQuotesWidget.isEnabled()) return
        val wordOfDayWidget = Intent(
            context,
            BaseQuotesWidget::class.java,
        ).also {
            it.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWordOfDayWidgetIds(context))
        }
        context.sendBroadcast(wordOfDayWidget)
    }

    fun notifyQuizWidgets(context: Context) {
        if (!WidgetProviderBase.isEnabled()) return
        val quizWidget = Intent(
            context,
            WidgetProviderBase::class.java,
        ).also {
            it.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getQuizWidgetIds(context))
        }
        context.sendBroadcast(quizWidget)
    }

    fun notifyStreaksWidgets(context: Context) {
        if (!StreaksWidget.isMotivationEnabled()) return
        val streakWidget = Intent(
            context,
            StreaksWidget::class.java,
        ).also {
            it.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getStreaksWidgetIds(context))
        }
        context.sendBroadcast(streakWidget)
    }

    /**
     * Returns an empty array without querying AppWidgetManager when the provider is disabled; the
     * three helpers below follow the same pattern.
     */
    fun getWordOfDayWidgetIds(context: Context): IntArray {
        if (!BaseQuotesWidget.isEnabled()) return intArrayOf()
        val appWidgetManager = AppWidgetManager.getInstance(context)
        return appWidgetManager.getAppWidgetIds(
            ComponentName(
                context,
                BaseQuotesWidget::class.java,
            ),
        )
    }

    fun getFortuneCookieWidgetIds(context: Context): IntArray {
        if (!FortuneCookieWidget.isEnabled()) return intArrayOf()
        val appWidgetManager = AppWidgetManager.getInstance(context)
        return appWidgetManager.getAppWidgetIds(
            ComponentName(
                context,
                FortuneCookieWidget::class.java,
            ),
        )
    }

    fun getStreaksWidgetIds(context: Context): IntArray {
        if (!StreaksWidget.isMotivationEnabled()) return intArrayOf()
        val appWidgetManager = AppWidgetManager.getInstance(context)
        return appWidgetManager.getAppWidgetIds(
            ComponentName(
                context,
                StreaksWidget::class.java,
            ),
        )
    }

    fun getQuizWidgetIds(context: Context): IntArray {
        if (!WidgetProviderBase.isEnabled()) return intArrayOf()
        val appWidgetManager = AppWidgetManager.getInstance(context)
        return appWidgetManager.getAppWidgetIds(
            ComponentName(
                context,
                WidgetProviderBase::class.java,
            ),
        )
    }

    /**
     * Builds the record for a newly placed widget from the provider type detected for `widgetId`.
     * It does not save; the returned value has to be stored by whoever calls this.
     */
    fun createWidget(context: Context, widgetManager: AppWidgetManager, widgetId: Int): Widget {
        val widgetType = Widget.detectType(widgetManager, widgetId)
        val selectedCategories = if (widgetType == ContentCategory.standard || widgetType == ContentCategory.wordOfDay) {
            CategoryManager.getOwnMixCategories()
        } else {
            emptyList()
        }
        val selectedTheme = when (widgetType) {
            ContentCategory.standard,
            ContentCategory.fortuneCookie -> ThemeManager.loadSelection()
            ContentCategory.custom -> defaultTheme
            ContentCategory.quiz,
            ContentCategory.streak -> ThemeSelection.Single(ThemeCatalog.defaultTheme().id)
            ContentCategory.wordOfDay -> ThemeManager.loadSelection()
        }
        // Counting saved widgets of the same type gives the numbered suffix: two saved standard
        // widgets make the new one "… # 3". After a removal, the count drops and a name can
        // repeat.
        val existingWidgetCount = widgets.count { it.type == widgetType }
        val widgetName = when (widgetType) {
            ContentCategory.standard -> context.getString(ResourceIds.widget_quotes_title)
            ContentCategory.custom -> context.getString(ResourceIds.widget_custom_title)
            ContentCategory.streak -> context.getString(ResourceIds.widget_streak_title)
            ContentCategory.quiz -> context.getString(ResourceIds.widget_quiz_title)
            ContentCategory.fortuneCookie -> context.getString(ResourceIds.widget_fortune_cookie_title)
            ContentCategory.wordOfDay -> context.getString(ResourceIds.widget_wotd_title)
        }
        val widget = Widget(
            id = widgetId,
            type = widgetType,
            name = "$widgetName # ${existingWidgetCount + 1}",
            categories = selectedCategories,
            themeSelected = selectedTheme,
        )
        // Fortune cookies start unrevealed with the reset time set to now, so
        // `refreshFortuneCookie` has a date to compare against.
        val newWidget = if (widget.type == ContentCategory.fortuneCookie) {
            widget.copy(
                quoteId = null,
                fortuneCookieState = RevealState.Idle,
                fortuneCookieLastResetDate = System.currentTimeMillis(),
            )
        } else {
            widget
        }
        return newWidget
    }

    /**
     * Picks the first cached theme whose cover is not a video and whose name is not "default" in
     * any letter case. If no theme qualifies, the stored selection is used.
     */
    val defaultTheme: ThemeSelection
        get() {
            val themes = ServiceLocator.getThemesRepository().getCachedThemes()
            // First theme that is neither a video theme nor the default one
            val selected = themes.firstOrNull {
                !(it.cover.type == MediaType2.video ||
                    it.name.equals("default", ignoreCase = true))
            }
            return if (selected != null) ThemeSelection.Single(selected.id) else ThemeManager.loadSelection()
        }

    /**
     * Runs its body only until the check flag is set, so it takes effect once. The show flag is
     * raised only if no widget had been saved by then.
     */
    fun updateFirstRunFlags() {
        val fromWidget = widgets.isEmpty()
        if (!SettingsManager.isTapToActivateCheck()) {
            if (fromWidget) {
                SettingsManager.setTapToActivateShow(true)
            }
            SettingsManager.setTapToActivateCheck(true)
        }
    }

    /**
     * Clears `widgetDateUpdate` on every saved widget of every type, unlike `resetWordOfDay`, and
     * sends no redraw broadcast.
     */
    fun rewriteWidgets() {
        val updatedWidgets = widgets.map { it.copy(widgetDateUpdate = 0L) }
        saveWidgets(updatedWidgets)
    }

    /**
     * Drops saved records whose ids are no longer placed on any queried provider.
     */
    fun removeStaleWidgets() {
        val updatedWidgets = mutableListOf<Widget>()
        val widgetManager = AppWidgetManager.getInstance(context)
        // Quotes, custom and streak providers are always queried. The other three are queried only
        // when enabled, so saved widgets of a disabled type are pruned as stale.
        val widgetIds = mutableListOf<Int>().apply {
            addAll(widgetManager.getAppWidgetIds(ComponentName(context, QuotesWidget::class.java)).toList())
            addAll(widgetManager.getAppWidgetIds(ComponentName(context, CustomQuotesWidget::class.java)).toList())
            addAll(widgetManager.getAppWidgetIds(ComponentName(context, StreaksWidget::class.java)).toList())
            if (FortuneCookieWidget.isEnabled()) {
                addAll(widgetManager.getAppWidgetIds(ComponentName(context, FortuneCookieWidget::class.java)).toList())
            }
            if (WidgetProviderBase.isEnabled()) {
                addAll(widgetManager.getAppWidgetIds(ComponentName(context, WidgetProviderBase::class.java)).toList())
            }
            if (BaseQuotesWidget.isEnabled()) {
                addAll(widgetManager.getAppWidgetIds(ComponentName(context, BaseQuotesWidget::class.java)).toList())
            }
        }
        // With no placed widgets anywhere, the stored list is overwritten with an empty one.
        if (widgetIds.isEmpty()) {
            saveWidgets(updatedWidgets)
            return
        }
        // Keeps stored order and only ids that are both saved and placed; placed ids with no
        // record are not created here.
        updatedWidgets.addAll(widgets.filter { widgetIds.contains(it.id) })
        saveWidgets(updatedWidgets)
    }

    /**
     * True only when the open date parses, is at most three days back by `daysBetween`, and no
     * widget has been saved. An unparseable date means no promotion.
     */
    fun shouldPromoteWidgets(): Boolean {
        val appOpenDate = DateUtils.parse(SettingsManager.getDateOpen())
        if (appOpenDate == null) return false
        val dateDifference = appOpenDate.daysBetween(Date())
        if (dateDifference > 3) return false
        return widgets.isEmpty()
    }

    /**
     * Schedules one exact alarm three days after the stored open date, at 16:45:00 local time. The
     * milliseconds are carried over from the open date because they are not cleared.
     */
    fun schedulePromoteWidgets(context: Context) {
        val openDate = DateUtils.parse(SettingsManager.getDateOpen()) ?: return
        val notificationIntent = Intent(context, SparringReceiver::class.java).setAction("com.velmerel.reminders.PROMOTE_WIDGET_NOTIFICATION")
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            PROMOTE_WIDGET_ALARM_ID,
            notificationIntent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
        )
        // Cancelling first with the same request code and intent drops any earlier promotion
        // alarm, so repeated calls leave just one pending.
        alarmManager.cancel(pendingIntent)
        // Example: an open date of the 10th at 09:12 gives the 13th at 16:45. A date already in
        // the past still yields a past trigger time.
        val notificationTime = Calendar.getInstance().apply {
            time = openDate.plusUnits(TimeUnit.DAYS, 3L)
            set(Calendar.HOUR_OF_DAY, 16)
            set(Calendar.MINUTE, 45)
            set(Calendar.SECOND, 0)
        }
        logWithTag("ABPromoteWidgets", "Scheduled to ${notificationTime.time.formatDate("dd-MM-yyyy HH:mm")}")
        alarmManager.scheduleExactAlarm(notificationTime.timeInMillis, pendingIntent)
    }

    /**
     * Values are milliseconds, with 0 for never. The list is rebuilt with fresh string lookups on
     * each call.
     */
    fun buildReminderIntervals(context: Context) = listOf(
        WidgetTimeConfig(
            name = context.getString(ResourceIds.settings_reminder_never_title),
            subtitle = context.getString(ResourceIds.settings_reminder_never_description),
            value = 0,
        ),
        WidgetTimeConfig(
            name = context.getString(ResourceIds.settings_reminder_one_day_title),
            subtitle = context.getString(ResourceIds.settings_reminder_one_day_description),
            value = 86400000,
        ),
        WidgetTimeConfig(
            name = context.getString(ResourceIds.settings_reminder_twelve_hours_title),
            subtitle = context.getString(ResourceIds.settings_reminder_twelve_hours_description),
            value = 43200000,
        ),
        WidgetTimeConfig(
            name = context.getString(ResourceIds.settings_reminder_six_hours_title),
            subtitle = context.getString(ResourceIds.settings_reminder_six_hours_description),
            value = 21600000,
        ),
        WidgetTimeConfig(
            name = context.getString(ResourceIds.settings_reminder_one_hour_title),
            subtitle = context.getString(ResourceIds.settings_reminder_one_hour_description),
            value = 3600000,
        ),
        WidgetTimeConfig(
            name = context.getString(ResourceIds.settings_reminder_thirty_minutes_title),
            subtitle = context.getString(ResourceIds.settings_reminder_thirty_minutes_description),
            value = 1800000,
        ),
    )

    /** The widgets' refresh interval in milliseconds, as text (the older screens' widget time). */
    @JvmStatic
    fun getWidgetTime(): String = QuoteSyncer.getMinUpdateInterval().toString()

    /**
     * The non-null assertion holds only while the list above contains an entry with value 1800000;
     * removing that entry makes this throw.
     */
    fun getDefaultReminderInterval(context: Context): WidgetTimeConfig {
        return buildReminderIntervals(context).firstOrNull { it.value == 1800000 }!!
    }

    /**
     * Targets the next local midnight: at 22:10 on the 5th, the trigger is the 6th at
     * 00:00:00.000. Calendar.add rolls over month and year ends.
     */
    fun scheduleFortuneCookieReset(context: Context) {
        if (!FortuneCookieWidget.isEnabled()) return
        val notificationIntent = Intent(context, AlarmReceiver::class.java)
            .setAction("com.velmerel.widget.FORTUNE_COOKIE_DAILY_RESET")
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            FORTUNE_COOKIE_ALARM_ID,
            notificationIntent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
        )
        // Replaces any pending reset with the same request code and action, so calling this
        // repeatedly never stacks alarms.
        alarmManager.cancel(pendingIntent)

        val now = Calendar.getInstance()
        // `now` itself is mutated; even when called exactly at midnight, the target is the
        // following midnight.
        val targetTime = now.apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        logWithTag(
            "WidgetManager",
            "Scheduling Fortune Cookie reset to ${targetTime.time.formatDate("dd-MM-yyyy HH:mm")}",
        )
        alarmManager.scheduleExactAlarm(targetTime.timeInMillis, pendingIntent)
    }

    /**
     * Removes the daily fortune-cookie alarm, but only once the provider has no placed instances
     * left.
     */
    fun cancelFortuneCookieReset(context: Context) {
        if (!FortuneCookieWidget.isEnabled()) return
        // Only cancel once no fortune cookie widget is left
        if (getFortuneCookieWidgetIds(context).isNotEmpty()) return
        // The intent, action and request code must match those in `scheduleFortuneCookieReset`,
        // because a PendingIntent is only found and cancelled when these match.
        val notificationIntent = Intent(context, AlarmReceiver::class.java)
            .setAction("com.velmerel.widget.FORTUNE_COOKIE_DAILY_RESET")
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            FORTUNE_COOKIE_ALARM_ID,
            notificationIntent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
        )
        alarmManager.cancel(pendingIntent)
        logWithTag("WidgetManager", "Cancelled Fortune Cookie daily reset")
    }

    /**
     * Follows the same next-midnight scheme as the fortune-cookie reset, with its own request code
     * and action, so the two alarms never replace each other.
     */
    fun scheduleWordOfDayReset(context: Context) {
        if (!BaseQuotesWidget.isEnabled()) return
        val notificationIntent = Intent(context, AlarmReceiver::class.java)
            .setAction("com.velmerel.widget.WORD_OF_DAY_DAILY_RESET")
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            WOTD_ALARM_ID,
            notificationIntent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
        )
        alarmManager.cancel(pendingIntent)

        val now = Calendar.getInstance()
        val targetTime = now.apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        logWithTag(
            "WidgetManager",
            "Scheduling Word of the Day reset to ${targetTime.time.formatDate("dd-MM-yyyy HH:mm")}",
        )
        alarmManager.scheduleExactAlarm(targetTime.timeInMillis, pendingIntent)
    }

    /**
     * Builds the promotion notification. Tapping it opens the widgets deep-link URI built from the
     * navigation scheme and authority resources, tagged with an origin extra.
     */
    class PromoteWidgetNotification : NotificationFactory {
        override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
            val contentText = "Want more motivation? Check out our free customizable widgets"
            val widgetTabUri = Uri.Builder()
                .scheme(context.getString(ResourceIds.navigation_scheme))
                .authority(context.getString(ResourceIds.navigation_authority))
                .path("widgets")
                .build()
            val intent = Intent()
                .setData(widgetTabUri)
                .putExtra(IntentKeys.origin, "Promote Widgets Reminder")
            // The request code is the current time truncated to Int, which normally differs per
            // call, so each notification gets its own PendingIntent instead of updating an earlier
            // one.
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    System.currentTimeMillis().toInt(),
                    intent,
                    PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
                )
            // The channel is obtained through NotificationChannels before building, because the
            // builder needs its id.
            val channel = NotificationChannels.buildNotification(NotificationChannels.widgetChannel, manager)
            val notification = NotificationCompat.Builder(context, channel.id)
                .setContentText(contentText)
                .setSmallIcon(AppDrawables.ic_notification)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
                .setContentIntent(pendingIntent)
                .build()
            return notification
        }
    }
}
