/*
 * Lists the home-screen widgets that are both stored by WidgetManager and still placed by the
 * launcher, and opens a configuration screen when one is tapped. On creation the list and adapter
 * are set up first, then placed widget IDs from the two widget provider classes are read and the
 * stored list is trimmed to those and saved back. When the configuration screen returns, the list
 * is rebuilt from WidgetManager's stored widgets. With no placed widgets an empty-state view is
 * shown instead of the list.
 */
package com.velmerel.view.widget

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import adapters.WidgetsAdapter
import app.base.BaseActivity
import com.velmerel.model.Widget
import com.velmerel.motivation.R
import com.velmerel.utils.attachDecorationToLifecycle
import com.velmerel.utils.hideAll
import com.velmerel.utils.showAll
import databinding.ActivityWidgetsBinding
import androidx.recyclerview.widget.DividerItemDecoration as DividerDecoration
import android.os.Build
import app.util.AppInstallChecker
import app.util.IntentExtras
import com.velmerel.managers.Analytics
import com.velmerel.managers.WidgetManager

/**
 * The activity is its own click callback for the adapter: invoke forwards the tapped widget to
 * openWidgetConfiguration.
 */
class WidgetsActivity : BaseActivity(), (Widget) -> Unit {

    private val binding by lazy { ActivityWidgetsBinding.inflate(layoutInflater) }
    private var widgetsList = ArrayList<Widget>()
    private var widgetsAdapter: WidgetsAdapter? = null
    /**
     * Registered as a property so it exists before the activity starts; it ignores the result code
     * and reloads the adapter on any return.
     */
    private val widgetPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        widgetsList = ArrayList(WidgetManager.widgets)
        widgetsAdapter = WidgetsAdapter(widgetsList, this, this)
        binding.listWidgets.adapter = widgetsAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupListeners()
        setupList()
        loadWidgets()
        setupInstructionText()
    }

    private fun setupInstructionText() {
        // This uses exact case-insensitive equality, so only a manufacturer value of exactly
        // "huawei" or "xiaomi" in any case matches.
        if ("huawei".equals(Build.MANUFACTURER, ignoreCase = true) || "xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)) {
            binding.textStep1.text = getString(R.string.add_widget_step1_special_device)
        }
        binding.textStep3.text =
            getString(R.string.add_widget_step3, getString(R.string.app_name))
    }

    private fun loadWidgets() {
        val appWidgetManager = AppWidgetManager.getInstance(application)
        val thisWidgetComponentName = ComponentName(application, QuotesWidget::class.java)
        val thisOldWidgetComponentName = ComponentName(application, CustomQuotesWidget::class.java)
        val allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidgetComponentName)
        val allOldWidgetIds = appWidgetManager.getAppWidgetIds(thisOldWidgetComponentName)
        // IDs from both provider classes are merged, for example [3, 7] + [12] gives [3, 7, 12].
        val unifiedWidgetList = allWidgetIds + allOldWidgetIds

        // widgetsList is still empty on this path, so saving it clears the stored widgets.
        if (unifiedWidgetList.isEmpty()) {
            // Sync with pinned widgets
            WidgetManager.saveWidgets(widgetsList)
        } else {
            // Keep only stored widgets that are still placed on the home screen
            val loadedList = WidgetManager.widgets.filter { unifiedWidgetList.contains(it.id) }
            // With stored IDs 3, 5 and 12 and placed IDs [3, 7, 12], widgets 3 and 12 are kept;
            // placed ID 7 has no stored widget and is not added.
            widgetsList.addAll(loadedList)
            WidgetManager.saveWidgets(widgetsList)
        }

        if (widgetsList.isEmpty()) {
            showEmptyState()
        } else {
            // Replaces the adapter made in setupList with one bound to the filled list.
            widgetsAdapter = WidgetsAdapter(widgetsList, this, this)
            binding.listWidgets.adapter = widgetsAdapter
            Analytics.logEvent(
                "More - Widgets",
                "Number" to widgetsList.size.toString()
            )
        }
    }

    private fun openWidgetConfiguration(widget: Widget) {
        val intent = Intent(this, WidgetConfigurationActivity::class.java)
        intent.putExtra(IntentExtras.WIDGET, widget)
        AppInstallChecker.launch(widgetPicker, this, intent)
    }

    private fun setupList() {
        widgetsAdapter = WidgetsAdapter(widgetsList, this, this)
        binding.listWidgets.attachDecorationToLifecycle(
            lifecycle = lifecycle,
            view = binding.linearDivider
        )
        // Orientation 0 is the horizontal constant of DividerItemDecoration.
        binding.listWidgets.addItemDecoration(
            DividerDecoration(
                this,
                0
            )
        )
        binding.listWidgets.adapter = widgetsAdapter
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            this@WidgetsActivity.logScreenEvent()
            closeScreen()
        }

        binding.buttonClose.setOnClickListener {
            this.logScreenAction()
            closeScreen()
        }

        binding.icInformation.setOnClickListener {
            startActivity(Intent(this, WidgetInstructionsActivity::class.java))
            applyTransition()
        }
    }

    /**
     * The information icon is hidden along with the list, since the empty-state view takes their
     * place.
     */
    private fun showEmptyState() {
        showAll(binding.scrollEmpty)
        hideAll(binding.icInformation, binding.scrollWidgets)
    }

    override fun invoke(widgetClick: Widget) {
        openWidgetConfiguration(widgetClick)
    }
}
