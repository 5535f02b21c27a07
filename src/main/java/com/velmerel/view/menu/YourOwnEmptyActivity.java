/*
 * Shows a static screen from the activity_your_own_empty layout whose only control is a close icon
 * that finishes the activity. The icon is first tinted with the dark text color and then, when
 * SettingsManager reports dark mode, tinted white instead.
 */
package com.velmerel.view.menu;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.base.BaseActivity;
import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;

public class YourOwnEmptyActivity extends BaseActivity {

	private ImageView ivClose;

	private void bindUI() {
		ivClose = findViewById(R.id.ivClose);
	}

	private void setListeners() {
		ivClose.setOnClickListener((View v) -> { finish(); });
	}

	private void setTheme() {
		ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
	}

	private void loadDarkMode() {
		if (SettingsManager.isDarkMode()) {
			ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_your_own_empty);
		bindUI();
		setListeners();
		// Runs before loadDarkMode so that the white dark-mode tint replaces this default tint
		// rather than being overwritten by it.
		setTheme();
		loadDarkMode();
	}
}
