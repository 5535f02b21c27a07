/*
 * Shows the languages from LanguageManager in a RecyclerView and, when the user taps one whose
 * code differs from the current setting, applies that language and restarts the app from the
 * splash screen. onCreate binds the views, sets the close listener, tints the close icon, fills
 * the list and then applies dark mode. The adapter reports taps through the Callback interface
 * with a position into the same languages list this activity owns. Tapping the language already in
 * use does nothing.
 */
package com.velmerel.view.language;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.LanguageManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Language;
import com.velmerel.model.Routine;
import com.velmerel.motivation.R;
import com.velmerel.view.splash.SplashScreenActivity;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends BaseActivity implements LanguageListAdapter.Callback{

	/**
	 * Result code passed to setResult after a language switch, so the screen that opened this one
	 * can tell that a change happened.
	 */
	public static final int LANGUAGE_CHANGED = 5;
	private ImageView ivClose;
	private RecyclerView recyclerView;
	/**
	 * The adapter holds this same instance, and onLanguageClick indexes it with the adapter's
	 * positions, so both must see the same order.
	 */
	private ArrayList<Language> languages = new ArrayList<>();
	private LanguageListAdapter languageListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_language);

		MixpanelManager.registerAction("Languages View", null, null);

		bindUI();
		setListeners();
		// Must run before loadDarkMode, because both tint ivClose and the later call wins: dark
		// mode replaces the dark tint with white.
		setTheme();
		loadData();

		loadDarkMode();
	}

	private void bindUI()
	{
		ivClose = findViewById(R.id.ivClose);
		recyclerView = findViewById(R.id.recyclerView);
	}

	private void loadDarkMode()
	{
		if (SettingsManager.isDarkMode())
		{
			ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
		}
	}

	private void setListeners()
	{
		ivClose.setOnClickListener(view -> {
			finish();
			overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
		});
	}

	private void setTheme()
	{
		ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	public void loadData()
	{
		// addAll appends, so a second call to loadData would duplicate every entry and build
		// another adapter.
		languages.addAll(LanguageManager.getLanguageItems(this));

		languageListAdapter = new LanguageListAdapter(languages, this, this);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		recyclerView.setAdapter(languageListAdapter);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
	}

	@Override
	public void onLanguageClick(int position)
	{
		Language language = languages.get(position);

		// Equal codes mean the tapped row is already active, so nothing is reset and the screen
		// stays open.
		if (!language.getCode().equals(SettingsManager.getLanguage()))
		{
			//Guardar el nuevo idioma
			SettingsManager.setLanguage(language.getCode());
			SettingsManager.setLanguageNotFirst();

			//Borrar las categorias que tenia seleccionadas
			CategoryManager.setCategorySelected(getString(R.string.default_category) + SettingsManager.getLanguageFiles());
			CategoryManager.clearCategoriesReminder();
			CategoryManager.clearCategoriesOwnMix();

			//Cambiar todas las rutinas a una categoria general del nuevo idioma
			ArrayList<Routine> routines = RoutinesManager.getRoutines();
			ArrayList<Category> categories = new ArrayList<>();

			// Any code other than "en" gets the "quotes_es" category, so a code such as "fr" would
			// also map there.
			if (SettingsManager.getLanguage().equalsIgnoreCase("en"))
			{
				categories.add(new Category("quotes", "General"));
			}
			else
			{
				categories.add(new Category("quotes_es", "General"));
			}

			for (Routine routine : routines)
			{
				// Every routine receives the same one-element list instance before they are all
				// saved together.
				routine.setCategoriesRoutine(categories);
			}

			RoutinesManager.saveRoutines(routines);

			//Cambiar el "locale" al nuevo idioma
			setLocale(this, new Locale(language.getCode()));

			//Reiniciar la version de la data local
			AppDataManager.setDataVersion(0);

			//Reiniciar la app desde el splash
			Intent i = new Intent(this, SplashScreenActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(i);

			// The result is set before finish so that the caller receives it when this screen
			// closes.
			setResult(LANGUAGE_CHANGED, new Intent());
			finish();
		}
	}
}
