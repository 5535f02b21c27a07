/*
 * Runs the purposes onboarding step: five fixed TextViews each show one Purpose label, and tapping
 * a view toggles its index in selectedPurposes. Continue is enabled and fully opaque only while at
 * least one purpose is selected. On Continue, the selected purpose names are stored as a once-only
 * analytics property and logged with the full option order. Then OnboardingRouter chooses the next
 * screen.
 */
package com.velmerel.view.onboarding

import android.os.Bundle
import android.widget.TextView
import androidx.annotation.StringRes
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.fadeTo
import navigation.OnboardingRouter
import databinding.PurposesBinding
import com.velmerel.managers.Analytics

class OnboardingPurposesActivity : BaseActivity() {
    /**
     * Declaration order matters: the ordinal maps each purpose to goal1 through goal5, and it is
     * the index kept in selectedPurposes.
     */
    enum class Purpose(@param:StringRes val labelRes: Int) {
        Enhance(R.string.onboarding_purpose_option_enhance),
        Test(R.string.onboarding_purpose_option_test),
        Job(R.string.onboarding_purpose_option_job),
        Enjoy(R.string.onboarding_purpose_option_enjoy),
        Other(R.string.onboarding_purpose_option_other)
    }

    private val binding: PurposesBinding by lazy { PurposesBinding.inflate(layoutInflater) }
    /**
     * Replaced with a new set on every toggle. Set plus element keeps insertion order, so the set
     * follows the order of taps.
     */
    private var selectedPurposes: Set<Int> = emptySet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setFullScreen()
        hideSystemBars()

        // Logs the view only on first creation, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            Analytics.logEvent(event = "Onboarding Purposes Screen - Viewed")
        }

        animateViews()
        setupGoalViews()
        // With animate set to false this only disables the button, so the fade to 0.5 alpha
        // started in animateViews keeps running.
        updateContinueButton(animate = false)
    }

    private fun animateViews() {
        binding.txtTitle.fadeTo(800, 500)
        binding.purposes.fadeTo(600, 1400)
        binding.btnContinue.fadeTo(600, 2000, 0.5f)
    }

    private val goalViews: List<TextView>
        get() = listOf(
            binding.goal1,
            binding.goal2,
            binding.goal3,
            binding.goal4,
            binding.goal5,
        )

    /**
     * Turns indices into lowercase enum names in tap order: tapping Job and then Enhance gives
     * ["job", "enhance"].
     */
    private val selectedPurposeNames: List<String>
        get() = selectedPurposes
            .mapNotNull { Purpose.values().getOrNull(it) }
            .map { it.name.lowercase() }

    private fun setupGoalViews() {
        goalViews.forEachIndexed { index, view ->
            view.text = Purpose.values().getOrNull(index)?.let { getString(it.labelRes) }
            view.setOnClickListener {
                val isSelected = selectedPurposes.contains(index)
                if (isSelected) {
                    view.isSelected = false
                    // Builds a new set without the index, leaving the other selections in their
                    // order.
                    selectedPurposes = selectedPurposes.filter { it != index }.toSet()
                } else {
                    view.isSelected = true
                    selectedPurposes = selectedPurposes + index
                }

                updateContinueButton()
            }
        }

        binding.btnContinue.setOnClickListener {
            val selectedPurposeNames = selectedPurposeNames
            Analytics.addOnceProperties(
                "Purposes" to selectedPurposeNames.joinToString()
            )

            Analytics.logEvent(
                event = "Onboarding Purposes Screen - Continue Button Tapped",
                params = mapOf(
                    "Selected Purposes" to selectedPurposeNames,
                    "Purposes Order" to Purpose.values().map { it.name.lowercase() }
                )
            )
            startActivity(OnboardingRouter.intentFor(this))
            this.applyTransition()
            finish()
        }
    }

    private fun updateContinueButton(animate: Boolean = true) {
        val enabled = selectedPurposes.isNotEmpty()
        binding.btnContinue.isEnabled = enabled
        if (!animate) return

        // Cancelling any running fade first stops it from overwriting the alpha set on the next
        // line.
        binding.btnContinue.animate().cancel()
        binding.btnContinue.alpha = if (enabled) 1f else 0.5f
    }
}
