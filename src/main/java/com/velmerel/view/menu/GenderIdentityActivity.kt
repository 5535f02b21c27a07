/*
 * Lets the user pick a gender from three chips or choose "prefer not to say", and saves the choice
 * through GenderSettings. refreshChips rebuilds the chips from the stored value, so after each
 * save the highlighted chip reflects what was stored. A chip tap saves and keeps the screen open.
 * The no-answer button saves, refreshes and then closes the screen.
 */
package com.velmerel.view.menu

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.os.Bundle
import android.view.View
import adapters.ChipsAdapter
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.motivation.R
import databinding.ActivityGenderIdentityBinding
import com.velmerel.managers.Analytics
import app.profile2.GenderPreferences as GenderSettings

class GenderIdentityActivity : BaseActivity() {

    private lateinit var binding: ActivityGenderIdentityBinding
    private val chipItems = ArrayList<Pair<String, Boolean>>()
    /**
     * Assigned in setupChips; refreshChips must not run before that, or the lateinit access
     * throws.
     */
    private lateinit var chipsAdapter: ChipsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGenderIdentityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Analytics.logEvent("Gender Identity View")
        setupListeners()
        setupChips()
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback(this) {
            this@GenderIdentityActivity.logScreenEvent()
            closeScreen()
        }
        binding.buttonBack.setOnClickListener { view ->
            onCloseClicked(view)
        }
        binding.buttonPreferNotToSay.setOnClickListener { view ->
            onNoAnswerClicked(view)
        }
    }

    private fun setupChips() {
        // The list does not scroll on its own, so it moves with its parent layout.
        binding.recyclerGenders.isNestedScrollingEnabled = false
        chipsAdapter = ChipsAdapter { position -> genderClicked(position) }
        binding.recyclerGenders.adapter = chipsAdapter
        refreshChips()
    }

    private fun genderClicked(position: Int) {
        // Positions follow the order of items in refreshChips: 0 is "male", 1 is "female", and
        // every other position maps to "others". Reordering one list without the other saves the
        // wrong value.
        val gender = when (position) {
            0 -> "male"
            1 -> "female"
            else -> "others"
        }
        Analytics.logEvent("Gender Touched", "Gender" to gender)
        GenderSettings.setGender(gender)
        // Marks that a choice was made, whether a chip or "prefer not to say" was chosen.
        GenderSettings.setGenderSelected(true)
        refreshChips()
    }

    private fun onCloseClicked(view: View) {
        this.logScreenAction()
        closeScreen()
    }

    private fun onNoAnswerClicked(view: View) {
        saveNoAnswer()
    }

    private fun saveNoAnswer() {
        Analytics.logEvent("Gender Touched", "Gender" to "prefer not to say")
        GenderSettings.setGender("prefer not to say")
        GenderSettings.setGenderSelected(true)
        refreshChips()
        closeScreen()
    }

    private fun refreshChips() {
        val currentGender = GenderSettings.getGender()
        // Each chip is selected only when the stored value equals its key. After saveNoAnswer, for
        // example, the stored "prefer not to say" matches none, so all three pairs carry false.
        val items = listOf(
            getString(R.string.male) to (currentGender == "male"),
            getString(R.string.female) to (currentGender == "female"),
            getString(R.string.others) to (currentGender == "others")
        )
        chipsAdapter.submitList(GenderSettings.toChipItems(items))
    }
}
