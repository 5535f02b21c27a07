/*
 * Keeps a single daily-chat routine in step with the hour the user last used chat. When the
 * current language is enabled, scheduleDailyChat records a first-use flag and the clamped current
 * hour in app preferences, then applyRoutine either creates the routine or moves an existing one
 * to that hour, and finally every reminder is rescheduled.
 */
package app.chat2;

import android.content.SharedPreferences;

import com.velmerel.managers.RemindersManager;
import com.velmerel.managers.ServiceLocator;
import com.velmerel.managers.LanguageManager;
import com.velmerel.managers.RoutineManager;
import com.velmerel.model.Routine;

import java.util.Calendar;

import app.common.util.ContextUtilsKt;
import kotlin.ranges.RangesKt;

public final class DailyChatScheduler {
    public static final DailyChatScheduler INSTANCE = new DailyChatScheduler();

    private DailyChatScheduler() {
    }

    private final void applyRoutine(int hour, boolean enabled, Routine existing) {
        if (existing == null) {
            RoutineManager.INSTANCE.addRoutine(RoutineManager.INSTANCE.createDailyChatRoutine(hour, enabled));
        } else {
            existing.updateStartDate(hour, 0);
            RoutineManager.INSTANCE.setRoutineActive(existing, enabled);
        }
        RemindersManager.scheduleAllReminders(ServiceLocator.INSTANCE.getContext());
    }

    public final int clampHour(int hour) {
        // Limits the hour to 8 through 22 inclusive: hour 6 becomes 8, hour 23 becomes 22, and
        // hour 14 stays 14.
        return RangesKt.coerceIn(hour, 8, 22);
    }

    public final boolean isEnabled() {
        return LanguageManager.INSTANCE.isLanguageEnabled(LanguageManager.INSTANCE.getLanguage());
    }

    public final void scheduleDailyChat() {
        if (!isEnabled()) {
            return;
        }
        SharedPreferences preferences = ContextUtilsKt.getAppPreferences(ServiceLocator.INSTANCE.getContext());
        boolean isFirstTime = !preferences.getBoolean("bible_chat_has_completed_first", false);
        // HOUR_OF_DAY is in the range 0 to 23.
        int hour = clampHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        SharedPreferences.Editor editor = preferences.edit();
        // Written before the routine lookup, so any later call sees isFirstTime as false.
        editor.putBoolean("bible_chat_has_completed_first", true);
        editor.putInt("bible_chat_last_hour", hour);
        editor.apply();
        Routine routine = RoutineManager.INSTANCE.findRoutine("daily-chat");
        // An existing routine keeps its own active state, while a new one starts enabled only on
        // the first run.
        applyRoutine(hour, routine != null ? routine.isActive() : isFirstTime, routine);
    }
}
