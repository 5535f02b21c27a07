/*
 * Shows an information screen about reminders, with a back arrow and a button that opens the
 * system screen controlling which apps ignore battery optimizations. Both exits slide out the same
 * way, and the screen returns no result data.
 */
package com.velmerel.view.reminders;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.base.BaseActivity;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;

public class RoutinesInformationActivity extends BaseActivity {

    private ImageView ivArrow;
    private Button btnGoBattery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routines_information);
        MixpanelManager.registerAction("Reminders Information View", null, null);
        bindUi();
        setListeners();
        loadDarkMode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back uses the same slide transition as the arrow.
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    private void bindUi() {
        ivArrow = findViewById(R.id.ivArrow);
        btnGoBattery = findViewById(R.id.btnGoBattery);
    }

    /**
     * Only the back arrow is tinted: white in dark mode, the dark text color otherwise.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivArrow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            ImageViewCompat.setImageTintList(ivArrow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }


    private void setListeners() {
        ivArrow.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });

        btnGoBattery.setOnClickListener(view -> {
            // The intent names only the action, so the system settings list opens with no app
            // preselected.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            startActivity(intent);
        });
    }

}
