/*
 * Shows the saved mood history from MoodManager in a vertical list, or an empty-state panel when
 * there is none. The adapter's Callback calls onMoodActionClick with a position, which opens an
 * options dialog whose first item deletes that mood and reloads the list through updateData. A
 * divider under the header appears only while the list is scrolled away from its top, and the
 * dialog style follows the dark-mode setting.
 */
package com.velmerel.view.mood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.MoodManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Mood;
import com.velmerel.motivation.R;
import com.velmerel.view.mood.adapters.MoodHistoryAdapter;

import java.util.ArrayList;

public class MoodHistoryActivity extends BaseActivity implements MoodHistoryAdapter.Callback {

	private ImageView ivClose;
	private RecyclerView recyclerView;
	private ArrayList<Mood> moodsHistory = new ArrayList<>();
	private MoodHistoryAdapter moodHistoryAdapter;
	private LinearLayout linearEmpty;
	private View linearDivider;
	/**
	 * Starts as the light dialog style; loadDarkMode overwrites it in onCreate, and
	 * showOptionsDialog reads it only when it builds the dialog.
	 */
	private int dialogStyleSmall = R.style.DialogStyleSmallLight;

	private void bindUI() {
		ivClose = findViewById(R.id.ivClose);
		recyclerView = findViewById(R.id.recyclerView);
		linearEmpty = findViewById(R.id.linearEmpty);
		linearDivider = findViewById(R.id.linearDivider);
	}

	private void setListeners() {
		ivClose.setOnClickListener((View v) -> {
			finish();
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// canScrollVertically(-1) is true once the content has scrolled below its top,
				// which is when the divider shows; back at the top the divider is GONE.
				if (recyclerView.canScrollVertically(-1)) {
					linearDivider.setVisibility(View.VISIBLE);
				} else {
					linearDivider.setVisibility(View.GONE);
				}
			}
		});
	}

	private void setTheme() {
		ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
	}

	private void loadDarkMode() {
		if (SettingsManager.isDarkMode()) {
			dialogStyleSmall = R.style.DialogStyleSmallDark;
			ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
		} else {
			dialogStyleSmall = R.style.DialogStyleSmallLight;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mood_history);
		MixpanelManager.registerAction("Mood History View", null, null);
		bindUI();
		setListeners();
		setTheme();
		updateData();
		loadDarkMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onMoodActionClick(int pos) {
		showOptionsDialog(pos);
	}

	public void showOptionsDialog(int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyleSmall);
		builder.setItems(R.array.options_list_mood, (DialogInterface dialog, int which) -> {
			// Only the first option does anything. It removes the mood at the tapped position from
			// the list as last loaded, then rebuilds the list so positions match the stored
			// history again.
			if (which == 0) {
				MoodManager.removeMood(moodsHistory.get(position));
				updateData();
			}
		});

		builder.create().show();
	}

	/**
	 * Each call builds a new adapter and layout manager. The adapter starts with the previous
	 * list, and setItems then passes it the freshly loaded history.
	 */
	public void updateData() {
		moodHistoryAdapter = new MoodHistoryAdapter(moodsHistory, this, this);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(moodHistoryAdapter);
		moodsHistory = MoodManager.getMoodHistory();
		// An empty history hides the list and shows the placeholder; a non-empty one does the
		// reverse.
		if (moodsHistory.isEmpty()) {
			linearEmpty.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			linearEmpty.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
		if (moodHistoryAdapter != null) {
			moodHistoryAdapter.setItems(moodsHistory);
		}
	}
}
