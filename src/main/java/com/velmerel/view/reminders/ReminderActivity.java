/*
 * Edits the reminder settings of one Routine that arrives as the "extra_routine" serializable
 * extra. The settings are the reminders per day (up to 30), the start and end time, the weekdays,
 * the category, the sound and deletion. onCreate binds the views, wires the listeners and applies
 * theme colours. It then calls loadValues to fill labels and default times, and showRoutine to
 * paint the day circles. Every change writes the shared routine field back through
 * RoutinesManager.updateRoutine. Category and sound are chosen in child activities, which return
 * an updated routine that replaces the field. While the screen pauses with an active, undeleted
 * routine, RemindersUtils reschedules the alarms.
 */
package com.velmerel.view.reminders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Information;
import com.velmerel.model.Routine;
import com.velmerel.motivation.R;
import com.velmerel.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements View.OnClickListener only for the four start and end time views; every other view
 * gets its own lambda in setListeners.
 */
public class ReminderActivity extends BaseActivity implements View.OnClickListener{

    public static final int RESULT_UPDATE_ROUTINE = 100;
    public static final int RESULT_ADD_ROUTINE = 100;
    /**
     * Set by onClick just before a TimePickerDialog opens, because one shared myTimeListener
     * serves both pickers and must know whether the chosen time belongs to the start field or the
     * end field.
     */
    private boolean isFromStartTime = false;

    //Add layout fields.
    private TextView txtRepeatRatio;
    /**
     * relativeEnd is shown only while there are at least two reminders, and linearConfigReminders
     * is hidden only while there are none; updateUiReminders switches both.
     */
    private RelativeLayout relativeEnd, relativeSelectType, relativePushStartTime, relativePushEndTime, relativeSound;
    private ImageView imgPlus, imgMinus;
    private ImageView ivArrow;
    private TextView tbPushStartTime, tbPushEndTime, txtDomingo, txtLunes, txtMartes, txtMiercoles, txtJueves, txtViernes, txtSabado, txtDelete, txtTypeSelected, txtSoundSelected, txtStartAt;
    private LinearLayout linearConfigReminders;

    //Times fields.
    private int mStartHour;
    /**
     * Together with mStartHour, these four ints are refilled from the routine's "HH:mm" strings in
     * loadValues and again in onClick before each picker opens, so they only seed the dialog's
     * initial time.
     */
    private int mStartMinute;
    private int mEndHour;
    private int mEndMinute;

