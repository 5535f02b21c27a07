/*
 * Shows the available languages in a list and, when the user picks one other than the stored
 * setting, moves the app's saved state over to that language and restarts. onCreate wires the
 * close and back handlers, creates the adapter, then fills the shared languages list, so the
 * adapter has to exist before loadLanguages runs. A new choice stores the language code and
 * reloads tags. It then maps the selected categories (or one fallback), each routine's categories
 * and each widget's categories through resolveCategory. Finally it resets a billing position,
 * refreshes widgets, applies the locale and launches the launch intent on a cleared task.
 */
package com.velmerel.view.menu.language

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.model.Category
import com.velmerel.model.Language
import com.velmerel.utils.attachDecorationToLifecycle
import jg.ListUtils
import jg.createLazy
import lg.applyListStyle
import mh.LanguageAdapter
import databinding.LanguageBinding
import yf.Tracker
import zf.AppConfig
import com.velmerel.managers.AppSettings
import com.velmerel.managers.Analytics
import zf.BillingSettings
import zf.CategoryRepository
import zf.LanguageUtils
import zf.PremiumStatus
import zf.RoutineManager
import zf.SubscriptionHelper
import zf.TagRepository
import zf.WidgetRepository

open class LanguageActivity : BaseActivity(), LanguageAdapter.Listener {

    private val itemSpacing = 5

    private val binding by createLazy { LanguageBinding.inflate(layoutInflater) }

    /**
     * Filled by loadLanguages; onItemClick uses adapter positions as indexes here, which relies on
     * the adapter showing this list in the same order.
     */
    private val languages: ArrayList<Language> = arrayListOf()

    private var adapter: LanguageAdapter? = null

    // Override methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Analytics
        Analytics.logEvent("Languages View")

        setupListeners()
        setupRecycler()
        // Runs after setupRecycler because it hands items to adapter?.setItems; with a null
        // adapter the list would stay empty on screen.
        loadLanguages()
    }

    override fun onItemClick(pos: Int) {
        val selectedLanguage = languages[pos]

        // Picking the language already in use does nothing: no setting is changed and no restart
        // happens.
        if (selectedLanguage.code != AppSettings.getLanguage()) {
            AppSettings.setLanguage(selectedLanguage.code)
            AppSettings.onLanguageChanged()
            TagRepository.reload(context = this)

            // With no selected categories, a single category is resolved from the default id;
            // otherwise each selected category is mapped to the new language.
            if (AppConfig.getSelectedCategories().isEmpty()) {
                val fallbackCategoryId = AppConfig.getDefaultCategoryId()
                val fallbackCategory = resolveCategory(fallbackCategoryId, selectedLanguage)
                AppConfig.setCategory(fallbackCategory)
            } else {
                resolveAllCategories(selectedLanguage)
            }

            updateRoutines(selectedLanguage)
            updateWidgets(selectedLanguage)

            BillingSettings.setPosition(0)

            reloadWidgets()

            setLocale(LanguageUtils.getLocale(selectedLanguage.code))

            // Restart from the launch screen so the new language applies everywhere
            val homeIntent = SubscriptionHelper.getLaunchIntent(this)
            // With no launch intent, the settings are still changed but this screen stays open and
            // the tracker is not reset.
            if (homeIntent != null) {
                // Tracker
                Tracker.reset()

                // NEW_TASK with CLEAR_TASK drops the existing activities, so screens built under
                // the old locale are created again.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(homeIntent)
            }
        }
    }

    // Private methods

    private fun loadLanguages() = languages.run {
        addAll(LanguageUtils.getLanguages(context = this@LanguageActivity))
        adapter?.setItems(languages)
    }

    private fun setupRecycler() {
        adapter = LanguageAdapter(listener = this)

        binding.listLanguage.adapter = adapter
        binding.listLanguage.attachDecorationToLifecycle(this.lifecycle, binding.linearDivider)
        binding.listLanguage.applyListStyle()
    }

    open fun setupListeners() {
        binding.buttonClose.setOnClickListener { onCloseClick(it) }

        onBackPressedDispatcher.addCallback {
            this@LanguageActivity.logScreenEvent()
            closeScreen()
        }
    }

    private fun onCloseClick(view: View) {
        this.logScreenAction()
        closeScreen()
    }

    /**
     * Keeps the category when AppConfig already has this code. Otherwise it normalizes the code,
     * asks CategoryRepository for the id in the target language and looks that up in
     * PremiumStatus, falling back to its default category. The !! throws if there is no default
     * either.
     */
    private fun resolveCategory(
        categoryCode: String,
        targetLanguage: Language
    ): Category {
        return if (AppConfig.hasCategory(categoryCode, this)) {
            AppConfig.getCategory(categoryCode, this)
        } else {
            CategoryRepository.getLocalizedId(
                CategoryRepository.normalizeId(categoryCode),
                targetLanguage.code
            ).let { category ->
                PremiumStatus.findCategory(category, targetLanguage.code) ?: PremiumStatus.getDefaultCategory()!!
            }
        }
    }

    private fun resolveAllCategories(targetLanguage: Language) {
        AppConfig.setCategories(
            ListUtils.toArrayList(
                AppConfig.getSelectedCategories().map {
                    resolveCategory(it, targetLanguage)
                }
            )
        )
    }

    private fun updateRoutines(targetLanguage: Language) {
        RoutineManager.getRoutines().forEach {
            // Replaces each routine's categories with their resolved counterparts in the same
            // order, then saves the routine.
            it.categoriesRoutine = ListUtils.toArrayList(it.getCategories().map { category ->
                resolveCategory(category.id, targetLanguage)
            } )

            RoutineManager.updateRoutine(routine = it)
        }
    }

    private fun updateWidgets(targetLanguage: Language) {
        WidgetRepository.getWidgets().forEach {
            // Widgets keep category ids rather than Category objects, so the resolved categories
            // are turned back into ids before the widget is saved.
            it.categories = ListUtils.toArrayList(it.getCategories().map { categoryId ->
                resolveCategory(categoryId, targetLanguage)
            }.map { category -> category.id })

            WidgetRepository.updateWidget(widget = it)
        }
    }

    /**
     * Called after updateWidgets, so the refreshed widgets read the categories already moved to
     * the new language.
     */
    open fun reloadWidgets() {
        WidgetRepository.resetWidgets()
        WidgetRepository.refreshWidgets(context = application)
    }
}
