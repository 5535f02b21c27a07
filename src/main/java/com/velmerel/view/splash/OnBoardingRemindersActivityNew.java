/*
 * Onboarding screen where the user sets how many reminders a day to get (0 to 30) and their start
 * and end times, all stored on the first routine from RoutinesManager. onCreate binds the views
 * and registers the listeners. It then calls loadValues, which reads the routine, fills in default
 * times and calls updateUiReminders; that method sets card visibility and the active flag from the
 * count. The plus, minus and time-picker handlers all change the one shared routineGeneral and
 * save it through RoutinesManager.updateRoutine. Continue schedules alarms when the routine is
 * active, shows a settings help dialog once on Huawei devices, and then continueOnBoarding picks
 * the next screen by language and premium state.
 */
package com.velmerel.view.splash;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import com.velmerel.managers.RemindersManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Pref;
import com.velmerel.model.Routine;
import com.velmerel.motivation.R;
import com.velmerel.utils.Constants;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.utils.DateUtils;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.velmerel.view.reminders.RemindersUtils;

public class OnBoardingRemindersActivityNew extends BaseActivity implements View.OnClickListener {

    private TextView txtRepeatRatio, tbPushStartTime, tbPushEndTime, txtStartAt;
    private ImageView imgPlus, imgMinus, imgWave, imgBgOnboarding, imgBgReminder;
    private RelativeLayout linearConfig, relativePushStartTime, relativePushEndTime, relativeHowMany, relativeStart, relativeEnd;
    private Button btnContinue;
    private LinearLayout linearOnboardingReminders;
    /**
     * Set by onClick just before a picker opens, so the single shared myTimeListener knows whether
     * the chosen time is the start or the end.
     */
    private boolean isFromStartTime = false;
    /**
     * First routine from RoutinesManager; every handler edits this one object and saves it, so
     * loadValues must have filled it before any click is handled.
     */
    private Routine routineGeneral;
    /**
     * Hour and minute parsed from the routine's HH:mm strings and used as the initial values of
     * the time pickers.
     */
    private int mStartHour, mStartMinute;
    private int mEndHour, mEndMinute;
    /**
     * Screen copy of the routine's daily count, kept in step through setNumber. At 0 the routine's
     * own count is reset to 10 while this stays 0.
     */
    private int remindersNumber = 0;
    /**
     * Theme for the Huawei help dialog; loadDarkMode switches it to the dark style.
     */
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;

    private void bindUi() {
        txtRepeatRatio = findViewById(R.id.txtRepeatRatio);
        tbPushStartTime = findViewById(R.id.tbPushStartTime);
        tbPushEndTime = findViewById(R.id.tbPushEndTime);
        imgPlus = findViewById(R.id.imgPlus);
        imgMinus = findViewById(R.id.imgMinus);
        linearConfig = findViewById(R.id.linearConfig);
        btnContinue = findViewById(R.id.btnContinue);
        relativePushStartTime = findViewById(R.id.relativePushStartTime);
        relativePushEndTime = findViewById(R.id.relativePushEndTime);
        relativeHowMany = findViewById(R.id.relativeHowMany);
        relativeStart = findViewById(R.id.relativeStart);
        relativeEnd = findViewById(R.id.relativeEnd);
        txtStartAt = findViewById(R.id.txtStartAt);
        linearOnboardingReminders = findViewById(R.id.linearOnboardingReminders);

        imgWave = findViewById(R.id.imgWave);
        imgBgOnboarding = findViewById(R.id.imgBgOnboarding);
        imgBgReminder = findViewById(R.id.imgBgReminder);
    }

