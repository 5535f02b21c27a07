/*
 * Base for the app's activities. It applies the saved theme and interface language before any view
 * is built, and ties each screen to the Mixpanel analytics instance. Language is applied in two
 * places per launch: attachBaseContext wraps the incoming context in one with the chosen locale,
 * then onCreate calls saveLanguage. On the first launch only, saveLanguage stores a language
 * picked from the device default, resets the category selection if it belongs to the other
 * language, and clears the first-launch flag. Theme and language come from SettingsManager,
 * category state from CategoryManager, and the category list from AppDataManager.
 */
package com.velmerel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Information;
import com.velmerel.motivation.R;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate from the application-wide Mixpanel instance and flushed in onDestroy;
     * package-visible, so subclasses in this package can track events with it.
     */
    MixpanelAPI mixpanel;

    /**
     * Chooses between two theme pairs: the home screen gets its own Home variants through
     * loadDarkModeHome, and every other activity gets the plain dark or light theme.
     */
    private void loadDarkMode() {
        if (this instanceof QuotesHomeActivity) {
            loadDarkModeHome();
        } else {
            if (SettingsManager.isDarkMode()) {
                setTheme(R.style.DarkAppTheme);
            } else {
                setTheme(R.style.LightAppTheme);
            }
        }
    }

    /**
     * Moves the selection to the default category of the current language (default_category plus
     * the getLanguageFiles() suffix). It then replaces the reminder categories with only the first
     * category of the loaded information, so that list must hold at least one category or get(0)
     * throws.
     */
    private void resetCategory() {
        CategoryManager.setCategorySelected(getString(R.string.default_category) + SettingsManager.getLanguageFiles());

        Information information = AppDataManager.getInformation(this);
        CategoryManager.clearCategoriesReminder();

        Category category = information.getCategories().get(0);
        CategoryManager.addCategoryReminder(category);
    }

    /**
     * Only on the first launch is the language taken from the device: Spanish devices store "es"
     * and all others "en". A selected category id containing "_es" counts as Spanish, so a
     * mismatch triggers resetCategory, as with a Spanish id under "en" or a non-Spanish id under
     * "es". Later launches just reapply the stored language.
     */
    private void saveLanguage() {
        if (SettingsManager.isLanguageFirst()) {
            if (Locale.getDefault().getLanguage().equals("es")) {
                SettingsManager.setLanguage("es");

                if (!CategoryManager.getCategorySelected().contains("_es"))
                    resetCategory();

            } else {
                SettingsManager.setLanguage("en");

                if (CategoryManager.getCategorySelected().contains("_es"))
                    resetCategory();
            }
            setLocale(this, new Locale(SettingsManager.getLanguage()));
            // Cleared after setLocale, so later launches and later attachBaseContext calls use the
            // stored language rather than the device default.
            SettingsManager.setLanguageNotFirst();
        } else {
            setLocale(this, new Locale(SettingsManager.getLanguage()));
        }
    }

    /**
     * Runs from attachBaseContext, before onCreate, so on the first launch no language is stored
     * yet and the device default decides between "es" and "en". Otherwise the stored language is
     * also pushed into the incoming context's resources through updateLocale. Returns a context
     * whose resources use the locale: a new configuration context on API 24+, or the same context
     * updated in place on older versions.
     */
    private Context updateBaseContextLocale(Context context) {
        Locale locale;
        if (SettingsManager.isLanguageFirst()) {
            if (Locale.getDefault().getLanguage().equals("es")) {
                locale = new Locale("es");
            } else {
                locale = new Locale("en");
            }
        } else {
            locale = new Locale(SettingsManager.getLanguage());
            updateLocale(context, locale);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }
        return updateResourcesLocaleLegacy(context, locale);
    }

    /**
     * Sets the process-wide default locale list and builds a new context from the configuration;
     * the locale only applies where the returned context is used.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Updates the shared Resources in place, including the layout direction for right-to-left
     * locales, and returns the original context.
     */
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Replaces the base context before the activity is created, so resources resolved during
        // onCreate already use the chosen locale.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    /**
     * Public so the home screen can call it directly; like any setTheme call, it only affects
     * views inflated afterwards.
     */
    public void loadDarkModeHome() {
        if (SettingsManager.isDarkMode()) {
            setTheme(R.style.DarkAppThemeHome);
        } else {
            setTheme(R.style.LightAppThemeHome);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and language are applied before super.onCreate so that the window and any views
        // created from then on use them.
        loadDarkMode();
        saveLanguage();
        super.onCreate(savedInstanceState);
        mixpanel = Quotes.getMixpanelAPI();
        // Identifies the Mixpanel people profile with the distinct id kept in SettingsManager, so
        // events from every screen attach to the same user.
        mixpanel.getPeople().identify(SettingsManager.getMixpanelDistinctId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends events still queued in Mixpanel before the activity goes away.
        if (mixpanel != null) {
            mixpanel.flush();
        }
    }

    /**
     * Same reminder reset as resetCategory, but it leaves the selected category unchanged.
     */
    public void resetReminderCategory() {
        Information information = AppDataManager.getInformation(this);
        CategoryManager.clearCategoriesReminder();

        Category category = information.getCategories().get(0);
        CategoryManager.addCategoryReminder(category);
    }

    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Applies the locale to the passed context through updateLocale, then to both this activity's
     * and the application's resource configurations. API 24+ sets a single-entry locale list.
     * Older versions set the locale field and layout direction and call updateConfiguration on
     * each Resources object.
     */
    public void setLocale(Context context, Locale locale) {
        updateLocale(context, locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration configuration = getResources().getConfiguration();

            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            configuration.setLocale(locale);

            Context applicationContext = getApplicationContext();
            Configuration applicationContextConfiguration = applicationContext.getResources().getConfiguration();

            applicationContextConfiguration.setLocales(localeList);
            applicationContextConfiguration.setLocale(locale);

            applicationContext.createConfigurationContext(applicationContextConfiguration);
            createConfigurationContext(configuration);

        } else {
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            configuration.setLayoutDirection(locale);
            resources.updateConfiguration(configuration, dm);

            Resources applicationContextResources = getApplicationContext().getResources();
            Configuration applicationContextConfiguration = applicationContextResources.getConfiguration();
            applicationContextConfiguration.locale = locale;
            applicationContextConfiguration.setLayoutDirection(locale);
            applicationContextResources.updateConfiguration(applicationContextConfiguration, applicationContextResources.getDisplayMetrics());
        }
    }

    /**
     * Sets the JVM default locale, plus the default locale list on API 24+, and writes the locale
     * into the context's resource configuration with updateConfiguration.
     */
    public void updateLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            configuration.setLocale(locale);
        } else {
            configuration.setLocale(locale);
        }
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

}