    //Values.
    private Routine routine;
    /**
     * Mirrors routine.getNumber(); the plus and minus handlers change both together so the "NX"
     * label, the visible rows and the stored routine stay in step.
     */
    private int remindersNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_activity);

        // Registers the screen-view action once per creation, before the routine is read.
        MixpanelManager.registerAction("Reminders View", null, null);

        // Every later step dereferences this routine, so the launching intent is expected to carry
        // a Routine under this key.
        routine = (Routine) getIntent().getSerializableExtra("extra_routine");

        // bindUi must come first because every following call touches the bound views; loadValues
        // then stores defaults and labels, and showRoutine paints the days last.
        bindUi();
        setListeners();
        loadDarkMode();
        loadValues();
        showRoutine();
    }

	/*
     * Method to get the UI elements from the XML.
	 */
    private void bindUi(){
        ivArrow = findViewById(R.id.ivArrow);
        txtRepeatRatio = findViewById(R.id.txtRepeatRatio);
        tbPushStartTime = findViewById(R.id.tbPushStartTime);
        tbPushEndTime = findViewById(R.id.tbPushEndTime);
        imgPlus = findViewById(R.id.imgPlus);
        imgMinus = findViewById(R.id.imgMinus);
        relativeSelectType = findViewById(R.id.relativeSelectType);
        txtTypeSelected = findViewById(R.id.txtTypeSelected);
        relativePushStartTime = findViewById(R.id.relativePushStartTime);
        relativePushEndTime = findViewById(R.id.relativePushEndTime);
        relativeEnd = findViewById(R.id.relativeEnd);
        txtStartAt = findViewById(R.id.txtStartAt);
        linearConfigReminders = findViewById(R.id.linearConfigReminders);
        relativeSound = findViewById(R.id.relativeSound);
        txtSoundSelected = findViewById(R.id.txtSoundSelected);

        // Seven day views that setListeners maps to indices 0 (txtDomingo) through 6 (txtSabado)
        // of the routine's days list.
        txtDomingo = findViewById(R.id.txtDomingo);
        txtLunes = findViewById(R.id.txtLunes);
        txtMartes = findViewById(R.id.txtMartes);
        txtMiercoles = findViewById(R.id.txtMiercoles);
        txtJueves = findViewById(R.id.txtJueves);
        txtViernes = findViewById(R.id.txtViernes);
        txtSabado = findViewById(R.id.txtSabado);
        txtDelete = findViewById(R.id.txtDelete);
    }

    /*
     * Method to set up the listeners for the UI elements.
	 */
    private void setListeners(){

        // Leaves without a final save, since each edit on this screen is already persisted when it
        // happens.
        ivArrow.setOnClickListener(v -> {
            finish();
        });

        //User press the plus button.
        imgPlus.setOnClickListener(v -> {

            // Caps the count at 30: at 29 a press gives 30, and at 30 a press does nothing and
            // nothing is saved.
            if(remindersNumber < 30) {
                remindersNumber++;
                routine.setNumber(remindersNumber);

                // Going from one to two reminders restores an end time of 22:00, because
                // updateUiReminders clears the end time to an empty string while the count is 1.
                if(remindersNumber == 2)
                    routine.setEndDate("22:00");

                txtRepeatRatio.setText(remindersNumber + "X");

                // Reactivates only when there is more than one reminder and some weekday is
                // chosen; for example, going from 1 to 2 with a single weekday selected turns the
                // routine on.
                if(this.remindersNumber > 1 && routine.someDaySelected())
                    routine.setActive(true);

                // updateUiReminders already saves with the current active flag; the following call
                // saves once more, passing true as the second argument.
                updateUiReminders();
                RoutinesManager.updateRoutine(routine, true);
            }
        });

        //User press the minus button.
        imgMinus.setOnClickListener(v -> {

            // The count never drops below 1 here. Pressing minus at 1 (or at 0) keeps the count
            // unchanged, but deactivates the routine and cancels the alarms without calling
            // updateUiReminders.
            if(remindersNumber > 1) {
                remindersNumber--;
                routine.setNumber(remindersNumber);
                txtRepeatRatio.setText(remindersNumber + "X");
                updateUiReminders();
            } else {
                routine.setActive(false);
                RemindersUtils.cancelAlarms(ReminderActivity.this);
            }
            // Saves in both branches, so a deactivation from the else branch is stored as well.
            RoutinesManager.updateRoutine(routine, true);
        });

        // All four time views go through onClick, which sorts them into the start picker and the
        // end picker by view id.
        tbPushStartTime.setOnClickListener(this);

        tbPushEndTime.setOnClickListener(this);

        relativePushStartTime.setOnClickListener(this);

        relativePushEndTime.setOnClickListener(this);

        relativeSelectType.setOnClickListener(v -> {
            Intent intent = new Intent(ReminderActivity.this, CategoriesRemindersActivity.class);
            intent.putExtra("extra_routine", routine);
            // Request code 101 is matched in onActivityResult, which takes the edited routine back
            // and refreshes the category label.
            startActivityForResult(intent, 101);
        });

        relativeSound.setOnClickListener(v -> {

            //Intent to change of Activity
            Intent intent = new Intent(ReminderActivity.this, SoundsRemindersActivity.class);
            intent.putExtra("extra_routine", routine);
            // Request code 100 is matched in onActivityResult, which takes the edited routine back
            // and refreshes the sound label.
            startActivityForResult(intent, 100);
        });

        txtDomingo.setOnClickListener(v -> {
            // The index passed here is the position toggled in the routine's seven-entry days
            // list.
            manageDays(0);
        });

        txtLunes.setOnClickListener(v -> {
            manageDays(1);
        });

        txtMartes.setOnClickListener(v -> {
            manageDays(2);
        });

        txtMiercoles.setOnClickListener(v -> {
            manageDays(3);
        });

        txtJueves.setOnClickListener(v -> {
            manageDays(4);
        });

        txtViernes.setOnClickListener(v -> {
            manageDays(5);
        });

        txtSabado.setOnClickListener(v -> {
            manageDays(6);
        });

        txtDelete.setOnClickListener(v -> showDeleteDialog());
    }

    /*
     * Method that shows the alert dialog to delete the routine.
     */
    private void showDeleteDialog(){
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle(getString(R.string.delete_routine))
                .setMessage(getString(R.string.delete_routine_confirm))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // The routine is nulled after removal so that onPause, which checks for null,
                    // does not reschedule alarms for it.
                    RoutinesManager.removeRoutine(routine);
                    routine = null;
                    finish();
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /*
     * Method to toggle a day and refresh how the days are shown.
     * @param day: Integer -> Day to update the DB record and update the UI.
     */
    private void manageDays(int day) {

        //The array with the days values.
        ArrayList<Boolean> days = new ArrayList<>(routine.getDays());

        //Update the value in the position(Day) to the opposite value.
        days.set(day, !days.get(day));
        // Toggles a copy of the days list and hands the copy back through setDays. For example,
        // [F,T,F,F,F,F,F] with day 1 becomes all false.
        routine.setDays(days);

        //Check if the days selected has, at least, one day active.
        if(!routine.someDaySelected()) {
            // With no weekday left, as in that example, the routine is switched off; selecting any
            // day switches it back on.
            routine.setActive(false);
        } else {
            routine.setActive(true);
        }

        // Saves with the new active flag, then repaints all seven day circles rather than only the
        // toggled one.
        RoutinesManager.updateRoutine(routine, routine.isActive());
        showRoutine();
    }


    /*
     * Method that shows the text and style on the days letters depending if they are selected or not.
     */
    private void showRoutine() {
        // Refreshes the sound label first. Each day then gets one of three looks: selected days
        // are opaque, with dark text on a white circle in dark mode or white text on the normal
        // circle otherwise; unselected days are drawn at 0.4 alpha with white text on the
        // unselected circle.
        loadSoundSelected();
        //Check if the Sunday is activated.
        if (routine.getDays().get(0)) {
            txtDomingo.setAlpha(1.0F);

            if(SettingsManager.isDarkMode()) {
                txtDomingo.setTextColor(getResources().getColor(R.color.textColorDark));
                txtDomingo.setBackgroundResource(R.drawable.circle_days_white);
            } else {
                txtDomingo.setTextColor(getResources().getColor(R.color.white));
                txtDomingo.setBackgroundResource(R.drawable.circle_days);
            }
        } else {
            txtDomingo.setAlpha(0.4F);
            txtDomingo.setTextColor(getResources().getColor(R.color.white));
            txtDomingo.setBackgroundResource(R.drawable.circle_days_unselected);
        }

        //Check if the Monday is activated.
        if (routine.getDays().get(1)) {
            txtLunes.setAlpha(1.0F);

            if(SettingsManager.isDarkMode()) {
                txtLunes.setTextColor(getResources().getColor(R.color.textColorDark));
                txtLunes.setBackgroundResource(R.drawable.circle_days_white);
            } else {
                txtLunes.setTextColor(getResources().getColor(R.color.white));
                txtLunes.setBackgroundResource(R.drawable.circle_days);
            }
        } else {
            txtLunes.setAlpha(0.4F);
            txtLunes.setTextColor(getResources().getColor(R.color.white));
            txtLunes.setBackgroundResource(R.drawable.circle_days_unselected);
        }

        //Check if the Tuesday is activated.
        if (routine.getDays().get(2)) {
            txtMartes.setAlpha(1.0F);

            if(SettingsManager.isDarkMode()) {
                txtMartes.setTextColor(getResources().getColor(R.color.textColorDark));
                txtMartes.setBackgroundResource(R.drawable.circle_days_white);
            } else {
                txtMartes.setTextColor(getResources().getColor(R.color.white));
                txtMartes.setBackgroundResource(R.drawable.circle_days);
            }
        } else {
            txtMartes.setAlpha(0.4F);
            txtMartes.setTextColor(getResources().getColor(R.color.white));
            txtMartes.setBackgroundResource(R.drawable.circle_days_unselected);
        }

        //Check if the Wednesday is activated.
        if (routine.getDays().get(3)) {
            txtMiercoles.setAlpha(1.0F);

            if(SettingsManager.isDarkMode()) {
                txtMiercoles.setTextColor(getResources().getColor(R.color.textColorDark));
                txtMiercoles.setBackgroundResource(R.drawable.circle_days_white);
            } else {
                txtMiercoles.setTextColor(getResources().getColor(R.color.white));
                txtMiercoles.setBackgroundResource(R.drawable.circle_days);
            }
        } else {
            txtMiercoles.setAlpha(0.4F);
            txtMiercoles.setTextColor(getResources().getColor(R.color.white));
            txtMiercoles.setBackgroundResource(R.drawable.circle_days_unselected);
        }

        //Check if the Thursday is activated.
        if (routine.getDays().get(4)) {
            txtJueves.setAlpha(1.0F);

            if(SettingsManager.isDarkMode()) {
                txtJueves.setTextColor(getResources().getColor(R.color.textColorDark));
                txtJueves.setBackgroundResource(R.drawable.circle_days_white);
            } else {
                txtJueves.setTextColor(getResources().getColor(R.color.white));
                txtJueves.setBackgroundResource(R.drawable.circle_days);
            }
        } else {
            txtJueves.setAlpha(0.4F);
            txtJueves.setTextColor(getResources().getColor(R.color.white));
            txtJueves.setBackgroundResource(R.drawable.circle_days_unselected);
        }

        //Check if the Friday is activated.
        if (routine.getDays().get(5)) {
            txtViernes.setAlpha(1.0F);

            if(SettingsManager.isDarkMode()) {
                txtViernes.setTextColor(getResources().getColor(R.color.textColorDark));
                txtViernes.setBackgroundResource(R.drawable.circle_days_white);
            } else {
                txtViernes.setTextColor(getResources().getColor(R.color.white));
                txtViernes.setBackgroundResource(R.drawable.circle_days);
            }
        } else {
            txtViernes.setAlpha(0.4F);
            txtViernes.setTextColor(getResources().getColor(R.color.white));
            txtViernes.setBackgroundResource(R.drawable.circle_days_unselected);
        }

        //Check if the Saturday is activated.
        if (routine.getDays().get(6)) {
            txtSabado.setAlpha(1.0F);

            if(SettingsManager.isDarkMode()) {
                txtSabado.setTextColor(getResources().getColor(R.color.textColorDark));
                txtSabado.setBackgroundResource(R.drawable.circle_days_white);
            } else {
                txtSabado.setTextColor(getResources().getColor(R.color.white));
                txtSabado.setBackgroundResource(R.drawable.circle_days);
            }
        } else {
            txtSabado.setAlpha(0.4F);
            txtSabado.setTextColor(getResources().getColor(R.color.white));
            txtSabado.setBackgroundResource(R.drawable.circle_days_unselected);
        }
    }

    /*
     * Method that show the results when other activity finish.
     * @param requestCode: The code ot the activity who called this method.
     * @param resultCode: The code to know if finish was success or result cancel.
     * @param intent: The intent, in case we pass extra information.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        //Check the code who returned the value.
        switch(requestCode){

            // The request codes match the ones used when launching the sound (100) and category
            // (101) pickers. Only RESULT_OK replaces the routine, so a cancelled picker leaves the
            // current object in place.
            case 100:
                if (resultCode == Activity.RESULT_OK){
                    // The returned routine becomes the object that every later edit and save works
                    // on.
                    routine = (Routine) intent.getSerializableExtra("extra_routine");
                    loadSoundSelected();
                }
            break;

            case 101:
                if (resultCode == Activity.RESULT_OK){
                    routine = (Routine) intent.getSerializableExtra("extra_routine");
                    loadRemindersSelected();
                }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, like the back arrow, since changes are already saved.
        finish();
    }

    /*
     * Method to show back the push notifications name and number.
     */
    private void loadValues(){
        // Copies the stored count into the field that the plus and minus handlers adjust.
        remindersNumber = routine.getNumber();

        txtRepeatRatio.setText(remindersNumber+"X");

        // An empty start time gets the default 09:00, which is saved right away.
        // "09:00".split(":") gives ["09","00"], so mStartHour is 9 and mStartMinute is 0.
        if(routine.getStartDate().isEmpty()){
            routine.setStartDate("09:00");
            tbPushStartTime.setText(routine.getStartDate());
            //Split the String into two arrays (hour, minutes).
            String[] startParts = routine.getStartDate().split(":");
            //Set hour and minute in the two variables.
            mStartHour = Integer.parseInt(startParts[0]);
            mStartMinute = Integer.parseInt(startParts[1]);

            RoutinesManager.updateRoutine(routine, routine.isActive());
        } else {
            tbPushStartTime.setText(routine.getStartDate());
            //Split the String into two arrays (hour, minutes).
            String[] startParts = routine.getStartDate().split(":");
            //Set hour and minute in the two variables.
            mStartHour = Integer.parseInt(startParts[0]);
            mStartMinute = Integer.parseInt(startParts[1]);
        }

        // An empty end time gets the default 22:00 and is saved the same way, giving mEndHour 22
        // and mEndMinute 0. This runs before updateUiReminders, which clears the end time again
        // when the count is 1.
        if(routine.getEndDate().isEmpty()){
            routine.setEndDate("22:00");
            tbPushEndTime.setText(routine.getEndDate());
            //Split the String into two arrays (hour, minutes).
            String[] endParts = routine.getEndDate().split(":");
            //Set hour and minute in the two variables.
            mEndHour = Integer.parseInt(endParts[0]);
            mEndMinute = Integer.parseInt(endParts[1]);

            RoutinesManager.updateRoutine(routine, routine.isActive());
        } else {
            tbPushEndTime.setText(routine.getEndDate());
            //Split the String into two arrays (hour, minutes).
            String[] endParts = routine.getEndDate().split(":");
            //Set hour and minute in the two variables.
            mEndHour = Integer.parseInt(endParts[0]);
            mEndMinute = Integer.parseInt(endParts[1]);
        }

        // The delete action is offered only for routines that report themselves deletable.
        if(routine.isDeletable()) {
            txtDelete.setVisibility(View.VISIBLE);
        } else {
            txtDelete.setVisibility(View.GONE);
        }

        // Label refreshes come last, so that the saves above have already filled any missing
        // times.
        loadRemindersSelected();
        loadSoundSelected();
        updateUiReminders();
    }

    /*
     * Method to update the UI depending of the reminders number.
     */
    private void updateUiReminders(){

        // Three cases. With 0 reminders the routine is deactivated and both the config rows and
        // the end row are hidden. With 1 reminder the end time is cleared and the end row is
        // hidden. With 2 or more, everything is shown and the start label changes to the "start
        // at" text.
        if(remindersNumber == 0){
            routine.setActive(false);
            linearConfigReminders.setVisibility(View.GONE);
            relativeEnd.setVisibility(View.GONE);
            txtStartAt.setText(getString(R.string.time));
        } else if(remindersNumber == 1) {
            routine.setEndDate("");
            linearConfigReminders.setVisibility(View.VISIBLE);
            relativeEnd.setVisibility(View.GONE);
            txtStartAt.setText(getString(R.string.time));
        } else {
            linearConfigReminders.setVisibility(View.VISIBLE);
            relativeEnd.setVisibility(View.VISIBLE);
            txtStartAt.setText(getString(R.string.startRemonderAt));
        }

        // Persists on every call, including the one from loadValues during onCreate.
        RoutinesManager.updateRoutine(routine, routine.isActive());
    }

    /**
     * Treats the sounds_ids and sounds_names arrays as parallel: the routine's sound id is found
     * in the ids, and the name at the same index is shown. For example, an id at index 2 shows the
     * name at index 2.
     */
    private void loadSoundSelected() {
        Resources res = getResources();
        ArrayList<String> sounds_names_array = new ArrayList<>(Arrays.asList(res.getStringArray(R.array.sounds_names)));
        ArrayList<String> sounds_ids_array = new ArrayList<>(Arrays.asList(res.getStringArray(R.array.sounds_ids)));
        int pos = sounds_ids_array.indexOf(routine.getSound());
        txtSoundSelected.setText(sounds_names_array.get(pos));
    }

    /**
     * The label depends only on how many categories the routine holds: none shows the general
     * label, one shows that category's title, and more shows the mixed label.
     */
    private void loadRemindersSelected() {
        if(routine.getCategoriesRoutine().size() == 0){
            txtTypeSelected.setText(getString(R.string.type_general));
        } else if (routine.getCategoriesRoutine().size() == 1){
            txtTypeSelected.setText(getCategoryLanguage());
        } else {
            txtTypeSelected.setText(getString(R.string.type_mix));
        }
    }

    /**
     * Used only when the routine holds exactly one category.
     */
    private String getCategoryLanguage() {
        Information information = AppDataManager.getInformation(ReminderActivity.this);

        ArrayList<Category> categories_temp = new ArrayList<>();
        categories_temp.addAll(information.getCategories());

        // For "es", the title comes from the app's current category list, matched by id, rather
        // than from the copy stored in the routine; for other languages the stored title is
        // returned.
        if(SettingsManager.getLanguage().equals("es")) {
            for(Category category : categories_temp) {
                if (category.getId().equals(((Category) routine.getCategoriesRoutine().get(0)).getId())) {
                    return category.getTitle();
                }
            }

            //The selected category is not in the current list, so fall back to the first one.
            CategoryManager.clearCategoriesReminder();
            // When the routine's category id is not in the current list, the reminder categories
            // are reset to the first available one. This step assumes the list is not empty.
            CategoryManager.addCategoryReminder(categories_temp.get(0));
            return getString(R.string.type_general);
        } else {
            return ((Category) routine.getCategoriesRoutine().get(0)).getTitle();
        }
    }

    /*
     * Listener that receives the hour and minutes selected in the TimePickerDialog.
     */
    private TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // When the end time is empty (one reminder), any start time is accepted. Otherwise a
            // start equal to the end, for example 22:00 against 22:00, is rejected with a toast
            // and nothing changes.
            if(isFromStartTime){
                if(!routine.getEndDate().isEmpty()) {
                    int endHour = Integer.parseInt(routine.getEndDate().split(":")[0]);
                    int endMinute = Integer.parseInt(routine.getEndDate().split(":")[1]);

                    if(hourOfDay == endHour && minute == endMinute) {
                        Toast.makeText(getApplicationContext(), getString(R.string.startValidMsg), Toast.LENGTH_SHORT).show();
                    } else {
                        // Builds an unpadded string such as "7:5" for 7:05 and passes it through
                        // DateUtils.convertDateStringToString with "HH:mm" as both the input and
                        // output pattern. The same value goes to both the label and the routine.
                        tbPushStartTime.setText(DateUtils.convertDateStringToString(hourOfDay + ":" + minute, "HH:mm", "HH:mm"));
                        routine.setStartDate(DateUtils.convertDateStringToString(hourOfDay + ":" + minute, "HH:mm", "HH:mm"));
                    }
                } else {
                    tbPushStartTime.setText(DateUtils.convertDateStringToString(hourOfDay + ":" + minute, "HH:mm", "HH:mm"));
                    routine.setStartDate(DateUtils.convertDateStringToString(hourOfDay + ":" + minute, "HH:mm", "HH:mm"));
                }
            } else {
                // The end picker compares against the start time, which loadValues guarantees is
                // non-empty, and rejects an identical time in the same way.
                int startHour = Integer.parseInt(routine.getStartDate().split(":")[0]);
                int startMinute = Integer.parseInt(routine.getStartDate().split(":")[1]);

                if(hourOfDay == startHour && minute == startMinute) {
                    Toast.makeText(getApplicationContext(), getString(R.string.startValidMsg), Toast.LENGTH_SHORT).show();
                } else {
                    tbPushEndTime.setText(DateUtils.convertDateStringToString(hourOfDay + ":" + minute, "HH:mm", "HH:mm"));
                    routine.setEndDate(DateUtils.convertDateStringToString(hourOfDay+":"+minute,"HH:mm", "HH:mm"));
                }
            }

            // Saves after every pick, including a rejected one, in which case the routine is
            // stored unchanged.
            RoutinesManager.updateRoutine(routine, true);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tbPushStartTime:
            case R.id.relativePushStartTime:

                // The flag must be set before the dialog is shown, because myTimeListener reads it
                // only when a time is chosen.
                isFromStartTime = true;

                // Re-reads the start time from the routine, since earlier picks may have changed
                // it after loadValues ran.
                mStartHour = Integer.parseInt(routine.getStartDate().split(":")[0]);
                mStartMinute = Integer.parseInt(routine.getStartDate().split(":")[1]);

                TimePickerDialog timePickerDialogStart = new TimePickerDialog(ReminderActivity.this, myTimeListener, mStartHour, mStartMinute, true);
                changeTimeDialogButtonsColor(timePickerDialogStart);
                timePickerDialogStart.show();
            break;

            case R.id.tbPushEndTime:
            case R.id.relativePushEndTime:

                isFromStartTime = false;

                // Parses the stored end time afresh for the same reason, so the end string needs
                // to hold an "HH:mm" value when this picker opens.
                mEndHour = Integer.parseInt(routine.getEndDate().split(":")[0]);
                mEndMinute = Integer.parseInt(routine.getEndDate().split(":")[1]);

                TimePickerDialog timePickerDialogEnd = new TimePickerDialog(ReminderActivity.this, myTimeListener, mEndHour, mEndMinute, true);
                changeTimeDialogButtonsColor(timePickerDialogEnd);
                timePickerDialogEnd.show();
            break;
        }
    }

    private void changeTimeDialogButtonsColor(TimePickerDialog dialog) {
        // The dialog's buttons exist only once it is shown, so they are recoloured in the show
        // listener, which has to be installed before show() is called, as onClick does.
        dialog.setOnShowListener(dialogInterface -> {
            if(SettingsManager.isDarkMode()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.white));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both labels whenever the screen comes back to the front, including after a
        // child picker closes.
        loadRemindersSelected();
        loadSoundSelected();
    }

    @Override
    protected void onPause() {
        // Reschedules alarms only for a routine that still exists and is active, and does so
        // before super.onPause().
        if(routine != null && routine.isActive())
            RemindersUtils.setAlarmOnTime(getApplicationContext());

        super.onPause();
    }

    private void loadDarkMode() {
        // Dark mode tints the back arrow white and the two time labels dark. Both modes start
        // every day letter white; showRoutine later overrides the colour of the selected days.
        if(SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivArrow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            tbPushStartTime.setTextColor(getResources().getColor(R.color.textColorDark));
            tbPushEndTime.setTextColor(getResources().getColor(R.color.textColorDark));
            txtLunes.setTextColor(getResources().getColor(R.color.white));
            txtMartes.setTextColor(getResources().getColor(R.color.white));
            txtMiercoles.setTextColor(getResources().getColor(R.color.white));
            txtJueves.setTextColor(getResources().getColor(R.color.white));
            txtViernes.setTextColor(getResources().getColor(R.color.white));
            txtSabado.setTextColor(getResources().getColor(R.color.white));
            txtDomingo.setTextColor(getResources().getColor(R.color.white));
        } else {
            // Light mode tints the back arrow with the dark text colour and leaves the time labels
            // at their layout colours.
            ImageViewCompat.setImageTintList(ivArrow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
            txtLunes.setTextColor(getResources().getColor(R.color.white));
            txtMartes.setTextColor(getResources().getColor(R.color.white));
            txtMiercoles.setTextColor(getResources().getColor(R.color.white));
            txtJueves.setTextColor(getResources().getColor(R.color.white));
            txtViernes.setTextColor(getResources().getColor(R.color.white));
            txtSabado.setTextColor(getResources().getColor(R.color.white));
            txtDomingo.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
