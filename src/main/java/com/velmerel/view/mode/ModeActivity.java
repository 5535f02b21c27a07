/*
 * Lets the user pick between light and dark display modes from a two-row list. loadData fills the
 * list with the light label at index 0 and the dark label at index 1. ModeListAdapter reports taps
 * back through onModeClick, which stores the choice in SettingsManager, returns RESULT_OK and
 * finishes. Leaving by the close icon or the back button plays a slide animation and sets no
 * result.
 */
package com.velmerel.view.mode;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class ModeActivity extends BaseActivity implements ModeListAdapter.Callback {

	private ImageView ivClose;
	private RecyclerView recyclerView;
	private ModeListAdapter modeListAdapter;
	/**
	 * Appended to on each loadData call; onModeClick's position mapping relies on the order of
	 * these entries.
	 */
	private ArrayList<String> modes = new ArrayList<>();

	private void bindUI() {
		ivClose = findViewById(R.id.ivClose);
		recyclerView = findViewById(R.id.recyclerView);
	}

	private void setListeners() {
		ivClose.setOnClickListener((View v) -> {
			finish();
			overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
		});
	}

	private void setTheme() {
		ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void loadData() {
		modes.add(getString(R.string.mode_light));
		modes.add(getString(R.string.mode_dark));
		modeListAdapter = new ModeListAdapter(modes, this, this);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(modeListAdapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
	}

	private void loadDarkMode() {
		if (SettingsManager.isDarkMode()) {
			ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode);
		MixpanelManager.registerAction("Favorites View", null, null);
		bindUI();
		setListeners();
		setTheme();
		// Must follow bindUI, since it attaches the adapter to the recyclerView found there.
		loadData();
		loadDarkMode();
	}

	@Override
	public void onModeClick(int position) {
		// Position 0 is the light entry; any other position, such as 1, turns dark mode on.
		if (position == 0) {
			SettingsManager.setDarkMode(false);
		} else {
			SettingsManager.setDarkMode(true);
		}
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
