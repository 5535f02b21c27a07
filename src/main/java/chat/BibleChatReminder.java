/*
 * Sets up or refreshes the daily chat reminder routine when the current language is enabled.
 * scheduleFirstReminder writes two values to shared preferences: that a first completion has
 * happened, and the clamped current hour. It then creates a "daily-chat" routine at that hour, or
 * updates the existing one with it, and finally reschedules all reminders.
 */
package chat;

import android.content.SharedPreferences;

import app.util.AppInstallChecker;
import com.velmerel.managers.LanguageManager;
import com.velmerel.managers.RemindersManager;
import com.velmerel.managers.RoutineManager;
import com.velmerel.managers.ServiceLocator;
import com.velmerel.model.Routine;

import java.util.Calendar;

import kotlin.ranges.RangesKt;

public final class BibleChatReminder {
    public static final BibleChatReminder INSTANCE = new BibleChatReminder();

    private BibleChatReminder() {
    }

    public final boolean isEnabled() {
        return LanguageManager.INSTANCE.isLanguageEnabled(LanguageManager.INSTANCE.getLanguage());
    }

    public final void scheduleFirstReminder() {
        if (!isEnabled()) {
            return;
        }

        SharedPreferences prefs = AppInstallChecker.INSTANCE.getPreferences(ServiceLocator.INSTANCE.getContext());
        // The flag is read before it is written below, so isFirstCompletion is true only on the
        // first call that gets past the language check.
        boolean isFirstCompletion = !prefs.getBoolean("bible_chat_has_completed_first", false);
        int currentHour = clampHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("bible_chat_has_completed_first", true);
        editor.putInt("bible_chat_last_hour", currentHour);
        editor.apply();

        RoutineManager routineManager = RoutineManager.INSTANCE;
        Routine existingRoutine = routineManager.findRoutine("daily-chat");
        // An existing routine keeps its own active state. A new routine is active only on the
        // first completion, so a later call that finds no routine creates it inactive.
        boolean activate = existingRoutine != null ? existingRoutine.isActive() : isFirstCompletion;
        applyReminder(currentHour, activate, existingRoutine);
    }

    public final int clampHour(int hour) {
        // Hours are clamped to the range 8..22, so a call at hour 2 uses 8 and a call at hour 23
        // uses 22.
        return RangesKt.coerceIn(hour, 8, 22);
    }

    private final void applyReminder(int hour, boolean active, Routine existingRoutine) {
        RoutineManager routineManager = RoutineManager.INSTANCE;

        if (existingRoutine == null) {
            Routine newRoutine = routineManager.createDailyChatRoutine(hour, active);
            routineManager.addRoutine(newRoutine);
        } else {
            existingRoutine.updateStartDate(hour, 0);
            routineManager.setRoutineActive(existingRoutine, active);
        }

        RemindersManager.scheduleAllReminders(ServiceLocator.INSTANCE.getContext());
    }
}