    /**
     * The dialog's buttons only exist once it is shown, so the coloring runs in an OnShowListener:
     * white in dark mode, the accent color otherwise.
     */
    private void changeTimeDialogButtonsColor(TimePickerDialog timePickerDialog) {
        timePickerDialog.setOnShowListener(di -> {
            if (SettingsManager.isDarkMode()) {
                timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.white));
                timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            }
        });
    }

    /**
     * Spanish-language users go straight to the quotes home if premium, which also marks first run
     * as done, or to the trial screen if not. Every other language goes to the tags screen. Each
     * branch finishes this activity, so Back from the next screen does not return here.
     */
    private void continueOnBoarding() {
        if (SettingsManager.getLanguage().equalsIgnoreCase("es")) {
            if (SettingsManager.isPremium()) {
                SettingsManager.setFirstTimeApp(false);
                startActivity(new Intent(OnBoardingRemindersActivityNew.this, QuotesHomeActivity.class));
                overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
                finish();
            } else {
                startActivity(new Intent(OnBoardingRemindersActivityNew.this, OnBoardingTrialActivityNew.class));
                overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
                finish();
            }
        } else {
            startActivity(new Intent(OnBoardingRemindersActivityNew.this, OnBoardingTagsActivity.class));
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
            finish();
        }
    }

    /**
     * Needs the views from bindUi. It also picks the dialog theme used later by
     * showRemindersHelpDialog. Light mode sets only the container background and the wave, leaving
     * the card backgrounds and time text colors unchanged.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            dialogStyleSmall = R.style.DialogStyleSmallDark;

            relativeHowMany.setBackgroundResource(R.drawable.bg_rounded_dm_padding);
            relativeStart.setBackgroundResource(R.drawable.bg_rounded_dm_padding);
            relativeEnd.setBackgroundResource(R.drawable.bg_rounded_dm_padding);

            tbPushStartTime.setTextColor(getResources().getColor(R.color.backgroundDark));
            tbPushEndTime.setTextColor(getResources().getColor(R.color.backgroundDark));

            linearOnboardingReminders.setBackgroundColor(ContextCompat.getColor(this, R.color.black));

            imgWave.setImageResource(R.drawable.img_blackwave);
        } else {
            dialogStyleSmall = R.style.DialogStyleSmallLight;

            linearOnboardingReminders.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

            imgWave.setImageResource(R.drawable.img_whitewave);
        }
    }

    /**
     * Stretches the reminder background to fill its parent with center crop. It then hides the
     * wave, so the wave image chosen in loadDarkMode is never visible.
     */
    private void loadUiApp() {
        imgBgReminder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        imgBgReminder.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imgWave.setVisibility(View.GONE);
    }

    /**
     * Expects getRoutines() to hold at least one routine. It also stores the first-run preference
     * as "1" each time the screen loads.
     */
    private void loadValues() {
        routineGeneral = RoutinesManager.getRoutines().get(0);
        Pref.setValue(this, Constants.PREF_IS_FIRST, "1");

        remindersNumber = routineGeneral.getNumber();
        txtRepeatRatio.setText(remindersNumber + "X");

        // An empty start time gets the 09:00 default, saved at once. In either case the HH:mm
        // string is split at ':', so "09:00" gives mStartHour 9 and mStartMinute 0.
        if (routineGeneral.getStartDate().isEmpty()) {
            routineGeneral.setStartDate("09:00");
            tbPushStartTime.setText(routineGeneral.getStartDate());
            mStartHour = Integer.parseInt(routineGeneral.getStartDate().split(":")[0]);
            mStartMinute = Integer.parseInt(routineGeneral.getStartDate().split(":")[1]);

            RoutinesManager.updateRoutine(routineGeneral, true);
        } else {
            tbPushStartTime.setText(routineGeneral.getStartDate());
            mStartHour = Integer.parseInt(routineGeneral.getStartDate().split(":")[0]);
            mStartMinute = Integer.parseInt(routineGeneral.getStartDate().split(":")[1]);
        }

        // Same handling for the end time with a 22:00 default, giving mEndHour 22 and mEndMinute
        // 0.
        if (routineGeneral.getEndDate().isEmpty()) {
            routineGeneral.setEndDate("22:00");
            tbPushEndTime.setText(routineGeneral.getEndDate());
            mEndHour = Integer.parseInt(routineGeneral.getEndDate().split(":")[0]);
            mEndMinute = Integer.parseInt(routineGeneral.getEndDate().split(":")[1]);

            RoutinesManager.updateRoutine(routineGeneral, true);
        } else {
            tbPushEndTime.setText(routineGeneral.getEndDate());
            mEndHour = Integer.parseInt(routineGeneral.getEndDate().split(":")[0]);
            mEndMinute = Integer.parseInt(routineGeneral.getEndDate().split(":")[1]);
        }

        // Applies visibility and the active flag for the loaded count; a count of 1 clears the end
        // time that may have just been defaulted.
        updateUiReminders();
    }

    private void setListeners() {
        imgPlus.setOnClickListener(view -> {
            // Caps the count at 30 per day; taps at 30 do nothing.
            if (remindersNumber < 30) {
                remindersNumber = remindersNumber + 1;
                routineGeneral.setNumber(remindersNumber);

                // Going from 1 to 2 restores an end time, because updateUiReminders blanks it
                // while the count is 1. For example, 1 to 2 sets 22:00, so the end picker has a
                // value to parse.
                if (remindersNumber == 2)
                    routineGeneral.setEndDate("22:00");

                txtRepeatRatio.setText(remindersNumber + "X");

                routineGeneral.setActive(true);
                updateUiReminders();
                RoutinesManager.updateRoutine(routineGeneral, true);
            }
        });

        imgMinus.setOnClickListener(view -> {
            if (remindersNumber > 0) {
                remindersNumber = remindersNumber - 1;
                routineGeneral.setNumber(remindersNumber);
                txtRepeatRatio.setText(remindersNumber + "X");

                // Dropping to 0 deactivates the routine, resets its stored count to 10 and its end
                // time to 22:00, and cancels pending alarms, while the screen still shows 0X.
                if (remindersNumber == 0) {
                    routineGeneral.setActive(false);
                    routineGeneral.setNumber(10);
                    routineGeneral.setEndDate("22:00");
                    RemindersUtils.cancelAlarms(this);
                }

                updateUiReminders();
            } else {
                // A tap at 0 only re-applies the inactive state and cancels alarms again.
                routineGeneral.setActive(false);
                RemindersUtils.cancelAlarms(this);
            }

            // Saved with the routine's active flag as the second argument, for example false after
            // dropping to 0.
            RoutinesManager.updateRoutine(routineGeneral, routineGeneral.isActive());
        });

        btnContinue.setOnClickListener(view -> {
            // Alarms are scheduled only when the routine is active; otherwise onboarding moves on
            // without touching them.
            if (routineGeneral.isActive()) {
                RemindersUtils.setAlarmOnTime(this);

                // On Huawei devices the help dialog appears only while the RemindersManager flag
                // is unset. showRemindersHelpDialog sets that flag, so later taps skip straight to
                // continueOnBoarding.
                if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && !RemindersManager.isRemindersHelpShowed()) {
                    showRemindersHelpDialog();
                } else {
                    continueOnBoarding();
                }
            } else {
                continueOnBoarding();
            }
        });

        tbPushStartTime.setOnClickListener(this);
        tbPushEndTime.setOnClickListener(this);
        relativePushStartTime.setOnClickListener(this);
        relativePushEndTime.setOnClickListener(this);
    }

    /**
     * Marks the help as shown before displaying it. The positive button opens this app's system
     * details settings page and leaves the user on this screen; only the negative button moves
     * onboarding forward.
     */
    private void showRemindersHelpDialog() {
        RemindersManager.setRemindersHelpShowed(true);
        new AlertDialog.Builder(this, dialogStyleSmall)
                .setMessage(getString(R.string.notifications_help_message))
                .setPositiveButton(R.string.notifications_help_settings, (di, i) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                })
                .setNegativeButton(R.string.notifications_help_cancel, (dialog, which) -> continueOnBoarding())
                .show();
    }

    /**
     * Maps the count to UI and state. 0 hides both time cards and deactivates the routine. 1 shows
     * only the start card, clears the end time and activates it. 2 or more shows both cards with
     * the start-at label. It ends by saving the routine with its current active flag.
     */
    private void updateUiReminders() {
        if (remindersNumber == 0) {
            routineGeneral.setActive(false);
            relativeEnd.setVisibility(View.INVISIBLE);
            relativeStart.setVisibility(View.INVISIBLE);
            txtStartAt.setText(getString(R.string.time));
        } else if (remindersNumber == 1) {
            routineGeneral.setActive(true);
            routineGeneral.setEndDate("");
            relativeEnd.setVisibility(View.INVISIBLE);
            relativeStart.setVisibility(View.VISIBLE);
            txtStartAt.setText(getString(R.string.time));
        } else {
            routineGeneral.setActive(true);
            relativeEnd.setVisibility(View.VISIBLE);
            relativeStart.setVisibility(View.VISIBLE);
            txtStartAt.setText(getString(R.string.startRemonderAt));
        }
        RoutinesManager.updateRoutine(routineGeneral, routineGeneral.isActive());
    }

    /**
     * Shared by both pickers; isFromStartTime decides which field is set. A time equal to the
     * other bound is rejected with a toast, for example an end of 09:00 when the start is 09:00.
     */
    private TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            if (isFromStartTime) {
                // An empty end time, as left by a count of 1, means there is nothing to compare
                // against, so any start time is accepted.
                if (!routineGeneral.getEndDate().isEmpty()) {
                    int hourEnd = Integer.parseInt(routineGeneral.getEndDate().split(":")[0]);
                    int minuteEnd = Integer.parseInt(routineGeneral.getEndDate().split(":")[1]);

                    if (hour == hourEnd && minute == minuteEnd) {
                        Toast.makeText(getApplicationContext(), getString(R.string.startValidMsg), Toast.LENGTH_SHORT).show();
                    } else {
                        // The raw H:m text is passed through DateUtils with HH:mm as both input
                        // and output format before it is shown and stored.
                        tbPushStartTime.setText(DateUtils.convertDateStringToString(hour + ":" + minute, "HH:mm", "HH:mm"));
                        routineGeneral.setStartDate(DateUtils.convertDateStringToString(hour + ":" + minute, "HH:mm", "HH:mm"));
                    }
                } else {
                    tbPushStartTime.setText(DateUtils.convertDateStringToString(hour + ":" + minute, "HH:mm", "HH:mm"));
                    routineGeneral.setStartDate(DateUtils.convertDateStringToString(hour + ":" + minute, "HH:mm", "HH:mm"));
                }
            } else {
                int hourStartt = Integer.parseInt(routineGeneral.getStartDate().split(":")[0]);
                int minuteStart = Integer.parseInt(routineGeneral.getStartDate().split(":")[1]);

                if (hour == hourStartt && minute == minuteStart) {
                    Toast.makeText(getApplicationContext(), getString(R.string.startValidMsg), Toast.LENGTH_SHORT).show();
                } else {
                    tbPushEndTime.setText(DateUtils.convertDateStringToString(hour + ":" + minute, "HH:mm", "HH:mm"));
                    routineGeneral.setEndDate(DateUtils.convertDateStringToString(hour + ":" + minute, "HH:mm", "HH:mm"));
                }
            }
            // Saves after every pick, including rejected ones where the routine is unchanged.
            RoutinesManager.updateRoutine(routineGeneral, true);
        }
    };

    @Override
    public void onBackPressed() {
        // Back only closes this screen; it does not move onboarding forward.
        finish();
    }

    @Override
    public void onClick(View view) {
        // The start row and its text share one case, as do the end row and its text. Each case
        // sets isFromStartTime and opens a 24-hour picker seeded from the routine's current HH:mm
        // string.
        switch (view.getId()) {
            case R.id.relativePushStartTime:
            case R.id.tbPushStartTime:
                isFromStartTime = true;
                // Parsed again here rather than reused from loadValues, because earlier picks may
                // have changed the stored time.
                mStartHour = Integer.parseInt(routineGeneral.getStartDate().split(":")[0]);
                mStartMinute = Integer.parseInt(routineGeneral.getStartDate().split(":")[1]);

                TimePickerDialog dialogT = new TimePickerDialog(this, myTimeListener, mStartHour, mStartMinute, true);
                changeTimeDialogButtonsColor(dialogT);
                dialogT.show();
                break;

            case R.id.relativePushEndTime:
            case R.id.tbPushEndTime:
                isFromStartTime = false;
                mEndHour = Integer.parseInt(routineGeneral.getEndDate().split(":")[0]);
                mEndMinute = Integer.parseInt(routineGeneral.getEndDate().split(":")[1]);

                TimePickerDialog dialogEnd = new TimePickerDialog(this, myTimeListener, mEndHour, mEndMinute, true);
                changeTimeDialogButtonsColor(dialogEnd);
                dialogEnd.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_onboarding_reminders_new);
        MixpanelManager.registerAction("Onboarding - Reminders", null, null);

        // Views are bound first because every later step reads them. loadUiApp runs after
        // loadDarkMode, so its hiding of the wave is what shows.
        bindUi();
        setListeners();
        loadValues();
        loadDarkMode();
        loadUiApp();

        // Staggered fade-in: the container starts at 500 ms and lasts 750 ms. The cards and then
        // the button follow 250 ms apart, starting at 1250, 1500, 1750 and 2000 ms, each fading
        // over 250 ms.
        linearConfig.animate().setDuration(750).setStartDelay(500).alpha(1);
        relativeHowMany.animate().setDuration(250).setStartDelay(1250).alpha(1);
        relativeStart.animate().setDuration(250).setStartDelay(1500).alpha(1);
        relativeEnd.animate().setDuration(250).setStartDelay(1750).alpha(1);
        btnContinue.animate().setDuration(250).setStartDelay(2000).alpha(1);
    }
}
