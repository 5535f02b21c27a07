/*
 * Bottom sheet that shows five mood buttons and reports the user's choice to the host through the
 * `"mood_picker"` fragment result, with a `MoodPickerResult` under `"result"`. Picking a mood,
 * closing or choosing "don't ask" each set that result and then dismiss. Each resume marks the
 * popup as viewed and logs an analytics event. The header text depends on the skip config and the
 * stored username.
 */
package com.velmerel.view.quotes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velmerel.model.MoodItem
import com.velmerel.motivation.R
import com.velmerel.utils.customviews.CheckableLinearLayout
import df.MoodConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import databinding.QuotesMoodFragmentBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.MoodRepository
import com.velmerel.managers.UsernameManager

/**
 * QuotesMoodFragment
 *
 * Bottom sheet that asks the user to pick their current mood.
 */
class QuotesMoodFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance() = QuotesMoodFragment()
    }

    private var binding: QuotesMoodFragmentBinding? = null
    /**
     * Throws if accessed outside the span between `onCreateView` and `onDestroyView`.
     */
    private val viewBinding get() = binding!!

    /**
     * Rebuilt on each access; the list order fixes which mood index maps to which view.
     */
    private val moodViews: List<CheckableLinearLayout>
        get() = listOf(viewBinding.moodOne, viewBinding.moodTwo, viewBinding.moodThree, viewBinding.moodFour, viewBinding.moodFive)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QuotesMoodFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        MoodRepository.markViewed()
        Analytics.logEvent("Mood Popup - Viewed")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateHeader()
        setupMoodViews()
        bindButtons()
    }

    private fun updateHeader() {
        // The skip button and the alternate subtitle appear only when skipping is enabled.
        if (MoodConfig.isSkipEnabled()) {
            viewBinding.skip.visibility = View.VISIBLE
            viewBinding.subtitle.text = "Track your mood to display the best quotes for you"
        }
        
        // Update title with user's name if available
        if (UsernameManager.getStoredUsername() != null) {
            viewBinding.title.text = getString(R.string.mood_tracker_select_mood_popup_title_named, UsernameManager.getStoredUsername())
        }
    }

    private fun setupMoodViews() {
        // The first mood returned is dropped, so the second mood maps to `moodOne`. More than five
        // remaining moods would index past `moodViews` and throw, while fewer leave trailing views
        // without an icon or listener.
        val moods = MoodRepository.getMoods(requireContext()).drop(1)

        moods.forEachIndexed { index, mood ->
            val moodView = moodViews[index]
            moodView.isSelected = false

            // Relies on the layout placing an `ImageView` as the first child; anything else fails
            // the cast.
            val imageView = moodView.getChildAt(0) as ImageView
            imageView.setImageResource(mood.icon)

            moodView.setOnClickListener { view ->
                handleMoodClick(index, mood, view)
            }
        }
    }

    private fun handleMoodClick(index: Int, mood: MoodItem, view: View) {
        selectMood(index, mood)
    }

    private fun selectMood(index: Int, mood: MoodItem) {
        Analytics.logEvent("Mood Popup - Mood Selected", mapOf("Mood" to mood.id, "Origin" to "Popup"))

        // Highlights the tapped view so the choice is visible during the short delay before
        // dismissal.
        moodViews[index].isSelected = true

        // Because the coroutine is tied to the view lifecycle, destroying the view within the 300
        // ms cancels it and no result is sent.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(300)
            setFragmentResult("mood_picker", bundleOf("result" to MoodPickerResult.Selected(mood)))
            dismiss()
        }
    }

    private fun bindButtons() {
        viewBinding.closeButton.setOnClickListener { onPopupCloseClicked(it) }
        viewBinding.skip.setOnClickListener { onDontAskClicked(it) }
    }

    private fun onPopupCloseClicked(view: View) {
        Analytics.logEvent("Mood Registered Popup - Close Button Tapped")
        // Both exit buttons send the result before `dismiss`, so the host sees the outcome under
        // the same key as a selection.
        setFragmentResult("mood_picker", bundleOf("result" to MoodPickerResult.Closed))
        dismiss()
    }

    private fun onDontAskClicked(view: View) {
        Analytics.logEvent("Mood Popup - Don’t ask me again")
        setFragmentResult("mood_picker", bundleOf("result" to MoodPickerResult.DontAsk))
        dismiss()
    }
}
