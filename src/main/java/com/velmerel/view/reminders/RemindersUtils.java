/*
 * Schedules and cancels the exact alarms that send routine reminders to AlarmReceiver, and keeps
 * every alarm it sets in static lists so a later pass can cancel it. setAlarmOnTime always starts
 * by clearing the previous schedule through cancelAlarms. It then walks the stored routines and,
 * for each active one the user may use, lays out reminders over up to REMINDERS_CONFIGURED_MAX
 * enabled days. Reminder times come from the routine's "HH:mm" start and end strings, are pushed
 * onto enabled weekdays by checkDayReminder and are dropped when they are not in the future. Each
 * alarm gets a fresh request code and carries the serialized routine.
 */
package com.velmerel.view.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.velmerel.managers.RemindersManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Routine;
import com.velmerel.receivers.AlarmReceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RemindersUtils {

    /**
     * Times use the "HH:mm" form that setAlarmOnTime and setLastReminder split on ':'.
     */
    public static final String DEFAULT_START_HOUR = "09:00";
    public static final String DEFAULT_END_HOUR = "22:00";
    public static final int REMINDERS_CONFIGURED_CHECK = 5;
    /**
     * Number of day passes in setAlarmOnTime; for routines with more than two reminders a day it
     * also caps the running remindersConfigured count.
     */
    public static final int REMINDERS_CONFIGURED_MAX = 20;
    public static final int REMINDERS_MAX = 30;

    /**
     * Shared scheduling state that cancelAlarms resets together; routines holds the list last
     * loaded by setAlarmOnTime.
     */
    public static ArrayList<Routine> routines = new ArrayList<>();
    /**
     * Parallel lists: index i of alarmsManager and index i of pendingIntents belong to the same
     * alarm, which is how cancelAlarms pairs them.
     */
    public static ArrayList<AlarmManager> alarmsManager = new ArrayList<>();
    public static ArrayList<PendingIntent> pendingIntents = new ArrayList<>();
    /**
     * Per-routine tally used only by the branch for more than two reminders; setAlarmOnTime zeroes
     * it for each routine.
     */
    public static int remindersConfigured = 0;
    /**
     * Incremented before each PendingIntent is made, so the alarms of one pass get distinct
     * request codes 1, 2, 3 and so on, and none replaces another.
     */
    public static int requestCode = 0;

    /**
     * Undoes a schedule: disables the AlarmReceiver component, cancels every alarm recorded in the
     * parallel lists, then empties the lists and zeroes both counters. Only alarms recorded since
     * the lists were last reset are cancelled.
     */
    public static void cancelAlarms(Context context) {
        ComponentName component = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes;
        // setAlarmOnTime enables the receiver again only when at least one routine qualifies.
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        // Both the alarm and its PendingIntent are cancelled, so the system drops the alarm and
        // the intent can't be sent later.
        for (int i = 0; i < RemindersUtils.alarmsManager.size(); i++) {
            AlarmManager alarmManager = RemindersUtils.alarmsManager.get(i);
            PendingIntent pendingIntent = pendingIntents.get(i);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }

        RemindersUtils.alarmsManager = new ArrayList<>();
        RemindersUtils.pendingIntents = new ArrayList<>();
        RemindersUtils.routines = new ArrayList<>();
        RemindersUtils.remindersConfigured = 0;
        RemindersUtils.requestCode = 0;
    }

    // Moves the given time forward day by day until it falls on a day enabled in the routine
    private static long checkDayReminder(Routine routine, long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        // DAY_OF_WEEK runs from Sunday (1) to Saturday (7), so getDays() is read with index 0 for
        // Sunday through 6 for Saturday; adding a day keeps the hour and minute. Example: a
        // Saturday 09:00 time with only Monday enabled returns Monday 09:00.
        int day = cal.get(Calendar.DAY_OF_WEEK);

        if (routine.getDays().get(day - 1)) {
            return cal.getTimeInMillis();
        } else {

            while (!routine.getDays().get(day - 1)) {
                cal.add(Calendar.DATE, 1);
                day = cal.get(Calendar.DAY_OF_WEEK);
            }

            return cal.getTimeInMillis();

        }
    }

    /**
     * True only when the time is strictly later than the current moment, so a reminder at exactly
     * now counts as past and is skipped.
     */
    private static boolean checkLaterTime(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        Calendar now = Calendar.getInstance();

        if (calendar.after(now)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds an explicit intent for AlarmReceiver that holds the routine, written with Java
     * serialization as a byte array under EXTRA_ROUTINE. If writing fails, the stack trace is
     * printed and the intent is returned without that extra.
     */
    private static Intent convertRoutineToByteArray(Context context, Routine routine) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            try {
                ObjectOutputStream oos = new ObjectOutputStream(byteOut);
                oos.writeObject(routine);
                oos.flush();
                intent.putExtra(RoutinesActivity.EXTRA_ROUTINE, byteOut.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                byteOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return intent;
    }

    /**
     * Mutates and returns the same Calendar: moves it one date ahead, then snaps it to the
     * configured hour and minute with zero seconds, so the next pass starts on the day after
     * whatever day checkDayReminder landed on.
     */
    private static Calendar increaseCalendarDay(Calendar calendar, int hour, int minute) {
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    /**
     * Logs one intermediate reminder with the "N" tag and records with RemindersManager the first
     * category's id, the "dd HH:mm" time and the current request code. The routine must have at
     * least one category.
     */
    private static String printDate(long timeInMillis, Routine routine) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd HH:mm");
        Date dateTime = new Date(timeInMillis);

        Log.v("DATE PUSH", "N :" + routine.getCategoriesRoutine().get(0).getTitle() + " -> " + dateFormat.format(dateTime) + " / " + requestCode);
        RemindersManager.addRemindersConfigured(routine.getCategoriesRoutine().get(0).getId() + " -> " + dateFormat.format(dateTime) + " / " + requestCode);

        return dateFormat.format(dateTime);
    }

    /**
     * Same record as printDate, logged with the "L" tag for an end-of-window reminder.
     */
    private static String printDateEnd(long timeInMillis, Routine routine) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd HH:mm");
        Date dateTime = new Date(timeInMillis);

        Log.v("DATE PUSH", "L :" + routine.getCategoriesRoutine().get(0).getTitle() + " -> " + dateFormat.format(dateTime) + " / " + requestCode);
        RemindersManager.addRemindersConfigured(routine.getCategoriesRoutine().get(0).getId() + " -> " + dateFormat.format(dateTime) + " / " + requestCode);

        return dateFormat.format(dateTime);
    }

    /**
     * Same record again, logged with "F"; unlike the other two, the stored text also starts with
     * "F: ".
     */
    private static String printDateStart(long timeInMillis, Routine routine) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd HH:mm");
        Date dateTime = new Date(timeInMillis);

        Log.v("DATE PUSH", "F :" + routine.getCategoriesRoutine().get(0).getTitle() + " -> " + dateFormat.format(dateTime) + " / " + requestCode);
        RemindersManager.addRemindersConfigured("F: " + routine.getCategoriesRoutine().get(0).getId() + " -> " + dateFormat.format(dateTime) + " / " + requestCode);

        return dateFormat.format(dateTime);
    }

    /**
     * Rebuilds the whole reminder schedule from the routines RoutinesManager returns.
     */
    public static void setAlarmOnTime(Context context) {
        // Runs first so the lists start empty and request codes restart from 1; the recorded
        // reminder texts and the launch count are reset along with them.
        cancelAlarms(context);
        RemindersManager.clearRemindersConfigured();
        RemindersManager.resetLaunchCount();
        routines = RoutinesManager.getRoutines();

        for (Routine routine : routines) {
            if (routine.isActive()) {
                // Premium routines are scheduled only for premium users; free routines are
                // scheduled for everyone.
                if (!routine.isPremium() || (routine.isPremium() && SettingsManager.isPremium())) {
                    remindersConfigured = 0;
                    ComponentName component = new ComponentName(context, AlarmReceiver.class);
                    PackageManager pm = context.getPackageManager();
                    // The receiver that cancelAlarms disabled is turned back on as soon as one
                    // routine will be scheduled.
                    pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    // count is the number of reminders per day: 1 gives only the start time, 2 the
                    // start and end times, and more spreads them evenly from start to end; a count
                    // below 1 sets nothing.
                    int count = routine.getNumber();

                    int startHour = Integer.parseInt(routine.getStartDate().split(":")[0]);
                    int startMinute = Integer.parseInt(routine.getStartDate().split(":")[1]);
                    // calendarStart is today at the start time even if that time has passed;
                    // checkLaterTime drops past reminders later.
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.set(Calendar.HOUR_OF_DAY, startHour);
                    calendarStart.set(Calendar.MINUTE, startMinute);
                    calendarStart.set(Calendar.SECOND, 0);
                    long startTime = calendarStart.getTimeInMillis();

                    if (count == 1) {

                        // Each pass moves calendarStart to the next enabled day inside
                        // setFirstReminder and then one day beyond, so the loop covers 20 enabled
                        // days.
                        for (int i = 0; i < REMINDERS_CONFIGURED_MAX; i++) {
                            setFirstReminder(calendarStart, context, routine);
                            calendarStart = increaseCalendarDay(calendarStart, startHour, startMinute);
                        }

                    } else {

                        Calendar calendarEnd = Calendar.getInstance();
                        int endHour = Integer.parseInt(routine.getEndDate().split(":")[0]);
                        int endMinute = Integer.parseInt(routine.getEndDate().split(":")[1]);
                        calendarEnd.set(Calendar.HOUR_OF_DAY, endHour);
                        calendarEnd.set(Calendar.MINUTE, endMinute);
                        calendarEnd.set(Calendar.SECOND, 0);
                        long endTime = calendarEnd.getTimeInMillis();

                        if (count == 2) {

                            // The start and end calendars advance separately, and each call pushes
                            // its own calendar onto enabled days.
                            for (int i = 0; i < REMINDERS_CONFIGURED_MAX; i++) {
                                setFirstReminder(calendarStart, context, routine);
                                setLastReminder(calendarEnd, context, routine);
                                calendarStart = increaseCalendarDay(calendarStart, startHour, startMinute);
                                calendarEnd = increaseCalendarDay(calendarEnd, endHour, endMinute);
                            }

                        } else if (count > 2) {

                            // An end time before the start time belongs to the next day
                            if (startHour > endHour || (startHour == endHour && startMinute > endMinute)) {
                                // increaseCalendarDay also moves calendarEnd, so endTime becomes
                                // tomorrow's end. Example: start 22:00 and end 06:00 give an
                                // 8-hour window.
                                endTime = increaseCalendarDay(calendarEnd, endHour, endMinute).getTimeInMillis();
                            }

                            // Both times use today's date; the window length is then added to
                            // whichever day each start lands on.
                            long diff = endTime - startTime;
                            // Integer division. Example: 09:00 to 21:00 with count 4 gives a
                            // 4-hour interval and reminders at 09:00, 13:00, 17:00 and 21:00.
                            long interval = diff / (count - 1);

                            for (int i = 0; i < REMINDERS_CONFIGURED_MAX; i++) {
                                long firstReminder = checkDayReminder(routine, calendarStart.getTimeInMillis());
                                calendarStart.setTimeInMillis(firstReminder);
                                // Adds one for the start reminder and one for each later reminder,
                                // including ones skipped as past. Example: count 4 adds 4 a day,
                                // so the fifth day reaches 20 and the sixth day's 21 ends the
                                // loop.
                                remindersConfigured++;

                                if (remindersConfigured > REMINDERS_CONFIGURED_MAX) {
                                    break;
                                }

                                setFirstReminder(calendarStart, context, routine);

                                // x runs from 1 to count - 1, so the last reminder lands on the
                                // end time, less any rounding from the division.
                                for (int x = 1; x < count; x++) {
                                    remindersConfigured++;
                                    // Offsets are taken from the day-adjusted start, so the later
                                    // reminders follow the start onto its day even when they run
                                    // past midnight.
                                    long nextTime = firstReminder + x * interval;

                                    if (checkLaterTime(nextTime)) {
                                        requestCode++;
                                        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                        Intent alarmIntent = convertRoutineToByteArray(context, routine);
                                        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Same pattern as setFirstReminder: a fresh request code,
                                        // the serialized routine and FLAG_UPDATE_CURRENT.
                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        printDate(nextTime, routine);

                                        // From API 23, setExactAndAllowWhileIdle lets the alarm
                                        // fire during Doze; older versions use setExact.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
                                        } else {
                                            manager.setExact(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
                                        }

                                        // Recording both objects at the same index keeps the lists
                                        // aligned for cancelAlarms.
                                        alarmsManager.add(manager);
                                        pendingIntents.add(pendingIntent);
                                    }
                                }

                                // The next day starts one date after the day the start was moved
                                // to.
                                calendarStart = increaseCalendarDay(calendarStart, startHour, startMinute);
                            }

                        }

                    }

                }
            }
        }
    }

    /**
     * Schedules one reminder at calendarStart's time, after first moving calendarStart itself onto
     * the next enabled day; callers rely on that move when they advance the calendar. If the time
     * is not in the future, nothing is set, but the calendar still moves.
     */
    public static void setFirstReminder(Calendar calendarStart, Context context, Routine routine) {
        long firstReminder = checkDayReminder(routine, calendarStart.getTimeInMillis());
        calendarStart.setTimeInMillis(firstReminder);

        if (checkLaterTime(firstReminder)) {
            requestCode++;
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = convertRoutineToByteArray(context, routine);
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, firstReminder, pendingIntent);
            } else {
                manager.setExact(AlarmManager.RTC_WAKEUP, firstReminder, pendingIntent);
            }

            printDateStart(firstReminder, routine);
            alarmsManager.add(manager);
            pendingIntents.add(pendingIntent);
        }
    }

    /**
     * Schedules the end-of-window reminder the same way, parsing the start and end strings again
     * to tell whether the window crosses midnight.
     */
    public static void setLastReminder(Calendar calendarEnd, Context context, Routine routine) {
        int startHour = Integer.parseInt(routine.getStartDate().split(":")[0]);
        int startMinute = Integer.parseInt(routine.getStartDate().split(":")[1]);

        int endHour = Integer.parseInt(routine.getEndDate().split(":")[0]);
        int endMinute = Integer.parseInt(routine.getEndDate().split(":")[1]);

        // calendarEnd moves to an enabled day before any overnight shift, so the day check applies
        // to the end's own date.
        long lastReminder = checkDayReminder(routine, calendarEnd.getTimeInMillis());
        calendarEnd.setTimeInMillis(lastReminder);

        // For an overnight window only the clone moves a day ahead, which leaves calendarEnd on
        // its date for the caller's next increment. Example: start 22:00 and end 06:00 on an
        // enabled Monday fire on Tuesday at 06:00.
        if (startHour > endHour || (startHour == endHour && startMinute > endMinute)) {
            Calendar endDay = (Calendar) calendarEnd.clone();
            endDay.add(Calendar.DATE, 1);
            lastReminder = endDay.getTimeInMillis();
        }

        if (!checkLaterTime(lastReminder)) {
            return;
        }

        requestCode++;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = convertRoutineToByteArray(context, routine);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, lastReminder, pendingIntent);
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, lastReminder, pendingIntent);
        }

        printDateEnd(lastReminder, routine);
        alarmsManager.add(manager);
        pendingIntents.add(pendingIntent);
    }

}
