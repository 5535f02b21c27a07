/*
 * Lets the user choose which categories explain a chosen mood, then moves on to recommendations.
 * The Mood passed under SITUATION_SELECTED decides whether the positive or the negative category
 * set from AppDataManager fills a two-column grid, and each tap toggles a category's selected
 * flag. Done stores the selected categories, records a history entry and opens
 * MoodRecommendedActivity. When that screen returns RESULT_OK, its mood_category flag is passed
 * back to this screen's caller and this screen finishes.
 */
package com.velmerel.view.mood;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.MoodManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Mood;
import com.velmerel.model.MoodJson;
import com.velmerel.motivation.R;
import com.velmerel.view.mood.adapters.MoodCategiroiesAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class MoodCategoriesActivity extends BaseActivity
		implements MoodCategiroiesAdapter.CategorieClickListener {
	/**
	 * Intent extra key for the Serializable Mood this screen needs; onCreate reads it before any
	 * view is built, and loadCategoriesMood branches on its type.
	 */
	public static final String SITUATION_SELECTED = "situation_selected";

	private ImageView ivClose;
	private ArrayList<Category> categoriesMood = new ArrayList<>();
	private RecyclerView listMoodCategories;
	private MoodCategiroiesAdapter moodCategiroiesAdapter;
	private Button btnDone;
	private Mood moodSituation;
	private MoodJson moodJson;
	private TextView txtQuestion;

	private void bindUI() {
		ivClose = findViewById(R.id.ivClose);
		listMoodCategories = findViewById(R.id.listMoodCategories);
		txtQuestion = findViewById(R.id.txtQuestion);
		btnDone = findViewById(R.id.btnDone);
	}

	private void setListeners() {
		ivClose.setOnClickListener((View v) -> {
			finish();
		});

		btnDone.setOnClickListener((View v) -> {
			saveSelectedMoodCategories();
			Intent intent = new Intent(MoodCategoriesActivity.this, MoodRecommendedActivity.class);
			// CLEAR_TOP together with SINGLE_TOP reuses an instance of MoodRecommendedActivity
			// that is already in the task, clearing what sits above it, instead of stacking a new
			// copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 7);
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

	private void loadCategoriesMood() {
		moodJson = AppDataManager.getMoodsInformation(this);
		// A fresh list replaces the one the adapter was built with in loadData, so the updateItems
		// call below is what makes the adapter show these entries.
		categoriesMood = new ArrayList<>();

		// Only a type equal to positivemood, ignoring case, selects the positive set; any other
		// type falls through to the negative set.
		if (moodSituation.getType().equalsIgnoreCase("positivemood")) {
			MixpanelManager.registerAction("Mood Categories Positive View", null, null);
			categoriesMood.addAll(moodJson.getPositivemood().getCategories());
			txtQuestion.setText(moodJson.getPositivemood().getQuestion());
		} else {
			MixpanelManager.registerAction("Mood Categories Negative View", null, null);
			categoriesMood.addAll(moodJson.getNegativemood().getCategories());
			txtQuestion.setText(moodJson.getNegativemood().getQuestion());
		}

		if (moodCategiroiesAdapter != null) {
			moodCategiroiesAdapter.updateItems(categoriesMood);
		}
	}

	private void loadDarkMode() {
		if (SettingsManager.isDarkMode()) {
			ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
		}
	}

	public void loadData() {
		listMoodCategories.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
		listMoodCategories.setNestedScrollingEnabled(false);
		// The adapter starts with the field's still-empty list; loadCategoriesMood then loads the
		// real categories.
		moodCategiroiesAdapter = new MoodCategiroiesAdapter(categoriesMood, this, false, this );
		listMoodCategories.setAdapter(moodCategiroiesAdapter);
		loadCategoriesMood();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from any request is forwarded, and the mood_category flag defaults to false
		// when the extra is absent.
		if (resultCode == RESULT_OK) {
			boolean showGoogleNative = data.getBooleanExtra("mood_category", false);
			Intent intent = new Intent();
			intent.putExtra("mood_category", showGoogleNative);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mood_categories);
		// getExtras is used directly, so the launching intent must carry extras that include this
		// key.
		moodSituation = (Mood) getIntent().getExtras().getSerializable(SITUATION_SELECTED);

		bindUI();
		setListeners();
		setTheme();
		loadData();
		loadDarkMode();
	}

	private void saveMoodHistory(ArrayList<Category> categories) {
		Mood mood = new Mood();
		mood.setWord(moodSituation.getWord());
		mood.setCategories((categories));
		mood.setDateCreated(Calendar.getInstance().getTime());
		// Every history entry gets a new random UUID and the current time, so two saves of the
		// same selection get different ids.
		mood.setMoodId(UUID.randomUUID().toString());
		MoodManager.saveMoodHistory(mood);
	}

	private void saveSelectedMoodCategories() {
		ArrayList<Category> categories = new ArrayList<>();

		for (Category c : categoriesMood) {
			if (c.isSelected()) {
				categories.add(c);
			}
		}

		// With nothing selected, the default recommended category is used, so the list passed on
		// always has at least one item. For example, three categories with only the second
		// selected give a one-item list, and none selected gives just the default.
		if (categories.isEmpty()) {
			categories.add(moodJson.getDefaultRecommended());
		}

		MoodManager.setSelectedMoodCategories(categories);
		saveMoodHistory(categories);
	}

	@Override
	public void categoryClicked(View view, int position) {
		// Toggles the selection in place, then rebinds the whole list through updateItems.
		categoriesMood.get(position).changeSelected();
		moodCategiroiesAdapter.updateItems(categoriesMood);
	}
}
