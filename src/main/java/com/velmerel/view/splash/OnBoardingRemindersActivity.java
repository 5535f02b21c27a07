/*
 * Lets a new user choose how many daily reminders to get and the time window for them, then moves
 * on through onboarding. onCreate binds the views and wires the listeners. loadValues then reads
 * the first stored Routine into routineGeneral, along with the reminder count. updateUiReminders
 * shows the start and end rows to match that count. The plus and minus buttons and both time
 * pickers edit that one Routine and save it through RoutinesManager.updateRoutine after each
 * change. Continue schedules alarms when the routine is active, then picks the next screen by
 * language and premium status.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.RemindersManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Routine;
import com.velmerel.motivation.R;
import com.velmerel.utils.DateUtils;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.velmerel.view.reminders.RemindersUtils;

public class OnBoardingRemindersActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout linearOnboardingReminders;

    // UI
    private RelativeLayout linearConfig;
    private TextView txtRepeatRatio;
    private ImageView imgPlus, imgMinus, imgWave, imgBgOnboarding, imgBgReminder;
    private RelativeLayout relativeHowMany, relativeStart, relativeEnd;

    private TextView txtStartAt, tbPushStartTime, tbPushEndTime;

    private Button btnContinue;

    private RelativeLayout relativePushStartTime;
    private RelativeLayout relativePushEndTime;

    //Reminders variables
    private boolean isFromStartTime = false;
    /**
     * Working copy of the routine's reminder count. Plus and minus keep it between 0 and 30, and
     * updateUiReminders reads it to decide which rows show.
     */
    private int remindersNumber = 0;
    /**
     * The one Routine this screen edits, taken from index 0 of RoutinesManager.getRoutines(). Its
     * start and end strings are "HH:mm" text and are split on the colon wherever hours and minutes
     * are needed.
     */
    private Routine routineGeneral;

    /**
     * Filled from the routine's strings, e.g. "09:00" gives hour 9 and minute 0, and passed as the
     * initial time of each TimePickerDialog.
     */
    private int mStartHour, mEndHour, mStartMinute, mEndMinute;

    /**
     * Theme for the Huawei help AlertDialog. loadDarkMode switches it to the dark style in
     * onCreate, before any dialog can open.
     */
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;

    //Listeners
    private TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
        // Shared by both pickers. isFromStartTime, set in onClick just before the dialog is shown,
        // says which bound the picked time replaces. A time equal to the other bound is refused
        // with a toast; any other time is accepted. The unpadded text, e.g. "9:5", goes through
        // DateUtils.convertDateStringToString with HH:mm as both patterns before it is shown and
        // stored.
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (isFromStartTime) {
                // With a single reminder the end date is the empty string, so there is nothing to
                // compare against and the start time is taken as picked.
                if (!routineGeneral.getEndDate().isEmpty()) {
                    int hour = Integer.parseInt(routineGeneral.getEndDate().split(":")[0]);
                    int min = Integer.parseInt(routineGeneral.getEndDate().split(":")[1]);
                    // Example: with the end at 22:00, picking a start of 22:00 gives 22 == 22 and
                    // 0 == 0, so the toast shows and the old start stays.
                    if (hourOfDay == hour && minute == min) {
                        Toast.makeText(getApplicationContext(), getString(R.string.startValidMsg), Toast.LENGTH_SHORT).show();
                    } else {
                        tbPushStartTime.setText(DateUtils.convertDateStringToString(hourOfDay + ":" + minute, "HH:mm", "HH:mm"));
                        routineGeneral.setStartDate(DateUtils.convertDateStringToString(hourOfDay + ":" + minute, "HH:mm", "HH:mm"));
                    }
                } else {
                    tbPushStartTime.setText(DateUtils.convertDateStringToString(hourOfDay + ":" + minute, "HH:mm", "HH:mm"));
                    routineGeneral.setStartDate(DateUtils.convertDateStringToString(hourOfDay + ":" + minute, "HH:mm", "HH:mm"));
                }
            } else {
                // Compares against the start date, which loadValues has already made a non-empty
                // "HH:mm" value.
                int hour = Integer.parseInt(routineGeneral.getStartDate().split(":")[0]);
                int min = Integer.parseInt(routineGeneral.getStartDate().split(":")[1]);
                if (hourOfDay == hour && minute == min) {
                    Toast.makeText(getApplicationContext(), getString(R.string.startValidMsg), Toast.LENGTH_SHORT).show();
                } else {
                    tbPushEndTime.setText(DateUtils.convertDateStringToString(hourOfDay + ":" + minute, "HH:mm", "HH:mm"));
                    routineGeneral.setEndDate(DateUtils.convertDateStringToString(hourOfDay + ":" + minute, "HH:mm", "HH:mm"));
                }
            }
            // Saves after every pick, including a refused one, where the routine is simply saved
            // unchanged.
            RoutinesManager.updateRoutine(routineGeneral, true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_reminders);
        setFullScreen();

        MixpanelManager.registerAction("Onboarding - Reminders", null, null);

        bindUi();
        setListeners();

        // loadValues must follow bindUi because it writes into the bound text views and rows.
        // loadUiApp runs after loadDarkMode, so its hiding of the wave image wins over the wave
        // drawable loadDarkMode chose.
        loadValues();
        loadDarkMode();
        loadUiApp();

        //Animations
        linearConfig.animate().setDuration(750).setStartDelay(500).alpha(1.0f);
        // After the config panel's 750 ms fade that starts at 500 ms, the three rows and the
        // button each fade in over 250 ms. They start 250 ms apart, at 1250, 1500, 1750 and 2000
        // ms.
        relativeHowMany.animate().setDuration(250).setStartDelay(1250).alpha(1.0f);
        relativeStart.animate().setDuration(250).setStartDelay(1500).alpha(1.0f);
        relativeEnd.animate().setDuration(250).setStartDelay(1750).alpha(1.0f);
        btnContinue.animate().setDuration(250).setStartDelay(2000).alpha(1.0f);
    }

    private void bindUi() {
        txtRepeatRatio = (TextView) findViewById(R.id.txtRepeatRatio);
        tbPushStartTime = (TextView) findViewById(R.id.tbPushStartTime);
        tbPushEndTime = (TextView) findViewById(R.id.tbPushEndTime);
        imgPlus = (ImageView) findViewById(R.id.imgPlus);
        imgMinus = (ImageView) findViewById(R.id.imgMinus);
        linearConfig = (RelativeLayout) findViewById(R.id.linearConfig);

        btnContinue = (Button) findViewById(R.id.btnContinue);

        relativePushStartTime = (RelativeLayout) findViewById(R.id.relativePushStartTime);
        relativePushEndTime = (RelativeLayout) findViewById(R.id.relativePushEndTime);
        relativeHowMany = (RelativeLayout) findViewById(R.id.relativeHowMany);
        relativeStart = (RelativeLayout) findViewById(R.id.relativeStart);
        relativeEnd = (RelativeLayout) findViewById(R.id.relativeEnd);
        txtStartAt = (TextView) findViewById(R.id.txtStartAt);

        linearOnboardingReminders = (LinearLayout) findViewById(R.id.linearOnboardingReminders);
        imgWave = (ImageView) findViewById(R.id.imgWave);
        imgBgOnboarding = (ImageView) findViewById(R.id.imgBgOnboarding);
        imgBgReminder = (ImageView) findViewById(R.id.imgBgReminder);
    }

    /**
     * Recolours the positive and negative buttons to white in dark mode, or to the accent colour
     * otherwise. This is done in the show listener because getButton only returns the buttons once
     * the dialog exists, so it must be called before show().
     */
    private void changeTimeDialogButtonsColor(TimePickerDialog timePickerDialog) {
        timePickerDialog.setOnShowListener(dialog -> {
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
     * Opens the next screen and closes this one with a right-to-left slide. Spanish-language users
     * skip the tags screen: premium users go straight to the quotes home with the first-run flag
     * cleared, and others go to the trial screen. Every other language goes to
     * OnBoardingTagsActivity, which makes the same premium choice after saving tags.
     */
    private void continueOnBoarding() {
        if (SettingsManager.getLanguage().equalsIgnoreCase("es")) {
            if (SettingsManager.isPremium()) {
                SettingsManager.setFirstTimeApp(false);
                startActivity(new Intent(OnBoardingRemindersActivity.this, QuotesHomeActivity.class));
                OnBoardingRemindersActivity.this.overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
                OnBoardingRemindersActivity.this.finish();
            } else {
                startActivity(new Intent(OnBoardingRemindersActivity.this, OnBoardingTrialActivity.class));
                OnBoardingRemindersActivity.this.overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
                OnBoardingRemindersActivity.this.finish();
            }
        } else {
            startActivity(new Intent(OnBoardingRemindersActivity.this, OnBoardingTagsActivity.class));
            OnBoardingRemindersActivity.this.overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
            OnBoardingRemindersActivity.this.finish();
        }
    }

    /**
     * Besides colours and backgrounds, dark mode switches dialogStyleSmall, which
     * showRemindersHelpDialog uses. Light mode resets it to the light style.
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
     * Stretches the reminder background image to fill its parent with centre-crop scaling and
     * hides the wave. For Spanish it swaps in a Spanish image; other languages keep the layout's
     * image.
     */
    private void loadUiApp() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imgBgReminder.setLayoutParams(layoutParams);
        imgBgReminder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgWave.setVisibility(View.GONE);

        if (SettingsManager.getLanguage().equalsIgnoreCase("es")) {
            imgBgReminder.setImageResource(R.drawable.img_reminder_es);
        }

    }

    /**
     * Takes the first stored routine as the one to edit, so RoutinesManager.getRoutines() must
     * hold at least one. An empty start or end string gets the default "09:00" or "22:00", which
     * is saved straight away. Either way, the hour and minute fields are parsed from the strings.
     */
    private void loadValues() {
        routineGeneral = RoutinesManager.getRoutines().get(0);
        remindersNumber = routineGeneral.getNumber();
        txtRepeatRatio.setText(remindersNumber + "X");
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
        // Called last because it can undo what was just loaded. With a count of 1 it clears the
        // end date again, e.g. the default 22:00 set above. It also sets the active flag from the
        // count and saves.
        updateUiReminders();
    }

    private void setListeners() {
        imgPlus.setOnClickListener(v -> {
            // Caps the count at 30; a tap at 30 changes and saves nothing.
            if (remindersNumber < 30) {
                remindersNumber = remindersNumber + 1;
                routineGeneral.setNumber(remindersNumber);
                // Going from 1 to 2 brings back the end row. updateUiReminders emptied the end
                // date at 1, so it is reset to "22:00" before the row shows.
                if (remindersNumber == 2) {
                    routineGeneral.setEndDate("22:00");
                }
                txtRepeatRatio.setText(remindersNumber + "X");
                routineGeneral.setActive(true);
                updateUiReminders();
                RoutinesManager.updateRoutine(routineGeneral, true);
            }
        });

        imgMinus.setOnClickListener(v -> {
            if (remindersNumber > 0) {
                remindersNumber = remindersNumber - 1;
                routineGeneral.setNumber(remindersNumber);
                txtRepeatRatio.setText(remindersNumber + "X");
                // On reaching 0, the stored number becomes 10 while the local count stays 0. The
                // end date goes back to "22:00" and all alarms are cancelled. updateUiReminders
                // then marks the routine inactive and saves it.
                if (remindersNumber == 0) {
                    routineGeneral.setActive(false);
                    routineGeneral.setNumber(10);
                    routineGeneral.setEndDate("22:00");
                    RemindersUtils.cancelAlarms(OnBoardingRemindersActivity.this);
                }
                updateUiReminders();
            } else {
                // A tap at 0 changes no count but still turns the routine off and cancels the
                // alarms again.
                routineGeneral.setActive(false);
                RemindersUtils.cancelAlarms(OnBoardingRemindersActivity.this);
            }
            // Saves with the routine's current active flag as the second argument. On the
            // decrement path updateUiReminders has already saved once.
            RoutinesManager.updateRoutine(routineGeneral, routineGeneral.isActive());
        });

        btnContinue.setOnClickListener(v -> {
            // Only an active routine schedules alarms; an inactive one moves straight on. On a
            // Huawei device the help dialog shows only until it has been shown once, and the flow
            // then continues from its cancel button instead of here.
            if (routineGeneral.isActive()) {
                RemindersUtils.setAlarmOnTime(getApplicationContext());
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

    private void showRemindersHelpDialog() {
        // Marks the help as shown before the dialog opens, so it does not return even if the user
        // leaves without choosing. The settings button opens this app's system details page in a
        // new task and does not call continueOnBoarding; only the cancel button moves on.
        RemindersManager.setRemindersHelpShowed(true);
        new AlertDialog.Builder(OnBoardingRemindersActivity.this, dialogStyleSmall)
                .setMessage(getString(R.string.notifications_help_message))
                .setPositiveButton(R.string.notifications_help_settings, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.notifications_help_cancel, (dialog, which) -> continueOnBoarding())
                .show();
    }

    /**
     * Maps the count to the visible rows and the active flag, then saves. At 0 both time rows are
     * hidden and the routine is deactivated. At 1 only the start row shows, with the R.string.time
     * label. At 2 or more both rows show, with the start label.
     */
    private void updateUiReminders() {
        if (remindersNumber == 0) {
            routineGeneral.setActive(false);
            relativeEnd.setVisibility(View.INVISIBLE);
            relativeStart.setVisibility(View.INVISIBLE);
            txtStartAt.setText(getString(R.string.time));
        } else if (remindersNumber == 1) {
            routineGeneral.setActive(true);
            // A single reminder has no window, so the end date is cleared. onTimeSet relies on
            // this empty value to skip its comparison when the start changes.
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

    @Override
    public void onBackPressed() {
        // Back only closes this screen, with no transition override and no change to the routine.
        OnBoardingRemindersActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tbPushStartTime:
            case R.id.relativePushStartTime:
                // Set before the dialog appears so myTimeListener writes to the start time. The
                // picker opens at the stored time in 24-hour mode.
                isFromStartTime = true;
                mStartHour = Integer.parseInt(routineGeneral.getStartDate().split(":")[0]);
                mStartMinute = Integer.parseInt(routineGeneral.getStartDate().split(":")[1]);
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, myTimeListener, mStartHour, mStartMinute, true);
                changeTimeDialogButtonsColor(timePickerDialog);
                timePickerDialog.show();
                break;
            case R.id.tbPushEndTime:
            case R.id.relativePushEndTime:
                // Opens at the stored end time, so the end date must hold "HH:mm" here, as it does
                // whenever two or more reminders are set.
                isFromStartTime = false;
                mEndHour = Integer.parseInt(routineGeneral.getEndDate().split(":")[0]);
                mEndMinute = Integer.parseInt(routineGeneral.getEndDate().split(":")[1]);
                TimePickerDialog endTimePickerDialog = new TimePickerDialog(this, myTimeListener, mEndHour, mEndMinute, true);
                changeTimeDialogButtonsColor(endTimePickerDialog);
                endTimePickerDialog.show();
                break;
        }
    }
}
