/*
 * Lists the stored routines and sends each tap to the right screen: non-premium users who ask for
 * a premium-only routine or a new one go to the premium screen, and everyone else goes to
 * ReminderActivity with the routine in EXTRA_ROUTINE. Every screen it starts is started for a
 * result, and each return reloads the list from RoutinesManager. When the adapter reports a
 * change, RemindersUtils rebuilds the alarm schedule.
 */
package com.velmerel.view.reminders;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Routine;
import com.velmerel.motivation.R;
import com.velmerel.view.premium.PremiumActivity;
import com.velmerel.view.reminders.adapters.RoutinesAdapter;

import java.util.ArrayList;

public class RoutinesActivity extends BaseActivity implements RoutinesAdapter.Callback {

    /**
     * Key shared by the screens and by RemindersUtils: it carries a Routine object between
     * activities and the serialized routine bytes in alarm intents.
     */
    public static final String EXTRA_ROUTINE = "extra_routine";

    private ArrayList<Routine> routines;
    private ImageView imgInfo;
    private ImageView ivArrow;
    private RecyclerView listRoutines;
    private TextView txtAdd;
    private Button btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routines);
        MixpanelManager.registerAction("Reminders View", null, null);
        bindUi();
        setListeners();
        loadDarkMode();
        loadRoutines();
    }

    /**
     * Runs when the premium, editor or information screen returns, whatever the result code, so
     * the list and the button label follow any change to routines or premium status.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadRoutines();

        // Request code 3 is the premium screen; every other return shows the updated-routines
        // toast, including the information screen's code 100.
        if (requestCode != 3) {
            Toast.makeText(getApplicationContext(), getString(R.string.updated_routines), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide transition as the back arrow.
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    private void bindUi() {
        ivArrow = findViewById(R.id.ivArrow);
        listRoutines = findViewById(R.id.listRoutines);
        txtAdd = findViewById(R.id.txtAdd);
        btnAdd = findViewById(R.id.btnAdd);
        imgInfo = findViewById(R.id.imgInfo);

        listRoutines.setLayoutManager(new LinearLayoutManager(this));

        // The battery information icon is made visible only on versions after Q; on other versions
        // the layout's visibility stands.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            imgInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tints both icons white in dark mode and with the dark text color otherwise.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivArrow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgInfo, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            ImageViewCompat.setImageTintList(ivArrow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
            ImageViewCompat.setImageTintList(imgInfo, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    /**
     * A new adapter is built on every load instead of refreshing the old one, so it shows the list
     * RoutinesManager returns now.
     */
    private void loadRoutines() {
        routines = RoutinesManager.getRoutines();
        listRoutines.setAdapter(new RoutinesAdapter(routines, this, this));

        // The same button adds a routine for premium users and offers an unlock to everyone else.
        if (SettingsManager.isPremium()) {
            btnAdd.setText(getString(R.string.reminders_add));
        } else {
            btnAdd.setText(getString(R.string.reminders_unlock));
        }

    }

    private void openPremiumActivity() {
        Intent premiumIntent = new Intent(RoutinesActivity.this, PremiumActivity.class);
        premiumIntent.putExtra("origin", "Reminders");
        // Code 3 tells onActivityResult to skip the toast.
        startActivityForResult(premiumIntent, 3);
    }

    private void openRemindersActivity(Routine routine) {
        Intent reminderIntent = new Intent(RoutinesActivity.this, ReminderActivity.class);
        reminderIntent.putExtra(EXTRA_ROUTINE, routine);
        startActivityForResult(reminderIntent, 100);
    }

    private void setListeners() {
        ivArrow.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });

        // txtAdd and btnAdd behave the same: non-premium users go to the premium screen, and
        // premium users open the editor with a new routine from RoutinesManager.
        txtAdd.setOnClickListener(view -> {
            if (!SettingsManager.isPremium()) {
                openPremiumActivity();
            } else {
                Intent reminderIntent = new Intent(RoutinesActivity.this, ReminderActivity.class);
                reminderIntent.putExtra(EXTRA_ROUTINE, RoutinesManager.createNewRoutine());
                startActivityForResult(reminderIntent, 100);
            }
        });

        btnAdd.setOnClickListener(view -> {
            if (!SettingsManager.isPremium()) {
                openPremiumActivity();
            } else {
                Intent reminderIntent = new Intent(RoutinesActivity.this, ReminderActivity.class);
                reminderIntent.putExtra(EXTRA_ROUTINE, RoutinesManager.createNewRoutine());
                startActivityForResult(reminderIntent, 100);
            }
        });

        imgInfo.setOnClickListener(view -> {
            startActivityForResult(new Intent(this, RoutinesInformationActivity.class), 100);
        });
    }

    @Override
    public void onRoutineClick(Routine routine) {
        if (!SettingsManager.isPremium() && routine.isPremium()) {
            openPremiumActivity();
        } else {
            openRemindersActivity(routine);
        }

    }

    /**
     * The application context is passed because the alarms and the receiver component outlive this
     * activity.
     */
    @Override
    public void onRoutinesUpdate() {
        RemindersUtils.setAlarmOnTime(getApplicationContext());
    }
}
