/*
 * Creates the "prayer-moments" routine, but only when the current language is enabled and no
 * routine with that name exists yet. The two scheduling methods differ in the last flag they pass
 * to createPrayerMomentsRoutine and in whether reminders are rescheduled afterwards.
 */
package chat;

import com.velmerel.managers.LanguageManager;
import com.velmerel.managers.RemindersManager;
import com.velmerel.managers.RoutineManager;
import com.velmerel.managers.ServiceLocator;
import com.velmerel.model.Routine;

public final class PrayerMomentsScheduler {
    public static final PrayerMomentsScheduler INSTANCE = new PrayerMomentsScheduler();

    private PrayerMomentsScheduler() {
    }

    public final boolean isFeatureEnabled() {
        return LanguageManager.INSTANCE.isLanguageEnabled(LanguageManager.INSTANCE.getLanguage());
    }

    public final Routine getPrayerMomentsRoutine() {
        return RoutineManager.INSTANCE.findRoutine("prayer-moments");
    }

    public final void scheduleSilentMoments() {
        if (!isFeatureEnabled()) {
            return;
        }

        Routine existing = getPrayerMomentsRoutine();
        if (existing != null) {
            return;
        }

        RoutineManager routineManager = RoutineManager.INSTANCE;
        // The silent variant passes false as the last argument and does not call
        // scheduleAllReminders.
        Routine routine = routineManager.createPrayerMomentsRoutine(7, 30, false);
        routineManager.addRoutine(routine);
    }

    public final void scheduleDailyMoments() {
        if (!isFeatureEnabled()) {
            return;
        }

        Routine existing = getPrayerMomentsRoutine();
        if (existing != null) {
            return;
        }

        RoutineManager routineManager = RoutineManager.INSTANCE;
        // Both variants pass 7 and 30. Here the flag is true, and all reminders are rescheduled
        // right after the routine is added.
        Routine routine = routineManager.createPrayerMomentsRoutine(7, 30, true);
        routineManager.addRoutine(routine);
        RemindersManager.scheduleAllReminders(ServiceLocator.INSTANCE.getContext());
    }
}
