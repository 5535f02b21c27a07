package com.velmerel.view.menu.reminders

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.velmerel.model.Category
import com.velmerel.model.Routine
import com.velmerel.model.Weekdays
import com.velmerel.motivation.R
import com.velmerel.utils.fadeTo
import com.velmerel.utils.hide
import com.velmerel.utils.show
import com.velmerel.view.categories.CategoriesSelectorMixActivity
import com.velmerel.view.premium.PremiumActivity
import app.base.BaseActivity
import java.util.concurrent.TimeUnit
import jg.ActivityExitHelper
import jg.AudioUtils
import app.common.util.DateUtils
import app.util.IntentExtras
import app.common.util.toArrayList
import databinding.ActivityReminderBinding
import com.velmerel.managers.AppSettings
import com.velmerel.managers.Analytics
import com.velmerel.managers.ContentManager as CategoriesManager
import com.velmerel.managers.LanguageManager as LanguageUtils
import com.velmerel.managers.RemindersManager as NotificationsHelper
import com.velmerel.managers.RoutineManager

class ReminderActivity : BaseActivity() {

    companion object

    private val binding by lazy { ActivityReminderBinding.inflate(layoutInflater) }
    private lateinit var routine: Routine

    override fun onCreate(state: Bundle?) {
        super.onCreate(state); setContentView(binding.root)
        Analytics.logEvent("Edit Reminder View")
        @Suppress("DEPRECATION")
        routine = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(IntentExtras.EXTRA_ROUTINE, Routine::class.java) else intent.getSerializableExtra(IntentExtras.EXTRA_ROUTINE) as? Routine)!!
        setupViews()
    }

    override fun onPause() {
        // Leaving the screen reschedules notifications so edits made here take effect. Inactive
        // routines skip this.
        if (routine.isActive) NotificationsHelper.scheduleNotifications(applicationContext)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Categories and sound can change in other screens, so their details are refreshed on
        // every return.
        updateCategoriesDetail()
        updateSoundDetail()
    }

    private val categoriesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Categories are replaced only when the result carries the categories extra. A result
            // without it leaves the routine's categories as they were.
            if (it.data!!.hasExtra(IntentExtras.EXTRA_CATEGORIES)) {
                // Clearing comes first, so an empty or unreadable list leaves the routine with no
                // categories, which the detail shows as the general label.
                routine.clearCategoriesRoutine()
                @Suppress("DEPRECATION", "UNCHECKED_CAST")
                val cs = it.data?.extras?.get(IntentExtras.EXTRA_CATEGORIES) as? ArrayList<Category>
                if (!cs.isNullOrEmpty()) {
                    routine.categoriesRoutine = groupCategories(cs).toArrayList()
                }
                RoutineManager.updateRoutine(routine, true)
            }
        }
        updateCategoriesDetail()
    }

    // Keeps the first category of each id
    private fun groupCategories(categories: List<Category>): List<Category> {
        // groupBy keeps first-seen order, so ids [a, b, a] give [first a, b].
        return categories.groupBy { it.id }.map { it.value[0] }
    }

    private val soundLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Nothing is saved when the result has no "selected" string.
        it.data?.getStringExtra("selected")?.let { soundId ->
            routine.sound = soundId
            RoutineManager.saveRoutine(routine)
        }

        updateCategoriesDetail()
    }

    private fun setupViews() {
        // Featured routines expose only time, sound and delete. Count, end time, categories and
        // weekdays are hidden.
        if (routine.isFeatured) {
            binding.categories.visibility = View.GONE
            binding.reminderNumber.visibility = View.GONE
            binding.reminderEnd.visibility = View.GONE
            binding.weekDays.visibility = View.GONE
        }
        setupListeners()
        updateCalendarLocale()
        updateUi()
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            this@ReminderActivity.logScreenEvent()
            // A start equal to the end blocks leaving and shows a message instead.
            if (routine.startDate == routine.endDate) ActivityExitHelper.showToast(this@ReminderActivity, getString(R.string.startValidMsg))
            else closeScreen()
        }
        binding.save.setOnClickListener { this.logScreenAction(); if (routine.startDate == routine.endDate) ActivityExitHelper.showToast(this, getString(R.string.startValidMsg)) else closeScreen() }

        binding.reminderNumber.setOnFirstClickListener { routine.number += 1; updateUi(); RoutineManager.updateRoutine(routine, true) }
        binding.reminderNumber.setOnSecondClickListener {
            // Decrementing stops at 1.
            if (routine.number > 1) {
                routine.number -= 1
            }

            updateUi(); RoutineManager.saveRoutine(routine)
        }

        // Each tap shifts the time by 30 minutes. applyChange then redraws and persists.
        binding.time.setOnFirstClickListener{ applyChange { routine.modifyStartDate(TimeUnit.MINUTES, 30) } }
        binding.time.setOnSecondClickListener { applyChange { routine.modifyStartDate(TimeUnit.MINUTES, -30) } }
        binding.reminderEnd.setOnFirstClickListener { applyChange { routine.modifyEndDate(TimeUnit.MINUTES, 30) } }
        binding.reminderEnd.setOnSecondClickListener { applyChange { routine.modifyEndDate(TimeUnit.MINUTES, -30) } }
        binding.categories.setOnClickListener { if (AppSettings.isPremium())
        {
            Analytics.logEvent("Reminders Mix View")
            val categoriesSelectorActivityResult = Intent(this, CategoriesSelectorMixActivity::class.java).apply {
                val c = routine.categories
                // An empty list gets the default category, so the selector always opens with at
                // least one.
                if (c.isEmpty()) c.add(CategoriesManager.getDefaultCategoryOrSlug())
                putExtra(IntentExtras.EXTRA_CATEGORIES, c)
                putExtra(IntentExtras.EXTRA_ROUTINE, routine)
            }
            categoriesLauncher.launch(categoriesSelectorActivityResult)
            finishWithSelection()
        } else
            openPremium()}
        binding.sound.setOnClickListener { AudioUtils.launchActivity(soundLauncher, this,  Intent(this, SoundsRemindersActivity::class.java).apply { putExtra("selected", routine.sound) }) }
        binding.weekDays.setOnDaySelected(::toggleDay)
        binding.txtDelete.setOnClickListener { confirmDelete() }
    }

    /**
     * index is a display position. Weekdays.ordered() maps it to the enum ordinal that indexes
     * routine.days.
     */
    private fun toggleDay(index: Int) { routine.days.toMutableList().apply { set(Weekdays.ordered()[index].ordinal, !get(Weekdays.ordered()[index].ordinal)) }.let { routine.days = it; RoutineManager.saveRoutine(routine); updateUi() } }

    /**
     * Order is modify, redraw, then persist the updated routine.
     */
    private fun applyChange(modify: () -> Unit) { modify(); updateUi(); RoutineManager.updateRoutine(routine, true) }

    private fun updateUi() {
        if (AppSettings.isPremium())
        binding.txtDelete.show()
        else
        binding.txtDelete.hide()

        binding.reminderNumber.setTextCounter(getString(R.string.reminders_number, routine.number))
        if (routine.number == 0)
            binding.time.setTitle(getString(R.string.time))
        // A single reminder has no end time, so the end row fades out over 250 ms and hides.
        if (routine.number == 1){
            binding.time.setTitle(getString(R.string.time))
            binding.reminderEnd.fadeTo(250, 0, 0f)
            binding.reminderEnd.hide()
        }
        // From two reminders on, the end time bounds the range and the row is shown.
        if (routine.number >= 2){
            binding.reminderEnd.show()
            binding.reminderEnd.fadeTo(250, 0, 1f)
            binding.reminderEnd.setTitle(getString(R.string.endRemonderAt))
        }
        binding.time.setTextCounter(DateUtils.format(routine.start, "HH:mm"))
        // The end time can be null, and null is passed through to the counter.
        binding.reminderEnd.setTextCounter(routine.end?.let { DateUtils.format(it, "HH:mm") })
        updateWeekDays()
        updateSoundDetail()
        updateCategoriesDetail()
    }

    private fun updateWeekDays() {
        binding.weekDays.setValues(
            Weekdays.ordered().map { routine.days[it.ordinal]
            }.toCollection(ArrayList()))
    }

    private fun updateCalendarLocale() { binding.weekDays.setCalendarLocale(LanguageUtils.localeFor(AppSettings.getLanguage())) }

    /**
     * sounds_names and sounds_ids are parallel arrays. The name at the position of routine.sound
     * in the ids is shown.
     */
    private fun updateSoundDetail() { resources.getStringArray(R.array.sounds_names).toList().let{ names -> resources.getStringArray(R.array.sounds_ids).toList().indexOf(routine.sound).let{ index -> binding.sound.setDetail(names[index]) } } }

    private fun updateCategoriesDetail(){
        // 0 categories shows the general label, 1 shows its title, and more shows the mix label.
        when (routine.categoriesRoutine.size) {
            0 -> {
                binding.categories.setDetail(getString(R.string.profile_settings_cell_general))
            }
            1 -> {
                binding.categories.setDetail(routine.categoriesRoutine[0].title.orEmpty())
            }
            else -> {
                binding.categories.setDetail(getString(R.string.type_mix))
            }
        }
    }

    private fun confirmDelete() {
        // Deletion happens only on OK. Cancel just dismisses.
        AlertDialog.Builder(this, R.style.AlertDialogCustom).setTitle(getString(R.string.delete_routine)).setMessage(getString(R.string.delete_routine_confirm)).setPositiveButton(android.R.string.ok) { _, _ -> deleteRoutine() }.setNegativeButton(android.R.string.cancel, null).show()
    }

    private fun deleteRoutine() { RoutineManager.removeRoutine(routine); closeScreen() }

    private fun openPremium() {
        val intent = Intent(this, PremiumActivity::class.java)
        .apply { putExtra(IntentExtras.EXTRA_PREMIUM_SOURCE, "Reminders") }
        startActivity(intent)
        // Premium slides up from the bottom while this screen stays still.
        overridePendingTransition(R.anim.slide_enter_bottom_to_top, R.anim.empty_animation)
    }
}
